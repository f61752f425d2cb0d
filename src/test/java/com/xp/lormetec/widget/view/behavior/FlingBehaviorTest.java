package com.xp.lormetec.widget.view.behavior;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No job test reaches FlingBehavior: no screen's layout names it. In a debuggable build (debug
 * log on) a downward fling over an empty list is handled and leaves the app bar shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FlingBehaviorTest {

    @Test
    public void downwardFlingOverAnEmptyListIsPassedOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        CoordinatorLayout coordinator = new CoordinatorLayout(activity);
        AppBarLayout bar = new AppBarLayout(activity);
        coordinator.addView(bar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        coordinator.addView(list, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        activity.setContentView(coordinator);

        DebugLog.setDebug(true);
        try {
            new FlingBehavior(activity, null).onNestedFling(coordinator, bar, list, 0, -4000, true);
        } finally {
            DebugLog.setDebug(false);
        }
        assertEquals(0, bar.getTop());
    }
}
