/*
 * Builds WxService instances from NetworkModule.provideWxService, fed by whatever Retrofit the
 * injected provider yields, and rejects a null result.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.wx.userinfo.WxService;

import retrofit2.Retrofit;

public final class WxServiceFactory implements dagger.internal.Factory<WxService> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public WxServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * retrofit.get() is evaluated on each call before provideWxService; which Retrofit arrives depends
   * on what was passed to create.
   */
  @Override public WxService get() {
    // A null from provideWxService is turned into a NullPointerException with this message by
    // checkNotNull.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideWxService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor; a static way to obtain the factory typed as its interface.
   */
  public static dagger.internal.Factory<WxService> create(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new WxServiceFactory(module, retrofit);
  }
}
