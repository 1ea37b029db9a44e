package com.weldero.app.di.provider;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Unlike WeixinRetrofitFactory, this builds Retrofit through createRetrofit and needs a Gson as well as
 * the client.
 */
public final class RetrofitWithGsonFactory implements dagger.internal.Factory<Retrofit> {
  private final NetworkModule module;
  private final javax.inject.Provider<OkHttpClient> okHttpClient;
  private final javax.inject.Provider<Gson> gson;

  public RetrofitWithGsonFactory(
      NetworkModule module, javax.inject.Provider<OkHttpClient> okHttpClient, javax.inject.Provider<Gson> gson) {
    assert module != null;
    this.module = module;
    assert okHttpClient != null;
    this.okHttpClient = okHttpClient;
    assert gson != null;
    this.gson = gson;
  }

  @Override public Retrofit get() {
    // okHttpClient.get() is evaluated before gson.get(), and both before createRetrofit; neither
    // result is kept after the call.
    return dagger.internal.Preconditions.checkNotNull(
        module.createRetrofit(okHttpClient.get(), gson.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Retrofit> create(
      NetworkModule module, javax.inject.Provider<OkHttpClient> okHttpClient, javax.inject.Provider<Gson> gson) {
    return new RetrofitWithGsonFactory(module, okHttpClient, gson);
  }
}
