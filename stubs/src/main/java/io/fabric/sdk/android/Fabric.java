// Stand-in for Fabric (io.fabric.sdk.android): starts its kits and hands out its logger.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private static final Logger logger = new Logger();
    private static volatile boolean initialized;

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static Logger getLogger() {
        return logger;
    }
}
