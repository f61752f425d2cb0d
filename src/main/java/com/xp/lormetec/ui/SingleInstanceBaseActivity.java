/*
 * Base for the square screens: it opens the detail, fans and personal pages with slide
 * transitions, measures time on screen and closes with a slide-out on back. Each static opener
 * builds a bundle with the back flag set to false, adds its own extras and starts the target
 * through BaseActivity.openActivity. The uptime between onStart and onStop is reported to one of
 * three counters, chosen by the concrete class. Subclasses supply the list fragment whose adapter
 * is refreshed on restart.
 */
package com.xp.lormetec.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.tugele.utils.stat.ReportPingback;

import java.io.Serializable;

public abstract class SingleInstanceBaseActivity extends AppBaseActivity {
    private static final String IS_BACK = "is_back";
    private static final String STACK_INDEX = "stack_index";
    private static final String TAG = "SingleInstanceBaseActivity";
    private long mStayTime;
    /**
     * Read from the STACK_INDEX extra in onCreate. It stays -1 when that extra is absent, and the
     * bundles built here do not set it.
     */
    protected int mStackIndex = -1;

    private void clickBack() {
        // The message string is built only when logging is on.
        DebugLog.print(TAG, DebugLog.isEnabled() ? "finish = " + getClass().getSimpleName() : "");
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    private static Bundle createBackBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_BACK, true);
        return bundle;
    }

    /**
     * Marks the bundle as a forward open. When the caller is one of these activities, its stack
     * index is only logged, not passed on.
     */
    private static Bundle createBundle(Context baseActivity) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_BACK, false);
        if (baseActivity instanceof SingleInstanceBaseActivity) {
            DebugLog.print(TAG, DebugLog.isEnabled() ? "index = " + ((SingleInstanceBaseActivity) baseActivity).getStackIndex() : "");
        }
        return bundle;
    }

    public static void openDetialCommentActivity(BaseActivity baseActivity, SquareInfo squareInfo, boolean isClickComment, boolean isFromSquareHotFragment) {
        if (baseActivity != null) {
            Bundle bundle = createBundle(baseActivity);
            DebugLog.print(TAG, DebugLog.isEnabled() ? "open detial id = " + squareInfo.getId() : "");
            bundle.putSerializable("square_info_id", squareInfo);
            bundle.putBoolean("is_click_comment", isClickComment);
            bundle.putBoolean("isFromSquareHot", isFromSquareHotFragment);
            baseActivity.openActivity(DetialCommentActivity.class, bundle);
            baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
    }

    /**
     * id is optional and left out of the bundle when null; type is always stored as data_type.
     */
    public static void openFansActivity(BaseActivity baseActivity, Serializable id, int type) {
        if (baseActivity != null) {
            DebugLog.print(TAG, DebugLog.isEnabled() ? "open fans type = " + type : "");
            Bundle bundle = createBundle(baseActivity);
            if (id != null) {
                bundle.putSerializable("square_personal_id", id);
            }
            bundle.putInt("data_type", type);
            baseActivity.openActivity(FansActivity.class, bundle);
            baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
    }

    public static void openSquarePersonInfoActivity(BaseActivity baseActivity, SquareUserInfo squareUserInfo) {
        if (baseActivity != null) {
            Bundle bundle = createBundle(baseActivity);
            bundle.putSerializable("square_personal_id", squareUserInfo);
            baseActivity.openActivity(SquarePersonalActivity.class, bundle);
            baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
    }

    /**
     * Subclasses return their list fragment. It may be null, in which case onRestart skips the
     * refresh.
     */
    protected abstract BaseRefreshRecyclerFragment getFragment();

    public int getStackIndex() {
        return this.mStackIndex;
    }

    @Override
    public void onBackPressed() {
        clickBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            this.mStackIndex = getIntent().getIntExtra(STACK_INDEX, -1);
        }
        DebugLog.print(TAG, DebugLog.isEnabled() ? "onCreate mStackIndex = " + this.mStackIndex : "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each destroyed instance clears the shared SquareInfoCache, even while other instances
        // are still open.
        SquareInfoCache.getInstance().cleanup();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        DebugLog.print(TAG, "onRestart");
        // Redraws all rows when the screen comes back to the foreground.
        if (getFragment() != null && getFragment().getAdapter() != null) {
            getFragment().getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // uptimeMillis leaves out deep sleep, so time with the device asleep is not counted.
        this.mStayTime = SystemClock.uptimeMillis();
        DebugLog.print(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.print(TAG, "onStop");
        // Time spent on the page in seconds
        int time = (int) ((SystemClock.uptimeMillis() - this.mStayTime) / 1000);
        // FansActivity and SquarePersonalActivity report to their own counters, and every other
        // subclass reports to the tertiary one.
        if (this instanceof FansActivity) {
            ReportPingback.reportPositiveCount(time);
        } else if (this instanceof SquarePersonalActivity) {
            ReportPingback.reportSecondaryCount(time);
        } else {
            ReportPingback.reportTertiaryCount(time);
        }
    }
}
