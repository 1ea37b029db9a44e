package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.UserApiMarker;

import retrofit2.Retrofit;

/**
 * Supplies UserApiMarker through module.provideLoginService; the Retrofit argument is taken from
 * retrofit.b() at each call.
 */
public final class UserApiFactory implements a.a.a_2<UserApiMarker> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public UserApiFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public UserApiMarker b() {
    return a.a.c.a(
        module.provideLoginService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<UserApiMarker> create(
      NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new UserApiFactory(module, retrofit);
  }
}
