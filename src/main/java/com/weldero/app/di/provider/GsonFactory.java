package com.weldero.app.di.provider;

import com.google.gson.Gson;

public final class GsonFactory implements a.a.a_2<Gson> {
  private final NetworkModule module;

  public GsonFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Called with no inputs, so the result depends only on module.createGson(); nothing is cached
   * here.
   */
  @Override public Gson b() {
    return a.a.c.a(
        module.createGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<Gson> create(NetworkModule module) {
    return new GsonFactory(module);
  }
}
