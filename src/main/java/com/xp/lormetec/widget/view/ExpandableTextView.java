package com.xp.lormetec.widget.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A text view shown collapsed (at the maximum lines of its layout) that expand() opens, growing
 * its height over the animation duration, to the expanded maximum lines (0 for no limit).
 */
public class ExpandableTextView extends TextView {

    private int expandedMaxLines;
    private long animationDuration = 300L;
    private boolean expanded;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExpandedMaxLines(int expandedMaxLines) {
        this.expandedMaxLines = expandedMaxLines;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        final int startHeight = getHeight();
        setMaxLines(expandedMaxLines > 0 ? expandedMaxLines : Integer.MAX_VALUE);
        int width = getWidth() > 0 ? getWidth() : getMeasuredWidth();
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int endHeight = getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight);
        animator.setDuration(animationDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // setHeight fixed the height in pixels: back to the expanded lines and wrapping its
                // content, so later text changes size it again.
                setMinHeight(0);
                setMaxLines(expandedMaxLines > 0 ? expandedMaxLines : Integer.MAX_VALUE);
                ViewGroup.LayoutParams params = getLayoutParams();
                if (params != null) {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    setLayoutParams(params);
                }
            }
        });
        animator.start();
    }
}
