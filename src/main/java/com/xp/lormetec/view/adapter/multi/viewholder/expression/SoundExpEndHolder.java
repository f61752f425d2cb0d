/*
 * Builds a fixed footer row in code: one clickable banner view set inside the root with side and
 * top margins, which opens sound expression making through SoundExpClickListener. Binding does
 * nothing, because the row does not depend on data.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;

public class SoundExpEndHolder extends BaseNormalViewHolder {
    private final String tag = "SoundExpEndHolder";

    public SoundExpEndHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType) {
        super(adapter, parent, viewType);
    }

    @Override
    protected void inflateLayout(ViewGroup root, int viewType) {
        DebugLog.d(tag, DebugLog.isDebug() ? "initItemView:mAdapter=" + adapter : "");
        // Without an adapter no resources can be read, so the root gets no child and keeps its
        // height.
        if (adapter != null) {
            int height = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_tip_height);
            int marginLeft = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.expression_margin_left);
            int topMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_tip_top);
            int bottomMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_tip_bottom);
            if (root.getLayoutParams().height != height) {//height does not match
                root.getLayoutParams().height = height;
            }
            // The banner is the row height minus top and bottom margins; for example 80, 10 and 10
            // px give a 60 px banner, with marginLeft used on both sides.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - topMargin - bottomMargin);
            lp.leftMargin = marginLeft;
            lp.topMargin = topMargin;
            lp.rightMargin = marginLeft;
            View v = new View(adapter.getContext());
            root.addView(v, lp);
            v.setBackgroundResource(R.drawable.click_make_sound_exp);
            v.setOnClickListener(new SoundExpClickListener(this));
        }

    }

    /**
     * The banner never changes with data, so there is nothing to bind.
     */
    @Override
    public void bindData(Object d, int position) {

    }


}
