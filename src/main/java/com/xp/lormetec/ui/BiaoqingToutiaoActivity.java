/*
 * Hosts a BiaoqingToutiaoFragment under a fixed title taken from string resources, and reads no
 * Intent extras. The back arrow and system back both finish the screen with a slide-out animation.
 * Lifecycle events are forwarded to the fragment: onPause calls startOrstopPlay(true), onStop
 * calls setImageNull and onRestart calls postUpdate, each guarded against a fragment that has not
 * been created yet.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.BiaoqingToutiaoFragment;

public class BiaoqingToutiaoActivity extends AppBaseActivity implements View.OnClickListener
{
    private FrameLayout mFLRoot;
    private TextView mTVTitle;
    private ImageView mIVBack;

    private BiaoqingToutiaoFragment mBiaoqingToutiaoFragment;

    private void findViews()
    {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }
    private void initFragment()
    {
        // newInstance takes no arguments, so the content does not depend on how the screen was
        // started.
        mBiaoqingToutiaoFragment = BiaoqingToutiaoFragment.newInstance();
        showModelFragment(mBiaoqingToutiaoFragment, R.id.fl_fragment);
    }

    private void initViews()
    {
        mTVTitle.setText(getString(R.string.biaoqing_toutiao_title));
        mIVBack.setOnClickListener(this);
    }

    @Override
    public View getRootView()
    {
        return mFLRoot;
    }

    @Override
    public void onBackPressed()
    {
        // Guarding on isFinishing keeps a repeated back action from calling finish and the
        // transition twice.
        if (!isFinishing())
        {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The fragment container R.id.fl_fragment and the views looked up below come from this
        // layout, so it has to be set first.
        setContentView(R.layout.activity_title_fragment);
        findViews();
        initViews();
        initFragment();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        if (mBiaoqingToutiaoFragment != null)
        {
            // Every pause passes true, and nothing in this class ever passes false, so any restart
            // of playback is left to the fragment.
            mBiaoqingToutiaoFragment.startOrstopPlay(true);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (mBiaoqingToutiaoFragment != null)
        {
            // When the screen returns from onStop, postUpdate is the counterpart of the
            // setImageNull call made there.
            mBiaoqingToutiaoFragment.postUpdate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mBiaoqingToutiaoFragment != null)
        {
            mBiaoqingToutiaoFragment.setImageNull();
        }
    }
}
