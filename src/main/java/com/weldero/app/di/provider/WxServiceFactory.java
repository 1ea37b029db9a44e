package com.weldero.app.di.provider;

import com.weldero.app.data.wx.userinfo.WxService;

import retrofit2.Retrofit;

public final class WxServiceFactory implements a.a.a_2<WxService> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public WxServiceFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * retrofit.b() is evaluated on each call before provideWxService; which Retrofit arrives depends
   * on what was passed to create.
   */
  @Override public WxService b() {
    return a.a.c.a(
        module.provideWxService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<WxService> create(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new WxServiceFactory(module, retrofit);
  }
}
