package com.xp.lormetec.ui;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Shows the add-text page's picture once its view has been laid out and has a size, padded by
 * how much larger the view is than the picture.
 */
class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final AddTextActivity mActivity;

    LayoutChangeListener(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onGlobalLayout() {
        int width = mActivity.mGIVpic.getWidth();
        int height = mActivity.mGIVpic.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        mActivity.mLLAll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (mActivity.mCurPic != null && BaseActivity.mImageFetcher != null) {
            int padding = AddTextActivity.reSizeView(mActivity.mGIVpic,
                    Math.max(1, mActivity.mCurPic.getWidth()), Math.max(1, mActivity.mCurPic.getHeight()));
            BaseActivity.mImageFetcher.loadImage(mActivity.mCurPic.getUrl(), mActivity.mGIVpic,
                    ImageView.ScaleType.FIT_CENTER, width - 2 * padding, height - 2 * padding);
        }
    }
}
