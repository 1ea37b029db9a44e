/*
 * A Dagger factory that yields ShareStatApi from the module on demand; construction only records
 * the module and provider, so retrofit.get() is not called until get() runs.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.user.api.ShareStatApi;

import retrofit2.Retrofit;

/**
 * Supplies ShareStatApi through module.provideStatisticService; retrofit.get() is called each time
 * get() is, and nothing is stored.
 */
public final class StatisticServiceFactory implements dagger.internal.Factory<ShareStatApi> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public StatisticServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public ShareStatApi get() {
    // checkNotNull turns a null from provideStatisticService into a NullPointerException carrying
    // the message below instead of returning it.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideStatisticService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ShareStatApi> create(
      NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new StatisticServiceFactory(module, retrofit);
  }
}
