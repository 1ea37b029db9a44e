package com.weldero.app.di.component;

import dagger.internal.Preconditions;

import com.weldero.app.di.provider.AppModule;
import com.weldero.app.di.provider.NetworkModule;

/**
 * Holds no providers and injects nothing, and building it needs no modules. An instance of it
 * satisfies the applicationComponent check in AppComponentImpl.Builder.
 */
public final class ServiceComponentImpl
        implements ApplicationComponent {

    private ServiceComponentImpl(Builder builder) {
        assert builder != null;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {

        private Builder() {}

        /**
         * Always succeeds, because the builder holds no state.
         */
        public ApplicationComponent build() {
            return new ServiceComponentImpl(this);
        }

        /**
         * @deprecated The module is not used by this component; the argument is only null-checked.
         */
        @Deprecated
        public Builder appModule(AppModule appModule) {
            // Only the null check has an effect; the module is dropped.
            Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * @deprecated The module is not used by this component; the argument is only null-checked.
         */
        @Deprecated
        public Builder networkModule(NetworkModule networkModule) {
            Preconditions.checkNotNull(networkModule);
            return this;
        }
    }
}
