/*
 * Declares one inject overload for each screen class. The activities, fragments and dialogs for
 * billing, login, profile, settings, sharing, live shows and user lists each pass themselves in.
 * Kotlin chooses the overload by the argument's compile-time type. A class with no entry here
 * compiles only if it is a subtype of a listed class, and then the overload for that listed type
 * is used. A new screen therefore needs its own overload added here to be resolved exactly.
 */
package com.weldero.app.di.component

import com.weldero.app.ui.billing.activity.BindWXActivity
import com.weldero.app.ui.billing.activity.HarvestActivity
import com.weldero.app.ui.billing.activity.WithdrawalsActivity
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.ui.login.activity.FacebookLoginActivity
import com.weldero.app.ui.login.activity.LoginActivity
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.ui.profile.injection.MiniProfileFragment
import com.weldero.app.ui.profile.activity.ProfileActivity
import com.weldero.app.ui.setting.activity.ChangeNicknameActivity
import com.weldero.app.ui.setting.activity.EditAvatarActivity
import com.weldero.app.ui.setting.activity.SettingActivity
import com.weldero.app.ui.share.WeiboShareResponseActivity
import com.weldero.app.ui.share.fragment.ShareFragment
import com.weldero.app.ui.show.activity.LiveShowActivity
import com.weldero.app.ui.show.activity.LiveShowForActorActivity
import com.weldero.app.ui.show.activity.LiveShowSummaryActivity
import com.weldero.app.ui.show.activity.OpenLiveShowActivity
import com.weldero.app.ui.show.live.BillingDialog
import com.weldero.app.ui.show.live.LiveShowFragment
import com.weldero.app.ui.show.live.LiveShowForViewerFragment
import com.weldero.app.ui.show.live.LiveShowForActorFragment
import com.weldero.app.ui.show.live.LiveShowListFragment
import com.weldero.app.ui.show.live.ReportFragment
import com.weldero.app.ui.show.live.TaskCenterFragment
import com.weldero.app.ui.user.activity.FansListActivity
import com.weldero.app.ui.user.activity.FollowUserListActivity
import com.weldero.app.ui.user.activity.SearchUserActivity
import com.weldero.app.wxapi.WXEntryActivity

interface ActivityInjector {
    fun inject(activity: BindWXActivity)
    fun inject(activity: HarvestActivity)
    fun inject(activity: WithdrawalsActivity)
    /**
     * This takes a fragment even though the parameter is named activity, like its neighbours;
     * parameter names play no part in choosing an overload.
     */
    fun inject(activity: PurchaseFragment)

    fun inject(activity: FacebookLoginActivity)
    fun inject(activity: LoginActivity)
    fun inject(activity: MainActivity)
    fun inject(activity: MiniProfileFragment)
    fun inject(activity: ProfileActivity)
    fun inject(activity: ChangeNicknameActivity)
    fun inject(activity: EditAvatarActivity)
    fun inject(activity: SettingActivity)
    fun inject(activity: WeiboShareResponseActivity)
    fun inject(activity: ShareFragment)
    fun inject(activity: LiveShowActivity)
    fun inject(activity: LiveShowForActorActivity)
    fun inject(activity: LiveShowSummaryActivity)
    fun inject(activity: OpenLiveShowActivity)
    /**
     * Each live-show fragment and the billing dialog has its own entry, so passing one of them as
     * its declared type resolves to that exact overload.
     */
    fun inject(fragment: LiveShowFragment)
    fun inject(fragment: BillingDialog)
    fun inject(fragment: LiveShowForActorFragment)
    fun inject(fragment: LiveShowForViewerFragment)
    fun inject(fragment: LiveShowListFragment)
    fun inject(fragment: ReportFragment)
    fun inject(fragment: TaskCenterFragment)
    fun inject(activity: FansListActivity)
    fun inject(activity: FollowUserListActivity)
    fun inject(activity: SearchUserActivity)

    /**
     * This entry sits outside the ui packages, because the WeChat SDK expects its callback
     * activity to be called WXEntryActivity in a package named wxapi.
     */
    fun inject(activity: WXEntryActivity)
}
