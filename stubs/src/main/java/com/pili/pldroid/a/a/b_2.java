// Stand-in for the streaming SDK's internal component com.pili.pldroid.a.a.b_2, with the members com.pili.pldroid.a.b_2 calls.
package com.pili.pldroid.a.a;

import android.content.Context;

public final class b_2 {
    private static final b_2 instance = new b_2();
    private Context context;

    public static b_2 a() {
        return instance;
    }

    public synchronized void a(Context context) {
        this.context = context;
    }

    public synchronized void b(Context context) {
        this.context = null;
    }
}
