/*
 * Without a context it returns the no-op b; otherwise it returns an a_2.
 */
package com.danikula.videocache.d;

import android.content.Context;

public class d {
    public static c a() {
        return new b();
    }

    public static c a(Context context) {
        return new a_2(context);
    }
}
