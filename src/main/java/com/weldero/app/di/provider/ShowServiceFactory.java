package com.weldero.app.di.provider;

import com.weldero.app.data.show.api.LiveShowService;

import retrofit2.Retrofit;

public final class ShowServiceFactory implements a.a.a_2<LiveShowService> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public ShowServiceFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * retrofit.b() runs first, on every call, so any failure there occurs before
   * provideLiveShowService is reached.
   */
  @Override public LiveShowService b() {
    return a.a.c.a(
        module.provideLiveShowService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<LiveShowService> create(
      NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new ShowServiceFactory(module, retrofit);
  }
}
