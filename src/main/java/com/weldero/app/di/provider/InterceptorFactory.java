/*
 * Wraps NetworkModule.createUserAgentInterceptor as a Factory of Interceptor, calling it afresh on
 * every get() and keeping nothing between calls.
 */
package com.weldero.app.di.provider;

import okhttp3.Interceptor;

public final class InterceptorFactory implements dagger.internal.Factory<Interceptor> {
  private final NetworkModule module;

  public InterceptorFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public Interceptor get() {
    // If the module returns null, checkNotNull throws a NullPointerException with this message.
    return dagger.internal.Preconditions.checkNotNull(
        module.createUserAgentInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Interceptor> create(NetworkModule module) {
    return new InterceptorFactory(module);
  }
}
