package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.SquareAttentionFragment;

/**
 * The feed of followed users' posts (route /home/square/attention): one SquareAttentionFragment in
 * R.id.fl_fragment.
 */
public class MyAttentionActivity extends AppBaseActivity implements View.OnClickListener {
    private FrameLayout mFLRoot;

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_pager);
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        findViewById(R.id.iv_back).setOnClickListener(this);
        showModelFragment(SquareAttentionFragment.newInstance(), R.id.fl_fragment);
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }
}
