/*
 * Fills the two service fields of a MainActivity from providers held since construction, so the
 * activity gets its UserApi and ShareStatApi without building them itself. The create method and
 * the constructor only store the providers. Each call to injectMembers or injectActivity then asks
 * both providers for a value and writes it straight into the activity, userService first and
 * statisticService second.
 */
package com.weldero.app.ui.main.activity;

import com.weldero.app.data.user.api.ShareStatApi;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MainActivityInjector implements MembersInjector<MainActivity> {
  private final Provider<UserApi> userRepositoryProvider;
  private final Provider<ShareStatApi> statisticServiceProvider;

  public MainActivityInjector(
      Provider<UserApi> userRepositoryProvider,
      Provider<ShareStatApi> statisticServiceProvider) {
    // These checks run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later at get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert statisticServiceProvider != null;
    this.statisticServiceProvider = statisticServiceProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<UserApi> userRepositoryProvider,
      Provider<ShareStatApi> statisticServiceProvider) {
    return new MainActivityInjector(userRepositoryProvider, statisticServiceProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
    instance.statisticService = statisticServiceProvider.get();
  }

    public void injectActivity(MainActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.userService = userRepositoryProvider.get();
    activity.statisticService = statisticServiceProvider.get();
  }

}
