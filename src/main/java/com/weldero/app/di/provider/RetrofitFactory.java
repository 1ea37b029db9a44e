package com.weldero.app.di.provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds Retrofit via createWeixinRetrofit from the client alone; RetrofitWithGsonFactory is the
 * variant that also takes Gson.
 */
public final class RetrofitFactory implements a.a.a_2<Retrofit>  {
  private final NetworkModule module;
  private final b.a.a_2<OkHttpClient> okHttpClient;

  public RetrofitFactory(NetworkModule module, b.a.a_2<OkHttpClient> okHttpClient) {
    assert module != null;
    this.module = module;
    assert okHttpClient != null;
    this.okHttpClient = okHttpClient;
  }

  @Override public Retrofit b() {
    return a.a.c.a(
        module.createWeixinRetrofit(okHttpClient.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<Retrofit> create(NetworkModule module, b.a.a_2<OkHttpClient> okHttpClient) {
    return new RetrofitFactory(module, okHttpClient);
  }
}
