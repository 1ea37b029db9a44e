/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the current intent to the injected
 * IWXAPI, which calls back onReq or onResp on this activity. onResp turns a result into a sticky
 * EventBus event, and each callback ends by finishing the activity.
 */
package com.weldero.app.wxapi

import android.content.Intent
import android.os.Bundle
import com.weldero.app.data.user.api.UserApiMarker
import com.weldero.app.event.ShareResultEvent
import com.weldero.app.event.WXEntrySuccessEvent
import com.weldero.app.ui.BaseActivity
import com.tencent.mm.sdk.modelbase.BaseReq
import com.tencent.mm.sdk.modelbase.BaseResp
import com.tencent.mm.sdk.modelmsg.SendAuth
import com.tencent.mm.sdk.modelmsg.SendMessageToWX
import com.tencent.mm.sdk.openapi.IWXAPI
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

/**
 * WeChat's callback screen. An auth response is posted as a sticky WXEntrySuccessEvent (null code
 * when cancelled or denied), a share response as a sticky ShareResultEvent; then it closes.
 */
class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {
    @Inject
    lateinit var userApi: UserApiMarker
    @Inject
    lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before handleIntent, which reads the lateinit wxApi; in the other
        // order the read throws UninitializedPropertyAccessException.
        component.inject(this)
        wxApi.handleIntent(intent, this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent, so getIntent returns this callback instead of the one that
        // launched the activity.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {
        finish()
    }

    override fun onResp(resp: BaseResp?) {
        // Any other response type posts nothing but still finishes.
        when (resp) {
            is SendAuth.Resp -> EventBus.getDefault().postSticky(
                    WXEntrySuccessEvent(if (resp.errCode == BaseResp.ErrCode.ERR_OK) resp.code else null))
            is SendMessageToWX.Resp -> EventBus.getDefault().postSticky(
                    ShareResultEvent(resp.errCode == BaseResp.ErrCode.ERR_OK))
        }
        finish()
    }
}
