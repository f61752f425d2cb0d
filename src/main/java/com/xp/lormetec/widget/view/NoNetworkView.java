/*
 * A FrameLayout whose three constructors all call init, which only stores the context; it inflates
 * nothing and adds no children, so it shows only what is placed in it from outside.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 没网络时候的view
 */

public class NoNetworkView extends FrameLayout {

    private Context context;

    public NoNetworkView(Context context) {
        super(context);
        init(context);
    }

    public NoNetworkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NoNetworkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

    }
}
