package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.ui.WorksWallActivity;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;

/**
 * Opens the selected users' works and drops their "new" marker.
 */
class UserWorksClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    UserWorksClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MakeFragmentPresenter.updateClickUserTimeValue();
        fragment.updateUserWorks(false);
        fragment.openActivity(WorksWallActivity.class);
    }
}
