package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;

/**
 * Opens the word-expression maker and drops its "new" marker.
 */
class WordBiaoqingClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    WordBiaoqingClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MakeFragmentPresenter.updateTextTime();
        fragment.updateWordBiaoqingNew(false);
        MakeFragment.openWordBiaoqingActivity(fragment.getBaseActivity());
    }
}
