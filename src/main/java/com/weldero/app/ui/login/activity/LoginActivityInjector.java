package com.weldero.app.ui.login.activity;

import com.weldero.app.data.file.upload.ImageUploadApi;
import com.weldero.app.data.user.api.UserApi;
import com.weldero.app.data.wx.userinfo.WxService;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sets four LoginActivity fields in order: wxApi, userApi, wxService and imageUploadApi. Each is
 * assigned from this class, so all must stay visible in this package.
 */
public final class LoginActivityInjector implements a.a_2<LoginActivity> {
    private final b.a.a_2<IWXAPI> wxApiProvider;
    private final b.a.a_2<UserApi> userProvider;
    private final b.a.a_2<WxService> wxDataProvider;
    private final b.a.a_2<ImageUploadApi> fileProvider;

    public LoginActivityInjector(b.a.a_2<IWXAPI> wxApiProvider, b.a.a_2<UserApi> userProvider, b.a.a_2<WxService> wxDataProvider, b.a.a_2<ImageUploadApi> fileProvider){  
        // Each assert runs only with assertions enabled; otherwise a null provider is stored and
        // fails later.
        assert wxApiProvider != null;
        this.wxApiProvider = wxApiProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
        assert wxDataProvider != null;
        this.wxDataProvider = wxDataProvider;
        assert fileProvider != null;
        this.fileProvider = fileProvider;
    }

    public static a.a_2<LoginActivity> create(b.a.a_2<IWXAPI> wxApiProvider, b.a.a_2<UserApi> userProvider, b.a.a_2<WxService> wxDataProvider, b.a.a_2<ImageUploadApi> fileProvider){
    return new LoginActivityInjector(wxApiProvider, userProvider, wxDataProvider, fileProvider); 
    }

    @Override 
    public void injectMembers(LoginActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(LoginActivity instance) {  
        // Fails before any field is written.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.wxApi = wxApiProvider.b();
        instance.userApi = userProvider.b();
        instance.wxService = wxDataProvider.b();
        instance.imageUploadApi = fileProvider.b();
    }  
}
