package com.xp.lormetec.widget.view.widget.dragimage;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The camera screen's picture: moved and scaled by gestures (GestureDetialImageView).
 */
public class GestureImageView extends GestureDetialImageView {

    public GestureImageView(Context context) {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
