package com.weldero.app.di.provider;

import com.weldero.app.data.billing.api.BillingApi;

import retrofit2.Retrofit;

public final class BillingServiceFactory implements a.a.a_2<BillingApi> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public BillingServiceFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * retrofit.b() is evaluated before provideBillingService runs, and again on every call, since
   * nothing is stored between calls.
   */
  @Override public BillingApi b() {
    return a.a.c.a(
        module.provideBillingService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<BillingApi> create(NetworkModule module,
      b.a.a_2<Retrofit> retrofit) {
    return new BillingServiceFactory(module, retrofit);
  }
}
