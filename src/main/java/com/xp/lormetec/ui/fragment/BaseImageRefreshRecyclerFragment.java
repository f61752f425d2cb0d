/*
 * Adds a shared list of weak references to GIF image views to the refreshing recycler fragment and
 * gives it to the adapter, so the visible images can be paused, resumed and cleared together. The
 * recycler's scroll state drives the adapter's pause flag and playback. Destruction first clears
 * the images through the loader and then empties the list. The inherited list-taking forms of
 * setImageNull and startOrstopPlay do the per-view work.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lormetec.apt.service.imageloader.view.GifImageView;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseImageRefreshRecyclerFragment extends BaseRefreshRecyclerFragment {
    private static final String TAG = "BaseImageRefreshRecyclerFragment";

    /**
     * A CopyOnWriteArrayList can be iterated while entries are added without throwing
     * ConcurrentModificationException. Weak references don't keep image views alive once they are
     * discarded.
     */
    protected CopyOnWriteArrayList<WeakReference<GifImageView>> mShowImageViewList = new CopyOnWriteArrayList<WeakReference<GifImageView>>();

    @Override
    protected void initAdapter(Context context) {
        // The adapter gets this same list instance, so views it adds are visible here; nothing is
        // passed if the superclass created no adapter.
        super.initAdapter(context);
        if (mAdapter != null){
            mAdapter.setList(mShowImageViewList);
        }
    }

    public CopyOnWriteArrayList<WeakReference<GifImageView>> getShowImageViewList() {
        return mShowImageViewList;
    }

    @Override
    public void onDestroy() {
        // The images must be cleared before the list is emptied, because setImageNull walks this
        // list.
        setImageNull(mShowImageViewList, mImageLoader);
        clearImageList();
        super.onDestroy();
    }

    @Override
    protected void onFragmentScrollStateChanged(int scrollState) {
        // In the settling state neither the pause flag nor playback changes.
        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {// 停下
            if (mAdapter != null) {
                mAdapter.setPause(false);
            }
            startOrstopPlay(mShowImageViewList, false);
        }else if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {// 动了,并且识别出用户的手指在屏幕上touch了
            if (mAdapter != null) {
                mAdapter.setPause(true);
            }
            startOrstopPlay(mShowImageViewList, true);
        }
    }

    @Override
    public void setImageNull() {
        setImageNull(mShowImageViewList, mImageLoader);
    }

    @Override
    public void startOrstopPlay(boolean pause) {
        startOrstopPlay(mShowImageViewList, pause);
    }

    @Override
    public void updateImage() {
        // Does nothing unless both the loader and the adapter exist; otherwise it lets loader
        // tasks run to completion again before the redraw reloads the images.
        if (mImageLoader != null && mAdapter != null) {
            mImageLoader.setExitTasksEarly(false);
            mAdapter.notifyDataSetChanged();
        }
    }


    private void clearImageList(){
        if (mShowImageViewList != null){
            mShowImageViewList.clear();
        }
    }

}
