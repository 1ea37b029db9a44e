package com.weldero.app.ui.share.fragment;

import com.weldero.app.data.user.api.ShareStatApi;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes ShareFragment.statisticService directly, so the field must stay visible to this package.
 */
public final class ShareMemberInjector implements MembersInjector<ShareFragment> {
  private final Provider<ShareStatApi> userAccountProvider;

  public ShareMemberInjector(
      Provider<ShareStatApi> userAccountProvider) {
    // Only enforced with assertions enabled; otherwise a null provider fails at the first
    // injection.
    assert userAccountProvider != null;
    this.userAccountProvider = userAccountProvider;
  }

  public static MembersInjector<ShareFragment> create(
      Provider<ShareStatApi> userAccountProvider) {
    return new ShareMemberInjector(userAccountProvider);
  }

  @Override
  public void injectMembers(ShareFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider named userAccountProvider supplies the ShareStatApi stored in
    // statisticService.
    instance.statisticService = userAccountProvider.get();
  }

    public void injectMember(ShareFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.statisticService = userAccountProvider.get();
  }

}
