package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.UserSearchApi;

import retrofit2.Retrofit;

/**
 * Supplies UserSearchApi through module.provideSearchService, with retrofit.b() evaluated anew on
 * every call.
 */
public final class UserStoreFactory implements a.a.a_2<UserSearchApi> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public UserStoreFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public UserSearchApi b() {
    return a.a.c.a(
        module.provideSearchService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<UserSearchApi> create(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new UserStoreFactory(module, retrofit);
  }
}
