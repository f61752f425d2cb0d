/*
 * Shows a panel of selectable search words. A tinted background sits below a strip the height of a
 * search-bar item and holds a white column with a title and up to three rows of word chips, which
 * wrap by measured width. setSearchWords rebuilds the whole panel on each call and stores the
 * listener. Tapping a chip that is not yet searchable makes it the only searchable word in the
 * shared list and reports it. Tapping this view outside the white column reports index -2 with
 * null values. The view must be created with an Activity context, because getScreenWidth casts it.
 */
package com.xp.lormetec.widget.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.utils.DensityUtils;

import java.util.List;

public class SearchResultChooseGroupView extends LinearLayout {
    /**
     * Kept from init so that setSearchWords can create child views and read resources after
     * construction.
     */
    private Context context;
    private LinearLayout wordContainer;
    private OnWordChooseListener chooseListener;

    /**
     * The item sizes in pixels are read once in init from dimension resources and reused for every
     * chip.
     */
    private int itemHeight;
    private int itemRightMargin;
    private int itemBottomMargin;
    private int itemTextPadding;

    private TextView titleView;

    public SearchResultChooseGroupView(Context context) {
        super(context);
        init(context);
    }

    public SearchResultChooseGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Measuring with UNSPECIFIED on both axes gives the chip's natural width (text plus padding)
     * with no parent limit. This lets the wrap decision happen before the chip is attached.
     */
    private int measureWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * The title argument is a string resource id. The title is a 17dp-high row and is added as the
     * first child of wordContainer, so it always sits above the word rows.
     */
    private void addTitle(int title) {
        titleView = new TextView(context);
        titleView.setText(title);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dipToPx(context, 17f));
        lp.topMargin = DensityUtils.dipToPx(context, 21f);
        lp.bottomMargin = DensityUtils.dipToPx(context, 13f);
        lp.leftMargin = DensityUtils.dipToPx(context, 16f);
        titleView.setLayoutParams(lp);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setTextColor(context.getResources().getColor(R.color.commen_black_text_color_50));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
        wordContainer.addView(titleView);
    }

    private void init(Context context) {
        this.context = context;
        FrameLayout bg = new FrameLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The background's top margin equals the search bar item height, which leaves that strip
        // of this view uncovered by the tinted background.
        lp.topMargin = context.getResources().getDimensionPixelSize(R.dimen.search_bar_item_height);
        bg.setLayoutParams(lp);
        bg.setBackgroundColor(context.getResources().getColor(R.color.popup_window_bg_color));
        addView(bg);
        wordContainer = new LinearLayout(context);
        wordContainer.setOrientation(VERTICAL);
        FrameLayout.LayoutParams scrollViewLp = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        wordContainer.setLayoutParams(scrollViewLp);
        wordContainer.setBackgroundColor(Color.WHITE);
        // The empty listener makes the white column clickable, so taps inside it are consumed
        // there and never reach this view's -2 listener.
        wordContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        bg.addView(wordContainer);
        // 点击自身时以 index -2 回调
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chooseListener != null) {
                    chooseListener.onWordChoose(null, -2, null);
                }
            }
        });
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_choose_item_height);
        itemBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_choose_bottom_margin);
        itemRightMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_choose_item_right_margin);
        itemTextPadding = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_choose_item_text_padding);
    }

    /**
     * The cast requires an Activity context. Any other context type throws ClassCastException
     * here.
     */
    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * Chip listeners keep a reference to words and change the flags of its elements in place. A
     * null list clears the panel without adding a title. An empty list shows only the title.
     */
    public void setSearchWords(final List<SearchWordInfo> words, final OnWordChooseListener listener, int title) {
        chooseListener = listener;
        wordContainer.removeAllViews();
        if (words == null) {
            return;
        }
        addTitle(title);
        LinearLayout linearLayout = null;
        int length = 0;
        int lineCount = 0;
        LinearLayout.LayoutParams llp = null;
        // The available row width comes from the screen width minus this view's horizontal
        // padding, not from a measured width, because this runs before layout.
        int itemWidth = getScreenWidth() - getPaddingLeft() - getPaddingRight();
        // When lastLine is true, a new row must be opened before the current word is placed. It
        // starts true so that the first word opens row one.
        boolean lastLine = true;
        for (int i = 0, size = words.size(); i < size; i++) {
            if (lastLine) {
                // There are at most three rows. When the third row overflows, it is committed, the
                // retried word reaches this check with lineCount 3, and it and all later words are
                // dropped.
                if (lineCount >= 3) {
                    break;
                }
                linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(HORIZONTAL);
                llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.bottomMargin = itemBottomMargin;
                lineCount++;
            }
            TextView item = new TextView(context);
            item.setPadding(itemTextPadding, 0, itemTextPadding, 0);
            item.setGravity(Gravity.CENTER);
            final SearchWordInfo wordInfo = words.get(i);
            item.setText(wordInfo.getmSearchWord());
            item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
            item.setTextColor(context.getResources().getColor(R.color.commen_black_text_color));
            item.setBackgroundResource(R.drawable.search_result_choose_item_bg);
            // The selected state mirrors isCanSearch only at build time. Later clicks change the
            // flags but not the chips until setSearchWords runs again.
            if (wordInfo.isCanSearch()) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
            // The index is the word's position in the full list, not its position within a row.
            final int index = i;
            // A tap on a chip that is already searchable does nothing. Otherwise the loop compares
            // by identity, sets only the tapped object to searchable and clears every other flag,
            // then reports the word, its index and its text as changeTo.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 目前只允许选择一个词
                    if (listener != null && !wordInfo.isCanSearch()) {
                        for (SearchWordInfo info : words) {
                            if (info == wordInfo) {
                                info.setCanSearch(true);
                            } else {
                                info.setCanSearch(false);
                            }
                        }
                        listener.onWordChoose(wordInfo, index, wordInfo.getmSearchWord());
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
            lp.rightMargin = itemRightMargin;
            // The extra first-chip left margin is applied only to the first chip of each row.
            if (linearLayout.getChildCount() == 0) {
                lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.search_result_biaoqing_choose_item_first_text_left_margin);
            }
            // The width counts both margins. For example, with itemWidth 1000 and chips needing
            // 300 each, three chips fit (900). The fourth brings length to 1200, so the row is
            // committed and that word is retried.
            int needWidth = lp.leftMargin + lp.rightMargin + measureWidth(item);
            length += needWidth;
            // On overflow the row is committed without this word, and i-- retries the same word on
            // a fresh row. A word wider than a whole row is placed on an empty row by itself.
            if (length > itemWidth && linearLayout.getChildCount() > 0) {
                length = 0;
                lastLine = true;
                i--;
                wordContainer.addView(linearLayout, llp);
                linearLayout = null;
            } else {
                lastLine = false;
                linearLayout.addView(item, lp);
            }
        }
        // The last row is still pending here. linearLayout is null when the final step committed a
        // row or no row was ever opened, so nothing is added twice.
        if (linearLayout != null && llp != null) {
            wordContainer.addView(linearLayout, llp);
        }
    }

    /**
     * index -2 with a null word and null changeTo means a tap outside the word column. Otherwise
     * index is the word's list position.
     */
    public interface OnWordChooseListener {
        void onWordChoose(SearchWordInfo word, int index, String changeTo);
    }
}
