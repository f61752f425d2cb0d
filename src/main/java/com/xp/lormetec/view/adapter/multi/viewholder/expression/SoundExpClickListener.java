package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.view.View;

import com.lormetec.apt.Navigator;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * The tip at the end of the sound-expression list: opens the list of sound expressions, as the
 * banner's sound-expression jump does.
 */
public class SoundExpClickListener extends ThrottledClickListener {

    private final SoundExpEndHolder holder;

    public SoundExpClickListener(SoundExpEndHolder holder) {
        this.holder = holder;
    }

    @Override
    protected void onThrottledClick(View v) {
        if (holder.adapter != null) {
            Navigator.open(holder.adapter.getContext(), "/home/soundexplist");
        }
    }
}
