/*
 * Adapts NetworkModule.provideBillingService to a Factory of BillingApi, feeding it a Retrofit
 * from the injected provider and refusing a null result.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.billing.api.BillingApi;

import retrofit2.Retrofit;

public final class BillingServiceFactory implements dagger.internal.Factory<BillingApi> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public BillingServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * retrofit.get() is evaluated before provideBillingService runs, and again on every call, since
   * nothing is stored between calls.
   */
  @Override public BillingApi get() {
    // A null from provideBillingService makes checkNotNull throw a NullPointerException with this
    // message rather than return null.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideBillingService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Same as calling the constructor, but typed as the Factory interface.
   */
  public static dagger.internal.Factory<BillingApi> create(NetworkModule module,
      javax.inject.Provider<Retrofit> retrofit) {
    return new BillingServiceFactory(module, retrofit);
  }
}
