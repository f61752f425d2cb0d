/*
 * Hosts MyProductFragment under a title bar and opens it on the tab given by the KEY_TAB_POSITION
 * extra. Each creation reports an editor start through EditorPingback. Back, from the button or
 * the system, finishes with a slide transition.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.MyProductFragment;
import com.xp.tugele.utils.stat.EditorPingback;

public class MyProductionActivity extends AppBaseActivity implements View.OnClickListener {

    /**
     * An int intent extra that selects the fragment's first tab; when it is missing, 0 is used.
     */
    public static final String KEY_TAB_POSITION = "KEY_TAB_POSITION";
    private FrameLayout mFLRoot;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        findViews();
        initViews();
        EditorPingback.reportEditorStart();
    }

    private void findViews() {
        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.my_collect_production));
        findViewById(R.id.iv_back).setOnClickListener(this);
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
    }

    private void initViews() {
        MyProductFragment myProductFragment = MyProductFragment.newInstance();
        // Example: an intent with KEY_TAB_POSITION set to 1 starts the fragment on tab 1.
        myProductFragment.setFRAGMENT_FIRST(getIntent().getIntExtra(KEY_TAB_POSITION, 0));
        showModelFragment(myProductFragment, R.id.fl_fragment);
    }

    @Override
    public void onBackPressed() {
        // Guarded by isFinishing so that repeated back presses finish only once.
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
            break;

        default:
            break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    public View getRootView() {
        // Returns the fl_all frame that holds the whole page, not the fl_fragment container.
        return mFLRoot;
    }

}
