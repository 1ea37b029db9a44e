package com.weldero.app.di.provider;

import okhttp3.CertificatePinner;

public final class CertificatePinnerFactory implements dagger.internal.Factory<CertificatePinner> {
  private final NetworkModule module;

  public CertificatePinnerFactory(NetworkModule module) {
    // Without enabled assertions this accepts null, and the failure moves to the first get() call as
    // a NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override public CertificatePinner get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createCertificatePinner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<CertificatePinner> create(NetworkModule module) {
    return new CertificatePinnerFactory(module);
  }
}
