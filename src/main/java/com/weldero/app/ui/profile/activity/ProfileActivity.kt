/*
 * Shows the user's profile screen. On create it fetches passport info once, and it fetches the
 * profile then and on each pull-to-refresh, storing both in the default shared preferences.
 * refreshUserViews redraws name, avatar, live-show data and message badge from those preferences,
 * not from the response, so preferences are the state shared by network callbacks, onResume and
 * click handlers. EventBus handlers patch the balance and badge.
 */
package com.weldero.app.ui.profile.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.ImageSizeConstants
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.data.user.result.ProfileDataResult
import com.weldero.app.data.user.result.UserPassportInfoResult
import com.weldero.app.event.NotifyMessageCountChangeEvent
import com.weldero.app.event.PurchaseSuccessEvent
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.billing.activity.HarvestActivity
import com.weldero.app.ui.billing.injector.PurchaseFragment
import com.weldero.app.ui.setting.activity.SettingActivity
import com.weldero.app.ui.user.activity.FollowUserListActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getNotifyMessageCount
import com.weldero.app.util.getUserModel
import com.weldero.app.util.loadImageList
import com.weldero.app.util.putNotifyMessageCount
import com.weldero.app.util.putUserModel
import com.weldero.app.util.putUserPassport

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_profile.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class ProfileActivity : BaseActivity() {


    companion object {
        /**
         * onCreate sets the opposite animation pair, left_in/right_out, through
         * setPendingTransition.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ProfileActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }


    @Inject
    lateinit var userService: UserApi


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setPendingTransition(R.anim.left_in, R.anim.right_out)


        // Must run before userService is read below, since reading an unset lateinit field throws.
        component.inject(this)

        pullRefreshLayout.setOnRefreshListener {
            loadProfile()
        }

        // Passport info is fetched only here, not on refresh. Success just writes it to
        // preferences and changes no view.
        val subscription = userService
                .getPassportInfo()
                .map(ResultUnwrapper()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1<UserPassportInfoResult> { defaultSharedPreferences.putUserPassport(it) }, UserInfoErrorAction.instance)


        addSubscription(subscription)


        // No direct redraw is needed here because onResume follows onCreate and draws the cached
        // user before this request returns.
        loadProfile()
        bindClickListeners()


    }

    override fun onResume() {
        super.onResume()
        refreshUserViews()
    }

    fun loadProfile() {
        // observeOn sits after the unwrap, so the success action touches views on the main thread.
        // doAfterTerminate clears the spinner after success or error alike.
        val subscription = userService.userProfile()
                .map(ResultUnwrapper()).observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { pullRefreshLayout.setRefreshing(false) }
                .subscribe(Action1<ProfileDataResult> {
                    // Both values are stored before refreshUserViews, which reads them back from
                    // preferences.
                    defaultSharedPreferences.putNotifyMessageCount(it.notifyCount)
                    todayCommissionTextView.text = getString(R.string.gains_today, it.user.todayCommission)
                    mrbCurrencyTextView.text = it.user.balance.toString()
                    defaultSharedPreferences.putUserModel(it.user)
                    refreshUserViews()
                }, ProfileLoadErrorAction.instance)

        addSubscription(subscription)
    }


    fun refreshUserViews() {
        // With no cached user this is null: the name is set to null, the layout gets null and the
        // avatar load is skipped.
        val user = defaultSharedPreferences.getUserModel()


        userNameView.text = user?.nickname
        liveShowDataLayout.userModel = user
        val avatarImage = user?.avatarImage
        if (avatarImage != null) {
            userAvatarView.loadImageList(avatarImage.getUrlTemplateList(ImageSizeConstants.SQUARE_BIG_SIZE), avatarImage.stableKey)
        }
        messageCountItemLayout.setMessageCount(defaultSharedPreferences.getNotifyMessageCount())
    }

    fun bindClickListeners() {
        openPurchaseView.onClick { PurchaseFragment.newInstance(this) }
        openSettingView.onClick { SettingActivity.start(this) }
        todayCommissionLayout.onClick { HarvestActivity.start(this) }
        liveShowDataLayout.onClick { HarvestActivity.start(this) }
        openFollowUserView.onClick { FollowUserListActivity.start(this) }
        backImageView.onClick { finish() }
        messageCountItemLayout.onClick {
            // Only the stored count is zeroed here; the badge redraws on the next
            // refreshUserViews, such as onResume after the web page closes.
            defaultSharedPreferences.putNotifyMessageCount(0)

            // The constants are cached as JSON under "<key>-<class name>"
            val model = defaultSharedPreferences
                    .getString(PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name, null)
                    .let { Gson().fromJson(it, ConstantsModel::class.java) }
            // If nothing is cached under that key, getString gives null, Gson returns null and no
            // page opens.
            model?.let { WebViewActivity.start(this, it.urlUserNotify) }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseResultEvent(event: PurchaseSuccessEvent) {
        // The cached user's balance is updated too, so a later redraw agrees; with no cached user
        // only this label changes.
        mrbCurrencyTextView.text = event.balance.toString()
        defaultSharedPreferences.getUserModel()?.let {
            it.balance = event.balance
            defaultSharedPreferences.putUserModel(it)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyMessageCountChangeEvent) {
        // Only the badge changes; the stored count is left as is.
        messageCountItemLayout.setMessageCount(event.count)
    }


}
