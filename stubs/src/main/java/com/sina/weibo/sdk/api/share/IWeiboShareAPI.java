// Stand-in for the Weibo SDK's IWeiboShareAPI (com.sina.weibo.sdk.api.share).
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean isWeiboAppInstalled();

    boolean isWeiboAppSupportAPI();

    int getWeiboAppSupportAPI();

    /** Hands the request to Weibo; its answer comes back as a WBConstants.ACTIVITY_REQ_SDK intent. */
    boolean sendRequest(Activity activity, BaseRequest request);

    /** Reads Weibo's answer from such an intent. */
    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response);
}
