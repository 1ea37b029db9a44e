/*
 * Supplies a LiveShowForViewerFragment with a LiveShowService and a UserApi from two providers
 * captured at construction. Each injection reads the show provider first and the user provider
 * second, assigning liveShowService, then userService. If the second get() throws, liveShowService
 * has already been replaced. injectMembers and injectMember repeat the same steps, so either one
 * fully injects the fragment.
 */
package com.weldero.app.ui.show.live;

import com.weldero.app.data.show.api.LiveShowService;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes LiveShowForViewerFragment's fields directly, so they must stay visible to this package.
 */
public final class LiveShowForViewerFragmentInjector implements MembersInjector<LiveShowForViewerFragment> {
  private final Provider<LiveShowService> showRepositoryProvider;
  private final Provider<UserApi> userRepositoryProvider;

  public LiveShowForViewerFragmentInjector(
      Provider<LiveShowService> showRepositoryProvider,
      Provider<UserApi> userRepositoryProvider) {
    // Both asserts act only with assertions enabled; otherwise a null provider is kept until
    // injection.
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<LiveShowForViewerFragment> create(
      Provider<LiveShowService> showRepositoryProvider,
      Provider<UserApi> userRepositoryProvider) {
    return new LiveShowForViewerFragmentInjector(showRepositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(LiveShowForViewerFragment instance) {
    // A null fragment is rejected before either provider is read, so neither service is fetched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
    instance.userService = userRepositoryProvider.get();
  }

    public void injectMember(LiveShowForViewerFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.liveShowService = showRepositoryProvider.get();
    fragment.userService = userRepositoryProvider.get();
  }

}
