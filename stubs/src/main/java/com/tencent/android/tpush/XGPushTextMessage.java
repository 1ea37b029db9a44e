// Stand-in for Tencent XG push's XGPushTextMessage (com.tencent.android.tpush): a pass-through message.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private final String customContent;

    XGPushTextMessage(String customContent) {
        this.customContent = customContent;
    }

    /** The message's custom key-value content, as JSON text. */
    public String getCustomContent() {
        return customContent;
    }
}
