/*
 * Gives a ShareFragment its ShareStatApi by calling get() on a provider kept since construction
 * and storing the result in statisticService. injectMembers and injectMember are interchangeable:
 * each throws NullPointerException for a null fragment and otherwise makes the same single
 * assignment.
 */
package com.weldero.app.ui.share.fragment;

import com.weldero.app.data.user.api.ShareStatApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes ShareFragment.statisticService directly, so the field must stay visible to this package.
 */
public final class ShareFragmentInjector implements MembersInjector<ShareFragment> {
  private final Provider<ShareStatApi> statisticServiceProvider;

  public ShareFragmentInjector(
      Provider<ShareStatApi> statisticServiceProvider) {
    // Checked only when the JVM runs with assertions enabled; without them a null provider is
    // stored silently.
    assert statisticServiceProvider != null;
    this.statisticServiceProvider = statisticServiceProvider;
  }

  public static MembersInjector<ShareFragment> create(
      Provider<ShareStatApi> statisticServiceProvider) {
    return new ShareFragmentInjector(statisticServiceProvider);
  }

  @Override
  public void injectMembers(ShareFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.statisticService = statisticServiceProvider.get();
  }

    public void injectMember(ShareFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.statisticService = statisticServiceProvider.get();
  }

}
