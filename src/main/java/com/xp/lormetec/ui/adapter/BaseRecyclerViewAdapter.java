/*
 * Base list adapter: it keeps its items in mDataList, receives the image loader by injection when
 * constructed, and tracks a selected position. Each add or insert records its start index and
 * count, so that notifyDataInsert can report that range afterwards. clear, setData,
 * removeAtPosition and setPosition send their own notifications, but removeRange does not.
 */
package com.xp.lormetec.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<K> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "BaseRecyclerViewAdapter";
    protected List<K> mDataList;

    protected Context mContext;
    @FindService("ImageLoader")
    protected ImageService mImageLoader;
    /**
     * The selected position; it starts at 0.
     */
    protected int mPosition = 0;
    /**
     * Start index and count of the most recent add. Every add call resets them, so
     * notifyDataInsert only ever reports the latest one.
     */
    private int mInsertPosition = 0;
    private int mInsertCount = 0;

    protected OnRecyclerViewItemClickListener onRecyclerViewItemClickListener;

    protected int mItemHeight = 0;

    public BaseRecyclerViewAdapter(Context context) {
        // Injection runs first, so a missing ImageLoader service throws before the context and
        // list are set.
        ServiceManager.inject(this, BaseRecyclerViewAdapter.class);
        mContext = context;
        mDataList = new ArrayList<K>();
    }

    private void initLastLength(int lastDataPosition) {
        mInsertPosition = lastDataPosition;
        // The count is reset to 0, so after a rejected add notifyDataInsert reports an empty
        // range.
        mInsertCount = 0;
    }

    private void setInsertCount(int insertCount) {
        mInsertCount = insertCount;
    }

    public void addObject(K Object) {
        initLastLength(mDataList.size());
        // Null and equal items are skipped. For example, with 5 items a new item goes in at index
        // 5 and the count becomes 1.
        if (Object != null && !mDataList.contains(Object)) {
            mDataList.add(Object);
            setInsertCount(1);
        }

    }


    /**
     * 添加数据
     *
     * @param lst
     */
    public boolean appendList(List<K> lst) {
        initLastLength(mDataList.size());
        if (lst != null) {
            // The message is built only in debug mode; otherwise an empty string is passed.
            DebugLog.log(TAG, DebugLog.isDebug() ? "list != null = " + (lst != null) + ", mDataList.containsAll(list) = " + mDataList.containsAll(lst) : "");
        }
        // The list is rejected only when every element is already present, and an empty list is
        // also rejected. If even one element is new, all of them are appended. For example, [a,b]
        // with [b,c] becomes [a,b,b,c], with start 2 and count 2.
        if (lst != null && !mDataList.containsAll(lst) && lst.size() > 0) {
            mDataList.addAll(lst);
            setInsertCount(lst.size());
            return true;
        }

        return false;
    }

    /**
     * 删除所有列表的内容
     */
    public void clear() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    public boolean containObject(K item) {
        return mDataList.contains(item);
    }

    public List<K> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public K getItemPosition(int position) {
        // An index out of range returns null instead of throwing.
        return position >= 0 && position < mDataList.size() ? mDataList.get(position) : null;
    }

    public int getPosition() {
        return this.mPosition;
    }

    /**
     * 在开头插入多个对象
     *
     * @param list
     */
    public boolean insertListAtFirst(List<K> list) {
        initLastLength(0);

        if (list != null && !mDataList.containsAll(list) && list.size() > 0) {
            mDataList.addAll(0, list);
            setInsertCount(list.size());
            return true;
        }
        return false;
    }

    public void notifyDataInsert() {
        // Call this after addObject, appendList or insertListAtFirst; those methods only change
        // the list and send no notification.
        notifyItemRangeInserted(mInsertPosition, mInsertCount);
    }

    public void onViewAttachedFromWindowHF(RecyclerView.ViewHolder holder,int position){};
    public void onViewDetachedFromWindowHF(RecyclerView.ViewHolder holder,int position){};

    public void removeAtPosition(int position) {
        if (mDataList != null && position >= 0 && position < mDataList.size()) {
            // Removes the row and notifies for that single row; the rows after it move up.
            mDataList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * 删除一段数据
     */
    public void removeRange(int from, int removeSize) {
        // Walks the list with an iterator, skips the items before from, and removes up to
        // removeSize items, without any notification. For example, with 6 items, from 4 and a size
        // of 5, only the 2 items at indexes 4 and 5 are removed.
        int removeCount = 0;
        if (mDataList != null && from >= 0 && from < mDataList.size()) {
            int i = 0;
            Iterator<K> it = mDataList.iterator();
            while (it.hasNext() && removeCount < removeSize) {
                it.next();
                if(i >= from) {
                    it.remove();
                    removeCount ++;
                }
                i ++;
            }
        }
    }

    /**
     * The loader this adapter's rows load their images with (the view.adapter adapters keep it as
     * their image cache).
     */
    public void setImageCache(ImageFetcher imageCache) {
        mImageLoader = imageCache;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        setImageCache(imageFetcher);
    }

    public List<K> getData() {
        return getDataList();
    }

    /**
     * Replaces the items with this list (a null list leaves none) and redraws.
     */
    public void setData(List<K> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * The item at this position, as getItemPosition gives it.
     */
    public K getItem(int position) {
        return getItemPosition(position);
    }

    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public void setOnRecyclerViewListener(OnRecyclerViewItemClickListener listener) {
        this.onRecyclerViewItemClickListener = listener;
    }

    public void setPosition(int position) {
        // Both the new row and the old row are redrawn, so the selection mark moves. Setting the
        // same position again does nothing.
        if(position != mPosition) {
            int oldPosition = mPosition;
            this.mPosition = position;
            notifyItemChanged(this.mPosition);
            notifyItemChanged(oldPosition);
        }
    }
}
