/*
 * Fills a TaskCenterFragment's liveShowService from a LiveShowService provider saved by the
 * constructor or by create. injectMembers and injectMember carry out the same steps: each throws
 * NullPointerException for a null fragment and otherwise assigns whatever the provider returns on
 * that call.
 */
package com.weldero.app.ui.show.live;

import com.weldero.app.data.show.api.LiveShowService;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class TaskCenterFragmentInjector implements MembersInjector<TaskCenterFragment> {
  private final Provider<LiveShowService> showRepositoryProvider;

  public TaskCenterFragmentInjector(
      Provider<LiveShowService> showRepositoryProvider) {
    // Applied only with assertions enabled; without them a null provider is stored and fails at
    // the first get().
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  public static MembersInjector<TaskCenterFragment> create(
      Provider<LiveShowService> showRepositoryProvider) {
    return new TaskCenterFragmentInjector(showRepositoryProvider);
  }

  @Override
  public void injectMembers(TaskCenterFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.liveShowService = showRepositoryProvider.get();
  }

    public void injectMember(TaskCenterFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.liveShowService = showRepositoryProvider.get();
  }

}
