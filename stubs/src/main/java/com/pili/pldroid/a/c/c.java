// Stand-in for the streaming SDK's internal component com.pili.pldroid.a.c.c, with the members b_2 calls.
package com.pili.pldroid.a.c;

import android.content.Context;

public final class c {
    private static final c instance = new c();
    private Context context;

    public static c a() {
        return instance;
    }

    public synchronized void a(Context context) {
        this.context = context;
    }
}
