package com.weldero.app.di.provider;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Unlike RetrofitFactory, this builds Retrofit through createRetrofit and needs a Gson as well as
 * the client.
 */
public final class RetrofitWithGsonFactory implements a.a.a_2<Retrofit> {
  private final NetworkModule module;
  private final b.a.a_2<OkHttpClient> okHttpClient;
  private final b.a.a_2<Gson> gson;

  public RetrofitWithGsonFactory(
      NetworkModule module, b.a.a_2<OkHttpClient> okHttpClient, b.a.a_2<Gson> gson) {
    assert module != null;
    this.module = module;
    assert okHttpClient != null;
    this.okHttpClient = okHttpClient;
    assert gson != null;
    this.gson = gson;
  }

  @Override public Retrofit b() {
    // okHttpClient.b() is evaluated before gson.b(), and both before createRetrofit; neither
    // result is kept after the call.
    return a.a.c.a(
        module.createRetrofit(okHttpClient.b(), gson.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<Retrofit> create(
      NetworkModule module, b.a.a_2<OkHttpClient> okHttpClient, b.a.a_2<Gson> gson) {
    return new RetrofitWithGsonFactory(module, okHttpClient, gson);
  }
}
