/*
 * Creates the WeChat and Weibo share clients for the given activity, registering each one with its
 * SDK before returning it.
 */
package com.weldero.app.di.provider

import android.app.Activity
import com.weldero.app.constant.AppId
import com.weldero.app.constant.WechatConfig
import com.sina.weibo.sdk.api.share.IWeiboShareAPI
import com.sina.weibo.sdk.api.share.WeiboShareSDK
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.WXAPIFactory

class ShareModule(private val activity: Activity) {

    fun createWxApi(): IWXAPI {
        // Passing false turns off the SDK's signature check.
        val wxApi = WXAPIFactory.createWXAPI(activity, WechatConfig.wechatAppId, false)
        wxApi?.registerApp(WechatConfig.wechatAppId)
        return wxApi
    }

    fun createWeiboApi() : IWeiboShareAPI {
        val wbApi = WeiboShareSDK.createWeiboAPI(activity, AppId.appId)
        wbApi?.registerApp()
        return wbApi
    }
}
