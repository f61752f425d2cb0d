package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The head-cutting screen's image: moved and scaled by gestures (GestureDetialImageView), then drawn into the cut head.
 */
public class GestureCutImageView extends GestureDetialImageView {

    public GestureCutImageView(Context context) {
        super(context);
    }

    public GestureCutImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
