/*
 * Exposes NetworkModule.createGson as a Factory of Gson with no further dependencies; each get()
 * calls createGson anew.
 */
package com.weldero.app.di.provider;

import com.google.gson.Gson;

public final class GsonFactory implements dagger.internal.Factory<Gson> {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  @Override public Gson get() {
    // A null from createGson becomes a NullPointerException carrying this message.
    return dagger.internal.Preconditions.checkNotNull(
        module.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<Gson> create(NetworkModule module) {
    return new GsonFactory(module);
  }
}
