/*
 * Fills the WeChat API handle, the user service, the WeChat data service and the image upload
 * service of a LoginActivity from four providers. create or the constructor keeps the providers in
 * that order, and injectMembers hands off to injectActivity, which asks every provider on each
 * injection.
 */
package com.weldero.app.ui.login.activity;

import com.weldero.app.data.file.upload.ImageUploadApi;
import com.weldero.app.data.user.api.UserApi;
import com.weldero.app.data.wx.userinfo.WxService;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sets four LoginActivity fields in order: wxApi, userService, wxService and fileService. Each is
 * assigned from this class, so all must stay visible in this package.
 */
public final class LoginActivityInjector implements dagger.MembersInjector<LoginActivity> {
    private final javax.inject.Provider<IWXAPI> wxApiProvider;
    private final javax.inject.Provider<UserApi> userProvider;
    private final javax.inject.Provider<WxService> wxDataProvider;
    private final javax.inject.Provider<ImageUploadApi> fileProvider;

    /**
     * The argument order matches the order of the fields. Each assert applies only with assertions
     * enabled; otherwise a null provider goes unnoticed until its first get.
     */
    public LoginActivityInjector(javax.inject.Provider<IWXAPI> wxApiProvider, javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<WxService> wxDataProvider, javax.inject.Provider<ImageUploadApi> fileProvider){  
        assert wxApiProvider != null;
        this.wxApiProvider = wxApiProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
        assert wxDataProvider != null;
        this.wxDataProvider = wxDataProvider;
        assert fileProvider != null;
        this.fileProvider = fileProvider;
    }

    public static dagger.MembersInjector<LoginActivity> create(javax.inject.Provider<IWXAPI> wxApiProvider, javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<WxService> wxDataProvider, javax.inject.Provider<ImageUploadApi> fileProvider){
    return new LoginActivityInjector(wxApiProvider, userProvider, wxDataProvider, fileProvider); 
    }

    @Override 
    public void injectMembers(LoginActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(LoginActivity instance) {  
        if (instance == null) {
            // A null activity is rejected before any of the four providers is asked for a value.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The providers are asked one after another, so an exception from one get leaves the
        // fields after it unset while the earlier ones are already assigned.
        instance.wxApi = wxApiProvider.get();
        instance.userService = userProvider.get();
        instance.wxService = wxDataProvider.get();
        instance.fileService = fileProvider.get();
    }  
}
