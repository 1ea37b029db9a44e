package com.weldero.app.di.provider;

import com.weldero.app.data.auth.FacebookConnectApi;

import retrofit2.Retrofit;

/**
 * Supplies FacebookConnectApi via module.provideFacebookService, passing whatever retrofit.b()
 * returns at the time of each call.
 */
public final class DataSourceFactory implements a.a.a_2<FacebookConnectApi>  {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public DataSourceFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  @Override public FacebookConnectApi b() {
    return a.a.c.a(
        module.provideFacebookService(retrofit.b()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<FacebookConnectApi> create(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new DataSourceFactory(module, retrofit);
  }
}
