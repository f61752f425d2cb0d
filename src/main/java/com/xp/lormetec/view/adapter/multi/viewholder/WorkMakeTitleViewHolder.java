/*
 * Shows a section header row: a thin divider strip above a single-line bold title with a leading
 * icon and, for new types, a trailing icon. initItemView creates both views inside the parent and
 * loads the dimensions and drawables once. bindType then hides the divider and drops the top
 * margin for the first row, shows them for every other row, and sets the text from the ModelType.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

/**
 * @Package com.xp.lormetec.view.adapter.multi.viewholder
 * @Description: 展示各种标题
 */
public class WorkMakeTitleViewHolder extends BaseNormalViewHolder {

    private int titleHeight;
    private TextView titleView;
    private Drawable leftIcon;
    private Drawable rightIcon;
    private View dividerView;
    /**
     * Serves both as the divider's height and as the title's top margin, so on rows after the
     * first the title starts just below the divider.
     */
    private int topMarginPx;

    public WorkMakeTitleViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemContainer,
            int position) {
        super(adapter, itemContainer, position);
    }

    public void bindType(ModelType modelType, int position) {
        // This cast holds because initItemView gives the title FrameLayout params.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) titleView.getLayoutParams();
        // Row 0 makes the divider INVISIBLE, which keeps its space, and moves the title up over it
        // with a top margin of 0. Setting the params again is what makes the margin change take
        // effect.
        if (position == 0) {
        	dividerView.setVisibility(View.INVISIBLE);
        	params.topMargin = 0;
        	titleView.setLayoutParams(params);
        } else {
        	dividerView.setVisibility(View.VISIBLE);
            // Other rows show the divider and restore the margin, calling setLayoutParams only
            // when the value actually changes.
            if (params.topMargin != topMarginPx) {
                params.topMargin = topMarginPx;
                titleView.setLayoutParams(params);
            }
        }
        // The title starts with MATCH_PARENT height and is fixed to titleHeight on bind.
        if (titleView.getLayoutParams().height != titleHeight) {
            titleView.getLayoutParams().height = titleHeight;
        }
        // New types add rightIcon after the text. Otherwise the right slot is cleared, so a
        // recycled row does not keep the icon.
        if (modelType.isNew()) {
            titleView.setCompoundDrawables(leftIcon, null, rightIcon, null);
        } else {
            titleView.setCompoundDrawables(leftIcon, null, null, null);
        }
        titleView.setText(modelType.getName());
    }

    @Override
    protected void initItemView(ViewGroup parent, int position) {
        titleHeight = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.make_word_title_height);
        topMarginPx = mAdapter.getContext().getResources().getDimensionPixelSize(
                R.dimen.square_info_fengge_item_height_8);
        titleView = new TextView(mAdapter.getContext());
        dividerView = new View(mAdapter.getContext());
        // A full-width strip topMarginPx tall sits at the top of the FrameLayout, above where the
        // title is placed.
        FrameLayout.LayoutParams lpt = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, topMarginPx);
        dividerView.setLayoutParams(lpt);
        dividerView.setBackgroundResource(R.color.square_info_fengge_color);
        parent.addView(dividerView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        int padding = mAdapter
                .getContext()
                .getResources()
                .getDimensionPixelSize(
                        R.dimen.jingtai_circle_item_space);
        titleView.setLayoutParams(params);
        // Horizontal padding only; vertical centring comes from the gravity below.
        titleView.setPadding(padding, 0, padding, 0);
        titleView.setTextColor(mAdapter.getContext().getResources()
                .getColor(R.color.comment_content));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // One line with an end ellipsis, so a long name is cut off rather than wrapped.
        titleView.setLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        int drawablePadding = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.make_word_title_icon_margin);
        titleView.setCompoundDrawablePadding(drawablePadding);
        leftIcon = mAdapter.getContext().getResources().getDrawable(R.drawable.word_biaoqing_rect);
        int leftIconWidth = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.make_word_title_icon_width);
        int leftIconHeight = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.make_word_title_icon_height);
        // setCompoundDrawables draws a drawable only within the bounds it already has, so both
        // icons get bounds here. The left icon's come from dimension resources, and the right
        // icon's from its own minimum size.
        leftIcon.setBounds(0, 0, leftIconWidth, leftIconHeight);
        rightIcon = mAdapter.getContext().getResources().getDrawable(R.drawable.new_fans_icon);
        rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
        // Bold is simulated on the paint, so no bold typeface is needed.
        titleView.getPaint().setFakeBoldText(true);
        parent.addView(titleView);
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindType((ModelType) data, pos);
    }
}
