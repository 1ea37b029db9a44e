// Stand-in for the Pili streaming SDK's StreamingEnv (com.pili.pldroid.streaming).
package com.pili.pldroid.streaming;

import android.content.Context;

public final class StreamingEnv {
    private StreamingEnv() {
    }

    /**
     * Runs the SDK's one-time setup, com.pili.pldroid.a.b_2.a(Context). That class is compiled with
     * the app, which this module cannot see, so it is looked up by name.
     */
    public static void init(Context context) {
        try {
            Class.forName("com.pili.pldroid.a.b_2").getMethod("a", Context.class).invoke(null, context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("streaming setup com.pili.pldroid.a.b_2 failed", e);
        }
    }
}
