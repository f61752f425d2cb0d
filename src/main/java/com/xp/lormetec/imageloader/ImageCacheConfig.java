package com.xp.lormetec.imageloader;

import com.xp.lormetec.log.DebugLog;

/**
 * Sizes of the image loader's caches, as ImageFetcher.initService passes them to addImageCache:
 * getCacheDir() is the heap share of the memory cache, getCacheSize() the disk cache on external
 * storage, getCacheLimit() the disk cache in the internal cache dir, and getResourceCacheDir() the
 * heap share of the resource cache.
 */
public final class ImageCacheConfig {
    private static final String TAG = "ImageCacheConfig";

    private ImageCacheConfig() {
    }

    /**
     * Share of the heap for the memory cache, in steps of 50 MB of maximum heap: under 50 MB
     * 0.125, then 0.15, 0.175, 0.2, and 0.225 from 200 MB on.
     */
    public static float getCacheDir() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        DebugLog.info(TAG, DebugLog.isDebug() ? ("maxMemory = " + maxMemory) : "");
        float memCachePercent = 0.125f;
        if (maxMemory >= 51200 * 4) {
            memCachePercent = 0.225f;
        } else if (maxMemory >= 51200 * 3) {
            memCachePercent = 0.2f;
        } else if (maxMemory >= 51200 * 2) {
            memCachePercent = 0.175f;
        } else if (maxMemory >= 51200) {
            memCachePercent = 0.15f;
        }
        return memCachePercent;
    }

    public static int getCacheSize() {
        return 1024 * 1024 * 500;
    }

    public static int getCacheLimit() {
        return 1024 * 1024 * 100;
    }

    public static float getResourceCacheDir() {
        return 0.03F;
    }
}
