package com.weldero.app.di.provider;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements a.a.a_2<OkHttpClient> {
  private final NetworkModule module;
  private final b.a.a_2<Interceptor> interceptor;
  private final b.a.a_2<CertificatePinner> certificatePinner;

  public OkHttpClientFactory(
      NetworkModule module,
      b.a.a_2<Interceptor> interceptor,
      b.a.a_2<CertificatePinner> certificatePinner) {
    // These checks run only with assertions enabled; a null dependency otherwise passes here and
    // fails at b().
    assert module != null;
    this.module = module;
    assert interceptor != null;
    this.interceptor = interceptor;
    assert certificatePinner != null;
    this.certificatePinner = certificatePinner;
  }

  @Override public OkHttpClient b() {
    // interceptor.b() is evaluated before certificatePinner.b(), both before createOkHttpClient
    // runs; both are called again on every b() call.
    return a.a.c.a(
        module.createOkHttpClient(interceptor.b(), certificatePinner.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<OkHttpClient> create(
      NetworkModule module,
      b.a.a_2<Interceptor> interceptor,
      b.a.a_2<CertificatePinner> certificatePinner) {
    return new OkHttpClientFactory(module, interceptor, certificatePinner);
  }
}
