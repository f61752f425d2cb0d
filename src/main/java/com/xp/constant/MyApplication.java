/*
 * Application subclass that initialises process-wide libraries once at startup and keeps a static
 * reference to itself. onCreate records the instance first, then sets up crash reporting, Fresco,
 * the Universal Image Loader, ShareSDK and JPush. Last, it tags the device with its version name.
 * The instance also carries two mutable values reachable through it: an int defaulting to 0 and
 * the down_url string.
 */
package com.xp.constant;

import android.app.Application;
import android.graphics.Bitmap;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.xp.lormetec.R;
import com.xp.util.AppUtils;
import com.xp.util.LogUtils;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs, so getMyApplication returns null if called before then.
     */
    public static MyApplication myApplication = null;
    private int indexFragmentCurrIndex = 0;
    private String down_url;

    public String getDown_url() {
        return down_url;
    }

    public void setDown_url(String down_url) {
        this.down_url = down_url;
    }

    public int getIndexFragmentCurrIndex() {
        return indexFragmentCurrIndex;
    }

    public void setIndexFragmentCurrIndex(int indexFragmentCurrIndex) {
        this.indexFragmentCurrIndex = indexFragmentCurrIndex;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so the setup below can already use the static instance,
        // as the tag line does.
        myApplication = this;
        LogUtils.isDebug = false;
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false);
        Fresco.initialize(this);

        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "imageloader/Cache");
        // Defaults for every display call made without its own options: error and loading
        // placeholders, memory and disk caching, integer down-sampling, RGB_565 at 2 bytes per
        // pixel with no alpha, and a 100 ms wait before loading starts.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.image_error) // 加载错误图片的提示
                .showImageOnLoading(R.drawable.white_square)// 设置加载时显示的图片
                .cacheInMemory(true) // 加载的图片是否允许在内存中做缓存
                .cacheOnDisc(true) //加载的图片是否允许在硬盘中做缓存
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(100).build();


        // Uses three download threads and a memory LRU cache capped at 5 * 1024 * 1024 = 5,242,880
        // bytes. The disk cache in cacheDir has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration
                .Builder(getApplicationContext())
                .defaultDisplayImageOptions(defaultOptions)
                .threadPoolSize(3)
                .threadPriority(3)
                .memoryCache(new LruMemoryCache(5 * 1024 * 1024))
                .discCacheFileCount(1000)
                .discCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(getApplicationContext(), 5000, 30000)) // connectTimeout (5 s), readTimeout (30 s)超时时间
                .writeDebugLogs()
                .build();
        // The global loader must be initialised before any image is displayed through it, so this
        // runs during application startup.
        ImageLoader.getInstance().init(config);

        /**
         *  ShareSDK初始化
         */
        ShareSDK.initSDK(this);

        //极光推送初始化
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
        Set<String> tags = new LinkedHashSet<String>();
        // Turns the version name into a tag with underscores, so 1.2.3 becomes 1_2_3. The set
        // holds just this one tag.
        tags.add(AppUtils.getVersionName(myApplication).replace('.', '_'));
        // Reports its outcome asynchronously to mAliasCallback, which only logs it.
        JPushInterface.setAliasAndTags(getApplicationContext(), null, tags, mAliasCallback);

    }

    public static MyApplication getMyApplication() {
        return myApplication;
    }

    /**
     * Created as a field initializer, so it already exists when onCreate hands it to JPush. Code 0
     * logs success, 6002 logs a timeout, and any other code logs the raw number. No retry is
     * scheduled.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            Log.d("jpush", logs);
        }
    };

}
