/*
 * Wraps the parent grid adapter with optional blank spacer slots at the start and end of a
 * GridLayoutManager list. A spacer's height is applied as a top margin on an empty view.
 * getItemCount adds one slot for each spacer with a positive height. The position checks give
 * spacer slots view type -1 and item id -1, and every other position binds through the parent.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.log.DebugLog;

public class DetialBiaoqingDataAdapter extends BiaoqingHotDataAdapter {

    /**
     * A value of 0 leaves that spacer out entirely. Its slot exists only while the value is
     * positive.
     */
    private int headerHeight = 0;
    private int footerHeight = 0;

    public DetialBiaoqingDataAdapter(Context context) {
        super(context);
    }

    @Override
    public void clear() {
        super.clear();
    }

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A spacer's height is applied as a top margin. Other positions go to the parent unchanged,
     * with the same position index.
     */
    private void bindSpecialItem(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderPosition(position)) {
            ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams())
                    .topMargin = headerHeight;
        } else if (isFooterPosition(position)) {
            DebugLog.print("DetialBiaoqingDataAdapter", "position = " + position + " is Footer");
            ((GridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).topMargin =
                    footerHeight;
        } else {
            super.onBindViewHolder(holder, position);
        }

    }

    /** The footer row's height; 0 shows no footer. */
    public void setFooterHeight(int footerHeight) {
        this.footerHeight = footerHeight;
        notifyDataSetChanged();
    }

    /** The header and footer spacers take a whole grid row. */
    public boolean isFullSpanItem(int position) {
        return isHeaderPosition(position) || isFooterPosition(position);
    }

    public boolean isHeaderPosition(int position) {
        return headerHeight > 0 && position == 0;
    }

    public boolean isFooterPosition(int position) {
        // The footer is always the last slot, so this depends on getItemCount. With 10 items and a
        // footer height of 50, the count is 11 and position 10 is the footer.
        return footerHeight > 0 && position == getItemCount() - 1;
    }

    @Override
    public int getItemCount() {
        // When debug is off, the ternary avoids building the message string.
        DebugLog
                .print("DetialBiaoqingDataAdapter", DebugLog.isDebug() ? "mHeaderHeight = " + headerHeight + ", " +
                        "mFooterHeight = " + footerHeight : "");
        // With 10 data items, a header height of 0 and a footer height of 50, the count stays 10
        // here and becomes 11 on the next line.
        int count = headerHeight > 0 ? mDataList.size() + 1 : mDataList.size();
        count = footerHeight > 0 ? count + 1 : count;
        return count;
    }

    @Override
    public long getItemId(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            return -1L;
        }
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            // -1 is the spacer type that onCreateViewHolder checks for.
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.print("DetialBiaoqingDataAdapter", "onBindViewHolder position = " + position);
        bindSpecialItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == -1) {
            // Spacer views are full width and wrap content. With no content, their visible height
            // comes only from the top margin set when bound.
            GridLayoutManager.LayoutParams p = new GridLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            View view = new View(mContext);
            view.setLayoutParams(p);
            holder = new FooterViewHolder(view);
        } else {
            holder = super.onCreateViewHolder(viewGroup, viewType);
        }
        return holder;
    }
}
