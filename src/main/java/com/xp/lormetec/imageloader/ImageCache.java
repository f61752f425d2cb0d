package com.xp.lormetec.imageloader;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;

import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.FileUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.util.VideoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ImageCache {

    private List<CacheParams> cacheParamsList = new ArrayList<CacheParams>();

    // Default memory cache size in kilobytes
    private static final int DEFAULT_MEM_CACHE_SIZE = 1024 * 5; // 5MB
    // Default disk cache size in bytes
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 500; // 500MB
    // Compression settings when writing images to disk cache
    private static final CompressFormat compressFormat = CompressFormat.JPEG;
    private static final int TYPE_EXTERNAL_STORAGE = 1;
    private static final int TYPE_CACHE = 2;
    /**
     * Shared by all instances and set by every getDiskCacheDir call, so the most recent call
     * decides which disk size CacheParams picks.
     */
    private static int storageType;

    private LruCache<String, ImageEntry> memoryCache;
    private Set<SoftReference<Bitmap>> reusableBitmaps;
    private final Object lock = new Object();
    /**
     * Stays true until an initDiskCacheParams call finishes; loadBitmap blocks while it is true.
     */
    private boolean initializing = true;

    private ImageCache() {
    }

    /**
     * Returns null for a null context. Otherwise it also records in the static storageType which
     * storage was chosen, and CacheParams reads that choice right afterwards.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = null;
        if (context != null) {
            // External storage is used when it is mounted or not removable, and only if its cache
            // directory can be resolved.
            if (isExternalStorageAvailable(context)) {
                File cache = getExternalCacheDir(context);
                if (cache != null) {
                    cachePath = cache.getPath();
                    storageType = TYPE_EXTERNAL_STORAGE;
                } else {
                    cachePath = context.getCacheDir().getPath();
                    storageType = TYPE_CACHE;
                }
            } else {
                cachePath = context.getCacheDir().getPath();
                storageType = TYPE_CACHE;
            }
            DebugLog.debug("ImageCache", DebugLog.isDebug() ? "cachePath = " + cachePath : "");
            return new File(cachePath + File.separator + uniqueName);
        }
        return null;
    }

    /**
     * A null from the framework call is returned as is. Only an exception, or running before
     * Froyo, leads to the path built below.
     */
    @TargetApi(8)
    public static File getExternalCacheDir(Context context) {
        if (context == null) {
            return null;
        } else {
            // before Froyo we need to construct the external cache dir ourselves
            if (ToastUtils.hasFroyo()) {
                try {
                    return context.getExternalCacheDir();
                } catch (Exception e) {
                }
            }
            final String cacheDir = "/Android/data/" + context.getPackageName() + "/cache/";
            return new File(Environment.getExternalStorageDirectory().getPath() + cacheDir);
        }
    }

    public static boolean isExternalStorageAvailable(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !isExternalStorageRemovable();
    }

    @TargetApi(9)
    public static boolean isExternalStorageRemovable() {
        if (ToastUtils.hasGingerbread()) {
            return Environment.isExternalStorageRemovable();
        }
        return true;
    }

    private static boolean isExternalStorage() {
        return storageType == TYPE_EXTERNAL_STORAGE;
    }

    /**
     * Free bytes usable at path. The older branch multiplies two longs, so large volumes cannot
     * overflow an int product.
     */
    @TargetApi(9)
    public static long getUsableSpace(File path) {
        if (ToastUtils.hasGingerbread()) {
            return path.getUsableSpace();
        }
        StatFs stats = new StatFs(path.getPath());
        long blockSize = stats.getBlockSize();
        long availableBlocks = stats.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * A non-null key becomes 32 lowercase hex characters of its MD5. If MD5 is unavailable, the
     * decimal hashCode is used and may start with '-'. Null is returned unchanged.
     */
    public static String hashKeyForDisk(String key) {
        String cacheKey;
        if(key != null) {
            try {
                final MessageDigest digest = MessageDigest.getInstance("MD5");
                digest.update(key.getBytes());
                cacheKey = bytesToHexString(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                cacheKey = String.valueOf(key.hashCode());
            }
        } else {
            cacheKey = key;
        }

        return cacheKey;
    }

    public static String hashKey(String key) {
        return hashKeyForDisk(key);
    }

    private static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so -1 gives "ff" and not
            // "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Single-digit values are padded so every byte gives exactly two characters; 0x0A
            // gives "0a".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * Checks whether candidate can be the inBitmap target for a decode whose bounds and
     * inSampleSize are already in targetOptions.
     */
    @TargetApi(19)
    private static boolean canReuseBitmap(Bitmap candidate, BitmapFactory.Options targetOptions) {
        // Before KitKat the size after decoding must equal the candidate exactly, so any
        // subsampling rules reuse out.
        if (!ToastUtils.hasKitKat()) {
            // On earlier versions, the dimensions must match
            // exactly and the inSampleSize must be 1

            return candidate.getWidth() == targetOptions.outWidth
                    && candidate.getHeight() == targetOptions.outHeight
                    && targetOptions.inSampleSize == 1;
        }

        // From Android 4.4 (KitKat) onward we can re-use if
        // the byte size of
        // the new
        // bitmap is smaller than the reusable bitmap candidate
        // allocation byte count.
        int width = targetOptions.outWidth / targetOptions.inSampleSize;
        int height = targetOptions.outHeight / targetOptions.inSampleSize;
        // For example, a 1000x800 source with inSampleSize 2 decodes to 500x400; at ARGB_8888 that
        // is 500 * 400 * 4 = 800,000 bytes, and the candidate must have allocated at least that
        // much.
        int byteCount = width * height * getBytesPerPixel(candidate.getConfig());
        return byteCount <= candidate.getAllocationByteCount();
    }

    /**
     * Return the byte usage per pixel of a bitmap based on its configuration.
     * 
     * @param config The bitmap configuration.
     * @return The byte usage per pixel.
     */
    private static int getBytesPerPixel(Config config) {
        if (config == Config.ARGB_8888) {
            return 4;
        } else if (config == Config.RGB_565) {
            return 2;
        } else if (config == Config.ARGB_4444) {
            return 2;
        } else if (config == Config.ALPHA_8) {
            return 1;
        }
        return 1;
    }

    /**
     * Returns the shared instance after registering the given cache
     * parameters with it.
     */
    public static ImageCache getInstance(CacheParams cacheParams) {
        // Every call appends its params, so cacheIndex is the position of the params in
        // registration order, starting at 0.
        ImageCache mImageCache = InstanceHolder.instance;
        if(mImageCache == null) {
            mImageCache = new ImageCache(cacheParams);
        } else {
            mImageCache.addCacheParams(cacheParams);
        }
        return mImageCache;
    }

    @TargetApi(11)
    private void addInBitmapOptions(BitmapFactory.Options options) {
        Bitmap inBitmap = getBitmapFromReusableSet(options);
        if (inBitmap != null) {
            options.inBitmap = inBitmap;
        }
    }

    /**
     * Bitmap entries are offered to the reuse pool on Honeycomb and later; movie entries only drop
     * their movie reference.
     */
    private void releaseEntry(ImageEntry oldValue) {
        if(oldValue == null) {
            return;
        }

        if(oldValue.isBitmap()) {
            BitmapDrawable value = oldValue.getDrawable();
            if (value != null) {
                // The removed entry is a recycling drawable, so notify it
                // that it has been removed from the memory cache

                if (ToastUtils.hasHoneycomb() && reusableBitmaps != null) {
                    // We're running on Honeycomb or later, so add the bitmap
                    // to a SoftReference set for possible use with inBitmap
                    // later
                    reusableBitmaps.add(new SoftReference<Bitmap>(value.getBitmap()));
                }
            }
        } else {
            oldValue.setMovie(null);
        }
    }

    /**
     * Decodes in two passes. The first pass reads only bounds into options, the second decodes at
     * the computed inSampleSize.
     */
    private Bitmap decodeSampledBitmapFromFile(String filePath, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // Calculate inSampleSize
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        // The reusable bitmap is chosen only after inSampleSize is set, because canReuseBitmap
        // reads both the bounds and inSampleSize.
        if (ToastUtils.hasHoneycomb()) {
            addInBitmapOptions(options);
        }
        return FileUtils.decodeBitmap(new File(filePath), options);
    }

    private void clearDiskCache(DiskLruCache diskCache) {
        if (diskCache != null && !diskCache.isClosed()) {
            try {
                diskCache.delete();
                diskCache.release();
                DebugLog.info(TAG, DebugLog.isDebug() ? "Disk cache cleared" : "");
            } catch (IOException e) {
                DebugLog.error(TAG, DebugLog.isDebug() ? "clearCache - " + e : "");
            }
        }
    }

    private static final String TAG = "ImageCache";

    private ImageCache(CacheParams cacheParams) {
        addCacheParams(cacheParams);
    }

    private void setupCache(CacheParams cacheParams) {

        DebugLog.info("xue", DebugLog.isDebug() ? "init:cacheParams.initDiskCacheOnCreate="
                + cacheParams.initDiskCacheOnCreate : "");
        if (cacheParams.memoryCacheEnabled) {
            if (memoryCache == null) {
                // If we're running on Honeycomb or newer, create a set of
                // reusable bitmaps that can be
                // populated into the inBitmap field of BitmapFactory.Options.
                // Note that the collection
                // we use here is thread-safe and the Collection.add method is
                // accessible to all apps.
                if (ToastUtils.hasHoneycomb()) {
                    reusableBitmaps = Collections
                            .synchronizedSet(new HashSet<SoftReference<Bitmap>>());
                }

                // The cache is created once, from the first params with memory caching enabled.
                // memCacheSize from params added later has no effect.
                memoryCache = new LruCache<String, ImageEntry>(cacheParams.memCacheSize) {

                    /**
                     * Measure item size in kilobytes rather than units which is
                     * more practical for a bitmap
                     * cache
                     */
                    @Override
                    protected int sizeOf(String key, ImageEntry value) {
                        // Sizes are counted in kilobytes to match memCacheSize. An entry under
                        // 1024 bytes would count as 0 and is counted as 1, so every entry uses
                        // some of the budget; 5000 bytes counts as 4.
                        int bitmapSize = value.getByteSize() / 1024;
                        return bitmapSize == 0 ? 1 : bitmapSize;
                    }

                    @Override
                    protected void entryRemoved(boolean evicted, String key, ImageEntry oldValue,
                            ImageEntry newValue) {
                        // Runs on eviction, on replacement by put, and on explicit remove, so
                        // every entry that leaves the cache goes through releaseEntry.
                        releaseEntry(oldValue);
                    }
                };
            }
        }

        if (cacheParams.initDiskCacheOnCreate) {
            initDiskCacheParams(cacheParams);
        }
    }

    /**
     * Returns a pooled bitmap that fits the decode described by options, or null. The chosen
     * bitmap leaves the set so that two decodes never share it.
     */
    public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        if (reusableBitmaps != null && !reusableBitmaps.isEmpty()) {
            // Iterating a Collections.synchronizedSet requires holding its monitor by hand; add
            // and remove calls alone are locked internally.
            synchronized (reusableBitmaps) {
                final Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    // Cleared references and immutable bitmaps are dropped from the set, because
                    // inBitmap can only use a mutable bitmap.
                    if (null != item && item.isMutable()) {
                        // Check to see it the item can be used for inBitmap
                        if (canReuseBitmap(item, options)) {
                            bitmap = item;

                            // Remove from reusable set so it can't be used
                            // again
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the reference has been
                        // cleared.
                        iterator.remove();
                    }
                }
            }
        }

        return bitmap;
    }

    /**
     * The disk read and decode both run under lock, so they are serialized with writes,
     * initialization and clearing. The disk key is the hash of data, not the key the memory cache
     * uses.
     */
    public ImageEntry loadBitmap(String data, int reqWidth, int reqHeight, int cacheIndex, Resources resources) {
        ImageEntry value = null;
        String key = ImageCache.hashKeyForDisk(data);
        // Look the entry up in the disk cache

        synchronized (lock) {
            // Wait for disk cache to initialize
            while (initializing) {
                // The loop re-checks initializing after every wake-up. An interrupt is swallowed
                // and the wait resumes, so this call blocks until an initDiskCacheParams call has
                // completed.
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }

            final DiskLruCache diskLruCache = getDiskCache(cacheIndex);
            if (diskLruCache != null) {
                InputStream inputStream = null;
                try {
                    final DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot != null) {
                        DebugLog.info(TAG, DebugLog.isDebug() ? "Disk cache hit" : "");
                        inputStream = snapshot.getInputStream(0);
                        if (inputStream != null) {

                            // decodeStream treats the value read for index 0 as a file path and
                            // reopens that file itself.
                            value = decodeStream(data, inputStream, reqWidth, reqHeight,
                                    snapshot.getString(0), resources);

                        }
                    }
                } catch (final IOException e) {
                    DebugLog.error(TAG, DebugLog.isDebug() ? "getBitmapFromDiskCache - " + e : "");
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                            inputStream = null;
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        return value;
    }

    public synchronized ImageEntry decodeStream(String data, InputStream inputStream, int reqWidth,
            int reqHeight, String path, Resources resources) throws IOException {

        ImageEntry result = new ImageEntry(data, reqWidth, reqHeight);
        result.setPath(path);
        boolean isGifBoolean = false;

        try {
            // This stream is closed once the format has been sniffed. Every later decode reads the
            // file at path, so path must point to a readable file.
            isGifBoolean = BitmapUtils.isGif(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }

        if (isGifBoolean) {
            File cachePath = new File(path);

            Movie movie = null;
            FileInputStream fis = null;

            try {
                fis = new FileInputStream(cachePath);
                movie = FileUtils.loadMovie(fis, cachePath);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // close the inputStream
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A decoded movie with zero height or zero duration is treated as a still image and
            // decoded as a bitmap below.
            if (movie != null && movie.height() > 0 && movie.duration() > 0) {
                result.setState(2);
                result.setMovie(movie);
                // Half of the file length is recorded, so a 2,000,000 byte file records 1,000,000.
                result.setMovieBytes((int) (cachePath.length() / 2));
                int delayFromGif = BitmapUtils.getGifDelay(path);
                result.setQuality(delayFromGif);
            } else {
                result.setBitmap(decodeSampledBitmapFromFile(path, reqWidth, reqHeight), resources);
            }
        } else if (path.endsWith(".mp4")) {
            Bitmap videoFrame = VideoUtils.getVideoFrame(path);
            if (!BitmapUtils.isUnusable(videoFrame)) {
                // 如果视频帧图片比较大，则进行压缩
                if (videoFrame.getWidth() > 480 || videoFrame.getHeight() > 480) {
                    // The longer side is scaled to 480 with the aspect ratio kept. For example,
                    // 1920x1080 gives factors 0.25 and 0.444; the smaller one, 0.25, yields
                    // 480x270.
                    float scaleWidth = 480.0F / videoFrame.getWidth();
                    float scaleHeight = 480.0F / videoFrame.getHeight();
                    float realScale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
                    videoFrame = BitmapUtils.scale(videoFrame, realScale, realScale);
                    DebugLog.debug(
                            TAG,
                            DebugLog.isDebug() ? "mp4 scaled width = " + videoFrame.getWidth() + ", height = "
                                    + videoFrame.getHeight() : "");
                }
                result.setBitmap(videoFrame, resources);
            }
        } else {
            result.setBitmap(decodeSampledBitmapFromFile(path, reqWidth, reqHeight), resources);
        }
        return result;
    }

    public boolean isDiskCacheClosed() {
        return isDiskCacheDisabled(0);
    }

    /**
     * 根据key从缓存中去取Bitmap
     */
    public ImageEntry getBitmapFromMemCache(String data, int reqWidth, int reqHeight) {
        DebugLog.debug(
                TAG,
                DebugLog.isDebug() ? "getBitmapFromMemCache : data = " + data + ", width = " + reqWidth
                        + ", height = " + reqHeight : "");
        ImageEntry memValue = null;

        if (memoryCache != null && data != null) {
            // The raw data string is tried first, then the key built from data and the requested
            // size.
            memValue = memoryCache.get(data);
            if (memValue == null) {
                String key = ImageEntry.buildKey(data, reqWidth, reqHeight);
                memValue = memoryCache.get(key);
            }
        }

        DebugLog.debug(TAG, DebugLog.isDebug() ? "memValue = " + (memValue == null ? "is null" : "is not null")
                : "");
        return memValue;
    }

    public CacheParams getCacheParams(int cacheIndex) {
        if (cacheParamsList != null && cacheIndex >= 0 && cacheIndex < cacheParamsList.size()) {
            return cacheParamsList.get(cacheIndex);
        }
        return null;
    }

    public DiskLruCache getDiskCache(int cacheIndex) {
        CacheParams cacheParams = getCacheParams(cacheIndex);
        return cacheParams == null ? null : cacheParams.diskLruCache;
    }

    /**
     * Initializes the disk cache. Note that this includes disk access so this
     * should not be executed on the main/UI thread. By default an ImageCache
     * does not initialize the diskCache when it is created, instead you should
     * call initDiskCache() to initialize it on a background thread.
     */
    public void initDiskCache() {
        DebugLog.info("xue", DebugLog.isDebug() ? "initDiskCache" : "");
        if (cacheParamsList != null) {
            for (CacheParams cacheParams : cacheParamsList) {
                initDiskCacheParams(cacheParams);
            }
        }
    }

    public void addCacheParams(CacheParams cacheParams) {
        cacheParamsList.add(cacheParams);
        setupCache(cacheParams);
    }

    public long getDiskCacheSize() {
        return getDiskCacheSizeAt(0);
    }

    /**
     * Reopens the disk cache only when it is missing or closed. A disk cache that is already open
     * is kept, but waiters are still released.
     */
    public void initDiskCacheParams(CacheParams cacheParams) {

        DebugLog.info("xue", DebugLog.isDebug() ? "initDiskCache:cacheParams=" + cacheParams : "");
        if (cacheParams != null) {
            // Set up disk cache
            synchronized (lock) {
                if (cacheParams.diskLruCache == null || cacheParams.diskLruCache.isClosed()) {
                    File diskCacheDir = cacheParams.diskCacheDir;
                    if (cacheParams.diskCacheEnabled && diskCacheDir != null) {
                        if (!diskCacheDir.exists()) {
                            diskCacheDir.mkdirs();
                        }

                        DebugLog.error(TAG, DebugLog.isDebug() ? "getUsableSpace(diskCacheDir) = "
                                + getUsableSpace(diskCacheDir) : "");
                        long currCacheSize = FileUtils.getFileSize(diskCacheDir);
                        // Keep 5MB of the disk free
                        if ((getUsableSpace(diskCacheDir) + currCacheSize) - 5 * 1024 * 1024 <= cacheParams.diskCacheSize) {
                            // Inside this branch the long value is at most diskCacheSize, which is
                            // an int, so the cast keeps the value.
                            cacheParams.diskCacheSize = (int) (currCacheSize
                                    + getUsableSpace(diskCacheDir) - 5 * 1024 * 1024);
                            if (cacheParams.diskCacheSize <= 0) {
                                // When the reserve leaves nothing, the cache still opens with 2048
                                // bytes instead of being skipped by the check below.
                                cacheParams.diskCacheSize = 2 * 1024;
                            }
                        }
                        DebugLog.info("diskCacheSize", cacheParams.diskCacheSize + "");
                        if (cacheParams.diskCacheSize > 0) {
                            try {
                                // App version 1 and one value per entry; every reader and writer
                                // here uses value index 0 only.
                                cacheParams.diskLruCache = DiskLruCache.open(diskCacheDir, 1, 1,
                                        cacheParams.diskCacheSize);
                                DebugLog.info(TAG, DebugLog.isDebug() ? "Disk cache initialized" : "");
                            } catch (final IOException e) {
                                // After a failed open the directory is cleared, so later calls for
                                // these params skip the disk cache.
                                cacheParams.diskCacheDir = null;
                                DebugLog.error(TAG, DebugLog.isDebug() ? "initDiskCache - " + e : "");
                            }

                            try {

                                if (cacheParams.diskLruCache != null) {
                                    cacheParams.diskLruCache.flush();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // This runs even when the disk cache is disabled, has no directory or failed to
                // open, so threads waiting in loadBitmap wake and then see a null disk cache.
                initializing = false;
                lock.notifyAll();
            }
        }
    }

    public boolean isDiskCacheDisabled(int cacheIndex) {
        CacheParams cacheParams = getCacheParams(cacheIndex);
        return cacheParams == null || cacheParams.diskLruCache == null
                || cacheParams.diskLruCache.isClosed();
    }

    public long getDiskCacheSizeAt(int cacheIndex) {
        CacheParams cacheParams = getCacheParams(cacheIndex);
        return cacheParams == null || cacheParams.diskLruCache == null ? 0
                : cacheParams.diskLruCache.size();
    }

    /**
     * 清理内存缓存中所有的东西
     */
    public void clearMemCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
            DebugLog.info(TAG, DebugLog.isDebug() ? "Memory cache cleared" : "");
        }
    }

    /**
     * Clears both the memory and disk cache associated with this ImageCache
     * object. Note that this includes
     * disk access so this should not be executed on the main/UI thread.
     */
    // 清除所有的内存缓存和磁盘缓存
    public void clearCache() {
        DebugLog.info("xue", DebugLog.isDebug() ? "clearCache" : "");
        if (memoryCache != null) {
            memoryCache.evictAll();
            DebugLog.info(TAG, DebugLog.isDebug() ? "Memory cache cleared" : "");
        }
        // While the caches are rebuilt, loadBitmap waits. The nested initDiskCacheParams takes the
        // same monitor again and sets initializing back to false.
        synchronized (lock) {
            initializing = true;
            if (cacheParamsList != null) {
                for (CacheParams cacheParams : cacheParamsList) {
                    if (cacheParams != null) {
                        // The old cache is deleted and released first, then a new one is opened on
                        // the same directory.
                        clearDiskCache(cacheParams.diskLruCache);
                        cacheParams.diskLruCache = null;
                        initDiskCacheParams(cacheParams);
                    }
                }
            }
            initializing = false;
            lock.notifyAll();
        }
    }

    // 清除指定的缓存
    public void clearCacheAt(int cacheIndex) {
        DebugLog.info("xue", DebugLog.isDebug() ? ":index=" + cacheIndex : "");
        if (memoryCache != null) {
            memoryCache.evictAll();
            DebugLog.info(TAG, DebugLog.isDebug() ? "Memory cache cleared" : "");
        }
        synchronized (lock) {
            initializing = true;
            CacheParams cacheParams = getCacheParams(cacheIndex);
            if (cacheParams != null) {
                clearDiskCache(cacheParams.diskLruCache);
                cacheParams.diskLruCache = null;
                initDiskCacheParams(cacheParams);
            } else {
                // With no params at this index nothing gets reinitialized, so the flag is reset
                // here so that readers do not block.
                initializing = false;
            }
        }
    }

    /**
     * Flushes the disk cache associated with this ImageCache object. Note that
     * this includes disk access so this
     * should not be executed on the main/UI thread.
     */
    // 刷新磁盘缓存，这个过程也会进行io操作
    public void flushCache() {
        synchronized (lock) {
            if (cacheParamsList != null) {
                for (CacheParams cacheParams : cacheParamsList) {
                    try {
                        // A failure on one params is logged, and the remaining caches are still
                        // flushed.
                        cacheParams.diskLruCache.flush();
                        DebugLog.info(TAG, DebugLog.isDebug() ? "Disk cache flushed" : "");
                    } catch (Exception e) {
                        DebugLog.error(TAG, DebugLog.isDebug() ? "flush - " + e : "");
                    }
                }
            }
        }

    }

    /**
     * Closes the disk cache associated with this ImageCache object. Note that
     * this includes disk access so this
     * should not be executed on the main/UI thread.
     */
    public void closeCache() {
        synchronized (lock) {
            if (cacheParamsList != null) {
                for (CacheParams cacheParams : cacheParamsList) {
                    if (cacheParams != null) {
                        try {
                            if (cacheParams.diskLruCache != null) {
                                if (!cacheParams.diskLruCache.isClosed()) {
                                    cacheParams.diskLruCache.close();
                                    cacheParams.diskLruCache = null;
                                    DebugLog.info(TAG, DebugLog.isDebug() ? "Disk cache closed" : "");
                                }
                            }
                        } catch (IOException e) {
                            DebugLog.error(TAG, DebugLog.isDebug() ? "close - " + e : "");
                        }

                    }
                }
                // After this every cacheIndex resolves to no disk cache, and params added later
                // are numbered again from 0.
                cacheParamsList.clear();
            }
        }
    }

    public void removeFromMemCache(String data, int reqWidht, int reqHeight) {

        if (data == null) {
            return;
        }
        DebugLog.debug(TAG, DebugLog.isDebug() ? "removeDrawablesFromMem " + data : "");
        // If we're running on Honeycomb or newer, try to clean up any
        // reusable bitmap
        // removed from memory cache
        if (memoryCache != null) {
            DebugLog.debug(TAG, DebugLog.isDebug() ? "data = " + data : "");
            String key = ImageEntry.buildKey(data, reqWidht, reqHeight);
            ImageEntry oldValue = memoryCache.remove(key);
            if (oldValue == null) {
                oldValue = memoryCache.remove(data);
            }
            releaseEntry(oldValue);
        }
    }

    /**
     * Adds a bitmap to both memory and disk cache.
     * 
     * @param data Unique identifier for the bitmap to store
     * @param value The bitmap entry to store
     */
    public void addBitmapToCache(String data, ImageEntry value, int cacheIndex) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "addBitmapToCache data " + data : "");
        if (data == null || value == null) {
            return;
        }

        // Add to memory cache
        if (memoryCache != null) {
            // Memory entries are keyed by value.getKey(), while the disk entry below is keyed by
            // the hash of data.
            memoryCache.put(value.getKey(), value);
            DebugLog.debug(TAG, DebugLog.isDebug() ? "put cache = " + data + ", mem size = " + memoryCache.size()
                    + ", max size = " + memoryCache.maxSize() + ", value.getDesPath = "
                    + value.getKey() : "");
        }
        // Also add to disk cache
        synchronized (lock) {
            final DiskLruCache diskLruCache = getDiskCache(cacheIndex);
            if (diskLruCache != null) {
                String key = hashKeyForDisk(data);
                OutputStream outputStream = null;
                // 缓存的存储
                try {
                    final DiskLruCache.Snapshot snapshot = diskLruCache.get(key);
                    if (snapshot != null) {
                        // An existing disk entry is left untouched; its stream is only opened to
                        // be closed again.
                        snapshot.getInputStream(0).close();
                    } else {
                        DebugLog.debug(TAG, DebugLog.isDebug() ? "addBitmapToCache snapshot is null" : "");
                        // 创建DiskLruCache的Editor对象
                        final DiskLruCache.Editor editor = diskLruCache.edit(key);

                        // A null editor ends the call without writing anything to disk.
                        if (editor == null) {
                            return;
                        } else {
                            DebugLog.debug(TAG, DebugLog.isDebug() ? "addBitmapToCache editor is not null" : "");
                            // 创建了一个输出流
                            boolean committed = false;
                            try {
                                outputStream = editor.newOutputStream(0);

                                DebugLog.debug(TAG, DebugLog.isDebug() ? "value path = " + value.getPath() : "");
                                value.writeTo(outputStream);
                                editor.commit();
                                committed = true;
                            } finally {
                                if (!committed) {
                                    editor.abort();
                                }
                            }
                            outputStream.close();
                            outputStream = null;
                        }

                    }
                } catch (final IOException e) {
                    DebugLog.error(TAG, DebugLog.isDebug() ? "addBitmapToCache - " + e : "");
                } catch (Exception e) {
                    DebugLog.error(TAG, DebugLog.isDebug() ? "addBitmapToCache - " + e : "");
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                            outputStream = null;
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    public void putToMemCache(String data, ImageEntry value) {
        if (data == null || value == null) {
            return;
        }

        // Add to memory cache
        if (memoryCache != null) {
            memoryCache.put(value.getKey(), value);
        }
    }

    public static class RetainFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Keep this Fragment around even during config changes
            setRetainInstance(true);
        }
    }

    private static class InstanceHolder {
        private static final ImageCache instance = new ImageCache();
    }

    public static class CacheParams {

        /**
         * In kilobytes, for the LruCache; 1024 * 5 is 5 MB.
         */
        public int memCacheSize = DEFAULT_MEM_CACHE_SIZE;
        /**
         * In bytes, and passed to DiskLruCache.open.
         */
        public int diskCacheSize = DEFAULT_DISK_CACHE_SIZE;
        public File diskCacheDir;
        public CompressFormat compressFormat = ImageCache.compressFormat;

        // Default JPEG compression quality setting when
        // writing
        // image to disk cache
        public int compressQuality = 70;
        public boolean memoryCacheEnabled = true;
        public boolean diskCacheEnabled = true;
        public boolean initDiskCacheOnCreate = false;

        public DiskLruCache diskLruCache;

        /**
         * Create a set of image cache parameters that can be provided to
         * {@link ImageCache#getInstance(CacheParams)}.
         * 
         * @param context A context to use.
         * @param diskCacheDirectoryName A unique subdirectory name that will be
         *            appended to the
         *            application cache directory. Usually "cache" or "images"
         *            is sufficient.
         */
        public CacheParams(Context context, String diskCacheDirectoryName) {
            // The directory has to be resolved before isExternalStorage is read, because
            // getDiskCacheDir sets the storage type.
            diskCacheDir = ImageCache.getDiskCacheDir(context, diskCacheDirectoryName);
            if (isExternalStorage()) {
                diskCacheSize = 500 * 1024 * 1024;
            } else {
                diskCacheSize = 100 * 1024 * 1024;
            }
        }

        /**
         * Sets the memory cache size based on a percentage of the max available
         * VM memory. Eg. setting percent
         * to
         * 0.2 would set the memory cache to one fifth of the available memory.
         * Throws
         * {@link IllegalArgumentException} if percent is < 0.01 or > .8.
         * memCacheSize is stored in kilobytes instead of
         * bytes as this will eventually be passed to construct a LruCache
         * which takes an int in its
         * constructor.
         * 
         * @param percent Percent of available app memory to use to size memory
         *            cache
         */
        public void setMemCacheSizePercent(float percent) {
            if (percent < 0.01f || percent > 0.8f) {
                throw new IllegalArgumentException(
                        "setMemCacheSizePercent - percent must be "
                                + "between 0.01 and 0.8 (inclusive)");
            }
            // For example, a 64 MB heap gives 65,536 KB; 0.2 of that rounds to 13,107 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            DebugLog.debug(TAG, DebugLog.isDebug() ? "percent = " + percent : "");
            memCacheSize = Math.round(percent * maxMemory);
            DebugLog.info(TAG, DebugLog.isDebug() ? "memCacheSize = " + memCacheSize : "");
        }

        /**
         * Set the target cache size when initializing the disk cache. This
         * should be called before
         * {@link ImageCache#initDiskCache()} is
         * called.
         * 
         * @param externalCacheSize Size in bytes when the cache lives on external storage
         * @param internalCacheSize Size in bytes when the cache lives in the internal cache dir
         */
        public void setDiskCacheSizes(int externalCacheSize, int internalCacheSize) {
            setDiskCacheSize(externalCacheSize, internalCacheSize);
        }

        public void setDiskCacheSize(int externalCacheSize, int internalCacheSize) {
            // The storage type is the one recorded by the most recent getDiskCacheDir call. Call
            // this before the disk cache is initialized, since only then is diskCacheSize read.
            if (isExternalStorage()) {
                this.diskCacheSize = externalCacheSize;
            } else {
                this.diskCacheSize = internalCacheSize;
            }
        }

    }
}
