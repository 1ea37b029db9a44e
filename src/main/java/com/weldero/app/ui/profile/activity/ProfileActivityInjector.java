/*
 * Hands a ProfileActivity its UserApi by reading one provider stored at construction and assigning
 * the result to the activity's userService field. The static create method is a shorthand for the
 * constructor. injectMembers and injectActivity do the same work, so either can be called once the
 * activity exists.
 */
package com.weldero.app.ui.profile.activity;

import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes ProfileActivity.userService directly, so the field must stay visible to this package.
 */
public final class ProfileActivityInjector implements MembersInjector<ProfileActivity> {
  private final Provider<UserApi> userRepositoryProvider;

  public ProfileActivityInjector(
      Provider<UserApi> userRepositoryProvider) {
    // Checked only with assertions enabled, so in a normal run a null provider is kept and throws
    // a NullPointerException at the first injection.
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<ProfileActivity> create(
      Provider<UserApi> userRepositoryProvider) {
    return new ProfileActivityInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(ProfileActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
  }

    public void injectActivity(ProfileActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.userService = userRepositoryProvider.get();
  }

}
