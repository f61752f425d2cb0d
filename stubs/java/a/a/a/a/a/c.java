// Working replacement for a shrunk class of the notice-popup library (a.a.a.a.a.c), written from its
// caller: the manager that keeps each shown notice's timed hide (ImageCacheStore hands them in); a()
// releases it as the main screen closes: the hides still pending are dropped and forgotten, so none
// runs on the closed screen's views.
package a.a.a.a.a;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

public final class c {
    private static final Map<Runnable, View> HIDES = new LinkedHashMap<Runnable, View>();

    public static synchronized void keep(Runnable hide, View view) {
        HIDES.put(hide, view);
    }

    public static synchronized void drop(Runnable hide) {
        HIDES.remove(hide);
    }

    public static void a() {
        Map<Runnable, View> all;
        synchronized (c.class) {
            all = new LinkedHashMap<Runnable, View>(HIDES);
            HIDES.clear();
        }
        for (Map.Entry<Runnable, View> e : all.entrySet()) {
            e.getValue().removeCallbacks(e.getKey());
        }
    }
}
