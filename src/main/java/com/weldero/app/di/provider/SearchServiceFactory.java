/*
 * A Dagger factory for UserSearchApi; it stores only its two dependencies, and create is a plain
 * wrapper around the constructor.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.UserSearchApi;

import retrofit2.Retrofit;

/**
 * Supplies UserSearchApi through module.provideSearchService, with retrofit.get() evaluated anew on
 * every call.
 */
public final class SearchServiceFactory implements dagger.internal.Factory<UserSearchApi> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public SearchServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    // Checked only with assertions enabled; otherwise a null argument is stored and the failure
    // shows up at the first get().
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public UserSearchApi get() {
    // A null from the module becomes a NullPointerException here.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideSearchService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<UserSearchApi> create(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new SearchServiceFactory(module, retrofit);
  }
}
