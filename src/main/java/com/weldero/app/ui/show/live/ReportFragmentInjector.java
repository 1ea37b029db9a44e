/*
 * Supplies a ReportFragment with a UserApi and a LiveShowService from two providers stored at
 * construction. injectMembers delegates to injectMember, so changing the assignments there changes
 * both entry points. userService is set first, then liveShowService.
 */
package com.weldero.app.ui.show.live;

import com.weldero.app.data.show.api.LiveShowService;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ReportFragmentInjector implements MembersInjector<ReportFragment> {
  private final Provider<UserApi> userRepositoryProvider;
  private final Provider<LiveShowService> showRepositoryProvider;

  public ReportFragmentInjector(
      Provider<UserApi> userRepositoryProvider,
      Provider<LiveShowService> showRepositoryProvider) {
    // These asserts act only with assertions enabled; otherwise a null provider fails at its
    // get().
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  public static MembersInjector<ReportFragment> create(
      Provider<UserApi> userRepositoryProvider,
      Provider<LiveShowService> showRepositoryProvider) {
    return new ReportFragmentInjector(userRepositoryProvider, showRepositoryProvider);
  }

  @Override
  public void injectMembers(ReportFragment instance) {
    // A null fragment is thrown on here, so injectMember's own check is reached only when
    // injectMember is called directly with null.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injectMember(instance);
  }

    public void injectMember(ReportFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.userService = userRepositoryProvider.get();
    fragment.liveShowService = showRepositoryProvider.get();
  }

}
