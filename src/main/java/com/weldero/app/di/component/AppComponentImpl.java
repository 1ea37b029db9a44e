/*
 * Wires the app's screens to their network and sharing dependencies using javax.inject Provider
 * and Dagger MembersInjector objects. Builder collects a ShareModule and an ApplicationComponent
 * and fills in a NetworkModule, and build() calls the private constructor, which runs initialize
 * once. initialize chains providers from the network pieces upward: Interceptor and
 * CertificatePinner feed OkHttpClient, OkHttpClient plus Gson feeds the main Retrofit, and each
 * API provider is built from a Retrofit. Those providers are then handed to one MembersInjector
 * per screen type. Each inject overload passes its argument to the matching injector, and no field
 * is reassigned after initialize.
 */
package com.weldero.app.di.component;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import com.google.gson.Gson;
import com.weldero.app.data.user.api.ShareStatApi;
import com.weldero.app.data.user.api.UserApi;
import com.weldero.app.data.user.api.UserApiMarker;
import com.weldero.app.data.user.api.UserSearchApi;
import com.weldero.app.data.billing.api.BillingApi;
import com.weldero.app.data.auth.FacebookConnectApi;
import com.weldero.app.data.file.upload.ImageUploadApi;
import com.weldero.app.data.show.api.LiveShowService;
import com.weldero.app.data.wx.userinfo.WxService;
import com.weldero.app.di.provider.BillingServiceFactory;
import com.weldero.app.di.provider.CertificatePinnerFactory;
import com.weldero.app.di.provider.FacebookServiceFactory;
import com.weldero.app.di.provider.FileServiceFactory;
import com.weldero.app.di.provider.GsonFactory;
import com.weldero.app.di.provider.InterceptorFactory;
import com.weldero.app.di.provider.NetworkModule;
import com.weldero.app.di.provider.OkHttpClientFactory;
import com.weldero.app.di.provider.WeixinRetrofitFactory;
import com.weldero.app.di.provider.RetrofitWithGsonFactory;
import com.weldero.app.di.provider.ShareModule;
import com.weldero.app.di.provider.ShowServiceFactory;
import com.weldero.app.di.provider.LoginServiceFactory;
import com.weldero.app.di.provider.StatisticServiceFactory;
import com.weldero.app.di.provider.UserServiceFactory;
import com.weldero.app.di.provider.SearchServiceFactory;
import com.weldero.app.di.provider.WeiboApiFactory;
import com.weldero.app.di.provider.WxApiFactory;
import com.weldero.app.di.provider.WxServiceFactory;
import com.weldero.app.ui.billing.activity.BindWXActivity;
import com.weldero.app.ui.billing.activity.BindWXActivityInjector;
import com.weldero.app.ui.billing.activity.HarvestActivity;
import com.weldero.app.ui.billing.activity.HarvestActivityInjector;
import com.weldero.app.ui.billing.activity.WithdrawalsActivity;
import com.weldero.app.ui.billing.activity.WithdrawalsActivityInjector;
import com.weldero.app.ui.billing.injector.PurchaseFragmentInjector;
import com.weldero.app.ui.billing.injector.PurchaseFragment;
import com.weldero.app.ui.login.activity.FacebookLoginActivity;
import com.weldero.app.ui.login.activity.FacebookLoginActivityInjector;
import com.weldero.app.ui.login.activity.LoginActivity;
import com.weldero.app.ui.login.activity.LoginActivityInjector;
import com.weldero.app.ui.main.activity.MainActivity;
import com.weldero.app.ui.main.activity.MainActivityInjector;
import com.weldero.app.ui.profile.activity.ProfileActivity;
import com.weldero.app.ui.profile.activity.ProfileActivityInjector;
import com.weldero.app.ui.profile.injection.MiniProfileFragment;
import com.weldero.app.ui.profile.injection.MiniProfileFragmentInjector;
import com.weldero.app.ui.setting.activity.ChangeNicknameActivity;
import com.weldero.app.ui.setting.activity.ChangeNicknameActivityInjector;
import com.weldero.app.ui.setting.activity.EditAvatarActivity;
import com.weldero.app.ui.setting.activity.EditAvatarActivityInjector;
import com.weldero.app.ui.setting.activity.SettingActivity;
import com.weldero.app.ui.setting.activity.SettingActivityInjector;
import com.weldero.app.ui.share.WeiboShareResponseActivity;
import com.weldero.app.ui.share.WeiboShareResponseActivityInjector;
import com.weldero.app.ui.share.fragment.ShareFragment;
import com.weldero.app.ui.share.fragment.ShareFragmentInjector;
import com.weldero.app.ui.show.activity.LiveShowActivity;
import com.weldero.app.ui.show.activity.LiveShowActivityInjector;
import com.weldero.app.ui.show.activity.LiveShowForActorActivity;
import com.weldero.app.ui.show.activity.LiveShowForActorActivityInjector;
import com.weldero.app.ui.show.activity.LiveShowSummaryActivity;
import com.weldero.app.ui.show.activity.OpenLiveShowActivity;
import com.weldero.app.ui.show.activity.OpenLiveShowActivityInjector;
import com.weldero.app.ui.show.live.BillingDialog;
import com.weldero.app.ui.show.live.LiveShowFragment;
import com.weldero.app.ui.show.live.LiveShowForViewerFragment;
import com.weldero.app.ui.show.live.LiveShowForActorFragment;
import com.weldero.app.ui.show.live.LiveShowListFragment;
import com.weldero.app.ui.show.live.ReportFragment;
import com.weldero.app.ui.show.live.BillingDialogInjector;
import com.weldero.app.ui.show.live.ReportFragmentInjector;
import com.weldero.app.ui.show.live.LiveShowFragmentInjector;
import com.weldero.app.ui.show.live.LiveShowListFragmentInjector;
import com.weldero.app.ui.show.live.TaskCenterFragmentInjector;
import com.weldero.app.ui.show.live.LiveShowForActorFragmentInjector;
import com.weldero.app.ui.show.live.LiveShowForViewerFragmentInjector;
import com.weldero.app.ui.show.live.TaskCenterFragment;
import com.weldero.app.ui.user.activity.FansListActivity;
import com.weldero.app.ui.user.activity.FansListActivityInjector;
import com.weldero.app.ui.user.activity.FollowUserListActivity;
import com.weldero.app.ui.user.activity.FollowUserListActivityInjector;
import com.weldero.app.ui.user.activity.SearchUserActivity;
import com.weldero.app.ui.user.activity.SearchUserActivityInjector;
import com.weldero.app.wxapi.WXEntryActivity;
import com.weldero.app.wxapi.WxEntryActivityInjector;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * ActivityInjector is implemented with one inject overload per screen type; Java picks the
 * overload from the argument's declared type, so the caller's static type decides which injector
 * runs.
 */
public final class AppComponentImpl
        implements ActivityInjector {
    /**
     * Every field below is assigned in initialize, which the constructor runs, so none is still
     * null once an inject method can be called.
     */
    private Provider<IWXAPI> wxApiProvider;
    private Provider<Interceptor> interceptorProvider;
    private Provider<CertificatePinner> certificatePinnerProvider;
    private Provider<OkHttpClient> okHttpClientProvider;
    private Provider<Gson> gsonProvider;
    private Provider<Retrofit> retrofitProvider;
    /**
     * Despite its name this yields UserApi; it goes to sixteen injectors, more than any other
     * provider here.
     */
    private Provider<UserApi> userRepositoryProvider;
    /**
     * Read only when building wxServiceProvider.
     */
    private Provider<Retrofit> weixinRetrofitProvider;
    private Provider<WxService> wxServiceProvider;
    private Provider<ImageUploadApi> fileRepositoryProvider;
    private MembersInjector<LoginActivity> loginInjector;
    /**
     * Typed as UserApiMarker, not UserApi, and read only by the WXEntryActivity injector.
     */
    private Provider<UserApiMarker> loginServiceProvider;
    private MembersInjector<WXEntryActivity> wxEntryInjector;
    private Provider<ShareStatApi> statisticServiceProvider;
    private MembersInjector<MainActivity> mainInjector;
    private Provider<FacebookConnectApi> facebookServiceProvider;
    private MembersInjector<FacebookLoginActivity> facebookLoginInjector;
    private Provider<LiveShowService> showServiceProvider;
    private MembersInjector<LiveShowActivity> liveShowInjector;
    private MembersInjector<ProfileActivity> profileInjector;
    private MembersInjector<ChangeNicknameActivity> changeNicknameInjector;
    private MembersInjector<LiveShowForActorActivity> liveShowActorInjector;
    private MembersInjector<HarvestActivity> harvestInjector;
    private MembersInjector<OpenLiveShowActivity> openLiveShowInjector;
    private MembersInjector<FansListActivity> fansListInjector;
    private MembersInjector<FollowUserListActivity> followUserListInjector;
    private MembersInjector<EditAvatarActivity> editAvatarInjector;
    private MembersInjector<BindWXActivity> bindWXInjector;
    private MembersInjector<WithdrawalsActivity> withdrawalsInjector;
    private MembersInjector<SettingActivity> settingInjector;
    private Provider<UserSearchApi> userSearchSourceProvider;
    private MembersInjector<SearchUserActivity> searchUserInjector;
    private Provider<IWeiboShareAPI> weiboShareApiProvider;
    private MembersInjector<WeiboShareResponseActivity> weiboShareResponseInjector;
    private MembersInjector<MiniProfileFragment> profileFragmentInjector;
    private MembersInjector<LiveShowForViewerFragment> liveShowForViewerFragmentInjector;
    private MembersInjector<LiveShowListFragment> liveShowListInjector;
    private MembersInjector<LiveShowForActorFragment> liveShowForActorFragmentInjector;
    private MembersInjector<LiveShowFragment> liveShowFragmentInjector;
    private Provider<BillingApi> billingApiProvider;
    private MembersInjector<PurchaseFragment> purchaseFragmentInjector;
    private MembersInjector<ReportFragment> reportFragmentInjector;
    private MembersInjector<TaskCenterFragment> taskCenterInjector;
    private MembersInjector<BillingDialog> billingDialogInjector;
    private MembersInjector<ShareFragment> shareInjector;

    /**
     * Private, so instances come only from Builder.build(), after its checks on shareModule and
     * applicationComponent have passed.
     */
    private AppComponentImpl(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    /**
     * Each call returns a new, empty Builder; build() on it throws IllegalStateException until
     * both withShareModule and withApplicationComponent have been called.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Statement order matters: each factory is given provider fields that must already be
     * assigned, and a field read before its assignment is still null. For example,
     * OkHttpClientFactory needs the interceptor and pinner providers from the two lines above it,
     * and every injector needs the providers for all of its arguments.
     */
    private void initialize(final Builder builder) {
        // shareModule supplies only the WeChat and Weibo API providers. Everything else comes from
        // networkModule.
        this.wxApiProvider = WxApiFactory.create(builder.shareModule);
        // The interceptor and pinner providers are read only by OkHttpClientFactory.
        this.interceptorProvider = InterceptorFactory.create(builder.networkModule);
        this.certificatePinnerProvider = CertificatePinnerFactory.create(builder.networkModule);
        // Both Retrofit providers are built on this one OkHttpClient provider, so every
        // Retrofit-backed API provider here rests on the same interceptor and pinner providers.
        this.okHttpClientProvider =
                OkHttpClientFactory.create(
                        builder.networkModule, interceptorProvider, certificatePinnerProvider);
        this.gsonProvider = GsonFactory.create(builder.networkModule);
        // Every API factory except WxServiceFactory takes this Retrofit provider.
        this.retrofitProvider =
                RetrofitWithGsonFactory.create(
                        builder.networkModule, okHttpClientProvider, gsonProvider);
        // UserApi comes from the main Retrofit and must exist before the login injector below,
        // which is its first reader.
        this.userRepositoryProvider = UserServiceFactory.create(builder.networkModule, retrofitProvider);

        // Built from the same OkHttpClient provider but without gsonProvider, and read only by
        // WxServiceFactory on the next line.
        this.weixinRetrofitProvider = WeixinRetrofitFactory.create(builder.networkModule, okHttpClientProvider);
        this.wxServiceProvider = WxServiceFactory.create(builder.networkModule, weixinRetrofitProvider);

        // ImageUploadApi goes to exactly two injectors, LoginActivity's and EditAvatarActivity's.
        this.fileRepositoryProvider = FileServiceFactory.create(builder.networkModule, retrofitProvider);
        // Needs four providers, one from shareModule and three from the network chain, so it must
        // stay below all of their assignments.
        this.loginInjector =
                LoginActivityInjector.create(
                        wxApiProvider, userRepositoryProvider, wxServiceProvider, fileRepositoryProvider);


        // Built from the main Retrofit like UserApi, but read only by the WXEntryActivity injector
        // on the next line.
        this.loginServiceProvider = LoginServiceFactory.create(builder.networkModule, retrofitProvider);
        this.wxEntryInjector = WxEntryActivityInjector.create(loginServiceProvider, wxApiProvider);
        // ShareStatApi is shared by the MainActivity, OpenLiveShowActivity and ShareFragment
        // injectors.
        this.statisticServiceProvider = StatisticServiceFactory.create(builder.networkModule, retrofitProvider);

        this.mainInjector = MainActivityInjector.create(userRepositoryProvider, statisticServiceProvider);
        // Read only by the FacebookLoginActivity injector.
        this.facebookServiceProvider = FacebookServiceFactory.create(builder.networkModule, retrofitProvider);

        this.facebookLoginInjector = FacebookLoginActivityInjector.create(facebookServiceProvider);
        // LiveShowService goes to ten injectors: the live show activities and fragments, the mini
        // profile, and the report and task center fragments.
        this.showServiceProvider = ShowServiceFactory.create(builder.networkModule, retrofitProvider);

        this.liveShowInjector = LiveShowActivityInjector.create(showServiceProvider, userRepositoryProvider);

        this.profileInjector = ProfileActivityInjector.create(userRepositoryProvider);

        this.changeNicknameInjector = ChangeNicknameActivityInjector.create(userRepositoryProvider);

        this.liveShowActorInjector = LiveShowForActorActivityInjector.create(showServiceProvider);

        // Mixes a shareModule provider, IWXAPI, with a network one, UserApi.
        this.harvestInjector = HarvestActivityInjector.create(userRepositoryProvider, wxApiProvider);

        // Takes three network-backed providers: LiveShowService, ShareStatApi and UserApi.
        this.openLiveShowInjector =
                OpenLiveShowActivityInjector.create(
                        showServiceProvider, statisticServiceProvider, userRepositoryProvider);

        this.fansListInjector = FansListActivityInjector.create(userRepositoryProvider);

        this.followUserListInjector = FollowUserListActivityInjector.create(userRepositoryProvider);

        this.editAvatarInjector = EditAvatarActivityInjector.create(userRepositoryProvider, fileRepositoryProvider);

        this.bindWXInjector = BindWXActivityInjector.create(wxApiProvider, userRepositoryProvider);

        // Takes only IWXAPI, so this screen's injected state comes from shareModule alone and not
        // from the network chain.
        this.withdrawalsInjector = WithdrawalsActivityInjector.create(wxApiProvider);

        this.settingInjector = SettingActivityInjector.create(userRepositoryProvider);

        // UserSearchApi is read only by the SearchUserActivity injector in the next statement.
        this.userSearchSourceProvider = SearchServiceFactory.create(builder.networkModule, retrofitProvider);

        this.searchUserInjector = SearchUserActivityInjector.create(userSearchSourceProvider, userRepositoryProvider);

        // Comes from shareModule like wxApiProvider, and is read only by the
        // WeiboShareResponseActivity injector.
        this.weiboShareApiProvider = WeiboApiFactory.create(builder.shareModule);

        this.weiboShareResponseInjector = WeiboShareResponseActivityInjector.create(weiboShareApiProvider);

        // The field named profileFragmentInjector serves MiniProfileFragment, not ProfileActivity,
        // which uses profileInjector.
        this.profileFragmentInjector = MiniProfileFragmentInjector.create(userRepositoryProvider, showServiceProvider);

        this.liveShowForViewerFragmentInjector = LiveShowForViewerFragmentInjector.create(showServiceProvider, userRepositoryProvider);

        this.liveShowListInjector = LiveShowListFragmentInjector.create(showServiceProvider);

        this.liveShowForActorFragmentInjector = LiveShowForActorFragmentInjector.create(showServiceProvider);

        this.liveShowFragmentInjector = LiveShowFragmentInjector.create(showServiceProvider);

        // The billing API provider is shared by PurchaseFragment and BillingDialog through
        // BillingDialogInjector.
        this.billingApiProvider = BillingServiceFactory.create(builder.networkModule, retrofitProvider);

        this.purchaseFragmentInjector = PurchaseFragmentInjector.create(billingApiProvider);

        // The report fragment needs both UserApi and LiveShowService.
        this.reportFragmentInjector = ReportFragmentInjector.create(userRepositoryProvider, showServiceProvider);

        this.taskCenterInjector = TaskCenterFragmentInjector.create(showServiceProvider);

        // Built from the same billingApiProvider as the PurchaseFragment injector above.
        this.billingDialogInjector = BillingDialogInjector.create(billingApiProvider);

        this.shareInjector = ShareFragmentInjector.create(statisticServiceProvider);
    }

    /**
     * Each inject method only forwards to its injector field; which members get set, and what a
     * null argument does, is decided by that injector.
     */
    @Override
    public void inject(LoginActivity loginActivity) {
        this.loginInjector.injectMembers(loginActivity);

    }

    @Override
    public void inject(WXEntryActivity wxEntryActivity) {
        this.wxEntryInjector.injectMembers(wxEntryActivity);

    }

    @Override
    public void inject(MainActivity mainActivity) {
        this.mainInjector.injectMembers(mainActivity);

    }

    @Override
    public void inject(FacebookLoginActivity facebookLoginActivity) {
        this.facebookLoginInjector.injectMembers(facebookLoginActivity);

    }

    @Override
    public void inject(LiveShowActivity liveShowActivity) {
        this.liveShowInjector.injectMembers(liveShowActivity);

    }

    @Override
    public void inject(ProfileActivity profileActivity) {
        this.profileInjector.injectMembers(profileActivity);

    }

    @Override
    public void inject(ChangeNicknameActivity changeNicknameActivity) {
        this.changeNicknameInjector.injectMembers(changeNicknameActivity);

    }

    @Override
    public void inject(LiveShowForActorActivity liveShowForActorActivity) {
        this.liveShowActorInjector.injectMembers(liveShowForActorActivity);

    }

    @Override
    public void inject(HarvestActivity harvestActivity) {
        this.harvestInjector.injectMembers(harvestActivity);

    }

    @Override
    public void inject(OpenLiveShowActivity openLiveShowActivity) {
        this.openLiveShowInjector.injectMembers(openLiveShowActivity);

    }

    @Override
    public void inject(FansListActivity fansListActivity) {
        this.fansListInjector.injectMembers(fansListActivity);

    }

    @Override
    public void inject(FollowUserListActivity followUserListActivity) {
        this.followUserListInjector.injectMembers(followUserListActivity);

    }

    @Override
    public void inject(EditAvatarActivity editAvatarActivity) {
        this.editAvatarInjector.injectMembers(editAvatarActivity);

    }

    @Override
    public void inject(BindWXActivity bindWXActivity) {
        this.bindWXInjector.injectMembers(bindWXActivity);

    }

    @Override
    public void inject(WithdrawalsActivity withdrawalsActivity) {
        this.withdrawalsInjector.injectMembers(withdrawalsActivity);

    }

    @Override
    public void inject(LiveShowSummaryActivity liveShowSummaryActivity) {
        // This activity has no injected members.
        MembersInjectors.<LiveShowSummaryActivity>noOp().injectMembers(liveShowSummaryActivity);

    }

    @Override
    public void inject(SettingActivity settingActivity) {
        this.settingInjector.injectMembers(settingActivity);

    }

    @Override
    public void inject(SearchUserActivity searchUserActivity) {
        this.searchUserInjector.injectMembers(searchUserActivity);

    }

    @Override
    public void inject(WeiboShareResponseActivity weiboShareResponseActivity) {
        this.weiboShareResponseInjector.injectMembers(weiboShareResponseActivity);

    }

    @Override
    public void inject(MiniProfileFragment miniProfileFragment) {
        this.profileFragmentInjector.injectMembers(miniProfileFragment);

    }

    @Override
    public void inject(LiveShowForViewerFragment liveShowForViewerFragment) {
        this.liveShowForViewerFragmentInjector.injectMembers(liveShowForViewerFragment);

    }

    @Override
    public void inject(LiveShowListFragment liveShowListFragment) {
        this.liveShowListInjector.injectMembers(liveShowListFragment);

    }

    @Override
    public void inject(LiveShowForActorFragment liveShowForActorFragment) {
        this.liveShowForActorFragmentInjector.injectMembers(liveShowForActorFragment);

    }

    @Override
    public void inject(LiveShowFragment liveShowFragment) {
        this.liveShowFragmentInjector.injectMembers(liveShowFragment);

    }

    @Override
    public void inject(PurchaseFragment purchaseFragment) {
        this.purchaseFragmentInjector.injectMembers(purchaseFragment);

    }

    @Override
    public void inject(ReportFragment reportFragment) {
        this.reportFragmentInjector.injectMembers(reportFragment);

    }

    @Override
    public void inject(TaskCenterFragment taskCenterFragment) {
        this.taskCenterInjector.injectMembers(taskCenterFragment);

    }

    @Override
    public void inject(BillingDialog billingDialog) {
        this.billingDialogInjector.injectMembers(billingDialog);

    }

    @Override
    public void inject(ShareFragment shareFragment) {
        this.shareInjector.injectMembers(shareFragment);

    }

    /**
     * shareModule and applicationComponent are required. There is no setter for networkModule, so
     * build() always creates a new NetworkModule for it.
     */
    public static final class Builder {
        /**
         * Required: build() throws if this was never set.
         */
        private ShareModule shareModule;
        /**
         * No setter exists for this field; build() assigns it when it is still null.
         */
        private NetworkModule networkModule;
        /**
         * Required: build() throws if this was never set.
         */
        private ApplicationComponent applicationComponent;

        private Builder() {}

        /**
         * Checks run in the order shareModule, networkModule, applicationComponent, so with
         * neither required module set the exception names ShareModule. The message is the
         * canonical class name plus " must be set", for example
         * "com.weldero.app.di.provider.ShareModule must be set". Each successful call builds a new
         * component with its own providers.
         */
        public ActivityInjector build() {
            if (shareModule == null) {
                throw new IllegalStateException(ShareModule.class.getCanonicalName() + " must be set");
            }
            if (networkModule == null) {
                // Stored on the builder itself, so calling build() again on the same Builder
                // reuses this NetworkModule instead of creating another.
                this.networkModule = new NetworkModule();
            }
            if (applicationComponent == null) {
                throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
            }
            return new AppComponentImpl(this);
        }

        /**
         * checkNotNull throws NullPointerException on null before the assignment, so an earlier
         * value is kept; a second non-null call replaces the first. Returns this so calls can be
         * chained.
         */
        public Builder withShareModule(ShareModule shareModule) {
            this.shareModule = Preconditions.checkNotNull(shareModule);
            return this;
        }

        /**
         * Same null handling and chaining as withShareModule.
         */
        public Builder withApplicationComponent(ApplicationComponent applicationComponent) {
            this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
            return this;
        }
    }
}
