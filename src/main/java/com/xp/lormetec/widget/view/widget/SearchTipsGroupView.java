/*
 * Builds the search-history block: an inflated header with a clear button, followed by up to three
 * rows of plain text tips that wrap by measured width. setTips removes all children and rebuilds
 * them on each call, storing the listener as well. A tip click reports that tip and its list
 * index. The clear button reports a null tip with index -2. The width calculation casts the
 * context to Activity, so the view must be created inside an Activity.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;

import java.util.List;

public class SearchTipsGroupView extends LinearLayout {
    private Context context;
    private OnTipClickListener tipListener;

    private int itemHeight;
    private int itemLeftMargin;
    private int itemRightMargin;
    private int itemBottomMargin;
    private int itemTextPadding;
    /**
     * Replaces the usual row gap on the final committed row only, so the space below the block can
     * differ from the gaps between rows.
     */
    private int lastBottomMargin;

    private TextView clearButton;

    public SearchTipsGroupView(Context context) {
        super(context);
        init(context);
    }

    public SearchTipsGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Measures with UNSPECIFIED on both axes, giving the tip's natural text width before it is
     * attached.
     */
    private int measureWidth(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredWidth();
    }

    /**
     * The clear button reads the tipListener field at click time, so it always reports to the
     * listener from the latest setTips call. The header is added before any tip row, so it stays
     * first.
     */
    private void addHeader() {
        ViewGroup header = (ViewGroup) View.inflate(context, R.layout.view_search_history_header, null);
        clearButton = (TextView) header.findViewById(R.id.tv_clear_search_history);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipListener != null) {
                    tipListener.onTipClick(null, -2);
                }
            }
        });
        LinearLayout.LayoutParams headerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.search_history_header_height));
        header.setLayoutParams(headerLp);
        addView(header);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        itemHeight = context.getResources().getDimensionPixelSize(R.dimen.search_history_item_height);
        itemBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.search_history_item_bottom_margin);
        itemLeftMargin = context.getResources().getDimensionPixelSize(R.dimen.search_history_item_left_margin);
        itemRightMargin = context.getResources().getDimensionPixelSize(R.dimen.search_history_item_right_margin);
        // Tips have no horizontal padding, so the spacing between them comes only from the left
        // and right margins.
        itemTextPadding = 0;
        lastBottomMargin = context.getResources().getDimensionPixelSize(R.dimen.search_history_item_last_bottom_margin);
        setBackgroundColor(Color.TRANSPARENT);
    }

    private int getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    /**
     * A null list removes everything, header included. An empty list leaves only the header.
     */
    public void setTips(final List<SearchWordInfo> words, final OnTipClickListener listener) {
        tipListener = listener;
        removeAllViews();
        if (words == null) {
            return;
        }
        addHeader();
        LinearLayout linearLayout = null;
        int length = 0;
        int lineCount = 0;
        LinearLayout.LayoutParams llp = null;
        // The row limit is the screen width minus this view's horizontal padding, computed before
        // this view has been laid out.
        int itemWidth = getScreenWidth() - getPaddingLeft() - getPaddingRight();
        boolean lastLine = true;
        int itemIndex = 0;
        for (int i = 0, size = words.size(); i < size; i++) {
            if (lastLine) {
                // Rows are capped at three. Tips left over after the third row overflows are
                // skipped.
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
            itemIndex++;
            // The index is the tip's position in the full list. It is captured per item for the
            // click callback.
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTipClick(wordInfo, index);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
            lp.rightMargin = itemRightMargin;
            lp.leftMargin = itemLeftMargin;
            // Both margins count for every tip. For example, with itemWidth 720 and 10px margins
            // on a 180px text, each tip needs 200. Three tips fit (600), and the fourth reaches
            // 800 and starts a new row.
            int needWidth = lp.leftMargin + lp.rightMargin + measureWidth(item);
            length += needWidth;
            // On overflow the row is committed without this tip, and i-- retries it on a new row.
            // A tip wider than a row is placed on an empty row by itself.
            if (length > itemWidth && linearLayout.getChildCount() > 0) {
                length = 0;
                lastLine = true;
                i--;
                addView(linearLayout, llp);
                linearLayout = null;
            } else {
                lastLine = false;
                linearLayout.addView(item, lp);
            }
        }
        // Each row gets its own llp object, so swapping the bottom margin here changes only the
        // final row. Rows committed earlier keep itemBottomMargin.
        if (linearLayout != null && llp != null) {
            llp.bottomMargin = lastBottomMargin;
            addView(linearLayout, llp);
        }
    }

    public interface OnTipClickListener {
        // index == -2 表示点击了清除历史记录
        void onTipClick(SearchWordInfo wordInfo, int index);
    }
}
