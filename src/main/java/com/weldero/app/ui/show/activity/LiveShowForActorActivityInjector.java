/*
 * Sets the liveShowService field of a LiveShowForActorActivity from one LiveShowService provider
 * stored at construction. Each call to injectMembers or injectActivity rejects a null activity and
 * then calls get() again, so the provider alone decides whether repeated injections receive the
 * same service object.
 */
package com.weldero.app.ui.show.activity;

import com.weldero.app.data.show.api.LiveShowService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LiveShowForActorActivityInjector implements MembersInjector<LiveShowForActorActivity> {
  private final Provider<LiveShowService> showRepositoryProvider;

  public LiveShowForActorActivityInjector(
      Provider<LiveShowService> showRepositoryProvider) {
    // Effective only with assertions enabled, so a null provider is otherwise kept until its first
    // get().
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  public static MembersInjector<LiveShowForActorActivity> create(
      Provider<LiveShowService> showRepositoryProvider) {
    return new LiveShowForActorActivityInjector(showRepositoryProvider);
  }

  @Override
  public void injectMembers(LiveShowForActorActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
  }

    public void injectActivity(LiveShowForActorActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.liveShowService = showRepositoryProvider.get();
  }

}
