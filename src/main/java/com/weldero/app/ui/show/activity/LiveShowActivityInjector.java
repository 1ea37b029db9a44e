/*
 * Supplies a LiveShowActivity with a LiveShowService and a UserApi, each read from its own
 * provider held in a final field. The constructor only stores the providers, taking the show
 * provider first to match the parameter order of create. Each inject call then fetches and assigns
 * liveShowService before userService. injectMembers and injectActivity follow the same steps, so
 * either leaves the activity in the same state.
 */
package com.weldero.app.ui.show.activity;

import com.weldero.app.data.show.api.LiveShowService;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LiveShowActivityInjector implements MembersInjector<LiveShowActivity> {
  private final Provider<LiveShowService> showRepositoryProvider;
  private final Provider<UserApi> userRepositoryProvider;

  public LiveShowActivityInjector(
      Provider<LiveShowService> showRepositoryProvider,
      Provider<UserApi> userRepositoryProvider) {
    // Effective only with assertions enabled; otherwise a null provider surfaces at injection.
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<LiveShowActivity> create(
      Provider<LiveShowService> showRepositoryProvider,
      Provider<UserApi> userRepositoryProvider) {
    return new LiveShowActivityInjector(showRepositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(LiveShowActivity instance) {
    // A null activity fails fast here, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
    instance.userService = userRepositoryProvider.get();
  }

    public void injectActivity(LiveShowActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.liveShowService = showRepositoryProvider.get();
    activity.userService = userRepositoryProvider.get();
  }

}
