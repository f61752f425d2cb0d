package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;

/**
 * Opens the doutu templates and drops their "new" marker.
 */
class DoutuClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    DoutuClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MakeFragmentPresenter.updateTmplTime();
        fragment.updateDoutuNew(false);
        MakeFragment.openDoutuActivity(fragment.getBaseActivity(), null);
    }
}
