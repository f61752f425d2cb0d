/*
 * Settings screen at route /home/mine/setting that hosts PersonalSettingFragment in the
 * activity_setting layout. onCreate colors the status area with the title bar color, hides the
 * layout's own rows, adds the fragment to fl_fragment, and then pads the root on API 19 and above.
 * getRootView returns null until onCreate has assigned mFLRoot.
 */
package com.xp.lormetec.nui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.fragment.PersonalSettingFragment;
import com.xp.lormetec.util.StatusBarUtils;

/**
 * Description: 设置Activity
 */
@Router("/home/mine/setting")
public class SettingActivity extends AppBaseActivity {
    private FrameLayout mFLRoot;

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        this.initStatus(super.getResources().getColor(R.color.global_title_bar_color));
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        // The layout's rows are the older settings screen's (ui.SettingActivity_); this one shows its fragment's.
        findViewById(R.id.ll_all).setVisibility(View.GONE);
        addAndShowFragment(new PersonalSettingFragment(), R.id.fl_fragment);
        // This must follow the mFLRoot lookup above, because the root is the view it pads.
        applyStatusBarPadding();
    }

    /**
     * 针对4.4及以上系统 手动给整体layout添加状态栏高度的顶部padding
     */
    private void applyStatusBarPadding()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            mFLRoot.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }
}
