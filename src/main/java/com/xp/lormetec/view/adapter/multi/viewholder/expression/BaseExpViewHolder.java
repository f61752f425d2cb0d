/*
 * Shared base for expression-grid view holders: it keeps each image view in gifImages showing an
 * image across window attach and detach. On attach it walks gifImages and reloads any view that is
 * empty or whose async placeholder no longer has a running load, asking the subclass's getImageUrl
 * for the url by item and slot index. On detach it cancels pending work for every view. Subclasses
 * must fill gifImages, because both callbacks do nothing while it is null.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.imageloader.AsyncImageTasks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

public abstract class BaseExpViewHolder extends BaseNormalViewHolder {
    /**
     * Log tag used only for the detach debug message.
     */
    private final String tag = "BaseExpViewHolder";
    protected FrameLayout container;
    /**
     * Image slots filled by subclasses; a slot's array index is the index passed to getImageUrl.
     */
    protected GifImageView[]gifImages;
    protected TextView textView;
    public BaseExpViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    /**
     * Returns the url of the image shown at the given index for an item.
     *
     * @param data item of the adapter at the bound position
     * @param index index of the image view in {@link #gifImages}
     * @return the image url, or null when nothing is to be loaded
     */
    protected abstract String getImageUrl(Object data, int index);
    /**
     * Resolves the item with mAdapter.getItemPosition(position), asks the subclass for the url of
     * slot index, and loads it FIT_CENTER; it does nothing if the adapter, its image fetcher or
     * the url is null.
     */
    private void loadImageForView(GifImageView gifImageView, int position, int index) {
        if (mAdapter != null) {
            String url = getImageUrl(mAdapter.getItemPosition(position), index);
            if (mAdapter.getImageFetcher() != null) {
                if (url != null)
                    mAdapter.getImageFetcher().loadImage(url, gifImageView,
                            ImageView.ScaleType.FIT_CENTER);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder, int position) {
        super.onViewAttachedToWindow(holder, position);
        if (gifImages != null) {
            for (int i = 0; i < gifImages.length; i++) {
                try {
                    GifImageView tempImageView = gifImages[i];
                    Drawable drawable = tempImageView.getDrawable();
                    // A view with neither a drawable nor a GIF movie shows nothing yet, so it
                    // needs a fresh load.
                    if (drawable == null && tempImageView.getMovie() == null) {
                        loadImageForView(tempImageView, position, i);
                    } else {
                        // An AsyncDrawable is a loading placeholder; it is stale when no worker
                        // task is attached or the task has finished, so it is cleared and
                        // reloaded. A placeholder with a running task, a plain drawable or a movie
                        // is left alone.
                        if (drawable instanceof AsyncImageTasks.AsyncDrawable) {
                            AsyncImageTasks.BitmapWorkerTask bitmapWorkerTask = ImageFetcher
                                    .getBitmapWorkerTask(tempImageView);
                            if (bitmapWorkerTask == null || bitmapWorkerTask.isFinished()) {
                                tempImageView.setImageDrawable(null);
                                loadImageForView(tempImageView, position, i);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder, int position) {
        super.onViewDetachedFromWindow(holder, position);
        // Cancels pending loads for views leaving the window; the attach callback reloads them
        // later if they come back empty.
        if (gifImages != null) {
            for (GifImageView tempImageView : gifImages) {
                // The message string is built only when debug logging is on; otherwise an empty
                // string is passed.
                DebugLog.debug(tag, DebugLog.isEnabled() ? "onViewDetachedFromWindow cancelWork :position=" + position : "");
                ImageFetcher.cancelWork(tempImageView);
            }
        }
    }
}
