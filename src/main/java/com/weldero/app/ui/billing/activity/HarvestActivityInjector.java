/*
 * Fills the user service and the WeChat API handle on a HarvestActivity from two providers. create
 * or the constructor keeps the providers, and injectMembers hands off to injectActivity, which
 * calls each provider's get on every injection.
 */
package com.weldero.app.ui.billing.activity;

import com.weldero.app.data.user.api.UserApi;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sets userService, then iWXAPI, on a HarvestActivity. Both fields are assigned from this class, so
 * they must stay visible in this package.
 */
public final class HarvestActivityInjector implements dagger.MembersInjector<HarvestActivity> {
    private final javax.inject.Provider<UserApi> userProvider;
    private final javax.inject.Provider<IWXAPI> wxApiProvider;

    /**
     * The assert checks apply only with assertions enabled; otherwise a null provider goes
     * unnoticed until its first get.
     */
    public HarvestActivityInjector(javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<IWXAPI> wxApiProvider){  
        assert userProvider != null;
        this.userProvider = userProvider;
        assert wxApiProvider != null;
        this.wxApiProvider = wxApiProvider;
    }

    public static dagger.MembersInjector<HarvestActivity> create(javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<IWXAPI> wxApiProvider){
    return new HarvestActivityInjector(userProvider, wxApiProvider); 
    }

    @Override 
    public void injectMembers(HarvestActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(HarvestActivity instance) {  
        // A null activity is rejected before either provider is asked, so no service is fetched
        // for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userService = userProvider.get();
        instance.iWXAPI = wxApiProvider.get();
    }  
}
