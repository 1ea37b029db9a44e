package com.weldero.app.ui.billing.activity;

import com.tencent.mm.sdk.openapi.IWXAPI;

/**
 * Sets only iWXAPI on a WithdrawalsActivity. The field is assigned from this class, so it must stay
 * visible in this package.
 */
public final class WithdrawalsActivityInjector implements dagger.MembersInjector<WithdrawalsActivity> {
    private final javax.inject.Provider<IWXAPI> wxApiProvider;

    public WithdrawalsActivityInjector(javax.inject.Provider<IWXAPI> wxApiProvider){  
        // Checked only with assertions enabled.
        assert wxApiProvider != null;
        this.wxApiProvider = wxApiProvider;
    }

    public static dagger.MembersInjector<WithdrawalsActivity> create(javax.inject.Provider<IWXAPI> wxApiProvider){
    return new WithdrawalsActivityInjector(wxApiProvider); 
    }

    @Override 
    public void injectMembers(WithdrawalsActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(WithdrawalsActivity instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.iWXAPI = wxApiProvider.get();
    }  
}
