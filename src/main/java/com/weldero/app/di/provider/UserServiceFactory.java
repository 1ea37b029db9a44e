/*
 * A Dagger factory whose get() produces UserApi from the module each time it is called; create
 * only forwards to the constructor.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.UserApi;

import retrofit2.Retrofit;

/**
 * Supplies UserApi through module.provideUserService, distinct from LoginServiceFactory, which supplies
 * UserApiMarker.
 */
public final class UserServiceFactory implements dagger.internal.Factory<UserApi> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public UserServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    // Skipped when assertions are disabled; a null module or provider then fails only at the first
    // get().
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public UserApi get() {
    // A null result from the module is rejected with a NullPointerException.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideUserService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<UserApi> create(NetworkModule module,
      javax.inject.Provider<Retrofit> retrofit) {
    return new UserServiceFactory(module, retrofit);
  }
}
