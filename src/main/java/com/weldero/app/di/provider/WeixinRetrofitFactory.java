/*
 * A Dagger factory for Retrofit that holds only the module and the OkHttpClient provider; each
 * get() fetches a client and calls createWeixinRetrofit again, keeping no result.
 */
package com.weldero.app.di.provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Builds Retrofit via createWeixinRetrofit from the client alone; RetrofitWithGsonFactory is the
 * variant that also takes Gson.
 */
public final class WeixinRetrofitFactory implements dagger.internal.Factory<Retrofit>  {
  private final NetworkModule module;
  private final javax.inject.Provider<OkHttpClient> okHttpClient;

  public WeixinRetrofitFactory(NetworkModule module, javax.inject.Provider<OkHttpClient> okHttpClient) {
    assert module != null;
    this.module = module;
    assert okHttpClient != null;
    this.okHttpClient = okHttpClient;
  }

  @Override public Retrofit get() {
    // A null from createWeixinRetrofit is thrown as a NullPointerException with this message
    // rather than returned.
    return dagger.internal.Preconditions.checkNotNull(
        module.createWeixinRetrofit(okHttpClient.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Retrofit> create(NetworkModule module, javax.inject.Provider<OkHttpClient> okHttpClient) {
    return new WeixinRetrofitFactory(module, okHttpClient);
  }
}
