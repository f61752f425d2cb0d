package com.xp.lormetec.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class DiskLruCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void put(DiskLruCache cache, String key, String value) throws IOException {
        DiskLruCache.Editor editor = cache.edit(key);
        OutputStream out = editor.newOutputStream(0);
        out.write(value.getBytes("UTF-8"));
        out.close();
        editor.commit();
    }

    private static String read(InputStream in) throws IOException {
        byte[] buf = new byte[256];
        int n = in.read(buf);
        in.close();
        return new String(buf, 0, Math.max(n, 0), "UTF-8");
    }

    /** A committed entry is read back after the cache is closed and opened again from its journal; the snapshot names the file that holds it. */
    @Test
    public void committedEntrySurvivesReopen() throws Exception {
        File dir = folder.newFolder("cache");
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1024);
        put(cache, "k1", "hello");
        cache.close();
        assertTrue(cache.isClosed());

        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1024);
        DiskLruCache.Snapshot snapshot = reopened.get("k1");
        assertNotNull(snapshot);
        assertEquals("hello", read(snapshot.getInputStream(0)));
        assertEquals("hello", read(new FileInputStream(snapshot.getString(0))));
        assertEquals(5, reopened.size());
        reopened.close();
    }

    /** Past maxSize the least recently used entry goes; a read counts as a use. */
    @Test
    public void evictsLeastRecentlyUsed() throws Exception {
        DiskLruCache cache = DiskLruCache.open(folder.newFolder("lru"), 1, 1, 10);
        put(cache, "a", "aaaa");
        put(cache, "b", "bbbb");
        cache.get("a").close();
        put(cache, "c", "cccc");
        assertNull(cache.get("b"));
        assertNotNull(cache.get("a"));
        assertNotNull(cache.get("c"));
        assertEquals(8, cache.size());
        cache.close();
    }

    /** An entry has one editor at a time; an aborted new entry is not readable, also after reopening; delete empties the directory. */
    @Test
    public void abortedEditLeavesNoEntry() throws Exception {
        File dir = folder.newFolder("abort");
        DiskLruCache cache = DiskLruCache.open(dir, 1, 1, 1024);
        DiskLruCache.Editor editor = cache.edit("x");
        assertNull(cache.edit("x"));
        OutputStream out = editor.newOutputStream(0);
        out.write(1);
        out.close();
        editor.abort();
        assertNull(cache.get("x"));
        cache.close();
        DiskLruCache reopened = DiskLruCache.open(dir, 1, 1, 1024);
        assertNull(reopened.get("x"));
        assertEquals(0, reopened.size());
        reopened.delete();
        assertEquals(0, dir.listFiles() == null ? 0 : dir.listFiles().length);
    }
}
