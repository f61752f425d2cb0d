/*
 * Builds a fixed-height list row for a sound theme entirely in code: an icon, a one-line name, a
 * one-line participant count and a bottom divider. All of these are placed as children of a
 * FrameLayout purely through left and top margins. initItemView first calls loadDimens to read
 * every size and colour from resources, then creates the children. onBindView casts the model to
 * SoundExpThemeInfo, and bindTheme fills the two texts and sets the row click. Because the pixel
 * fields feed the child params, loadDimens must run before any child is created.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.ThrottledClickListener;

public class SimpleThemeViewHolder extends BaseNormalViewHolder {
    private FrameLayout container;
    /**
     * itemHeight also serves as the marker that loadDimens has already run for this holder.
     */
    private int itemHeight;
    private int iconLeft;
    private int iconWidth;
    private int iconHeight;
    private int iconTop;
    private int nameLeft;
    private int nameTop;
    private int nameSize;
    private int nameHeight;
    private int nameColor;
    private TextView nameView;

    private int countLeft;
    private int countTop;
    private int countSize;
    private int countHeight;
    private TextView countView;
    private String countSuffix;

    private int lineTop;
    private int lineHeight;
    private final String logTag = "SimpleThemeViewHolder";
    private int countColor;

    public SimpleThemeViewHolder(NormalMultiTypeAdapter baseAdapter, ViewGroup mBaseViewGroup, int baseViewHolderType) {
        super(baseAdapter, mBaseViewGroup, baseViewHolderType);
    }

    /**
     * Reads all resources once per holder, skipping the reads when itemHeight is already non-zero.
     * It also derives positions so the name and count stack to the right of the icon.
     */
    private void loadDimens() {
        if (itemHeight == 0) {
            itemHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_item_height);
            iconLeft = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_icon_left);
            iconWidth = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_icon_width);
            iconHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_icon_height);
            // Centres the icon vertically. For example, with itemHeight 120 and iconHeight 48,
            // (120 - 48) >> 1 gives a top margin of 36.
            iconTop = (itemHeight - iconHeight) >> 1;

            // The name starts right of the icon plus the name gap. For example, iconLeft 20 +
            // iconWidth 48 + gap 12 gives 80.
            nameLeft = iconLeft + iconWidth + mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_name_left);
            nameTop = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_name_top);
            nameSize = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_name_size);
            nameHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_name_height);
            nameColor = ContextCompat.getColor(mAdapter.getContext(), R.color.yellow_text_color);

            countLeft = nameLeft;
            // The count sits directly under the name and shares its left edge.
            countTop = nameTop + nameHeight;
            countSize = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_count_size);
            countHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_count_height);

            lineHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.video_theme_line_height);
            // This top margin puts the divider's bottom flush with the row's bottom edge.
            lineTop = itemHeight - lineHeight;
            countColor = ContextCompat.getColor(mAdapter.getContext(), R.color.video_theme_count_colo);

            countSuffix = mAdapter.getContext().getString(R.string.people_participate_in);
        }
    }


    public void bindTheme(final SoundExpThemeInfo sound, final int position) {
        // The message string is built only in debug mode; otherwise an empty string is passed.
        DebugLog.debug(logTag, DebugLog.isDebug() ? "onBindView:model=" + sound : "");
        // A null model leaves the texts from an earlier bind in place, while the click listener
        // below is still replaced.
        if (sound != null) {
            nameView.setText("#" + sound.getTitle() + "#");
            // The count is the raw amount with the resource suffix appended, with no number
            // formatting.
            countView.setText(sound.getAmount() + countSuffix);
        }
        // A new listener is set on every bind so the captured position is that of the latest bind.
        // The click reports that position with both extra arguments set to 0.
        container.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if(mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(position, 0, 0);
                }
            }
        });
    }


    @Override
    protected void initItemView(ViewGroup viewGroup, int viewType) {
        loadDimens();
        container = (FrameLayout) viewGroup;
        // The row height is written into the container's existing params, so the container must
        // already have layout params at this point.
        container.getLayoutParams().height = itemHeight;
        View icon = new View(mAdapter.getContext());
        icon.setBackgroundResource(R.drawable.sound_theme_icon);
        // Each child gets its params through addView, and its margins are then set on those same
        // params. This is how it is positioned inside the FrameLayout.
        container.addView(icon, new FrameLayout.LayoutParams(iconWidth, iconHeight));
        ((FrameLayout.LayoutParams) icon.getLayoutParams()).leftMargin = iconLeft;
        ((FrameLayout.LayoutParams) icon.getLayoutParams()).topMargin = iconTop;
        nameView = new TextView(mAdapter.getContext());
        nameView.setMaxLines(1);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        nameView.setTextColor(nameColor);
        // The size is given in pixels because nameSize was read with getDimensionPixelSize.
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        // A MATCH_PARENT width plus leftMargin makes the text run from nameLeft to the row's right
        // edge. There, END ellipsizing cuts long names on their single line.
        container.addView(nameView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, nameHeight));
        ((FrameLayout.LayoutParams) nameView.getLayoutParams()).leftMargin = nameLeft;
        ((FrameLayout.LayoutParams) nameView.getLayoutParams()).topMargin = nameTop;

        countView = new TextView(mAdapter.getContext());
        countView.setMaxLines(1);
        countView.setEllipsize(TextUtils.TruncateAt.END);
        countView.setTextColor(countColor);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countSize);
        countView.setGravity(Gravity.CENTER_VERTICAL);
        container.addView(countView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, countHeight));
        ((FrameLayout.LayoutParams) countView.getLayoutParams()).leftMargin = countLeft;
        ((FrameLayout.LayoutParams) countView.getLayoutParams()).topMargin = countTop;

        View line = new View(mAdapter.getContext());
        line.setBackgroundResource(R.color.gridview_divider_color);
        // The divider spans the full width at lineHeight, placed at the bottom by lineTop.
        container.addView(line, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, lineHeight));
        ((FrameLayout.LayoutParams) line.getLayoutParams()).topMargin = lineTop;

    }

    @Override
    public void onBindView(Object model, int position) {
        bindTheme((SoundExpThemeInfo) model, position);
    }
}
