/*
 * Sets a LiveShowListFragment's liveShowService from a LiveShowService provider stored at
 * construction, with create as a static route to the constructor. Both injectMembers and
 * injectMember guard against a null fragment and then assign the provider's current value, so they
 * give the same result.
 */
package com.weldero.app.ui.show.live;

import com.weldero.app.data.show.api.LiveShowService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LiveShowListFragmentInjector implements MembersInjector<LiveShowListFragment> {
  private final Provider<LiveShowService> showRepositoryProvider;

  public LiveShowListFragmentInjector(
      Provider<LiveShowService> showRepositoryProvider) {
    // Evaluated only when assertions are enabled, so in a normal run a null provider is not caught
    // here.
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  public static MembersInjector<LiveShowListFragment> create(
      Provider<LiveShowService> showRepositoryProvider) {
    return new LiveShowListFragmentInjector(showRepositoryProvider);
  }

  @Override
  public void injectMembers(LiveShowListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
  }

    public void injectMember(LiveShowListFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.liveShowService = showRepositoryProvider.get();
  }

}
