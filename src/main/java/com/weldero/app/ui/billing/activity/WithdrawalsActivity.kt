/*
 * Shows a single button that asks the WeChat app, through the injected IWXAPI, to open the profile
 * named by WechatConfig.bizUserName. BindWXActivity opens this screen after a successful bind.
 */
package com.weldero.app.ui.billing.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button

import com.weldero.app.R
import com.weldero.app.constant.WechatConfig
import com.weldero.app.ui.BaseActivity
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile
import com.tencent.mm.sdk.openapi.IWXAPI

import javax.inject.Inject

import org.jetbrains.anko.onClick

class WithdrawalsActivity: BaseActivity() {

    @Inject
    lateinit var iWXAPI: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdrawals)
        setPendingTransition(R.anim.left_in, R.anim.right_out)
        // The click handler reads iWXAPI, so injection must run before any tap.
        component.inject(this)
        findViewById<Button>(R.id.gotoWeixinButton).onClick {
            val req = JumpToBizProfile.Req()
            req.toUserName = WechatConfig.bizUserName
            req.profileType = 0
            iWXAPI.sendReq(req)
        }
    }

    companion object {
        /**
         * Launches the screen and applies right_in and left_out through
         * BaseActivity.overrideTransition.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, WithdrawalsActivity::class.java))
            BaseActivity.overrideTransition(context, R.anim.right_in, R.anim.left_out)
        }
    }
}
