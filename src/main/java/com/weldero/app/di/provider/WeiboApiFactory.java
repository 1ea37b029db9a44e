package com.weldero.app.di.provider;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public final class WeiboApiFactory implements a.a.a_2<IWeiboShareAPI> {
  private final ShareModule module;

  public WeiboApiFactory(ShareModule module) {
    // This check runs only when assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException in b().
    assert module != null;
    this.module = module;
  }

  @Override public IWeiboShareAPI b() {
    return a.a.c.a(
        module.createWeiboApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<IWeiboShareAPI> create(ShareModule module) {
    return new WeiboApiFactory(module);
  }
}
