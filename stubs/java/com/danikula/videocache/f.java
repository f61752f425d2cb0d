// Working replacement for the video-cache library's cache server (com.danikula.videocache), written
// from its callers, with the shrunk names they use. Videos are cached as files named by b.f (MD5 of
// the url plus its extension) in one folder whose total size is kept under the set maximum, the
// least recently used files going first. a(url) gives the cached file's address once the video is
// cached, and otherwise gives the url itself and caches the video in the background for next time;
// c(url) is the cache file of a url (it may not exist yet). f.a_2 is the builder: a(maxBytes), a().
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.b.c;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class f {
    private final File cacheRoot;
    private final long maxSize;
    private final c nameGenerator = new com.danikula.videocache.b.f();
    private final com.danikula.videocache.d.c sourceInfo;
    private final Set<String> pending = new HashSet<String>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private f(File cacheRoot, long maxSize, com.danikula.videocache.d.c sourceInfo) {
        this.cacheRoot = cacheRoot;
        this.maxSize = maxSize;
        this.sourceInfo = sourceInfo;
    }

    public static class a_2 {
        private final Context context;
        private long maxSize = 512L * 1024 * 1024;

        public a_2(Context context) {
            this.context = context.getApplicationContext();
        }

        public a_2 a(long maxBytes) {
            this.maxSize = maxBytes;
            return this;
        }

        public f a() {
            File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
            File root = new File(base, "video-cache");
            if (!root.exists() && !root.mkdirs()) {
                throw new IllegalStateException("cannot create " + root);
            }
            return new f(root, maxSize, com.danikula.videocache.d.d.a(context));
        }
    }

    public File c(String url) {
        return new File(cacheRoot, nameGenerator.a(url));
    }

    public String a(String url) {
        File file = c(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        fetch(url);
        return url;
    }

    private void fetch(final String url) {
        synchronized (pending) {
            if (!pending.add(url)) {
                return;
            }
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                    trim();
                } catch (IOException e) {
                    // the next a(url) tries again
                } finally {
                    synchronized (pending) {
                        pending.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url) throws IOException {
        File target = c(url);
        File temp = new File(target.getPath() + ".download");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        InputStream in = null;
        OutputStream out = null;
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            out.close();
            out = null;
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move " + temp + " to " + target);
            }
            sourceInfo.a(url, new o(url, total, connection.getContentType()));
        } finally {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (temp.exists()) {
                temp.delete();
            }
            connection.disconnect();
        }
    }

    /** Deletes the least recently used files until the folder fits the maximum size. */
    private void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File x, File y) {
                return Long.compare(x.lastModified(), y.lastModified());
            }
        });
        for (File file : files) {
            if (total <= maxSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
