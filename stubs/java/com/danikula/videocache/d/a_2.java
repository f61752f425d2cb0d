// Working replacement for the video-cache library's source-info store (com.danikula.videocache.d),
// under the shrunk name callers use: url -> (length, MIME type), kept in SharedPreferences.
package com.danikula.videocache.d;

import android.content.Context;
import android.content.SharedPreferences;

import com.danikula.videocache.o;

public class a_2 implements c {
    private final SharedPreferences prefs;

    public a_2(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("video_cache_source_info", Context.MODE_PRIVATE);
    }

    @Override
    public o a(String key) {
        String value = prefs.getString(key, null);
        if (value == null) {
            return null;
        }
        int split = value.indexOf('\n');
        try {
            long length = Long.parseLong(split < 0 ? value : value.substring(0, split));
            return new o(key, length, split < 0 ? null : value.substring(split + 1));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public void a(String key, o entry) {
        prefs.edit().putString(key, entry.b + "\n" + (entry.c == null ? "" : entry.c)).apply();
    }
}
