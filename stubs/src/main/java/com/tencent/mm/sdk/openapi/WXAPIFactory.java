// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi) and the WeChat client it talks to.
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public final class WXAPIFactory {
    /** Test-only: when set, the user cancels every sign-in and share in WeChat. */
    public static volatile boolean userCancels;

    private static final String EXTRA_COMMAND = "weldero.stub.wechat.command";
    private static final String EXTRA_ERR_CODE = "weldero.stub.wechat.errCode";
    private static final String EXTRA_TRANSACTION = "weldero.stub.wechat.transaction";
    private static final String EXTRA_CODE = "weldero.stub.wechat.code";
    private static final String EXTRA_STATE = "weldero.stub.wechat.state";
    private static final String COMMAND_AUTH = "auth";
    private static final String COMMAND_SHARE = "share";

    private WXAPIFactory() {
    }

    /**
     * appId and checkSignature are ignored in this stub, whereas the SDK keeps the app ID and,
     * when asked, checks the WeChat client's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context.getApplicationContext());
    }

    /**
     * Answers auth and share requests the way the WeChat client does: by starting the app's
     * &lt;package&gt;.wxapi.WXEntryActivity with the answer in the intent. A granted sign-in carries a
     * fresh one-time code. Other requests (JumpToBizProfile) only open WeChat and send nothing back.
     */
    private static final class Api implements IWXAPI {
        private final Context context;

        Api(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            String packageName = context.getPackageName();
            Intent answer = new Intent()
                    .setComponent(new ComponentName(packageName, packageName + ".wxapi.WXEntryActivity"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(EXTRA_ERR_CODE, userCancels ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK)
                    .putExtra(EXTRA_TRANSACTION, req.transaction);
            if (req instanceof SendAuth.Req) {
                answer.putExtra(EXTRA_COMMAND, COMMAND_AUTH).putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                if (!userCancels) answer.putExtra(EXTRA_CODE, UUID.randomUUID().toString().replace("-", ""));
            } else if (req instanceof SendMessageToWX.Req) {
                answer.putExtra(EXTRA_COMMAND, COMMAND_SHARE);
            } else {
                // Here such a request opens nothing, while the SDK hands it to the WeChat app.
                return true;
            }
            context.startActivity(answer);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            String command = intent == null ? null : intent.getStringExtra(EXTRA_COMMAND);
            BaseResp resp;
            if (COMMAND_AUTH.equals(command)) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = intent.getStringExtra(EXTRA_CODE);
                auth.state = intent.getStringExtra(EXTRA_STATE);
                resp = auth;
            } else if (COMMAND_SHARE.equals(command)) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
