// Stand-in for the WeChat SDK's SendAuth (com.tencent.mm.sdk.modelmsg): sign-in request and answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The one-time code the app's server exchanges for the WeChat user; null when cancelled. */
        public String code;
        public String state;
    }
}
