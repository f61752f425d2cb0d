/*
 * Pauses and resumes GIF playback, and releases or reloads images, as the fragment is paused,
 * hidden, stopped or deselected, calling the BaseReleaseImageView methods that subclasses
 * implement. Pausing, hiding and deselection call startOrstopPlay(true). onStop clears images
 * through setImageNull and sets isDoneStop, so the next onShow calls updateImage instead of
 * resuming playback. onResume shows the fragment only when it is neither hidden nor deselected.
 * The static helpers apply the same operations to a list of weakly held GifImageViews.
 */
package com.xp.lormetec.ui.fragment;

import android.os.SystemClock;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.log.DebugLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseReleaseImageFragment extends BaseFragment implements BaseReleaseImageView {
    private static final String TAG = "BaseReleaseImageFragment";
    /**
     * Pauses each view still reachable; null lists, null references and collected views are
     * skipped. Iterating a CopyOnWriteArrayList walks a snapshot, so concurrent changes do not
     * break the loop.
     */
    public static void cancelImageLoad(CopyOnWriteArrayList<WeakReference<GifImageView>> imageViewList) {
        if (imageViewList != null) {
            for (WeakReference<GifImageView> ref : imageViewList) {
                if (ref != null) {
                    GifImageView imageView = ref.get();
                    if (imageView != null) {
                        imageView.setPaused(true);
                    }
                }
            }
        }
    }

    /**
     * Clears each view's drawable. With a loader it then shows the loader's loading drawable,
     * center-cropped; without one the view stays empty.
     */
    public static void setImageNull(CopyOnWriteArrayList<WeakReference<GifImageView>> imageViewList, ImageService imageLoader) {
        if (imageViewList != null) {
            for (WeakReference<GifImageView> ref : imageViewList) {
                if (ref != null) {
                    GifImageView imageView = ref.get();
                    if (imageView != null) {
                        imageView.setImageDrawable(null);
                        if (imageLoader != null) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            imageView.setImageDrawable(imageLoader.getLoadingDrawable());
                        }
                    }
                }
            }
        }
    }

    /**
     * stop true pauses each reachable view and false resumes it.
     */
    public static void startOrstopPlay(CopyOnWriteArrayList<WeakReference<GifImageView>> imageViewList, boolean stop) {
        if (imageViewList != null) {
            for (WeakReference<GifImageView> ref : imageViewList) {
                if (ref != null) {
                    GifImageView imageView = ref.get();
                    if (imageView != null) {
                        imageView.setPaused(stop);
                    }
                }
            }
        }
    }
    /**
     * Starts true, so a fragment that no pager deselects still shows on resume.
     */
    private boolean mSelected = true;
    private  boolean isHidden = false;

    /**
     * Set by onStop and cleared by the next onShow, which then reloads instead of resuming.
     */
    private boolean isDoneStop = false;



    private void onDoStop() {
        isDoneStop = true;
        setImageNull();
    }

    private void onHidden() {
        startOrstopPlay(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        DebugLog.print(TAG,DebugLog.isEnabled() ? "onHiddenChanged hidden = "+hidden +", time = "+ SystemClock.uptimeMillis():"");
        if (hidden) {
            onHidden();
        } else {
            onShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DebugLog.print(TAG,DebugLog.isEnabled() ? "onPause, time = "+SystemClock.uptimeMillis():"");
        onHidden();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.print(TAG,DebugLog.isEnabled() ? "onResume, time = "+SystemClock.uptimeMillis():"");
        if (!isHidden&&mSelected) {
            onShow();
        }
    }

    /**
     * For example, after onStop then onResume, isDoneStop is true, so updateImage runs; after only
     * onPause, playback resumes.
     */
    protected void onShow() {
        if (isDoneStop) {
            isDoneStop = false;
            updateImage();
        } else {
            startOrstopPlay(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.print(TAG,DebugLog.isEnabled() ? "onStop, time = "+SystemClock.uptimeMillis():"");
        onDoStop();
    }

    /**
     * Acts only on a change, so repeated calls with the same value do nothing.
     */
    public void setIsSelected(boolean selected) {
        if (mSelected != selected) {
            mSelected = selected;
            if (selected) {
                onShow();
            } else {
                onHidden();
            }
        }
    }


}
