/*
 * Image loading and caching contract offered as a Service. The loadImage overloads bind data of
 * any type to an ImageView, with an optional scale type, placeholder, error bitmap and pause flag.
 * Cached items come back as ImageEntry objects, looked up either by url or by key plus height and
 * width.
 */
package com.lormetec.apt.service.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lormetec.apt.service.Service;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public interface ImageService extends Service {

    void setImageSize(int imageResId);

    void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType);

    void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, int loadingImageResId);

    void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, AtomicBoolean pauseState);

    void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, Bitmap loadingBitmap, Bitmap errorBitmap);

    void loadImage(Object data, ImageView imageView, ImageView.ScaleType scaleType, AtomicBoolean pauseState, Bitmap loadingBitmap, Bitmap errorBitmap);

    void loadImage(Object data, ImageView imageView, AtomicBoolean shouldPauseFlag);

    ImageEntry getMyObject(String url);

    void removeFromMemCache(String data);

    Drawable getLoadingDrawable();

    Bitmap getLoadingBitmap();

    ImageEntry getMyObject(String key, int height, int width);

    void flushCache();

    void clearCacheInternal(int cacheType);

    void clearMemCache();

    String getLocalPathFromDiskCache(String url);

    /**
     * setPauseWork and setExitTasksEarly take plain booleans, unlike the AtomicBoolean flags
     * passed to single loadImage calls.
     */
    void setPauseWork(boolean pause);

    void setExitTasksEarly(boolean exitTasksEarly);

    /**
     * headers is a raw Map, so its key and value types go unchecked at compile time.
     */
    void setRequestHeaders(Map headers);
}
