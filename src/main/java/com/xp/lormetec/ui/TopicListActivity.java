/*
 * Shows a TopicListFragment under a title bar with a back button. The list is refreshed each time
 * the activity restarts. Back, from the button or the system, finishes once with a slide-right
 * animation, and onDestroy cleans up the SquareInfoCache singleton.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.ui.fragment.TopicListFragment;

public class TopicListActivity extends AppBaseActivity implements View.OnClickListener {

    private FrameLayout mFLRoot;
    private TextView mTVTitle;
    private ImageView mIVBack;
    private TopicListFragment mTopicListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_title_fragment);

        findViews();
        initViews();
        initFragment();
    }

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initFragment() {
        // A new fragment is created and shown on every onCreate, with no check for one that
        // already exists.
        mTopicListFragment = new TopicListFragment();
        showModelFragment(mTopicListFragment, R.id.fl_fragment);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.topic));
        mIVBack.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check keeps a second back press from finishing and animating again.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cleanup runs on the SquareInfoCache singleton after super.onDestroy.
        SquareInfoCache.getInstance().cleanup();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // onRestart runs when the stopped activity comes back to the front, for example when a
        // screen opened on top of it closes, so the list reloads at that point.
        if(mTopicListFragment != null){
            mTopicListFragment.refreshData();
        }
    }
}
