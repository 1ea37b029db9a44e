package com.weldero.app.data;

import com.weldero.app.data.user.api.ShareStatApi;
import com.weldero.app.data.user.api.UserApi;

/**
 * Sets userService from userProvider and statisticService from configProvider. Both fields are
 * assigned from this class, so they must stay visible in this package.
 */
public final class UserMembersInjector implements dagger.MembersInjector<ServiceContainer> {
    private final javax.inject.Provider<UserApi> userProvider;
    private final javax.inject.Provider<ShareStatApi> configProvider;

    public UserMembersInjector(javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<ShareStatApi> configProvider){  
        // Checked only with assertions enabled; otherwise a null provider is stored.
        assert userProvider != null;
        this.userProvider = userProvider;
        assert configProvider != null;
        this.configProvider = configProvider;
    }

    public static dagger.MembersInjector<ServiceContainer> create(javax.inject.Provider<UserApi> userProvider, javax.inject.Provider<ShareStatApi> configProvider){
    return new UserMembersInjector(userProvider, configProvider); 
    }

    @Override 
    public void injectMembers(ServiceContainer instance) {
        injectFields(instance);
    }

    public void injectFields(ServiceContainer instance) {  
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.userService = userProvider.get();
        instance.statisticService = configProvider.get();
    }
}
