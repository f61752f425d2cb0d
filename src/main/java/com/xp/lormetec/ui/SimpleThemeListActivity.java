/*
 * Shows a theme list in a fragment under a titled header and returns the chosen theme to the
 * caller. ThemeListFragment is placed into the fragment container after the views are bound.
 * setDataResult sends the picked id and name back as RESULT_OK and closes the screen through
 * onBackPressed, so both exits use the same slide-out transition.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.ThemeListFragment;

public class SimpleThemeListActivity extends AppBaseActivity implements View.OnClickListener {
    public static int REQUEST_CODE = 1;
    public static String KEY_ID = "KEY_ID";
    public static String KEY_NAME = "KEY_NAME";
    private FrameLayout mFLRoot;
    private ImageView mIVBack;
    private TextView mTVTitle;
    private ThemeListFragment mThemeListFragment;

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initFragment() {
        mThemeListFragment = ThemeListFragment.newInstance();
        showModelFragment(mThemeListFragment, R.id.fl_fragment);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.please_choose_one_theme));
        mIVBack.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        findViews();
        initViews();
        initFragment();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    /**
     * setResult comes before onBackPressed, so the result is already set when finish runs. For
     * example, choosing theme 12 named "Spring" returns KEY_ID 12 and KEY_NAME "Spring".
     */
    public void setDataResult(long id, String name) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_NAME, name);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }
}
