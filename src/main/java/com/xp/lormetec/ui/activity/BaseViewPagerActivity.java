/*
 * Base for screens that host a BaseViewPagerFragment. onCreate sets the layout, lets the subclass
 * read its intent through dealIntent, wires the back arrow to onBackPressed, and then adds and
 * shows the fragment from createFragment in fl_fragment.
 */
package com.xp.lormetec.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.BaseViewPagerFragment;

public abstract class BaseViewPagerActivity extends BaseActivity {

    private ImageView mIVBack;
    private BaseViewPagerFragment mFragment;

    protected void dealIntent() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tgl_activity_title_pager);
        dealIntent();
        findViews();
        initViews();
        initFragment();
    }

    /**
     * Doesn't call super, so no fragment state is saved. On recreation initFragment simply adds a
     * fresh fragment.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) { }

    private void findViews() {
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseViewPagerActivity.this.onBackPressed();
            }
        });
    }

    private void initViews() {
    }

    /**
     * Kept in mFragment. addAndShowFragment skips a null result.
     */
    private void initFragment() {
        mFragment = createFragment();
        addAndShowFragment(mFragment, R.id.fl_fragment);
    }

    protected abstract BaseViewPagerFragment createFragment();

}
