/*
 * Sets a SettingActivity's userService from a UserApi provider saved at construction; create
 * simply calls the constructor. Both injectMembers and injectActivity reject a null activity with
 * NullPointerException and otherwise perform the one assignment, so either call gives the same
 * outcome.
 */
package com.weldero.app.ui.setting.activity;

import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes SettingActivity.userService directly, so the field must stay visible to this package.
 */
public final class SettingActivityInjector implements MembersInjector<SettingActivity> {
  private final Provider<UserApi> userRepositoryProvider;

  public SettingActivityInjector(
      Provider<UserApi> userRepositoryProvider) {
    // Active only with assertions enabled; in a normal run a null provider is accepted and fails
    // later when get() is called.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<SettingActivity> create(
      Provider<UserApi> userRepositoryProvider) {
    return new SettingActivityInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(SettingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
  }

    public void injectActivity(SettingActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.userService = userRepositoryProvider.get();
  }

}
