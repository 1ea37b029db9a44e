// Stand-in for the streaming SDK's internal environment holder com.pili.pldroid.a.a_2, with the members b_2 calls.
package com.pili.pldroid.a;

import android.content.Context;

public final class a_2 {
    private static final a_2 instance = new a_2();
    private Context context;
    private boolean enabled;

    public static a_2 a() {
        return instance;
    }

    public synchronized void a(Context context) {
        this.context = context;
    }

    public synchronized void a(boolean enabled) {
        this.enabled = enabled;
    }

    public synchronized void b() {
        context = null;
        enabled = false;
    }
}
