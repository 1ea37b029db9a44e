package com.weldero.app.di.provider;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Each b() call invokes module.createWxApi() again; this class keeps no instance between calls.
 */
public final class WxApiFactory implements a.a.a_2<IWXAPI> {
  private final ShareModule module;

  public WxApiFactory(ShareModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public IWXAPI b() {
    return a.a.c.a(
        module.createWxApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<IWXAPI> create(ShareModule module) {
    return new WxApiFactory(module);
  }
}
