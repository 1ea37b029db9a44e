package com.weldero.app.di.provider;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;

public final class WeiboApiFactory implements dagger.internal.Factory<IWeiboShareAPI> {
  private final ShareModule module;

  public WeiboApiFactory(ShareModule module) {
    // This check runs only when assertions are enabled; otherwise a null module surfaces as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override public IWeiboShareAPI get() {
    return dagger.internal.Preconditions.checkNotNull(
        module.createWeiboApi(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<IWeiboShareAPI> create(ShareModule module) {
    return new WeiboApiFactory(module);
  }
}
