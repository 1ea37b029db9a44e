/*
 * Fills the WeChat API handle and the user service on a BindWXActivity from two providers. create
 * or the constructor keeps the providers, and injectMembers hands off to injectActivity, which
 * calls each provider's get on every injection.
 */
package com.weldero.app.ui.billing.activity;

import com.weldero.app.data.user.api.UserApi;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sets iWXAPI, then userService, on a BindWXActivity. Both fields are assigned from this class, so
 * they must stay visible in this package.
 */
public final class BindWXActivityInjector implements dagger.MembersInjector<BindWXActivity> {
    private final javax.inject.Provider<IWXAPI> wxApiProvider;
    private final javax.inject.Provider<UserApi> userProvider;

    /**
     * The assert checks apply only with assertions enabled; otherwise a null provider goes
     * unnoticed until its first get.
     */
    public BindWXActivityInjector(javax.inject.Provider<IWXAPI> wxApiProvider, javax.inject.Provider<UserApi> userProvider){  
        assert wxApiProvider != null;
        this.wxApiProvider = wxApiProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    public static dagger.MembersInjector<BindWXActivity> create(javax.inject.Provider<IWXAPI> wxApiProvider, javax.inject.Provider<UserApi> userProvider){
    return new BindWXActivityInjector(wxApiProvider, userProvider); 
    }

    @Override 
    public void injectMembers(BindWXActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(BindWXActivity instance) {  
        // A null activity is rejected before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.iWXAPI = wxApiProvider.get();
        instance.userService = userProvider.get();
    }  
}
