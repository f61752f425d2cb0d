/*
 * Template for screens made of a title bar and one fragment. onCreate inflates the shared title
 * layout and binds the views and back button, then asks the subclass through initFragment to set
 * mFragment and shows it in fl_fragment. Subclasses must assign mFragment in initFragment, because
 * addFragment shows whatever the field holds right after. The instance state callbacks are empty,
 * so nothing is saved across recreation.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.BaseFragment;
import com.xp.lormetec.widget.view.ThrottledClickListener;

public abstract class BaseTitleFragmentActivity<T extends BaseFragment> extends SogouInputBaseActivity{

    private FrameLayout mFLRoot;
    private TextView mTVTitle;
    protected TextView mTVRight;

    protected T mFragment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        findView();
        addFragment(savedInstanceState);
    }

    /**
     * Protected so subclasses can bind extra views; an override that skips super leaves mFLRoot,
     * the title and the back button unset.
     */
    protected void findView(){
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        findViewById(R.id.iv_back).setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                onBackPressed();
            }
        });
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mTVRight = (TextView) findViewById(R.id.tv_title_attention);
    }


    private void addFragment(Bundle savedInstanceState) {
        initFragment(savedInstanceState);
        showModelFragment(mFragment, R.id.fl_fragment);
    }
    @Override
    public View getRootView() {
        return mFLRoot;
    }


    /**
     * The null check turns calls made before findView into no-ops.
     */
    public void setTitle(String title){
        if(mTVTitle != null){
            mTVTitle.setText(title);
        }
    }

    public T getFragment() {
        return mFragment;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Package-private abstract method, so only subclasses in this package can implement it;
     * savedState is the Bundle given to onCreate, which is null on a fresh start.
     */
    abstract void initFragment(Bundle savedState);


}
