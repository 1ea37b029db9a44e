/*
 * A Dagger factory that keeps no instance, so every get() returns whatever the module produces;
 * create is a static shortcut for the constructor.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.auth.FacebookConnectApi;

import retrofit2.Retrofit;

/**
 * Supplies FacebookConnectApi via module.provideFacebookService, passing whatever retrofit.get()
 * returns at the time of each call.
 */
public final class FacebookServiceFactory implements dagger.internal.Factory<FacebookConnectApi>  {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public FacebookServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    // These asserts only act when assertions are enabled; without them a null module or provider
    // fails later, as a NullPointerException inside get().
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public FacebookConnectApi get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideFacebookService(retrofit.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<FacebookConnectApi> create(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new FacebookServiceFactory(module, retrofit);
  }
}
