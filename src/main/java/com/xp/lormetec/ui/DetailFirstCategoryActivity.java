/*
 * Shows the detail page of one first-level category. The static opener packs the category id, name
 * and source page into the Intent, and onCreate reads them back before building a
 * DetialFirstCategroyFragment in fl_fragment from those values. onPause, onRestart and onStop each
 * forward to that fragment, and only after it exists. Back navigation finishes the activity with a
 * slide animation, and no instance state is saved.
 */
package com.xp.lormetec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.DetialFirstCategroyFragment;
import com.xp.tugele.utils.stat.ListPingback;

public class DetailFirstCategoryActivity extends AppBaseActivity implements View.OnClickListener {

    public static final String CLASSIFY_ID = "CLASSIFY_ID";
    public static final String CLASSIFY_NAME = "CLASSIFY_NAME";
    public static final String FROM_PAGE = "FROM_PAGE";
    private ImageView mIVBack;
    private FrameLayout mFLRoot;
    /**
     * Starts at -1, the same value onCreate falls back to when the id extra is absent.
     */
    private long classifyId = -1;
    /**
     * onCreate replaces this with getStringExtra, which yields null when the caller sent no name.
     */
    private String classifyName = "";
    private int fromPage;
    private DetialFirstCategroyFragment mFragment;

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initFragment() {
        // Must run after onCreate has read the extras; otherwise the fragment would receive the
        // field defaults.
        mFragment = DetialFirstCategroyFragment.newInstance(fromPage, classifyId,
                classifyName);
        showModelFragment(mFragment, R.id.fl_fragment);
        // The (int) cast keeps only the low 32 bits of the long id.
        ListPingback.reportListCategoryClick((int) classifyId);
    }

    private void initViews() {
        mIVBack.setOnClickListener(this);
    }

    public static void openDetailFirstCategoryActivity(Context context, int from,
                                                       long classifyId, String classifyName) {
        // A null context is ignored, and nothing is started.
        if (context != null) {
            Intent intent = new Intent(context, DetailFirstCategoryActivity.class);
            intent.putExtra(CLASSIFY_ID, classifyId);
            intent.putExtra(CLASSIFY_NAME, classifyName);
            intent.putExtra(FROM_PAGE, from);
            context.startActivity(intent);
            // overridePendingTransition is an Activity method, so the slide animation is applied
            // only when the caller is a BaseActivity.
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).overridePendingTransition(
                        R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            }
        }
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check stops a second finish and animation when back is pressed twice
        // quickly.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left,
                    R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener, so iv_back is the only case
        // handled.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_pager);
        classifyId = getIntent().getLongExtra(CLASSIFY_ID, -1);
        classifyName = getIntent().getStringExtra(CLASSIFY_NAME);
        // Falls back to 45 when the opener supplied no source page.
        fromPage = getIntent().getIntExtra(FROM_PAGE, 45);
        findViews();
        initViews();
        initFragment();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragment != null) {
            mFragment.startOrstopPlay(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mFragment != null) {
            mFragment.updateSelectedFragment();
        }
    }

    /**
     * Because super is not called, no state is stored, and a recreated activity rebuilds the
     * fragment from the Intent extras in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do not save
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragment != null) {
            mFragment.setNoSelectedNull(true);
        }
    }
}
