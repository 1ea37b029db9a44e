// Stand-in for the Weibo SDK's WeiboShareSDK (com.sina.weibo.sdk.api.share) and the Weibo client it talks to.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.constant.WBConstants;

public final class WeiboShareSDK {
    private static final String EXTRA_ERR_CODE = "weldero.stub.weibo.errCode";
    private static final String EXTRA_TRANSACTION = "weldero.stub.weibo.transaction";
    /** The API level of the stand-in client: it takes multi-part messages. */
    private static final int CLIENT_API_LEVEL = 10351;

    private WeiboShareSDK() {
    }

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new Api();
    }

    /**
     * Answers a share the way the Weibo client does: with a WBConstants.ACTIVITY_REQ_SDK intent to
     * the app's own package, which the app's manifest routes to its response activity.
     */
    private static final class Api implements IWeiboShareAPI {
        @Override
        public boolean registerApp() {
            return true;
        }

        @Override
        public boolean isWeiboAppInstalled() {
            return true;
        }

        @Override
        public boolean isWeiboAppSupportAPI() {
            return true;
        }

        @Override
        public int getWeiboAppSupportAPI() {
            return CLIENT_API_LEVEL;
        }

        @Override
        public boolean sendRequest(Activity activity, BaseRequest request) {
            activity.startActivity(new Intent(WBConstants.ACTIVITY_REQ_SDK)
                    .setPackage(activity.getPackageName())
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, request.transaction));
            return true;
        }

        @Override
        public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
            if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
            BaseResponse resp = new BaseResponse();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            response.onResponse(resp);
            return true;
        }
    }
}
