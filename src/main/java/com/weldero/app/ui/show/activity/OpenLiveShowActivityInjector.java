/*
 * Wires an OpenLiveShowActivity with three services: a LiveShowService, a ShareStatApi and a
 * UserApi. The constructor and create take the providers in that order and keep each in a final
 * field. Every injection reads them in the same order and assigns liveShowService,
 * statisticService and userService. If one get() throws, the fields assigned before it keep their
 * new values and the later ones are left as they were.
 */
package com.weldero.app.ui.show.activity;

import com.weldero.app.data.show.api.LiveShowService;
import com.weldero.app.data.user.api.ShareStatApi;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class OpenLiveShowActivityInjector implements MembersInjector<OpenLiveShowActivity> {
  private final Provider<LiveShowService> showRepositoryProvider;
  private final Provider<ShareStatApi> statisticServiceProvider;
  private final Provider<UserApi> userRepositoryProvider;

  public OpenLiveShowActivityInjector(
      Provider<LiveShowService> showRepositoryProvider,
      Provider<ShareStatApi> statisticServiceProvider,
      Provider<UserApi> userRepositoryProvider) {
    // Each provider is asserted non-null only when assertions are enabled; in a normal run a null
    // one fails at its get() during injection.
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    assert statisticServiceProvider != null;
    this.statisticServiceProvider = statisticServiceProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<OpenLiveShowActivity> create(
      Provider<LiveShowService> showRepositoryProvider,
      Provider<ShareStatApi> statisticServiceProvider,
      Provider<UserApi> userRepositoryProvider) {
    return new OpenLiveShowActivityInjector(
        showRepositoryProvider, statisticServiceProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(OpenLiveShowActivity instance) {
    // A null activity throws before any of the three providers is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
    instance.statisticService = statisticServiceProvider.get();
    instance.userService = userRepositoryProvider.get();
  }

    /**
     * Repeats injectMembers step for step, so any change to the field order or set must be made in
     * both methods.
     */
    public void injectActivity(OpenLiveShowActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.liveShowService = showRepositoryProvider.get();
    activity.statisticService = statisticServiceProvider.get();
    activity.userService = userRepositoryProvider.get();
  }

}
