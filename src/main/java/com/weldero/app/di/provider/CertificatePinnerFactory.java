package com.weldero.app.di.provider;

import okhttp3.CertificatePinner;

public final class CertificatePinnerFactory implements a.a.a_2<CertificatePinner> {
  private final NetworkModule module;

  public CertificatePinnerFactory(NetworkModule module) {
    // Without enabled assertions this accepts null, and the failure moves to the first b() call as
    // a NullPointerException.
    assert module != null;
    this.module = module;
  }

  @Override public CertificatePinner b() {
    return a.a.c.a(
        module.createCertificatePinner(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<CertificatePinner> create(NetworkModule module) {
    return new CertificatePinnerFactory(module);
  }
}
