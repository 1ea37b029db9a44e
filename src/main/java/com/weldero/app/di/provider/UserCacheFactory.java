package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.ShareStatApi;

import retrofit2.Retrofit;

/**
 * Supplies ShareStatApi through module.provideStatisticService; retrofit.b() is called each time
 * b() is, and nothing is stored.
 */
public final class UserCacheFactory implements a.a.a_2<ShareStatApi> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public UserCacheFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public ShareStatApi b() {
    return a.a.c.a(
        module.provideStatisticService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<ShareStatApi> create(
      NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new UserCacheFactory(module, retrofit);
  }
}
