/*
 * Base for single-fragment screens. onCreate inflates a layout with a header and a fragment
 * container, finds the views, runs the subclass's initViews, and then places getFragment() into
 * fl_fragment by replace. This order guarantees the title and containers exist before subclasses
 * configure them.
 */
package com.xp.lormetec.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;

public abstract class BaseFragmentActivity extends BaseActivity {

    protected TextView mTVTitle;
    protected FrameLayout mFLAll;
    protected FrameLayout mFLFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tgl_activity_base_fragment);
        findViews();
        initViews();
        // Runs on every creation. Because it uses replace, any fragment restored into fl_fragment
        // is removed and the new one is shown.
        initFragment();
    }

    public void backOperate() {
        finish();
    }

    /**
     * The back arrow calls backOperate, which subclasses can override; by default it finishes the
     * activity.
     */
    protected void initHeaderBack() {

        // 返回按钮
        ImageView ivGoBack = (ImageView) findViewById(R.id.iv_back);
        ivGoBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                backOperate();
            }
        });
    }

    protected void findViews() {
        initHeaderBack();
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mFLFragment = (FrameLayout) findViewById(R.id.fl_fragment);
    }

    protected void initFragment() {
        replaceAndshowFragment(getFragment(), R.id.fl_fragment);
    }

    protected abstract void initViews();

    protected abstract Fragment getFragment();

    /**
     * Safe to call before findViews, when the title view is still null.
     */
    public void setTitlle(String title) {
        if (mTVTitle != null) {
            mTVTitle.setText(title);
        }

    }

    /**
     * fl_all is the view BaseActivity.onDestroy empties.
     */
    @Override
    public View getRootView() {
        return mFLAll;
    }

}
