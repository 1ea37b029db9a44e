/*
 * Supplies a MiniProfileFragment with a UserApi and a LiveShowService, each taken from its own
 * provider kept in a final field. Nothing is fetched at construction. Every call to injectMembers
 * or injectMember calls get() on both providers in turn and assigns userService, then
 * liveShowService, so a fragment injected twice holds whatever the providers returned on the
 * second call.
 */
package com.weldero.app.ui.profile.injection;

import com.weldero.app.data.show.api.LiveShowService;
import com.weldero.app.data.user.api.UserApi;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class MiniProfileFragmentInjector implements MembersInjector<MiniProfileFragment> {
  private final Provider<UserApi> userRepositoryProvider;
  private final Provider<LiveShowService> showRepositoryProvider;

  public MiniProfileFragmentInjector(
      Provider<UserApi> userRepositoryProvider,
      Provider<LiveShowService> showRepositoryProvider) {
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
    assert showRepositoryProvider != null;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  public static MembersInjector<MiniProfileFragment> create(
      Provider<UserApi> userRepositoryProvider,
      Provider<LiveShowService> showRepositoryProvider) {
    return new MiniProfileFragmentInjector(userRepositoryProvider, showRepositoryProvider);
  }

  @Override
  public void injectMembers(MiniProfileFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userRepositoryProvider.get();
    instance.liveShowService = showRepositoryProvider.get();
  }

    public void injectMember(MiniProfileFragment fragment) {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    fragment.userService = userRepositoryProvider.get();
    fragment.liveShowService = showRepositoryProvider.get();
  }

}
