package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.ui.SoundsExpListActivity;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;

/**
 * Opens the sound expressions and drops their "new" marker.
 */
class SoundPicClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    SoundPicClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MakeFragmentPresenter.updateLocalSoundTimeValue();
        fragment.updateSoundPic(false);
        fragment.openActivity(SoundsExpListActivity.class);
    }
}
