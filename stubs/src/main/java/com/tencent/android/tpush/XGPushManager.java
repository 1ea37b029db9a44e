// Stand-in for Tencent XG push's XGPushManager (com.tencent.android.tpush).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public final class XGPushManager {
    private XGPushManager() {
    }

    /**
     * Registers this install for push: its device token is made on the first registration and kept,
     * then handed to callback.onSuccess on the main thread.
     */
    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("com.tencent.android.tpush.XGPushManager", 0);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        final String registered = token;
        if (XGPushConfig.debug) Log.d("XGPush", "registered, token " + token);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registered, 0);
            }
        });
    }

    /**
     * The client counts the app's screens for its statistics; nothing is counted here.
     */
    public static void onActivityStarted(Activity activity) {
    }

    public static void onActivityStoped(Activity activity) {
    }
}
