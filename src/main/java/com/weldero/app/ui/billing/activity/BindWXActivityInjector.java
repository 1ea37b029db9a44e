package com.weldero.app.ui.billing.activity;

import com.weldero.app.data.user.api.UserApi;
import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sets wxApi, then userApi, on a BindWXActivity. Both fields are assigned from this class, so they
 * must stay visible in this package.
 */
public final class BindWXActivityInjector implements a.a_2<BindWXActivity> {
    private final b.a.a_2<IWXAPI> wxApiProvider;
    private final b.a.a_2<UserApi> userProvider;

    public BindWXActivityInjector(b.a.a_2<IWXAPI> wxApiProvider, b.a.a_2<UserApi> userProvider){  
        // Checked only with assertions enabled; otherwise a null provider is stored.
        assert wxApiProvider != null;
        this.wxApiProvider = wxApiProvider;
        assert userProvider != null;
        this.userProvider = userProvider;
    }

    public static a.a_2<BindWXActivity> create(b.a.a_2<IWXAPI> wxApiProvider, b.a.a_2<UserApi> userProvider){
    return new BindWXActivityInjector(wxApiProvider, userProvider); 
    }

    @Override 
    public void injectMembers(BindWXActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(BindWXActivity instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.wxApi = wxApiProvider.b();
        instance.userApi = userProvider.b();
    }  
}
