// Stand-in for Crashlytics (com.crashlytics.android); a/b = setUserIdentifier/setUserName, as the app calls them.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

/** Reports go to the Android log, tagged with the user, once Fabric has started. */
public class Crashlytics extends Kit {
    private static volatile String userIdentifier;
    private static volatile String userName;

    public static void a(String identifier) {
        userIdentifier = identifier;
    }

    public static void b(String name) {
        userName = name;
    }

    public static void logException(Throwable throwable) {
        if (Fabric.isInitialized()) {
            Log.e("Crashlytics", "non-fatal, user " + userIdentifier + " (" + userName + ")", throwable);
        }
    }
}
