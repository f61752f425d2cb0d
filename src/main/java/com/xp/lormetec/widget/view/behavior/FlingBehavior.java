/*
 * Adjusts the consumed flag of a RecyclerView fling with negative vertical velocity before the
 * standard AppBarLayout fling handling runs. It judges how near the list is to its start from the
 * list's first laid-out child.
 */
package com.xp.lormetec.widget.view.behavior;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.DensityUtils;

/**
 * Marks a fling towards the top of a RecyclerView as consumed unless its first item
 * sits at least the threshold below the top.
 */
public class FlingBehavior extends AppBarLayout.Behavior {

    private int threshold ;

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override
    public boolean onNestedFling(
            CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX,
            float velocityY, boolean consumed) {
        DebugLog.debug("FlingBehavior",DebugLog.isEnabled()?"target="+ target + ",consumed=" + consumed+",velocityY="+velocityY:"");
        // Other targets, and flings with zero or positive velocity, pass through with the flag
        // they arrived with.
        if(target instanceof RecyclerView && velocityY < 0) {
            RecyclerView recyclerView = (RecyclerView) target;
            View child = recyclerView.getChildAt(0);
            int position = recyclerView.getChildAdapterPosition(child);
            DebugLog.debug("FlingBehavior",DebugLog.isEnabled()?"childAdapterPosition="+position+",top="+(child == null ? null : child.getTop()):"");
            // A first child past adapter position 0 means earlier items are off screen.
            // NO_POSITION (-1) is neither above nor equal to 0, so it falls to the last branch and
            // clears the flag.
            if(position > 0) {
                consumed = true;
            } else if (position == 0 && child.getTop() == 0 ) {
                consumed = true;
            }else if(position == 0 && child.getTop() < getThreshold()) {

                // Example: if 20 dp converts to 60 px, a first item at top 30 keeps consumed true,
                // while a top of 60 or more clears it.
                consumed = true;
            } else {
                consumed = false;
            }

        }

        return super.onNestedFling(coordinatorLayout, abl, target, velocityX, velocityY, consumed);
    }

    /**
     * Converted once and cached; 0 marks the not-yet-computed state.
     */
    private int getThreshold() {
        if(threshold == 0) {
            threshold = DensityUtils.dp2px(20);
        }
        return threshold;
    }
}
