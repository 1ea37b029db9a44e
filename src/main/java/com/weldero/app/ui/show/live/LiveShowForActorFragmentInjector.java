/*
 * Assigns a LiveShowService to a LiveShowForActorFragment's liveShowService field, using a
 * provider stored when the injector is built. Either public inject method may be used: both throw
 * NullPointerException for a null fragment and otherwise fetch one value from the provider.
 */
package com.weldero.app.ui.show.live;

import com.weldero.app.data.show.api.LiveShowService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LiveShowForActorFragmentInjector implements MembersInjector<LiveShowForActorFragment> {
  private final Provider<LiveShowService> showRepositoryProvider;

  public LiveShowForActorFragmentInjector(
      Provider<LiveShowService> showRepositoryProvider) {
    // Runs only when assertions are enabled; in a normal run a null provider is stored and fails
    // at injection.
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  public static MembersInjector<LiveShowForActorFragment> create(
      Provider<LiveShowService> showRepositoryProvider) {
    return new LiveShowForActorFragmentInjector(showRepositoryProvider);
  }

  @Override
  public void injectMembers(LiveShowForActorFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
  }

    public void injectMember(LiveShowForActorFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.liveShowService = showRepositoryProvider.get();
  }

}
