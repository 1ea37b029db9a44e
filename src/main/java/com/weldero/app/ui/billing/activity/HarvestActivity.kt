/*
 * Shows the user's earnings summary and sends withdrawals through WeChat binding. onCreate loads
 * an AchievementModel from UserApi into the item rows. The withdraw button checks the stored
 * passport: a bound account goes straight to openWithdrawals, and otherwise showBindWxDialog sends
 * a WeChat auth request. The resulting WXEntrySuccessEvent is handled in onEvent, which binds the
 * code and then calls openWithdrawals. Both web pages take their URLs from a ConstantsModel cached
 * as JSON in the default shared preferences.
 */
package com.weldero.app.ui.billing.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.weldero.app.R
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.AchievementModel
import com.weldero.app.data.user.model.ConstantsModel
import com.weldero.app.event.WXEntrySuccessEvent
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.user.activity.FansListActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.getUserPassport
import com.weldero.app.view.layout.AlertDialogLayout
import com.weldero.app.view.layout.MrbClickAnimationLayout
import com.weldero.app.view.layout.MrbItemLayout
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPI

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick

import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

class HarvestActivity: BaseActivity() {
    
    @Inject
    lateinit var userService: UserApi
    @Inject
    lateinit var iWXAPI: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_harvest)
        setPendingTransition(R.anim.left_in, R.anim.right_out)
        // Injection must happen before the getAchievement subscription below reads userService.
        component.inject(this)
        findViewById<MrbItemLayout>(R.id.fansCount).onClick {
            FansListActivity.start(this)
        }
        findViewById<ImageView>(R.id.backImageView).onClick {
            finish()
        }
        // ResultUnwrapper turns the response into an AchievementModel, and observeOn moves the row
        // updates onto the main thread. Failures go to ErrorHandler through
        // HarvestFetchErrorAction.
        addSubscription(userService.getAchievement()
                .map(ResultUnwrapper<AchievementModel>())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ it ->
                    findViewById<MrbItemLayout>(R.id.todayNewFans).setMessage(it.todayNewFans.toString())
                    findViewById<MrbItemLayout>(R.id.todayViewerCount).setMessage(it.todayViewerCount.toString())
                    findViewById<MrbItemLayout>(R.id.allViewerCount).setMessage(it.sumViewerCount.toString())
                    // The commission figures get the banana_peel string after a space, and the
                    // balance row gets the rmb string instead.
                    findViewById<MrbItemLayout>(R.id.todayCommission).setMessage(it.todayCommission.toString() + " " + getString(R.string.banana_peel))
                    findViewById<MrbItemLayout>(R.id.allCommission).setMessage(it.sumCommission.toString() + " " + getString(R.string.banana_peel))
                    findViewById<MrbItemLayout>(R.id.fansCount).setMessage(it.fansCount.toString())
                    findViewById<MrbItemLayout>(R.id.balanceCommission).setMessage(it.cash.toString() + " " + getString(R.string.rmb))
                }, HarvestFetchErrorAction))

        findViewById<MrbClickAnimationLayout>(R.id.mentionCashButtonLayout).onClick {
            // With no stored passport, the tap does nothing.
            defaultSharedPreferences.getUserPassport()?.let {
                if (it.weixin) {
                    openWithdrawals()
                } else {
                    showBindWxDialog()
                }
            }
        }

        findViewById<TextView>(R.id.transactionRecordTextView).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        findViewById<TextView>(R.id.transactionRecordTextView).onClick {
            // The key joins PrefKey.CONSTANTS.name, a dash and ConstantsModel's full class name.
            // If nothing is stored, getString yields null, Gson returns null and the let block is
            // skipped.
            val constantsModel = Gson().fromJson(defaultSharedPreferences.getString(PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name, null), ConstantsModel::class.java)
            constantsModel?.let {
                WebViewActivity.start(this, it.urlCash)
            }
        }
    }

    /**
     * Cancel only dismisses the dialog. The other button dismisses it and then sends the same
     * SendAuth request as BindWXActivity, so the answer comes back later through onEvent.
     */
    fun showBindWxDialog() {
        AlertDialogLayout.create(window)
                .setConfirmIcon()
                .setTitle(R.string.bind_wx_please)
                .setMessage(R.string.bind_wx_to_withdrawals)
                .showLeftButton(R.string.cancel, {
                    AlertDialogLayout.dismiss(window)
                })
                .showRightButton(R.string.go_bind, {
                    AlertDialogLayout.dismiss(window)
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = "wechat_sdk_oauth"
                    iWXAPI.sendReq(req)
                })
                .show()
    }

    companion object {
        /**
         * Starts HarvestActivity, then passes right_in and left_out to
         * BaseActivity.overrideTransition for that start.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, HarvestActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }

    /**
     * A stateless singleton, so one instance serves every fetch subscription.
     */
    object HarvestFetchErrorAction: Action1<Throwable> {
        override fun call(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: WXEntrySuccessEvent) {
        // Clearing the sticky event first means each code is used once and is not bound again when
        // another subscriber registers.
        EventBus.getDefault().removeStickyEvent(WXEntrySuccessEvent::class.java)
        event.code?.let {
            addSubscription(userService.bindWeixin(it)
                    .map(ResultUnwrapper<String>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // On success this screen opens the withdrawal web page through
                        // openWithdrawals, whereas BindWXActivity opens WithdrawalsActivity.
                        openWithdrawals()
                    }, HarvestBindErrorAction))
        }
    }

    fun openWithdrawals() {
        // Uses the same cached ConstantsModel lookup as the transaction record link but opens
        // urlCashWithDraw. If no constants are cached, nothing happens.
        val constantsModel = Gson().fromJson(defaultSharedPreferences.getString(PrefKey.CONSTANTS.name + "-" + ConstantsModel::class.java.name, null), ConstantsModel::class.java)
        constantsModel?.let {
            WebViewActivity.start(this, it.urlCashWithDraw)
        }
    }

    object HarvestBindErrorAction: Action1<Throwable> {
        override fun call(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }
}
