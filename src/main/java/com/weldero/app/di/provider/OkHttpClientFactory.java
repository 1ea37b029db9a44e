package com.weldero.app.di.provider;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements dagger.internal.Factory<OkHttpClient> {
  private final NetworkModule module;
  private final javax.inject.Provider<Interceptor> interceptor;
  private final javax.inject.Provider<CertificatePinner> certificatePinner;

  public OkHttpClientFactory(
      NetworkModule module,
      javax.inject.Provider<Interceptor> interceptor,
      javax.inject.Provider<CertificatePinner> certificatePinner) {
    // These checks run only with assertions enabled; a null dependency otherwise passes here and
    // fails at get().
    assert module != null;
    this.module = module;
    assert interceptor != null;
    this.interceptor = interceptor;
    assert certificatePinner != null;
    this.certificatePinner = certificatePinner;
  }

  @Override public OkHttpClient get() {
    // interceptor.get() is evaluated before certificatePinner.get(), both before createOkHttpClient
    // runs; both are called again on every get() call.
    return dagger.internal.Preconditions.checkNotNull(
        module.createOkHttpClient(interceptor.get(), certificatePinner.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<OkHttpClient> create(
      NetworkModule module,
      javax.inject.Provider<Interceptor> interceptor,
      javax.inject.Provider<CertificatePinner> certificatePinner) {
    return new OkHttpClientFactory(module, interceptor, certificatePinner);
  }
}
