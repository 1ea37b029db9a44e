/*
 * Stores one FacebookConnectApi provider through create or the constructor, and injectMembers
 * hands off to injectActivity, which calls get on every injection and assigns the result.
 */
package com.weldero.app.ui.login.activity;

import com.weldero.app.data.auth.FacebookConnectApi;

/**
 * Sets only facebookService on a FacebookLoginActivity, from dataProvider. The field must stay
 * visible in this package.
 */
public final class FacebookLoginActivityInjector implements dagger.MembersInjector<FacebookLoginActivity> {
    private final javax.inject.Provider<FacebookConnectApi> dataProvider;

    /**
     * The assert applies only with assertions enabled; otherwise a null provider goes unnoticed
     * until its first get.
     */
    public FacebookLoginActivityInjector(javax.inject.Provider<FacebookConnectApi> dataProvider){  
        assert dataProvider != null;
        this.dataProvider = dataProvider;
    }

    public static dagger.MembersInjector<FacebookLoginActivity> create(javax.inject.Provider<FacebookConnectApi> dataProvider){
    return new FacebookLoginActivityInjector(dataProvider); 
    }

    @Override 
    public void injectMembers(FacebookLoginActivity instance) {
        injectActivity(instance);
    }

    public void injectActivity(FacebookLoginActivity instance) {  
        // A null activity is rejected before the provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.facebookService = dataProvider.get();
    }  
}
