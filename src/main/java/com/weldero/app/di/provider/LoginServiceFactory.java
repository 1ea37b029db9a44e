/*
 * A Dagger factory for UserApiMarker that holds only the module and the Retrofit provider; create
 * just calls the constructor, and get() does all the work.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.UserApiMarker;

import retrofit2.Retrofit;

/**
 * Supplies UserApiMarker through module.provideLoginService; the Retrofit argument is taken from
 * retrofit.get() at each call.
 */
public final class LoginServiceFactory implements dagger.internal.Factory<UserApiMarker> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public LoginServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public UserApiMarker get() {
    // If provideLoginService returns null, checkNotNull throws a NullPointerException with the
    // message below, so get() never hands out null.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLoginService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<UserApiMarker> create(
      NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new LoginServiceFactory(module, retrofit);
  }
}
