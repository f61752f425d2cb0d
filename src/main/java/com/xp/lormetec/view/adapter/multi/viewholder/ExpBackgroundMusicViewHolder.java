/*
 * Builds and binds one row of a background-music list, made wholly in code: an icon, a title, a
 * type label, a check mark, a spinning loading view and a bottom divider inside a 66 dp frame.
 * bindMusic treats position 0 as a fixed no-music entry. Every other position is a track whose
 * download status and selection decide which right-hand indicator shows. The check mark and the
 * loading view take the same 19 dp square, and each branch of bindMusic leaves at most one of them
 * visible. The rotation and fade animations are made on first use and kept; row taps go to the
 * adapter's complex-item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

public class ExpBackgroundMusicViewHolder extends BaseNormalViewHolder {

    /**
     * Created on the first fadeIn and reused for every later fade of this holder.
     */
    private AlphaAnimation fadeAnimation;

    private FrameLayout container;
    private TextView titleView;
    private TextView countView;
    private View iconView;
    private View selectedView;
    private View loadingView;
    /**
     * Loaded on the first startLoading call. The linear interpolator keeps the rotation at one
     * speed instead of easing at each turn.
     */
    private Animation rotateAnimation;

    public ExpBackgroundMusicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    private void startLoading() {
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(mAdapter.getContext(), R.anim.progress_rotate_anim);
            LinearInterpolator li = new LinearInterpolator();
            rotateAnimation.setInterpolator(li);
        }
        ViewUtils.setVisibilityIfChanged(loadingView, View.VISIBLE);
        // startAnimation restarts the rotation, so a row rebound while downloading spins from the
        // start again.
        loadingView.startAnimation(rotateAnimation);

    }

    private void fadeIn(View target) {
        if (fadeAnimation == null) {
            fadeAnimation = Animations.createFadeInAnimation(300);
        }
        target.startAnimation(fadeAnimation);
    }

    /**
     * clearAnimation detaches the running rotation, so a row rebound into a non-loading state does
     * not keep spinning it.
     */
    private void stopLoading() {
        ViewUtils.setVisibilityIfChanged(loadingView, View.GONE);
        loadingView.clearAnimation();
    }

    public void bindMusic(ExpBackgroundMusic model, int pos) {
        // Position 0 ignores the model's name and status. It shows the default icon, hides the
        // type label, uses a fixed title and reflects only isSelect.
        if (pos == 0) {
            iconView.setBackgroundResource(R.drawable.exp_background_music_icon_def);
            ViewUtils.setVisibilityIfChanged(loadingView, View.GONE);
            if (model.isSelect()) {
                ViewUtils.setVisibilityIfChanged(selectedView, View.VISIBLE);
                // The fade replays on every bind while this entry stays selected.
                fadeIn(selectedView);
            } else {
                ViewUtils.setVisibilityIfChanged(selectedView, View.GONE);
            }
            ViewUtils.setVisibilityIfChanged(countView, View.GONE);
            titleView.setText("无音乐");
            stopLoading();
        } else {
            iconView.setBackgroundResource(R.drawable.exp_background_music_icon);
            ViewUtils.setVisibilityIfChanged(countView, View.VISIBLE);
            titleView.setText(model.getName());
            countView.setText(model.getTypeName());
            // Only a selected track shows an indicator: downloaded gets the faded-in check mark
            // and downloading gets the spinner. Any other case, such as a downloaded but
            // unselected track, hides both and stops the rotation.
            if (model.getStatus() == ExpBackgroundMusic.Status.downloaded && model.isSelect()) {
                ViewUtils.setVisibilityIfChanged(loadingView, View.GONE);
                ViewUtils.setVisibilityIfChanged(selectedView, View.VISIBLE);
                fadeIn(selectedView);
            } else if (model.getStatus() == ExpBackgroundMusic.Status.downloading && model.isSelect()) {
                ViewUtils.setVisibilityIfChanged(loadingView, View.VISIBLE);
                ViewUtils.setVisibilityIfChanged(selectedView, View.GONE);
                startLoading();
            } else {
                ViewUtils.setVisibilityIfChanged(loadingView, View.GONE);
                ViewUtils.setVisibilityIfChanged(selectedView, View.GONE);
                stopLoading();
            }

        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        container = new FrameLayout(mAdapter.getContext());
        // Fixed 66 dp row height; the width follows the parent.
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(mAdapter.getContext(), 66)));
        itemView.addView(container);

        iconView = new View(mAdapter.getContext());
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(DensityUtils.dpToPx(mAdapter.getContext(), 25),
                DensityUtils.dpToPx(mAdapter.getContext(), 30));
        iconParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        iconParams.leftMargin = DensityUtils.dpToPx(mAdapter.getContext(), 20);
        iconView.setLayoutParams(iconParams);
        container.addView(iconView);

        titleView = new TextView(mAdapter.getContext());
        titleView.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.black_text_color));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        titleParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The 60 dp left margin clears the icon (20 dp margin plus 25 dp width). The 103 dp right
        // margin keeps long titles, cut with an ellipsis, clear of the indicators (65 + 19 dp) and
        // the type label (10 + 50 dp).
        titleParams.leftMargin = DensityUtils.dpToPx(mAdapter.getContext(), 60);
        titleParams.rightMargin = DensityUtils.dpToPx(mAdapter.getContext(), 103);
        titleView.setLayoutParams(titleParams);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(titleView);

        countView = new TextView(mAdapter.getContext());
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.video_theme_count_colo));
        countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // Fixed 50 dp width, one line cut with an ellipsis, 10 dp from the right edge.
        FrameLayout.LayoutParams countParams = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(mAdapter.getContext(), 50),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        countParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        countParams.rightMargin = DensityUtils.dpToPx(mAdapter.getContext(), 10);
        countView.setLayoutParams(countParams);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        countView.setMaxLines(1);
        container.addView(countView);

        selectedView = new View(mAdapter.getContext());
        FrameLayout.LayoutParams selectedParams = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(mAdapter.getContext(), 19),
                DensityUtils.dpToPx(mAdapter.getContext(), 19));
        selectedParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        // Same size, gravity and margin as loadingView below, so the two draw in one spot and must
        // not both be visible.
        selectedParams.rightMargin = DensityUtils.dpToPx(mAdapter.getContext(), 65);
        selectedView.setLayoutParams(selectedParams);
        // Starts hidden until a bind selects an entry.
        selectedView.setVisibility(View.GONE);
        selectedView.setBackgroundResource(R.drawable.exp_background_music_sel);
        container.addView(selectedView);

        loadingView = new View(mAdapter.getContext());
        FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(
                DensityUtils.dpToPx(mAdapter.getContext(), 19),
                DensityUtils.dpToPx(mAdapter.getContext(), 19));
        loadingParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        loadingParams.rightMargin = DensityUtils.dpToPx(mAdapter.getContext(), 65);
        loadingView.setLayoutParams(loadingParams);
        loadingView.setVisibility(View.GONE);
        loadingView.setBackgroundResource(R.drawable.small_loading_icon);
        container.addView(loadingView);

        View line = new View(mAdapter.getContext());
        FrameLayout.LayoutParams lineParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(mAdapter.getContext(), 0.5f));
        lineParams.gravity = Gravity.BOTTOM;
        line.setLayoutParams(lineParams);
        line.setBackgroundResource(R.color.square_info_fengge_color);
        container.addView(line);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // Sends the current adapter position with 4105 and 0. A tap anywhere in
                        // the 66 dp row lands here.
                        listener.onItemClick(getAdapterPosition(), 4105, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindMusic((ExpBackgroundMusic) data, pos);
    }
}
