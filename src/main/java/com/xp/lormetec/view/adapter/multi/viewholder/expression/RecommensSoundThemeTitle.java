/*
 * Turns the inherited layout into a header row for sound themes. The container is removed, and
 * frame is emptied and filled with a centered title image and a "go" button view near the right
 * edge. Both the parent and frame get a height of divider plus title height. On bind, canJump
 * decides whether the button shows and whether frame opens the sound theme when clicked.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.RecommendSoundExpTheme;
import com.xp.lormetec.utils.ViewUtil;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

public class RecommensSoundThemeTitle extends BaseExpViewHolder {

    /**
     * Right-aligned button view, shown or hidden on every bind.
     */
    private View goButton;

    public RecommensSoundThemeTitle(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType) {
        super(adapter, parent, viewType);
        // Header height is the divider height plus the sound title height.
        int headerHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.exp_divide_height)
                + adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_start_title_height);
        //高度不匹配
        if (parent.getLayoutParams().height != headerHeight) {
            parent.getLayoutParams().height = headerHeight;
        }
        if (frame.getLayoutParams().height != headerHeight) {
            frame.getLayoutParams().height = headerHeight;
        }
        ((ViewGroup) container.getParent()).removeView(container);
        frame.removeAllViews();
        int btnWidth = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_start_go_width);
        int btnHeight = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_start_go_height);
        int btnRightMargin = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_start_go_right);

        int titleWidth = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_start_title_image_width);
        int titleHeight = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_sound_exp_start_title_image_height);
        // The title image is centered on both axes within frame.
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(titleWidth, titleHeight);
        lp1.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        View titleView = new View(this.adapter.getContext());
        frame.addView(titleView, lp1);
        titleView.setBackgroundResource(R.drawable.sound_exp_title);
        // The button is vertically centered and held btnRightMargin pixels from the right edge.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnWidth, btnHeight);
        lp.rightMargin = btnRightMargin;
        lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        goButton = new View(this.adapter.getContext());
        frame.addView(goButton, lp);
        goButton.setBackgroundResource(R.drawable.sound_exp_go);
    }

    @Override
    protected String getItemUrl(Object data, int position) {
        return null;
    }

    @Override
    public void bindData(Object d, int position) {
        super.bindData(d, position);
        if (d instanceof RecommendSoundExpTheme) {
            if (((RecommendSoundExpTheme) d).canJump()) {
                ViewUtil.setVisibility(goButton, View.VISIBLE);
                // The whole frame, not only the button, handles the click.
                frame.setOnClickListener(new SoundThemeGoClickListener(this));
            } else {
                ViewUtil.setVisibility(goButton, View.GONE);
                // The listener is cleared so a recycled header does not keep the click from an
                // earlier jumpable theme.
                frame.setOnClickListener(null);
            }
        }
    }

}
