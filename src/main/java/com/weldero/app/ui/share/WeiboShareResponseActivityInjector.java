/*
 * Puts an IWeiboShareAPI from the Weibo SDK into a WeiboShareResponseActivity's iWeiboShareAPI
 * field. The single provider is stored at construction and read on each injection. injectMembers
 * and injectActivity both perform the same null check and assignment.
 */
package com.weldero.app.ui.share;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Writes WeiboShareResponseActivity.iWeiboShareAPI directly, so the field must stay visible to this
 * package.
 */
public final class WeiboShareResponseActivityInjector implements MembersInjector<WeiboShareResponseActivity> {
  private final Provider<IWeiboShareAPI> weiboShareApiProvider;

  public WeiboShareResponseActivityInjector(
      Provider<IWeiboShareAPI> weiboShareApiProvider) {
    // Runs only with assertions enabled, so a null provider passes in a normal build.
    assert weiboShareApiProvider != null;
    this.weiboShareApiProvider = weiboShareApiProvider;
  }

  public static MembersInjector<WeiboShareResponseActivity> create(
      Provider<IWeiboShareAPI> weiboShareApiProvider) {
    return new WeiboShareResponseActivityInjector(weiboShareApiProvider);
  }

  @Override
  public void injectMembers(WeiboShareResponseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The value is fetched at injection time, so the provider decides whether separate activities
    // share one API object.
    instance.iWeiboShareAPI = weiboShareApiProvider.get();
  }

    public void injectActivity(WeiboShareResponseActivity activity) {
    if (activity == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    activity.iWeiboShareAPI = weiboShareApiProvider.get();
  }

}
