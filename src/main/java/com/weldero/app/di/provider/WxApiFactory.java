package com.weldero.app.di.provider;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Each get() call invokes module.createWxApi() again; this class keeps no instance between calls.
 */
public final class WxApiFactory implements dagger.internal.Factory<IWXAPI> {
  private final ShareModule module;

  public WxApiFactory(ShareModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public IWXAPI get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createWxApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<IWXAPI> create(ShareModule module) {
    return new WxApiFactory(module);
  }
}
