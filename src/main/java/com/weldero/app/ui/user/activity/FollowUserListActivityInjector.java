/*
 * Sets a FollowUserListActivity's userService from a UserApi provider. The provider is stored
 * once, and every injectMembers call asks it again, so whether two activities share one UserApi is
 * up to the provider.
 */
package com.weldero.app.ui.user.activity;

import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FollowUserListActivityInjector implements MembersInjector<FollowUserListActivity> {
  private final Provider<UserApi> userRepositoryProvider;

  public FollowUserListActivityInjector(Provider<UserApi> userRepositoryProvider) {
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<FollowUserListActivity> create(Provider<UserApi> userRepositoryProvider) {
    return new FollowUserListActivityInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(FollowUserListActivity instance) {
    // A null target fails at once here instead of at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
  }
}
