// Stand-in for the Facebook SDK's FacebookSdk (com.facebook); a = sdkInitialize, as the app calls it.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void a(Context context) {
        applicationContext = context.getApplicationContext();
    }

    /** The context given to a(Context); null before it. */
    public static synchronized Context getApplicationContext() {
        return applicationContext;
    }
}
