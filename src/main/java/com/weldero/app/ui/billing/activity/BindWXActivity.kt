/*
 * Lets the user link a WeChat account. The button sends a SendAuth request through the injected
 * IWXAPI. When a WXEntrySuccessEvent carrying a code arrives, the code goes to UserApi.bindWeixin,
 * and a successful bind opens WithdrawalsActivity. Because the event is sticky, it is still
 * delivered if it was posted before this subscriber registered.
 */
package com.weldero.app.ui.billing.activity

import android.os.Bundle
import android.widget.Button

import com.weldero.app.R
import com.weldero.app.data.user.api.UserApi
import com.weldero.app.event.WXEntrySuccessEvent
import com.weldero.app.framwork.retrofit.ErrorHandler
import com.weldero.app.framwork.retrofit.ResultUnwrapper
import com.weldero.app.ui.BaseActivity
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.openapi.IWXAPI

import javax.inject.Inject

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.onClick

import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers

class BindWXActivity: BaseActivity() {
    
    @Inject
    lateinit var iWXAPI: IWXAPI
    
    @Inject
    lateinit var userService: UserApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bind_wx)
        setPendingTransition(R.anim.left_in, R.anim.right_out)
        // Injection comes after setContentView, and iWXAPI and userService are read only in the
        // click handler and the event callback, which run later.
        component.inject(this)
        findViewById<Button>(R.id.bindWeixinButton).onClick {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_oauth"
            iWXAPI.sendReq(req)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: WXEntrySuccessEvent) {
        // Removing the sticky copy first stops the same code from being delivered again and bound
        // twice.
        EventBus.getDefault().removeStickyEvent(WXEntrySuccessEvent::class.java)
        // A null code ends here, with no request and no message.
        event.code?.let {
            addSubscription(userService.bindWeixin(it)
                    .map(ResultUnwrapper<String>())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        WithdrawalsActivity.start(this)
                    }, ErrorAction))
        }
    }

    object ErrorAction: Action1<Throwable> {
        override fun call(throwable: Throwable) {
            ErrorHandler.handle(throwable)
        }
    }
}
