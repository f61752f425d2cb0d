/*
 * Hosts a single BiaoqingRankFragment in the fl_fragment container, with a back arrow that closes
 * the screen. It relays lifecycle events to the fragment: updateSelectedFragment on restart,
 * startOrstopPlay(true) on pause and setNoSelectedNull(true) on stop. getRootView returns fl_all,
 * so the base class clears its children on destroy.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.BiaoqingRankFragment;

public class BiaoqingRankActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mFLRoot;
    private ImageView mIVBack;
    private BiaoqingRankFragment mBiaoqingRankFragment;
    @Override
    public View getRootView() {
        return mFLRoot;
    }

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initViews() {
        mIVBack.setOnClickListener(this);
    }

    /**
     * Passes the fragment the shared static fetcher set up in the base onCreate, so this must run
     * after super.onCreate; that fetcher is null if its creation was skipped.
     */
    private void initFragment(){
        mBiaoqingRankFragment = BiaoqingRankFragment.newInstance();
        mBiaoqingRankFragment.setImageFetcher(mImageFetcher);
        showModelFragment(mBiaoqingRankFragment, R.id.fl_fragment);
    }
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId){
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before findViews, because findViewById searches the inflated
        // layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_pager);
        findViews();
        initViews();
        initFragment();
   }

    /**
     * The isFinishing guard stops a second back press from calling finish and the exit slide
     * animation again.
     */
    @Override
    public void onBackPressed() {
        if(!isFinishing()){
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mBiaoqingRankFragment != null) {
            mBiaoqingRankFragment.updateSelectedFragment();
        }
    }

    /**
     * Nothing is written to outState, so a recreated activity has no saved fragment state and
     * onCreate adds a new fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用父类，不保存界面状态
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mBiaoqingRankFragment != null) {
            mBiaoqingRankFragment.startOrstopPlay(true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mBiaoqingRankFragment != null) {
            mBiaoqingRankFragment.setNoSelectedNull(true);
        }
    }
}
