/*
 * A RecyclerView that tells a listener which child sits at index 0 and what its adapter position
 * is. A scroll reports only when that child changes. Every layout pass reports it again. The view
 * registers itself as its own scroll listener, and both paths share currentTopChild, the last
 * child they reported.
 */
package com.xp.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.util.AttributeSet;
import android.view.View;

public class MyRecyclerView extends RecyclerView implements OnScrollListener {

    private OnItemScrollChangeListener scrollChangeListener;
    /**
     * Compared by identity, so repeated scrolls over the same first child send no second report.
     */
    private View currentTopChild;

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(int newState) {

    }

    @Override
    public void onScrolled(int dx, int dy) {
        // Index 0 among the attached children; null when none are attached, and then no report is
        // sent.
        View child = getChildAt(0);
        if (scrollChangeListener != null && child != null
                && child != currentTopChild) {
            currentTopChild = child;
            scrollChangeListener.onChange(currentTopChild,
                    getChildPosition(currentTopChild));
        }
    }

    public void setOnItemScrollChangeListener(
            OnItemScrollChangeListener scrollChangeListener) {
        this.scrollChangeListener = scrollChangeListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reset after each layout so that later scrolls compare against the child laid out last.
        this.currentTopChild = getChildAt(0);
        if (scrollChangeListener != null) {
        	// Sends a report on every layout pass, even when the first child is unchanged.
        	scrollChangeListener.onChange(currentTopChild, getChildPosition(currentTopChild));
        }
    } 

}
