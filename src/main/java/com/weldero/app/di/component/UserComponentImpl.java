/*
 * Builds a separate, smaller provider graph from one NetworkModule and uses it to fill a
 * ServiceContainer. initialize chains the same factories as AppComponentImpl: Interceptor and
 * CertificatePinner into OkHttpClient, that plus Gson into Retrofit, then Retrofit into UserApi
 * and ShareStatApi, and UserMembersInjector takes those last two. inject(ServiceContainer) only
 * forwards to that injector. The providers here are objects separate from AppComponentImpl's, even
 * though both come from the same factory classes.
 */
package com.weldero.app.di.component;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.weldero.app.data.ServiceContainer;
import com.weldero.app.data.UserMembersInjector;
import com.weldero.app.data.user.api.ShareStatApi;
import com.weldero.app.data.user.api.UserApi;
import com.weldero.app.di.provider.CertificatePinnerFactory;
import com.weldero.app.di.provider.GsonFactory;
import com.weldero.app.di.provider.InterceptorFactory;
import com.weldero.app.di.provider.NetworkModule;
import com.weldero.app.di.provider.OkHttpClientFactory;
import com.weldero.app.di.provider.RetrofitWithGsonFactory;
import com.weldero.app.di.provider.StatisticServiceFactory;
import com.weldero.app.di.provider.UserServiceFactory;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class UserComponentImpl
        implements DataInjector {
    private Provider<Interceptor> interceptorProvider;
    private Provider<CertificatePinner> pinnerProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Gson> gsonProvider;
    private Provider<Retrofit> retrofitProvider;
    private Provider<UserApi> userRepositoryProvider;
    private Provider<ShareStatApi> statisticServiceProvider;
    private MembersInjector<ServiceContainer> dataInjector;

    private UserComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * As in AppComponentImpl, each provider must be assigned before the line that passes it on, or
     * the factory receives null.
     */
    private void initialize(final Builder builder) {
        this.interceptorProvider = InterceptorFactory.create(builder.module);
        this.pinnerProvider = CertificatePinnerFactory.create(builder.module);
        this.okHttpClientProvider =
                OkHttpClientFactory.create(
                        builder.module, interceptorProvider, pinnerProvider);
        this.gsonProvider = GsonFactory.create(builder.module);
        this.retrofitProvider =
                RetrofitWithGsonFactory.create(
                        builder.module, okHttpClientProvider, gsonProvider);
        this.userRepositoryProvider = UserServiceFactory.create(builder.module, retrofitProvider);
        this.statisticServiceProvider = StatisticServiceFactory.create(builder.module, retrofitProvider);
        // The injector reads only the UserApi and ShareStatApi providers; the rest of the chain is
        // reached through them.
        this.dataInjector =
                UserMembersInjector.create(userRepositoryProvider, statisticServiceProvider);
    }

    @Override
    public void inject(ServiceContainer serviceContainer) {
        this.dataInjector.injectMembers(serviceContainer);

    }

    public static final class Builder {
        private NetworkModule module;

        private Builder() {}

        /**
         * Unlike AppComponentImpl's Builder nothing is required: with no module set, a new
         * NetworkModule is created and kept on the builder for later build() calls.
         */
        public DataInjector build() {
            if (module == null) {
                this.module = new NetworkModule();
            }
            return new UserComponentImpl(this);
        }

        /**
         * A null argument throws NullPointerException and leaves any earlier module in place.
         */
        public Builder withModule(NetworkModule module) {
            this.module = Preconditions.checkNotNull(module);

            return this;
        }
    }
}
