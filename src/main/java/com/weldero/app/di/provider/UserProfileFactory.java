package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.UserApi;

import retrofit2.Retrofit;

/**
 * Supplies UserApi through module.provideUserService, distinct from UserApiFactory, which supplies
 * UserApiMarker.
 */
public final class UserProfileFactory implements a.a.a_2<UserApi> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public UserProfileFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public UserApi b() {
    return a.a.c.a(
        module.provideUserService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<UserApi> create(NetworkModule module,
      b.a.a_2<Retrofit> retrofit) {
    return new UserProfileFactory(module, retrofit);
  }
}
