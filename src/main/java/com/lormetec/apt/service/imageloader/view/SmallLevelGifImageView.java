/*
 * Keeps GifImageView's playback, measurement and drawing, but overrides initView with an empty
 * body, so the white background is never set and borderPaint keeps Paint's defaults.
 */
package com.lormetec.apt.service.imageloader.view;

import android.content.Context;
import android.util.AttributeSet;

public class SmallLevelGifImageView extends GifImageView {
    public SmallLevelGifImageView(Context context) {
        super(context);
    }

    public SmallLevelGifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallLevelGifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView(Context context) {
        // Skips the default background and border setup.
    }
}
