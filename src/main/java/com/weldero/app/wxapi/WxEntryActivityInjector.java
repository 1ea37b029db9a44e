/*
 * Dagger members injector for WXEntryActivity that fills its userApi and wxApi fields from two
 * providers. create builds it, and each injectMembers call asks each provider once for the value
 * to store.
 */
package com.weldero.app.wxapi;

import com.weldero.app.data.user.api.UserApiMarker;
import com.tencent.mm.sdk.openapi.IWXAPI;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class WxEntryActivityInjector implements MembersInjector<WXEntryActivity> {
    private final Provider<UserApiMarker> userProvider;
    private final Provider<IWXAPI> iwxapiProvider;

    public WxEntryActivityInjector(
            Provider<UserApiMarker> userProvider,
            Provider<IWXAPI> iwxapiProvider) {
        // These checks run only when assertions are enabled. Otherwise a null provider is stored
        // here and fails later, when injectMembers calls get on it.
        assert userProvider != null;
        this.userProvider = userProvider;
        assert iwxapiProvider != null;
        this.iwxapiProvider = iwxapiProvider;
    }

    public static MembersInjector<WXEntryActivity> create(
            Provider<UserApiMarker> userProvider,
            Provider<IWXAPI> iwxapiProvider) {
        return new WxEntryActivityInjector(
                userProvider,
                iwxapiProvider);
    }

    @Override
    public void injectMembers(WXEntryActivity instance) {
        // Rejects null before either provider is touched, so a null instance causes no provider
        // work.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userApi = userProvider.get();
        instance.wxApi = iwxapiProvider.get();
    }
}
