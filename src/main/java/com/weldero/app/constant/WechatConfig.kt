/*
 * Holds an app id, an app tag and a business user name, each settable only inside the companion.
 */
package com.weldero.app.constant

interface WechatConfig {

    companion object WechatAppInfo {
        var wechatAppId = "YOUR_WECHAT_APP_ID"
            private set
        var appTag = "app_SampleApp"
            private set
        var bizUserName = "YOUR_WECHAT_BIZ_USER_NAME"
            private set
    }
}
