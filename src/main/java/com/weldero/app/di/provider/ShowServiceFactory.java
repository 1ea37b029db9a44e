/*
 * Supplies LiveShowService instances by passing a Retrofit from the injected provider to
 * NetworkModule.provideLiveShowService, with a null check on the result.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.show.api.LiveShowService;

import retrofit2.Retrofit;

public final class ShowServiceFactory implements dagger.internal.Factory<LiveShowService> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public ShowServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    // Checked only when assertions are enabled; with them off, null is stored and the first get()
    // fails instead.
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * retrofit.get() runs first, on every call, so any failure there occurs before
   * provideLiveShowService is reached.
   */
  @Override public LiveShowService get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.provideLiveShowService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor, returning the factory as the Factory interface.
   */
  public static dagger.internal.Factory<LiveShowService> create(
      NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new ShowServiceFactory(module, retrofit);
  }
}
