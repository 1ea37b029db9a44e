/*
 * Receives a Weibo share result, posts it as a sticky ShareResultEvent on the default EventBus,
 * and finishes. onCreate and onNewIntent both pass their intent to handleWeiboResponse, which
 * leads to onResponse.
 */
package com.weldero.app.ui.share

import android.content.Intent
import android.os.Bundle
import com.weldero.app.R
import com.weldero.app.event.ShareResultEvent
import com.weldero.app.ui.BaseActivity
import com.sina.weibo.sdk.api.share.BaseResponse
import com.sina.weibo.sdk.api.share.IWeiboHandler
import com.sina.weibo.sdk.api.share.IWeiboShareAPI
import com.sina.weibo.sdk.constant.WBConstants
import org.greenrobot.eventbus.EventBus
import javax.inject.Inject

class WeiboShareResponseActivity : BaseActivity(), IWeiboHandler.Response{
    @Inject
    lateinit var iWeiboShareAPI: IWeiboShareAPI;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        // Must run before handleWeiboResponse, because that call uses the injected lateinit field.
        component.inject(this);
        setContentView(R.layout.activity_weibo_share_response);
        iWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent);
        iWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    override fun onResponse(baseResp: BaseResponse?) {
        baseResp?.let {
            when(it.errCode){
                // The event is sticky, so a subscriber that registers after this activity finishes
                // still receives the result.
                WBConstants.ErrorCode.ERR_OK -> EventBus.getDefault().postSticky(ShareResultEvent(true));
                else -> EventBus.getDefault().postSticky(ShareResultEvent(false));
            }
        }
        // Finishes even when baseResp is null, and in that case no event is posted.
        finish();
    }

    companion object {
    }
}
