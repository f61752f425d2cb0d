/*
 * Builds the rows of a popup action list entirely in code, and each item's style picks one of
 * three layouts: title, content or cancel. Row heights are read from dimension resources once, in
 * the constructor. The create methods use those heights to build rows, and getTotalHeight adds up
 * the same values so the popup's height can be worked out without measuring. Binding only sets the
 * text, because the layout is already fixed by the view type. A tap on any row's text reports its
 * position to the listener with 0 and 0.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.widget.view.PopupActionView;

/**
 * Each ActionItem.style (STYLE_TITLE, STYLE_NORMAL or STYLE_CANCEL) doubles as the view type.
 */
public class PopwinActionAdapter extends BaseRecyclerViewAdapter<PopupActionView.ActionItem> {
    /**
     * Called from ActionViewHolder.onClick. While it is null, taps do nothing.
     */
    protected OnComplexItemClickListener itemClickListener;
 // 以下在构造时初始化
    private int titleHeight;// 标题栏高度
    private int contentHeight;// 内容部件高度
    private int cancelHeight;// 取消内容高度
    private int contentLineHeight;// 内容中顶部部件高度

    /**
     * The four heights are loaded here once, so later changes to the resources do not reach rows
     * or totals that are already built.
     */
    public PopwinActionAdapter(Context context) {
        super(context);
        titleHeight = mContext.getResources().getDimensionPixelSize(R.dimen.popwin_action_title_height);
        contentHeight = mContext.getResources().getDimensionPixelSize(R.dimen.popwin_action_content_height);
        cancelHeight = mContext.getResources().getDimensionPixelSize(R.dimen.popwin_action_cancel_height);
        contentLineHeight = mContext.getResources().getDimensionPixelSize(R.dimen.popwin_action_content_line_height);
    }


    /**
     * Only the text is bound. Height, colours and separator come from the view created for the
     * item's style.
     */
    private void bindActionItem(ActionViewHolder holder, int position) {
        PopupActionView.ActionItem item = mDataList.get(position);
        TextView textView = holder.textView;
        textView.setText(item.text);
    }

    /**
     * The title row is a fixed-height RelativeLayout with 13dip grey-tinted text centred in it.
     * The text must be child 0, because ActionViewHolder looks it up by index.
     */
    private View createTitleView() {
        RelativeLayout layout = new RelativeLayout(mContext);
        int fullWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fullWidth, titleHeight);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundResource(R.drawable.make_pic_action_normal);
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setTextColor(mContext.getResources().getColor(R.color.popwin_action_title_text_color));
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textView.setLayoutParams(textParams);
        layout.addView(textView);
        return layout;
    }

    private View createContentView() {
     // 内容部件高度为contentHeight，顶部有contentLineHeight高的分隔线
        RelativeLayout layout = new RelativeLayout(mContext);
        int fullWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        int fullHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        // The outer height is contentHeight. The text fills it below a top margin of
        // contentLineHeight, and the line view covers that top strip. For example, a height of 50
        // and a line of 1 leave a text area 49 pixels tall.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fullWidth, contentHeight);
        layout.setLayoutParams(layoutParams);
        // 除了contentLineHeight外的那一部分的背景
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(fullWidth, fullHeight);
        textParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        textParams.topMargin = contentLineHeight;
        textView.setBackgroundResource(R.drawable.action_item_bg);
        textView.setLayoutParams(textParams);
        textView.setGravity(Gravity.CENTER);
        // The text is added before the line so that it is child 0, which ActionViewHolder reads as
        // its TextView.
        layout.addView(textView);
        // 顶部分隔线
        View lineView = new View(mContext);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(fullWidth, contentLineHeight);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundResource(R.color.popwin_action_top_line_color);
        layout.addView(lineView);
        return layout;
    }

    private View createCancelView() {
     // 取消部件高度为cancelHeight，顶部有cancelHeight-contentHeight高的分隔线
        RelativeLayout layout = new RelativeLayout(mContext);
        int fullWidth = FrameLayout.LayoutParams.MATCH_PARENT;
        int fullHeight = FrameLayout.LayoutParams.MATCH_PARENT;
        // The outer height is cancelHeight. The strip above the text is cancelHeight minus
        // contentHeight, so the text area has the same height as a content row. For example, 58
        // and 50 give an 8-pixel strip over a 50-pixel text area.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(fullWidth, cancelHeight);
        layout.setLayoutParams(layoutParams);
        // 除了cancelHeight-contentHeight外的那一部分的背景
        TextView textView = new TextView(mContext);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        textView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(fullWidth, fullHeight);
        textParams.topMargin = cancelHeight - contentHeight;
        textView.setLayoutParams(textParams);
        textView.setBackgroundResource(R.drawable.action_item_bg);
        textView.setGravity(Gravity.CENTER);
        // The text is added before the separator so that it stays child 0 for ActionViewHolder.
        layout.addView(textView);
        // 顶部分隔线
        View lineView = new View(mContext);
        RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(fullWidth, cancelHeight - contentHeight);
        lineView.setLayoutParams(lineParams);
        lineView.setBackgroundResource(R.color.popwin_action_cancel_top_line_color);
        layout.addView(lineView);
        return layout;
    }

    /**
     * 返回所有item的总高度。
     *
     * @return 总高度
     */
    public int getTotalHeight() {
    	// Must agree with the heights built by the create methods. One title, two contents and a
    	// cancel give titleHeight + 2 * contentHeight + cancelHeight. Other styles
    	// add nothing, and an empty list gives 0.
    	int total = 0;
    	// An empty list skips the loop and returns 0.
    	for (PopupActionView.ActionItem item : mDataList) {
    		switch (item.style) {
            case PopupActionView.ActionItem.STYLE_TITLE: // 标题
	            total += titleHeight;
	            break;
            case PopupActionView.ActionItem.STYLE_NORMAL: // 内容
	            total += contentHeight;
	            break;
            case PopupActionView.ActionItem.STYLE_CANCEL: // 取消
	            total += cancelHeight;
	            break;
    		}
    	}
    	return total;
    }

    /**
     * 设置item点击监听，回调的后两个参数始终为0
     */
    public void setOnItemClickListener(OnComplexItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's style is returned as the view type, so onCreateViewHolder receives
        // STYLE_TITLE, STYLE_NORMAL or STYLE_CANCEL and recycled holders only ever see items of
        // the same style.
        return mDataList.get(position).style;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.debug("PopwinActionAdapter", DebugLog.isDebug() ? "onBindViewHolder position = " + position : "");
        bindActionItem((ActionViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {
        if (viewType == PopupActionView.ActionItem.STYLE_TITLE) {
            return new ActionViewHolder(createTitleView());
        }
        if (viewType == PopupActionView.ActionItem.STYLE_NORMAL) {
            return new ActionViewHolder(createContentView());
        }
        if (viewType == PopupActionView.ActionItem.STYLE_CANCEL) {
            return new ActionViewHolder(createCancelView());
        }
        // Any other view type gets the cancel layout as well.
        return new ActionViewHolder(createCancelView());
    }

    class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout layout;
        public TextView textView;

        /**
         * Expects a RelativeLayout whose first child is the TextView, as every create method
         * builds it. Only that text view gets the click listener, so taps on the separator strip
         * are not reported.
         */
        public ActionViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view;
            textView = (TextView) layout.getChildAt(0);
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(getPosition(), 0, 0);
            }
        }
    }
}
