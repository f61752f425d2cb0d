/*
 * Keeps the parent's item list under the name dataList and records the range of the latest append,
 * prepend or single add, so that notifyInserted can announce exactly that range. Those three
 * methods change the list without notifying, so the caller must follow them with notifyInserted.
 * removeAt, clear and setData notify by themselves. Changing the selection redraws both the old
 * and the new row.
 */
package com.xp.lormetec.view.adapter.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The view.adapter stack's list adapter. It is a ui.adapter list adapter too, sharing that one's
 * item list and context, so screens that hold a ui.adapter adapter can hold this one.
 */
public abstract class BaseRecyclerViewAdapter<K> extends
        com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter<K> {

    protected List<K> dataList;
    public Context context;
    protected ImageFetcher imageCache;
    protected int selectedPosition = 0;

    private int insertStart = 0;
    private int insertCount = 0;

    protected int spanCount = 0;

    public BaseRecyclerViewAdapter(Context context) {
        super(context);
        this.context = context;
        // dataList and the parent's mDataList refer to the same list, so a change through either
        // is seen by both.
        this.dataList = mDataList;
    }

    public boolean addAll(List<K> list) {
        boolean added = false;
        // The range is reset first, so a call that adds nothing leaves insertCount at 0 and
        // notifyInserted announces nothing.
        this.resetInsertRange(dataList.size());
        if (null != list) {
            DebugLog.log("BaseRecyclerViewAdapter", DebugLog.isEnabled() ? "list != null = " + (null != list) + ", mDataList.containsAll(list) = " + dataList.containsAll(list) : "");
        }
        // Skipped only when every element is already present; a partly new list is appended whole,
        // so adding [a, b] to [a] gives [a, a, b].
        if (null != list && !dataList.containsAll(list)) {
            if (list.size() > 0) {
                dataList.addAll(list);
                this.setInsertCount(list.size());
                added = true;
            }
        }
        return added;
    }

    public boolean prependAll(List<K> list) {
        boolean prepended = false;
        // Prepended items take positions from 0, so prepending 3 items records the range 0 to 2.
        this.resetInsertRange(0);
        if (null != list && !dataList.containsAll(list)) {
            if (list.size() > 0) {
                dataList.addAll(0, list);
                this.setInsertCount(list.size());
                prepended = true;
            }
        }
        return prepended;
    }

    private void resetInsertRange(int start) {
        this.insertStart = start;
        this.insertCount = 0;
    }

    private void setInsertCount(int count) {
        this.insertCount = count;
    }

    public void addItem(K item) {
        this.resetInsertRange(dataList.size());
        // A null item or one already present is ignored, and insertCount stays 0.
        if (null != item && !dataList.contains(item)) {
            this.dataList.add(item);
            this.setInsertCount(1);
        }
    }

    public void removeAt(int position) {
        // Out-of-range positions are ignored rather than throwing.
        if (null != dataList && position >= 0 && position < dataList.size()) {
            dataList.remove(position);
            this.notifyItemRemoved(position);
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public K getItem(int position) {
        K item = null;
        // Returns null outside 0 to size-1 instead of throwing.
        if (position >= 0 && position < dataList.size()) {
            item = dataList.get(position);
        }
        return item;
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        // Moving the selection from 2 to 5 redraws rows 5 and 2; setting the same position redraws
        // nothing.
        if (selectedPosition != this.selectedPosition) {
            int oldSelectedPosition = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            this.notifyItemChanged(this.selectedPosition);
            this.notifyItemChanged(oldSelectedPosition);
        }
    }

    public List<K> getDataList() {
        return dataList;
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    public void setListener(DataChangeListener listener) {
        this.listener = listener;
    }

    protected DataChangeListener listener;

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }

    public void setImageCache(ImageFetcher imageCache) {
        this.imageCache = imageCache;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        setImageCache(imageFetcher);
    }

    public boolean contains(K info) {
        return this.dataList.contains(info);
    }

    /**
     * Reports only the range recorded by the latest addAll, prependAll or addItem, so call it
     * right after that call.
     */
    public void notifyInserted() {
        this.notifyItemRangeInserted(insertStart, insertCount);
    }

    public void bindItem(RecyclerView.ViewHolder viewHolder, int position) {
    }

    protected ItemClickListener clickListener;

    public void setOnItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Replaces the items with this list (a null list leaves none) and redraws.
     */
    public void setData(List<K> list) {
        dataList.clear();
        if (null != list) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void release() {
    }

    /**
     * Empties the adapter, as clear does.
     */
    public void reset() {
        clear();
    }

    public void bindItemAt(RecyclerView.ViewHolder viewHolder, int position) {

    }
}
