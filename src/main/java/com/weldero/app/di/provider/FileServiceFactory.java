package com.weldero.app.di.provider;

import com.weldero.app.data.file.upload.ImageUploadApi;

import retrofit2.Retrofit;

public final class FileServiceFactory implements a.a.a_2<ImageUploadApi> {
  private final NetworkModule module;
  private final b.a.a_2<Retrofit> retrofit;

  public FileServiceFactory(NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * Each call evaluates retrofit.b() first, then passes that value to provideUploadService; no
   * result is kept.
   */
  @Override public ImageUploadApi b() {
    return a.a.c.a(
        module.provideUploadService(retrofit.b()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static a.a.a_2<ImageUploadApi> create(
      NetworkModule module, b.a.a_2<Retrofit> retrofit) {
    return new FileServiceFactory(module, retrofit);
  }
}
