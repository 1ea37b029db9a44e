/*
 * Wires an EditAvatarActivity with a UserApi and an ImageUploadApi, the latter held in the
 * activity's uploadService field. The constructor only stores the two providers. Each injection
 * asks the user provider first and the upload provider second, then assigns both fields, so both
 * fields hold provider values only after one of the inject methods has run.
 */
package com.weldero.app.ui.setting.activity;

import com.weldero.app.data.file.upload.ImageUploadApi;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class EditAvatarActivityInjector implements MembersInjector<EditAvatarActivity> {
  private final Provider<UserApi> userRepositoryProvider;
  private final Provider<ImageUploadApi> fileRepositoryProvider;

  public EditAvatarActivityInjector(
      Provider<UserApi> userRepositoryProvider,
      Provider<ImageUploadApi> fileRepositoryProvider) {
    // Both asserts act only with assertions enabled; in a normal run a null provider fails at its
    // first get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert fileRepositoryProvider != null;
    this.fileRepositoryProvider = fileRepositoryProvider;
  }

  public static MembersInjector<EditAvatarActivity> create(
      Provider<UserApi> userRepositoryProvider,
      Provider<ImageUploadApi> fileRepositoryProvider) {
    return new EditAvatarActivityInjector(userRepositoryProvider, fileRepositoryProvider);
  }

  @Override
  public void injectMembers(EditAvatarActivity instance) {
    // A null activity throws before either get() call, so no service is obtained for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
    instance.uploadService = fileRepositoryProvider.get();
  }

    public void injectActivity(EditAvatarActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.userService = userRepositoryProvider.get();
    activity.uploadService = fileRepositoryProvider.get();
  }

}
