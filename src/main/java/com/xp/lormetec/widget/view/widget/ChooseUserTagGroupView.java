/*
 * Lays out tags as a vertical stack of rows, three fixed-size text items to a row, and toggles a
 * tag's checked flag when its item is tapped. setDataList copies items into the view's own list,
 * populateViews builds rows from it, and getSelectedSize counts checked entries. Item styles
 * follow the checked flag on the shared ChooseUserTagInfo objects, so callers of getDataList see
 * the same selection state.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ChooseUserTagInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserTagGroupView extends LinearLayout {
    private Context context;
    /**
     * Only cleared and refilled, never replaced, so a reference from getDataList stays the live
     * list across setDataList calls.
     */
    private List<ChooseUserTagInfo> dataList = new ArrayList<ChooseUserTagInfo>();

    private OnItemClickListener itemClickListener;

    private int itemHeight;
    private int itemWidth;
    private int itemBottomMargin;
    private int itemLeftMargin;

    public ChooseUserTagGroupView(Context context) {
        super(context);
        init(context);
    }

    public ChooseUserTagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChooseUserTagGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        itemHeight = context.getResources().getDimensionPixelSize(
                R.dimen.choose_user_tag_item_height);
        itemWidth = context.getResources().getDimensionPixelSize(
                R.dimen.choose_user_tag_item_width);
        itemBottomMargin = context.getResources().getDimensionPixelSize(
                R.dimen.choose_user_tag_item_bottom_margin);
        itemLeftMargin = context.getResources().getDimensionPixelSize(
                R.dimen.choose_user_tag_item_left_margin);

        int margin = context.getResources().getDimensionPixelSize(R.dimen.choose_user_tag_left_margin);
        // Replaces the width read from resources with screen width, minus the outer margin on both
        // sides and two item gaps, split three ways. With screen 1080, margin 30 and gap 15, that
        // is (1080 - 60 - 30) / 3 = 330. setItemWidth can still change it before populateViews.
        itemWidth = (ScreenUtils.screenWidth - margin * 2 - itemLeftMargin * 2) / 3;

    }

    /**
     * Style depends only on the checked flag; a null item or info leaves the view unchanged.
     */
    private void updateItemStyle(TextView item, ChooseUserTagInfo info) {
        if (item != null && info != null) {
            if (info.isChecked()) {
                item.setBackgroundResource(R.drawable.choose_user_tag_selected_border);
                item.setTextColor(context.getResources().getColor(R.color.search_hot_word_text_color));
            } else {
                item.setBackgroundResource(R.drawable.choose_user_tag_unselected_border);
                item.setTextColor(context.getResources().getColor(R.color.comment_content));
            }
        }
    }

    /**
     * Rows are appended to the existing children; no views are removed here.
     */
    public void populateViews() {
        if (dataList != null) {
            final int size = dataList.size();

            DebugLog.log("ChooseUserTagGroupView", DebugLog.isDebug() ? "size = " + size : "");
            LinearLayout child = null;
            for (int i = 0; i < size; i++) {
                // A new row starts at every index divisible by three, so seven tags give rows of
                // 3, 3 and 1. Because index 0 always opens a row, child is set before the first
                // item is added.
                if (i % 3 == 0) {
                    child = new LinearLayout(context);
                    child.setOrientation(HORIZONTAL);
                    LayoutParams params = new LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    params.bottomMargin = itemBottomMargin;
                    addView(child, params);
                }

                final TextView item = new TextView(context);
                item.setGravity(Gravity.CENTER);
                final int position = i;

                final ChooseUserTagInfo info = dataList.get(position);
                item.setText(info.getmSearchWord());

                item.setSingleLine(true);
                item.setEllipsize(TextUtils.TruncateAt.END);
                item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

                updateItemStyle(item, info);

                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Looks the tag up again by position at click time, flips its checked flag
                        // and restyles only this item, then passes the position to the listener.
                        ChooseUserTagInfo tagInfo = dataList.get(position);
                        if (tagInfo != null) {
                            if (tagInfo.isChecked()) {
                                tagInfo.setChecked(false);
                            } else {
                                tagInfo.setChecked(true);
                            }

                            updateItemStyle(item, tagInfo);
                        }
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                        }
                    }
                });

                LayoutParams params = new LayoutParams(itemWidth, itemHeight);

                // The gap is a right margin on every item, including the last one in a row.
                params.rightMargin = itemLeftMargin;

                child.addView(item, params);
            }
        }
    }

    public List<ChooseUserTagInfo> getDataList() {
        return dataList;
    }

    public int getSelectedSize() {
        int ret = 0;

        // Counts over the whole list each call; nothing is cached.
        for (ChooseUserTagInfo info : dataList) {
            if (info.isChecked()) {
                ret++;
            }
        }

        return ret;
    }

    /**
     * Copies the entries into the existing list instead of keeping the caller's list; views are
     * not rebuilt until populateViews runs.
     */
    public void setDataList(List<ChooseUserTagInfo> list) {
        dataList.clear();
        dataList.addAll(list);
    }

    public interface OnItemClickListener {
        public void onItemClick(View anchor, int position);
    }

    public void setItemWidth(int width) {
        itemWidth = width;
    }

    public void setOnItemClick(OnItemClickListener itemClick) {
        this.itemClickListener = itemClick;
    }

}
