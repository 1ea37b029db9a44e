package com.weldero.app.ui.login.activity;

import com.weldero.app.data.auth.FacebookConnectApi;

/**
 * Sets only facebookApi on a FacebookLoginActivity, from dataProvider. The field must stay visible
 * in this package.
 */
public final class FacebookLoginActivityInjector implements a.a_2<FacebookLoginActivity> {
    private final b.a.a_2<FacebookConnectApi> dataProvider;

    public FacebookLoginActivityInjector(b.a.a_2<FacebookConnectApi> dataProvider){  
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public static a.a_2<FacebookLoginActivity> create(b.a.a_2<FacebookConnectApi> dataProvider){
    return new FacebookLoginActivityInjector(dataProvider); 
    }

    @Override 
    public void injectMembers(FacebookLoginActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(FacebookLoginActivity instance) {  
        // A null instance fails here with an explicit message instead of at the field write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.facebookApi = dataProvider.b();
    }  
}
