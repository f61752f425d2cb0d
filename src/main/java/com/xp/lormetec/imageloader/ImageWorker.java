package com.xp.lormetec.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.ImageEntry;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ExecuteFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Loads images into ImageViews off the main thread: memory cache first, then the disk cache, then
 * processBitmap (the subclass fetches the data). While a load runs the view shows an
 * AsyncImageTasks.AsyncDrawable holding the loading bitmap and the task, so a view that is reused
 * cancels its earlier load. Movie (GIF) entries go to GifImageView.setMovie.
 */
public abstract class ImageWorker implements ImageService {
    private static final String TAG = "ImageWorker";
    /** Index of the disk cache that loads read and write; addImageCache numbers them from 0. */
    private static final int LOAD_CACHE_INDEX = 0;

    protected ImageCache mImageCache;
    protected Resources mResources;
    protected Context mContext;
    protected int mImageWidth;
    protected int mImageHeight;
    private Bitmap mLoadingBitmap;
    private BitmapDrawable mLoadingDrawable;
    /** Shown when a load fails and the call names no error bitmap of its own. */
    private Bitmap mDefaultBitmap;
    private boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    protected ImageWorker(Context context, int imageWidth, int imageHeight) {
        setContext(context);
        mImageWidth = imageWidth;
        mImageHeight = imageHeight;
    }

    protected ImageWorker(Context context, int imageSize) {
        this(context, imageSize, imageSize);
    }

    /**
     * For service-created instances; initService supplies the context.
     */
    protected ImageWorker() {
        mImageWidth = ImageFetcher.REQUIRED_PIC_SIZE;
        mImageHeight = ImageFetcher.REQUIRED_PIC_SIZE;
    }

    private void setContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            mResources = context.getResources();
        }
    }

    @Override
    public void initService(Context context) {
        setContext(context);
    }

    /**
     * Registers one cache (memory share, a disk directory under the cache dir, and the disk size
     * on external or internal storage) with the shared ImageCache. The first one added is the
     * one loads use.
     */
    public void addImageCache(Context context, float memCachePercent, String diskCacheDirName,
                              int externalDiskSize, int internalDiskSize) {
        ImageCache.CacheParams cacheParams = new ImageCache.CacheParams(context, diskCacheDirName);
        cacheParams.setMemCacheSizePercent(memCachePercent);
        cacheParams.setDiskCacheSize(externalDiskSize, internalDiskSize);
        mImageCache = ImageCache.getInstance(cacheParams);
    }

    /**
     * Registers a cache made by the caller and opens it. The cache is shared by the process, so no
     * fragment keeps it across configuration changes.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.CacheParams cacheParams) {
        mImageCache = ImageCache.getInstance(cacheParams);
        initImageCache();
    }

    /**
     * Opens the disk caches on a background thread; loads wait until they are open.
     */
    public void initImageCache() {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                initDiskCacheInternal();
            }
        });
    }

    protected void initDiskCacheInternal() {
        if (mImageCache != null) {
            mImageCache.initDiskCache();
        }
    }

    protected void flushCacheInternal() {
        if (mImageCache != null) {
            mImageCache.flushCache();
        }
    }

    protected void closeCacheInternal() {
        if (mImageCache != null) {
            mImageCache.closeCache();
        }
    }

    public void clearCacheInternal() {
        if (mImageCache != null) {
            mImageCache.clearCache();
        }
    }

    @Override
    public void clearCacheInternal(int cacheType) {
        if (mImageCache != null) {
            mImageCache.clearCacheAt(cacheType);
        }
    }

    @Override
    public void flushCache() {
        flushCacheInternal();
    }

    public void closeCache() {
        closeCacheInternal();
    }

    public void clearCache() {
        clearCacheInternal();
    }

    @Override
    public void clearMemCache() {
        if (mImageCache != null) {
            mImageCache.clearMemCache();
        }
    }

    /**
     * Fetches the data for a memory and disk cache miss; runs on a worker thread.
     */
    protected abstract ImageEntry processBitmap(Object data, int sWidth, int sHeight);

    @Override
    public void setImageSize(int imageSize) {
        mImageWidth = imageSize;
        mImageHeight = imageSize;
    }

    public void setLoadingImage(Bitmap bitmap) {
        mLoadingBitmap = bitmap;
        mLoadingDrawable = bitmap == null ? null : new BitmapDrawable(mResources, bitmap);
    }

    public void setDefaultImage(int resId) {
        mDefaultBitmap = mResources == null ? null : BitmapFactory.decodeResource(mResources, resId);
    }

    @Override
    public Drawable getLoadingDrawable() {
        return mLoadingDrawable;
    }

    @Override
    public Bitmap getLoadingBitmap() {
        return mLoadingBitmap;
    }

    @Override
    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType) {
        loadImage(data, imageView, scaleType, null, mLoadingBitmap, null);
    }

    @Override
    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, int loadingImageResId) {
        loadImage(data, imageView, scaleType, null, loadingBitmap(loadingImageResId), null);
    }

    private Bitmap loadingBitmap(int loadingImageResId) {
        Bitmap loading = mLoadingBitmap;
        if (loadingImageResId != 0 && mResources != null) {
            try {
                Drawable d = mResources.getDrawable(loadingImageResId);
                if (d instanceof BitmapDrawable) {
                    loading = ((BitmapDrawable) d).getBitmap();
                }
            } catch (Resources.NotFoundException e) {
                // no picture of that id (the sticker and font lists pass 1): the default one
            }
        }
        return loading;
    }

    @Override
    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, AtomicBoolean pauseState) {
        loadImage(data, imageView, scaleType, pauseState, mLoadingBitmap, null);
    }

    @Override
    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, Bitmap loadingBitmap, Bitmap errorBitmap) {
        loadImage(data, imageView, scaleType, null, loadingBitmap, errorBitmap);
    }

    @Override
    public void loadImage(Object data, ImageView imageView, AtomicBoolean shouldPauseFlag) {
        loadImage(data, imageView, null, shouldPauseFlag, mLoadingBitmap, null);
    }

    /**
     * A memory-cache hit is shown at once. Otherwise a task is started, unless the view already
     * loads the same data; while the loader's work is paused, a task whose pauseState is null or
     * true waits before it loads.
     */
    @Override
    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, AtomicBoolean pauseState,
                          Bitmap loadingBitmap, Bitmap errorBitmap) {
        load(data, imageView, scaleType, pauseState, loadingBitmap, errorBitmap, mImageWidth, mImageHeight);
    }

    /**
     * Loads at the given size; 0 takes the worker's image size.
     */
    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, int width, int height) {
        load(data, imageView, scaleType, null, mLoadingBitmap, null, width, height);
    }

    public void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, int width, int height,
                          AtomicBoolean pauseState) {
        load(data, imageView, scaleType, pauseState, mLoadingBitmap, null, width, height);
    }

    public void display(Object data, ImageView imageView, ImageView.ScaleType scaleType, int width, int height,
                        AtomicBoolean pauseState) {
        loadImage(data, imageView, scaleType, width, height, pauseState);
    }

    public void display(Object data, ImageView imageView, ImageView.ScaleType scaleType, int width, int height,
                        int loadingImageResId) {
        load(data, imageView, scaleType, null, loadingBitmap(loadingImageResId), null, width, height);
    }

    private void load(Object data, ImageView imageView, ImageView.ScaleType scaleType, AtomicBoolean pauseState,
                      Bitmap loadingBitmap, Bitmap errorBitmap, int width, int height) {
        if (imageView == null) {
            return;
        }
        if (data == null) {
            cancelWork(imageView);
            if (errorBitmap != null) {
                imageView.setImageBitmap(errorBitmap);
            }
            return;
        }
        if (scaleType != null) {
            imageView.setScaleType(scaleType);
        }
        final int w = width > 0 ? width : mImageWidth;
        final int h = height > 0 ? height : mImageHeight;
        ImageEntry value = mImageCache == null ? null
                : mImageCache.getBitmapFromMemCache(String.valueOf(data), w, h);
        if (value != null && (!value.isBitmap() || value.getDrawable() != null)) {
            cancelWork(imageView);
            setImageEntry(imageView, value);
        } else if (cancelPotentialWork(data, imageView)) {
            AsyncImageTasks.BitmapWorkerTask task = new AsyncImageTasks.BitmapWorkerTask(this, data, imageView,
                    pauseState, errorBitmap != null ? errorBitmap : mDefaultBitmap, w, h);
            AsyncImageTasks.AsyncDrawable asyncDrawable = new AsyncImageTasks.AsyncDrawable(mResources,
                    loadingBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.executeOnDefault();
        }
    }

    /**
     * The background part of a load: waits while work is paused, then reads the disk cache or
     * fetches the data, and puts the result in the caches.
     */
    ImageEntry loadInBackground(AsyncImageTasks.BitmapWorkerTask task, Object data, AtomicBoolean pauseState,
                                int width, int height) {
        final String dataString = String.valueOf(data);
        synchronized (mPauseWorkLock) {
            while (mPauseWork && (pauseState == null || pauseState.get()) && !task.isCancelled()) {
                try {
                    mPauseWorkLock.wait(pauseState != null ? 100 : 0);
                } catch (InterruptedException e) {
                }
            }
        }
        if (task.isCancelled() || task.getAttachedImageView() == null || mExitTasksEarly) {
            return null;
        }
        ImageEntry value = null;
        File local = new File(dataString);
        if (dataString.startsWith(File.separator) && local.isFile()) {
            // A file on this device is decoded in place.
            value = decodeLocalFile(dataString, width, height);
        } else {
            if (mImageCache != null) {
                value = mImageCache.loadBitmap(dataString, width, height, LOAD_CACHE_INDEX, mResources);
            }
            if (value == null && !task.isCancelled() && task.getAttachedImageView() != null && !mExitTasksEarly) {
                value = processBitmap(data, width, height);
                if (value != null && mImageCache != null) {
                    mImageCache.addBitmapToCache(dataString, value, LOAD_CACHE_INDEX);
                }
            }
        }
        if (value != null && mImageCache != null) {
            mImageCache.putToMemCache(dataString, value);
        }
        return value;
    }

    private ImageEntry decodeLocalFile(String path, int width, int height) {
        if (mImageCache == null) {
            return null;
        }
        try {
            return mImageCache.decodeStream(path, new FileInputStream(path), width, height, path, mResources);
        } catch (IOException e) {
            DebugLog.error(TAG, DebugLog.isDebug() ? "decodeLocalFile - " + e : "");
            return null;
        }
    }

    void postToMain(Runnable r) {
        mMainHandler.post(r);
    }

    boolean isExitTasksEarly() {
        return mExitTasksEarly;
    }

    /**
     * Shows an entry: a bitmap as the view's drawable, a movie through GifImageView, which starts
     * playing.
     */
    void setImageEntry(ImageView imageView, ImageEntry value) {
        if (value.isBitmap()) {
            imageView.setImageDrawable(value.getDrawable());
        } else if (value.getMovie() != null && imageView instanceof GifImageView) {
            GifImageView gifView = (GifImageView) imageView;
            gifView.setmFrameDelayTime(value.getQuality());
            gifView.setMovie(value.getMovie());
            gifView.setPaused(false);
        }
        notifyLoadState(imageView);
    }

    /**
     * The end of a load that brought nothing: the error bitmap if there is one, else an empty view.
     */
    void setLoadFailed(ImageView imageView, Bitmap errorBitmap) {
        if (errorBitmap != null) {
            imageView.setImageBitmap(errorBitmap);
        } else {
            imageView.setImageDrawable(null);
        }
        notifyLoadState(imageView);
    }

    /**
     * Tells a GifImageView's load callback whether the view now shows something.
     */
    private static void notifyLoadState(ImageView imageView) {
        if (imageView instanceof GifImageView) {
            ((GifImageView) imageView).notifyState();
        }
    }

    @Override
    public ImageEntry getMyObject(String url) {
        return getMyObject(url, mImageWidth, mImageHeight);
    }

    /**
     * The picture held in memory for key at that size, else the one this loader's own loads put
     * there (at its image size): a sticker or thumbnail a list has shown.
     */
    @Override
    public ImageEntry getMyObject(String key, int height, int width) {
        if (mImageCache == null) {
            return null;
        }
        ImageEntry entry = mImageCache.getBitmapFromMemCache(key, height, width);
        return entry != null ? entry : mImageCache.getBitmapFromMemCache(key, mImageWidth, mImageHeight);
    }

    @Override
    public void removeFromMemCache(String data) {
        if (mImageCache != null) {
            mImageCache.removeFromMemCache(data, mImageWidth, mImageHeight);
        }
    }

    /**
     * The file the disk cache holds for url, or null.
     */
    @Override
    public String getLocalPathFromDiskCache(String url) {
        if (url == null || mImageCache == null) {
            return null;
        }
        DiskLruCache diskCache = mImageCache.getDiskCache(LOAD_CACHE_INDEX);
        if (diskCache == null || diskCache.isClosed()) {
            return null;
        }
        try {
            DiskLruCache.Snapshot snapshot = diskCache.get(ImageCache.hashKeyForDisk(url));
            if (snapshot != null) {
                snapshot.close();
                return snapshot.getString(0);
            }
        } catch (IOException e) {
            DebugLog.error(TAG, DebugLog.isDebug() ? "getLocalPathFromDiskCache - " + e : "");
        }
        return null;
    }

    public void pauseWork() {
        setPauseWork(true);
    }

    public String getLocalPath(String url) {
        return getLocalPathFromDiskCache(url);
    }

    public void removeCache(String data, int width, int height) {
        if (mImageCache != null) {
            mImageCache.removeFromMemCache(data, width, height);
        }
    }

    @Override
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    @Override
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * Cancels the load attached to imageView, if any.
     */
    public static void cancelWork(ImageView imageView) {
        final AsyncImageTasks.BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            task.cancel(true);
            DebugLog.debug(TAG, DebugLog.isDebug() ? "cancelWork - cancelled work for " + task.getData() : "");
        }
    }

    /**
     * Cancels the view's load and lets go of what it shows.
     */
    public static void recycle(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        cancelWork(imageView);
        if (imageView instanceof GifImageView) {
            ((GifImageView) imageView).setMovie(null);
        }
        imageView.setImageDrawable(null);
    }

    /**
     * True when no load of this data is attached to the view any more (an earlier load of other
     * data is cancelled); false when the same data is loading already.
     */
    static boolean cancelPotentialWork(Object data, ImageView imageView) {
        final AsyncImageTasks.BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            final Object taskData = task.getData();
            if (taskData == null || !taskData.equals(data)) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    public static AsyncImageTasks.BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncImageTasks.AsyncDrawable) {
                return ((AsyncImageTasks.AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }
}
