/*
 * Builds the search suggestion list from dataList, where each entry's getmSearchWordType value
 * picks both the row layout and how the row is bound. Title rows (3 and 4) show a text with a
 * colored bar, history rows (2 and any unknown type) show a single word, and the group row (1)
 * lays out the separate searchWords list inside a SearchTipsGroupView. All row views are built in
 * code from sizes and colors the constructor reads once. Taps go to itemClickListener: a history
 * row reports its adapter position and row view, while the group row reports the word's index
 * inside the group and tags the group view with that word.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.abs.ItemClickListener;
import com.xp.lormetec.widget.view.widget.SearchTipsGroupView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchHotWordAdapter extends BaseRecyclerViewAdapter<SearchWordInfo> {

    /** 标题高度，固定值，单位：px */
    private int titleHeight = 0;
    /** 标题文字上边距，固定值，单位：px */
    private int titleTopMargin = 0;
    /** 标题文字左边距，固定值，单位：px */
    private int titleLeftMargin;
    /** 标题文字图标间距，固定值，单位：px */
    private int titleDrawablePadding;
    /** 标题图标颜色 */
    private int[] titleIconColors;

    /** 历史文字项高度，固定值，单位：px */
    private int historyItemHeight;
    /** 历史文字项左边距，固定值，单位：px */
    private int historyLeftMargin;
    /** 历史文字项图标间距，固定值，单位：px */
    private int historyDrawablePadding;

    /**
     * Words shown inside the type-1 group row. This list is separate from dataList.
     */
    private List<SearchWordInfo> searchWords = new ArrayList<SearchWordInfo>();

    /**
     * Every size and color is read here through this.context, so the context passed in must be
     * non-null.
     */
    public SearchHotWordAdapter(Context context) {
        super(context);
        // getItemId returns the position, so an id follows the slot and not the word; ids are
        // therefore not declared stable.
        setHasStableIds(false);

        titleHeight = this.context.getResources().getDimensionPixelSize(R.dimen.search_word_title_height);

        titleTopMargin = this.context.getResources().getDimensionPixelSize(R.dimen.search_word_title_text_top_margin);
        titleLeftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.search_word_title_text_left_margin);
        titleDrawablePadding = this.context.getResources().getDimensionPixelSize(R.dimen.search_word_title_text_drawable_padding);

        // Index 0 colors the hot-word title bar and index 1 colors the history title bar;
        // bindTitle chooses between them by type.
        titleIconColors = new int[]{this.context.getResources().getColor(R.color.search_hot_title_icon_color)
                , this.context.getResources().getColor(R.color.search_history_title_icon_color)};

        historyItemHeight = this.context.getResources().getDimensionPixelSize(R.dimen.search_history_item_height);
        historyLeftMargin = this.context.getResources().getDimensionPixelSize(R.dimen.search_history_left_margin);
        historyDrawablePadding = this.context.getResources().getDimensionPixelSize(R.dimen.search_history_drawable_padding);

    }

    /**
     * A null entry binds nothing, and types outside 1 to 4 fall through the switch untouched.
     */
    private void bindWordItem(RecyclerView.ViewHolder viewHolder, int position) {

        SearchWordInfo searchWordInfo = dataList.get(position);
        if (searchWordInfo != null) {
            // 1: 热词组，2: 历史词，3: 热词标题，4: 历史标题
            switch (searchWordInfo.getmSearchWordType()) {
                case 2:
                    // Each cast below must match the holder that onCreateViewHolder builds for the
                    // same type: type 2 goes to the default branch, 3 and 4 to the title holder,
                    // and 1 to the tips holder.
                    SearchHotWordViewHolder searchHistoryWordViewHolder = (SearchHotWordViewHolder) viewHolder;
                    bindHotWord(searchHistoryWordViewHolder, searchWordInfo);
                    break;
                case 3:
                case 4:
                    SearchTitleViewHolder searchTitleViewHolder = (SearchTitleViewHolder) viewHolder;
                    bindTitle(searchTitleViewHolder, searchWordInfo);
                    break;
                case 1:
                    SearchTipsViewHolder searchTipsViewHolder = (SearchTipsViewHolder) viewHolder;
                    bindTipsGroup(searchTipsViewHolder, searchWordInfo);
                    break;
            }
        }
    }

    private void bindHotWord(SearchHotWordViewHolder holder, SearchWordInfo item) {

        holder.wordText.setText(item.getmSearchWord());
    }

    /**
     * The group's words come from the adapter-wide searchWords list, not from the entry at this
     * position, so every type-1 row shows the same words.
     */
    private void bindTipsGroup(final SearchTipsViewHolder holder, SearchWordInfo item) {

        // Clearing first means each bind starts the group from empty, even on a recycled holder.
        holder.tipsGroupView.removeAllViews();
        holder.tipsGroupView.setTips(searchWords, new SearchTipsGroupView.OnTipClickListener() {
            @Override
            public void onTipClick(SearchWordInfo wordInfo, int index) {
                if (holder != null) {
                    if (itemClickListener != null) {
                        // This reports the index of the tapped word inside the group (-2 for the
                        // clear button), with the group's view tagged with that word (null for clear).
                        holder.tipsGroupView.setTag(wordInfo);
                        itemClickListener.onItemClick(index, holder.tipsGroupView);
                    }
                }
            }
        });

    }


    private void bindTitle(SearchTitleViewHolder holder, SearchWordInfo item) {
        holder.titleText.setText(item.getmSearchWord());

        // Index 0 is the left drawable that createTitleView sets. It is a GradientDrawable that
        // was mutated when the view was created, so recoloring it here affects only this row.
        Drawable[] drawables = holder.titleText.getCompoundDrawables();
        GradientDrawable gradientDrawable = null;
        gradientDrawable = (GradientDrawable) drawables[0];
        if (gradientDrawable != null) {

            // Type 4 (history title) takes titleIconColors[1]; type 3, or any other type bound
            // here, takes titleIconColors[0].
            if (item.getmSearchWordType() == 4) {
                gradientDrawable.setColor(titleIconColors[1]);
            } else {
                gradientDrawable.setColor(titleIconColors[0]);
            }
        }

    }

    /**
     * Builds a title row with a fixed height of titleHeight. The text is placed at the top and
     * left margins, with a small bar drawable to its left.
     */
    private View createTitleView() {
        FrameLayout titleView = new FrameLayout(context);
        titleView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, titleHeight));

        TextView titleText = new TextView(context);
        titleText.setTextColor(context.getResources().getColor(R.color.comment_content));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = titleTopMargin;
        layoutParams.leftMargin = titleLeftMargin;
        titleText.setLayoutParams(layoutParams);
        titleText.setCompoundDrawablePadding(titleDrawablePadding);

        // mutate() gives this view its own drawable state. Without it, setColor in bindTitle would
        // change every drawable loaded from the same resource, so hot and history titles would
        // share one color.
        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.word_biaoqing_rect).mutate();

        int height = context.getResources().getDimensionPixelSize(R.dimen.search_word_title_text_drawable_height);
        drawable.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.search_word_title_text_drawable_width), height);
        titleText.setCompoundDrawables(drawable, null, null, null);

        titleView.addView(titleText);
        return titleView;
    }

    /**
     * Builds a history row with a fixed height of historyItemHeight. The text is vertically
     * centered, single-line and ellipsized at the end, with a bar drawable to its left.
     */
    private View createHistoryView() {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, historyItemHeight));

        TextView titleText = new TextView(context);
        titleText.setTextColor(context.getResources().getColor(R.color.comment_content));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = historyLeftMargin;
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        titleText.setLayoutParams(layoutParams);
        titleText.setCompoundDrawablePadding(historyDrawablePadding);

        GradientDrawable drawable = (GradientDrawable) context.getResources().getDrawable(R.drawable.search_history_rect);
        // The bar's color is set once, here, at creation; bindHotWord changes only the text.
        drawable.setColor(context.getResources().getColor(R.color.search_clear_btn_border_color));
        int width = context.getResources().getDimensionPixelSize(R.dimen.search_word_title_text_drawable_width);
        // The bar is 4 px taller than it is wide. For example, a width of 10 px gives 10 × 14.
        drawable.setBounds(0, 0, width, width + 4);
        titleText.setCompoundDrawables(drawable, null, null, null);
        titleText.setSingleLine(true);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        layout.addView(titleText);

        return layout;
    }

    private View createTipsView() {
        SearchTipsGroupView layout = new SearchTipsGroupView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The left padding equals titleLeftMargin, so the group's words line up with the title
        // text.
        layout.setPadding(titleLeftMargin, 0, 0, 0);
        layout.setLayoutParams(lp);
        return layout;
    }

    @Override
    public void reset() {
        // Only the parent's reset runs; searchWords is not cleared, so the group's words survive a
        // reset.
        super.reset();

    }

    protected ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null or empty input is ignored. The whole list is appended unless every element is already
     * present, judged by SearchWordInfo.equals. For example, with [a, b] stored, adding [b, c]
     * gives [a, b, b, c], while adding [a] changes nothing.
     */
    public void addSearchWords(List<SearchWordInfo> searchWords) {
        if(searchWords != null && searchWords.size() > 0){
            if(!this.searchWords.containsAll(searchWords)) {
                this.searchWords.addAll(searchWords);
            }
        }
    }

    public boolean hasTipsAtSecond(){
        // True only when dataList has at least two entries and the second has type 1, meaning a
        // hot-word group sits at index 1.
        if(dataList.size() >= 2){
            SearchWordInfo searchWordInfo = dataList.get(1);
            return searchWordInfo.getmSearchWordType() == 1;
        }
        return false;
    }


    public void removeHistoryItems() {
        // Removing through the iterator allows deletion while walking the list, and dataList is
        // changed in place. Types 2 (history words) and 4 (history title) go; the RecyclerView is
        // not notified here, so the caller must do it.
        Iterator<SearchWordInfo> iterator = dataList.iterator();
        while(iterator.hasNext()){
            SearchWordInfo searchWordInfo = iterator.next();
            if(searchWordInfo.getmSearchWordType() == 2 || searchWordInfo.getmSearchWordType() == 4){
                iterator.remove();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The word type is used directly as the view type; a null entry maps to 4 and so gets a
        // title holder.
        SearchWordInfo searchWordInfo = dataList.get(position);
        return searchWordInfo != null ? searchWordInfo.getmSearchWordType() : 4;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindWordItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            // default matches any type other than 1, 3 or 4, including 2, whatever its place among
            // the labels.
            default:
                View historyView = createHistoryView();
                holder = new SearchHotWordViewHolder(historyView);
                break;
            case 4:
            case 3:
                View titleView = createTitleView();
                holder = new SearchTitleViewHolder(titleView);
                break;
            case 1:
                View tipsView = createTipsView();
                holder = new SearchTipsViewHolder(tipsView);
                break;
        }

        return holder;
    }

    class SearchHotWordViewHolder extends RecyclerView.ViewHolder {

        private TextView wordText;

        public SearchHotWordViewHolder(View view) {
            super(view);
            wordText = (TextView) ((ViewGroup) view).getChildAt(0);
            // The whole history row is clickable and reports the holder's current adapter position
            // together with the row view.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(getPosition(), v);
                    }
                }
            });
        }
    }

    /**
     * Title rows register no click listener, so taps on them are not reported.
     */
    private class SearchTitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public SearchTitleViewHolder(View view) {
            super(view);
            titleText = (TextView) ((ViewGroup) view).getChildAt(0);
        }
    }

    class SearchTipsViewHolder extends RecyclerView.ViewHolder {

        private SearchTipsGroupView tipsGroupView;

        public SearchTipsViewHolder(View view) {
            super(view);
            tipsGroupView = (SearchTipsGroupView) view;
        }
    }
}
