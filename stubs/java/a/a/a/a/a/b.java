// Working replacement for a shrunk class of the notice-popup library (a.a.a.a.a.b), written from its
// caller: the notice popup under its shrunk name (vendor.android.widget.notice.popup.ImageCacheStore);
// a() takes every notice away now.
package a.a.a.a.a;

import vendor.android.widget.notice.popup.ImageCacheStore;

public final class b {
    public static void a() {
        ImageCacheStore.cancelAll();
    }
}
