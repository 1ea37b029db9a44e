/*
 * Fills the service fields of a ServiceContainer from two injected providers. create or the
 * constructor keeps the providers, and each injectMembers call passes straight to injectFields,
 * which asks each provider on every call.
 */
package com.weldero.app.data;

import com.weldero.app.data.user.api.ShareStatApi;
import com.weldero.app.data.user.api.UserApi;

/**
 * Sets userService from userProvider and statisticService from statisticServiceProvider. Both
 * fields are assigned from this class, so they must stay visible in this package.
 */
public final class UserMembersInjector implements dagger.MembersInjector<ServiceContainer> {
    private final javax.inject.Provider<UserApi> userProvider;
    private final javax.inject.Provider<ShareStatApi> statisticServiceProvider;

    /**
     * The assert checks run only when the JVM has assertions enabled; otherwise a null provider is
     * stored and only fails at its first get.
     */
    public UserMembersInjector(javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<ShareStatApi> statisticServiceProvider){  
        assert userProvider != null;
        this.userProvider = userProvider;
        assert statisticServiceProvider != null;
        this.statisticServiceProvider = statisticServiceProvider;
    }

    public static dagger.MembersInjector<ServiceContainer> create(javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<ShareStatApi> statisticServiceProvider){
    return new UserMembersInjector(userProvider, statisticServiceProvider); 
    }

    @Override 
    public void injectMembers(ServiceContainer instance) {
        injectFields(instance);
    }

    public void injectFields(ServiceContainer instance) {  
        // A null target is rejected before either provider is asked, so no get call happens for
        // it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each injection calls get again, so whether two containers share one service depends on
        // the provider's scope, not on this class.
        instance.userService = userProvider.get();
        instance.statisticService = statisticServiceProvider.get();
    }
}
