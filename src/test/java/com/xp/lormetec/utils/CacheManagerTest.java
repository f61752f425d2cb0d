package com.xp.lormetec.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    /** A response cached with a lifetime is served until it runs out, then it is gone, file and all. */
    @Test
    public void cachedTextExpiresAfterItsLifetime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CacheManager cache = CacheManager.getInstance(app);
        cache.put("http://host/api/list?page=1", "{\"code\":0}", 1);
        cache.put("http://host/api/config", "{\"code\":0,\"data\":{}}");
        assertEquals("{\"code\":0}", cache.get("http://host/api/list?page=1"));

        Thread.sleep(1100);

        assertNull(CacheManager.get(app).getAsString("http://host/api/list?page=1"));
        assertFalse(cache.getCacheFile("http://host/api/list?page=1").exists());
        // without a lifetime the entry stays
        assertEquals("{\"code\":0,\"data\":{}}", cache.getString("http://host/api/config"));
    }

    /** Saved objects come back equal, bytes stay raw in the key's file, and remove drops the entry. */
    @Test
    public void objectsAndBytesRoundTrip() {
        CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication());
        ArrayList<String> list = new ArrayList<String>();
        list.add("a");
        list.add("b");
        cache.putObject("attrs", list);
        assertEquals(list, cache.getObject("attrs"));

        cache.saveBytes("http://host/watermark.png", new byte[]{1, 2, 3});
        File file = cache.getCachedFile("http://host/watermark.png");
        assertEquals(3, file.length());

        assertTrue(cache.remove("attrs"));
        assertNull(cache.getObject("attrs"));
    }
}
