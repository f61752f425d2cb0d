/*
 * Hosts a ContactsFragment inside a shared layout that has a title bar and a fragment container,
 * with a back arrow. Both the arrow and the system back key finish the page with a
 * slide-out-to-the-right animation. findViews must run before initViews, which sets the title and
 * attaches the click listener.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.ContactsFragment;

/**
 * 联系人
 */
@Router("/home/square/attention/addattention/contacts")
public class ContactsActivity extends AppBaseActivity implements View.OnClickListener {
    private FrameLayout mFLRoot;
    private TextView mTVTitle;
    private ImageView mIVBack;

    private ContactsFragment mContactsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);

        findViews();
        initViews();
        initFragment();
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    /**
     * Places the fragment into the fl_fragment container through the base activity's
     * showModelFragment.
     */
    private void initFragment() {
        mContactsFragment = new ContactsFragment();
        showModelFragment(mContactsFragment, R.id.fl_fragment);
    }

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.contacts));
        mIVBack.setOnClickListener(this);
    }

    /**
     * Does not call super; it finishes directly with slide animations, and skips this when already
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    /**
     * super is not called, so the default saving of view and fragment state is skipped for this
     * activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener; other ids fall through.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

}
