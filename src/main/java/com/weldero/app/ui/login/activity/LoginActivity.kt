/*
 * Presents the login screen. It starts from cleared preferences and offers Facebook or WeChat
 * sign-in, plus links to the terms and privacy pages. The WeChat button sends an auth request with
 * a progress overlay up. The answer arrives as a sticky WXEntrySuccessEvent, which onEvent
 * exchanges for a user and ticket through connectWeixin. If that user has no avatar,
 * bindWeChatUser fetches the WeChat profile and saves its picture as the avatar before the main
 * screen opens; otherwise the main screen opens at once.
 */
package com.weldero.app.ui.login.activity

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.widget.TextView
import com.weldero.app.R
import com.weldero.app.constant.AppConfig
import com.weldero.app.constant.PrefKey
import com.weldero.app.data.UserDataResult
import com.weldero.app.data.file.model.ImageModel
import com.weldero.app.data.file.upload.ImageUploadApi
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.data.user.model.UserModel
import com.weldero.app.data.wx.model.WXUserModel
import com.weldero.app.data.wx.userinfo.WxService
import com.weldero.app.event.WXEntrySuccessEvent
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.weldero.app.ui.main.activity.MainActivity
import com.weldero.app.ui.web.activity.WebViewActivity
import com.weldero.app.util.clearPreferences
import com.weldero.app.util.putTicket
import com.weldero.app.util.putUserModel
import com.weldero.app.util.setClickHandler
import com.weldero.app.view.layout.AlertLayout
import com.weldero.app.view.layout.MrbClickAnimationLayout
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.defaultSharedPreferences
import org.jetbrains.anko.onClick
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import javax.inject.Inject

class LoginActivity : BaseActivity() {

    companion object {

        /**
         * NEW_TASK with CLEAR_TASK makes login the only activity in its task, so back cannot
         * return to earlier screens, and the call also works from a non-activity context.
         */
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            BaseActivity.overrideTransition(context, R.anim.fade_in, R.anim.fade_out)
        }

    }

    /**
     * All four are filled by component.inject in onCreate and must not be used before it runs.
     */
    @Inject lateinit var wxApi: IWXAPI
    @Inject lateinit var userService: UserApi
    @Inject lateinit var wxService: WxService
    @Inject lateinit var fileService: ImageUploadApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        component.inject(this)

        defaultSharedPreferences.clearPreferences()
        // Written after clearPreferences so the clear cannot remove it; commit writes
        // synchronously.
        defaultSharedPreferences.edit().putBoolean(PrefKey.NETWORK_CONNECT_STATE.name, true).commit()

        findViewById<MrbClickAnimationLayout>(R.id.facebookLoginView).setClickHandler {
            FacebookLoginActivity.start(this)
        }

        findViewById<MrbClickAnimationLayout>(R.id.wechatLoginView).setClickHandler {
            // This overlay is removed in onEvent when the WeChat result arrives.
            AlertLayout.attachTo(window).showProgress().showMessageResource(R.string.requesting)
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_oauth"
            wxApi.sendReq(req);
        }

        findViewById<TextView>(R.id.termOfServiceTextView).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        findViewById<TextView>(R.id.privacyPolicyTextView).setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        findViewById<TextView>(R.id.termOfServiceTextView).onClick { WebViewActivity.start(this@LoginActivity, AppConfig.tosUrl) }
        findViewById<TextView>(R.id.privacyPolicyTextView).onClick { WebViewActivity.start(this@LoginActivity, AppConfig.privacyUrl) }
    }

    /**
     * Being sticky, the event is still delivered if it was posted before this subscriber
     * registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: WXEntrySuccessEvent) {
        // The event is sticky, so drop it once it has been received
        EventBus.getDefault().removeStickyEvent(WXEntrySuccessEvent::class.java)

        AlertLayout.detachFrom(window)

        // A null code ends the flow here, with the overlay already removed and nothing logged in.
        val code = event.code ?: return

        AlertLayout.attachTo(window).showMessageResource(R.string.logining).showProgress()

        // doAfterTerminate removes the login overlay after either the success or the error action.
        val subscription = userService.connectWeixin(code)
                .map(ResultUnwrapper<UserDataResult>())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { AlertLayout.detachFrom(window) }
                .subscribe(
                        Action1<UserDataResult> { result ->
                            defaultSharedPreferences.putUserModel(result.user)
                            defaultSharedPreferences.putTicket(result.ticket)
                            // A user without an avatar image gets the WeChat profile fetched using
                            // the returned access token and openid. Any non-null avatar goes
                            // straight to MainActivity.
                            if (result.user.avatarImage == null) {
                                bindWeChatUser(result.accessToken, result.openid, result.user)
                            } else {
                                MainActivity.starter(this@LoginActivity)
                            }
                        },
                        Action1<Throwable> { ErrorHandler.handle(it) }
                )
        addSubscription(subscription)
    }

    /**
     * Always ends at MainActivity, whether the fetch succeeds, returns no picture or fails, so a
     * failed fetch never blocks login.
     */
    fun bindWeChatUser(token: String, openId: String, userModel: UserModel) {

        val userSubscription = wxService.getUserInfo(token, openId)
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate { }
                .subscribe(
                        Action1<WXUserModel> {
                            // Use the WeChat profile picture as the avatar
                            val headimgurl = it.headimgurl
                            if (headimgurl != null) {
                                // Built from the current time in milliseconds as a string, two
                                // zeros, and a one-element list holding the picture URL.
                                val avatarImage = ImageModel(
                                        System.currentTimeMillis().toString(),
                                        0,
                                        0,
                                        mutableListOf(headimgurl))
                                // The passed userModel is changed in place and saved again over
                                // the copy written in onEvent.
                                userModel.avatarImage = avatarImage
                                defaultSharedPreferences.putUserModel(userModel)
                            }
                            MainActivity.starter(this@LoginActivity)
                        },
                        Action1<Throwable> {
                            ErrorHandler.handle(it)
                            MainActivity.starter(this@LoginActivity)
                        })
        addSubscription(userSubscription)
    }

}
