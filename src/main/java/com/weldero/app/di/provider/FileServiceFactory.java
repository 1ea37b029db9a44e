/*
 * Turns NetworkModule.provideUploadService into a Factory of ImageUploadApi, building each
 * instance from a Retrofit obtained through the injected provider.
 */
package com.weldero.app.di.provider;

import com.weldero.app.data.file.upload.ImageUploadApi;

import retrofit2.Retrofit;

public final class FileServiceFactory implements dagger.internal.Factory<ImageUploadApi> {
  private final NetworkModule module;
  private final javax.inject.Provider<Retrofit> retrofit;

  public FileServiceFactory(NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    // These checks only run with assertions enabled; otherwise a null module or provider is stored
    // and fails at get().
    assert module != null;
    this.module = module;
    assert retrofit != null;
    this.retrofit = retrofit;
  }

  /**
   * Each call evaluates retrofit.get() first, then passes that value to provideUploadService; no
   * result is kept.
   */
  @Override public ImageUploadApi get() {
    // checkNotNull throws a NullPointerException with the message if the module returns null.
    return dagger.internal.Preconditions.checkNotNull(
        module.provideUploadService(retrofit.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static dagger.internal.Factory<ImageUploadApi> create(
      NetworkModule module, javax.inject.Provider<Retrofit> retrofit) {
    return new FileServiceFactory(module, retrofit);
  }
}
