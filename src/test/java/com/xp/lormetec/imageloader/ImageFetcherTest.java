package com.xp.lormetec.imageloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.ServiceProvider;
import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.http.HttpServiceImpl;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ImageFetcherTest {

    /** The "ImageLoader" service downloads a picture of the server stand-in once: it is shown, kept in the disk
     *  cache, and a later load after the memory cache is cleared comes from disk without a second download. */
    @Test
    public void downloadsOnceThenLoadsFromDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's own HTTP service, counting the downloads it makes.
        final HttpServiceImpl real = new HttpServiceImpl();
        real.initService(app);
        final AtomicInteger downloads = new AtomicInteger();
        final HttpRequester http = (HttpRequester) Proxy.newProxyInstance(HttpRequester.class.getClassLoader(),
                new Class[]{HttpRequester.class}, (p, m, a) -> {
                    if ("getBytes".equals(m.getName())) {
                        downloads.incrementAndGet();
                    }
                    return m.invoke(real, a);
                });
        ServiceManager.register(new ServiceProvider() {
            @Override
            public HashMap<String, Service> getServices(android.content.Context context) {
                HashMap<String, Service> services = new HashMap<String, Service>();
                services.put("HttpService", http);
                return services;
            }
        }, app);
        ImageFetcher fetcher = new ImageFetcher();
        fetcher.initService(app);
        String url = JobRun.server(HttpUrls.getRecommendWorksUrl(0, 0)).getJSONArray("data").getJSONObject(0)
                .getString("url");

        ImageView first = new ImageView(app);
        fetcher.loadImage(url, first, ImageView.ScaleType.CENTER_CROP);
        awaitImage(first);
        assertEquals(1, downloads.get());
        String local = fetcher.getLocalPathFromDiskCache(url);
        assertNotNull(local);
        assertTrue(new File(local).length() > 0);

        fetcher.clearMemCache();
        ImageView second = new ImageView(app);
        fetcher.loadImage(url, second, ImageView.ScaleType.CENTER_CROP);
        awaitImage(second);
        assertEquals(1, downloads.get());
    }

    private static void awaitImage(ImageView view) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!(view.getDrawable() instanceof BitmapDrawable) || view.getDrawable() instanceof AsyncImageTasks.AsyncDrawable) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("image not loaded");
            }
            Thread.sleep(20);
        }
    }
}
