// Stand-in for the Weibo SDK's WBConstants (com.sina.weibo.sdk.constant).
package com.sina.weibo.sdk.constant;

public final class WBConstants {
    /** The action of the intent that brings Weibo's answer back to the app. */
    public static final String ACTIVITY_REQ_SDK = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

    private WBConstants() {
    }

    public static final class ErrorCode {
        public static final int ERR_OK = 0;

        private ErrorCode() {
        }
    }
}
