/*
 * Reuses the LookAroundActivity screen with its own fragment and title, and turns the iv_delete
 * view in the title bar into a tag button. That button opens the tag chooser through
 * ChooseUserTagPresenter, passing 70 and a listener that shows and hides the fragment's loading
 * dialog. On resume the fragment gets startOrstopPlay(false), a new intent makes it refresh, and
 * saving and restoring instance state are overridden with empty bodies.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.LookAroundFragment;
import com.xp.lormetec.ui.presenter.ChooseUserTagPresenter;

public class UserLikeActivity extends LookAroundActivity {

    private static final String TAG = "UserLikeActivity";
    private ImageView mIVTag;

    @Override
    protected void findViews() {
        super.findViews();
        // The iv_delete view from the inherited layout is reused as the tag button.
        mIVTag = (ImageView) findViewById(R.id.iv_delete);
    }

    @Override
    protected void initFragment() {
        // Replaces the parent's fragment setup. The fragment goes into the inherited
        // mLookAroundFragment field, so the callbacks below use this same instance.
        mLookAroundFragment = LookAroundFragment.newInstance(1);
        mLookAroundFragment.setAvtivityCallback(this);
        showModelFragment(mLookAroundFragment, R.id.fl_fragment);
    }

    @Override
    protected void initViews() {
        // super.initViews runs first, so the title set here replaces any title the parent set.
        super.initViews();
        mTVTitle.setText(getString(R.string.user_like_title));
        // Widens the button through its existing RelativeLayout params; the cast requires a
        // RelativeLayout parent.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIVTag.getLayoutParams();
        layoutParams.width = getResources().getDimensionPixelSize(R.dimen.choose_user_word_text_height);
        mIVTag.setImageResource(R.drawable.user_like_show_btn);
        mIVTag.setVisibility(View.VISIBLE);
        mIVTag.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ChooseUserTagPresenter.openChooseUserTagActivity(getActivity(), new ChooseUserTagPresenter.OnProgressListener() {

                    @Override
                    public void onProgressShow() {
                        // The progress callbacks do nothing while the fragment field is null.
                        if(mLookAroundFragment != null){
                            mLookAroundFragment.showLoadingDialog();
                        }
                    }

                    @Override
                    public void onProgressHide() {
                        if(mLookAroundFragment != null){
                            mLookAroundFragment.hideLoadingDialog();
                        }
                    }
                }, 70);
            }
        });
    }

    /**
     * Empty bodies with no super calls, so neither this class nor its parent classes save or
     * restore any state through these two methods.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();

        DebugLog.print(TAG, DebugLog.isEnabled() ? "onResume" : "");
        if (mLookAroundFragment != null) {
            // Each resume calls startOrstopPlay(false) on the fragment, if it exists.
            mLookAroundFragment.startOrstopPlay(false);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reached only when the running activity receives a new intent; the fragment then
        // refreshes its content.
        if(mLookAroundFragment != null){
            mLookAroundFragment.beginRefresh();
        }
    }
    
}
