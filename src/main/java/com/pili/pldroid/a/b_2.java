/*
 * Holds a static flag so that a(Context) runs its start-up calls only once. b(Context) undoes two
 * of those calls in reverse order and clears the flag, so a later a(Context) runs again.
 */
package com.pili.pldroid.a;

import android.content.Context;

import com.pili.pldroid.a.c.c;

public final class b_2 {
    private static boolean a = false;

    public static void a(Context context) {
        if (a) {
            return;
        }
        // The flag is set before the calls. If one of them throws, the flag stays true and later
        // calls return early.
        a = true;
        a_2.a().a(context.getApplicationContext());
        a_2.a().a(true);
        c.a().a(context.getApplicationContext());
        com.pili.pldroid.a.a.b_2.a().a(context.getApplicationContext());
    }

    public static void b(Context context) {
        com.pili.pldroid.a.a.b_2.a().b(context.getApplicationContext());
        a_2.a().b();
        a = false;
    }
}
