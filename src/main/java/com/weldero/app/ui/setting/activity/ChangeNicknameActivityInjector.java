/*
 * Gives a ChangeNicknameActivity its UserApi by pulling from a provider stored in the constructor
 * and writing the value to userService. The two public inject methods perform identical steps, so
 * callers may use either after the activity is created.
 */
package com.weldero.app.ui.setting.activity;

import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes ChangeNicknameActivity.userService directly, so the field must stay visible to this
 * package.
 */
public final class ChangeNicknameActivityInjector implements MembersInjector<ChangeNicknameActivity> {
  private final Provider<UserApi> userRepositoryProvider;

  public ChangeNicknameActivityInjector(
      Provider<UserApi> userRepositoryProvider) {
    // This check is skipped unless assertions are on, so a null provider is not caught here in a
    // normal run.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<ChangeNicknameActivity> create(
      Provider<UserApi> userRepositoryProvider) {
    return new ChangeNicknameActivityInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(ChangeNicknameActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
  }

    /**
     * Same null check and assignment as injectMembers, giving a second entry point with the same
     * result.
     */
    public void injectActivity(ChangeNicknameActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.userService = userRepositoryProvider.get();
  }

}
