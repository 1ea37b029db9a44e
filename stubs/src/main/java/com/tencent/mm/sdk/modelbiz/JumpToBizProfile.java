// Stand-in for the WeChat SDK's JumpToBizProfile (com.tencent.mm.sdk.modelbiz): open an official account.
package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class JumpToBizProfile {
    private JumpToBizProfile() {
    }

    public static class Req extends BaseReq {
        public String toUserName;
        public int profileType;
    }
}
