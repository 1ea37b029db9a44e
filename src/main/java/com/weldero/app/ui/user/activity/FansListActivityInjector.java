/*
 * Sets a FansListActivity's userService from a UserApi provider: the constructor or create keeps
 * the provider, and each injectMembers call fetches a value from it and assigns it to the field.
 */
package com.weldero.app.ui.user.activity;

import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class FansListActivityInjector implements MembersInjector<FansListActivity> {
  private final Provider<UserApi> userRepositoryProvider;

  public FansListActivityInjector(Provider<UserApi> userRepositoryProvider) {
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<FansListActivity> create(Provider<UserApi> userRepositoryProvider) {
    return new FansListActivityInjector(userRepositoryProvider);
  }

  @Override
  public void injectMembers(FansListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigned directly, so userService must not be private to the activity.
    instance.userService = userRepositoryProvider.get();
  }
}
