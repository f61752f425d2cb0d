package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.lormetec.apt.Navigator;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;

/**
 * Opens the change-picture list and drops its "new" marker.
 */
class ChangePicClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    ChangePicClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MakeFragmentPresenter.updateVisitedChangePic();
        fragment.updateChangePicNew(false);
        Navigator.open(v.getContext(), "/home/changepic");
    }
}
