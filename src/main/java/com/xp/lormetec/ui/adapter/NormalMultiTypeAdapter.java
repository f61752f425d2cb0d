/*
 * Shows items of several types in one list. It asks the factory for each item's type and uses the
 * factory to build the holders. Every holder receives its own FrameLayout wrapper. Binding and the
 * attach and detach callbacks go to BaseNormalViewHolder, and a string payload goes to the payload
 * bind. The adapter also carries state that its holders read back: the GIF view lists, the pause
 * flag, the page type, the complex click listener and the factory's extra value.
 */
package com.xp.lormetec.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 多类型列表适配器：
 * 通过构造时传入的BaseAdapterTypeFactory，
 * 为每一种类型提供对应的ViewHolder
 */
public class NormalMultiTypeAdapter extends BaseRecyclerViewAdapter<Object> {
    private static final String TAG = "NormalMultiTypeAdapter";
    /**
     * Lists of weak references to GIF views; they stay null until setList or setList2 is called.
     */
    protected List<WeakReference<GifImageView>> mList;
    protected List<WeakReference<GifImageView>> mList2;

    /**
     * setAtomicPause replaces this object, so it can be shared with other code, while setPause
     * changes the value of whichever object is held at that moment.
     */
    protected AtomicBoolean isPause = new AtomicBoolean(false);
    protected OnComplexItemClickListener mOnComplexItemClickListener;

    private int pageType;

    private BaseAdapterTypeFactory typeFactory;

    public NormalMultiTypeAdapter(Context context, BaseAdapterTypeFactory typeFactory) {
        super(context);
        this.typeFactory = typeFactory;
    }

    public Context getContext() {
        return mContext;
    }

    public ImageService getImageFetcher() {
        return mImageLoader;
    }

    @Override
    public int getItemViewType(int position) {

        if(position >= 0 && position < mDataList.size()) {
            // Positions inside the data get their type from the factory, and any other position
            // gets TYPE_EMPTY.
            return typeFactory.getType(mDataList.get(position));
        }
        return BaseAdapterTypeFactory.TYPE_EMPTY;
    }

    public List<WeakReference<GifImageView>> getMLists() {
        return this.mList;
    }

    public List<WeakReference<GifImageView>> getMLists2() {
        return this.mList2;
    }
    
    public OnComplexItemClickListener getOnComplexItemClickListener() {
        return this.mOnComplexItemClickListener;
    }

    public int getPageType() {
        return this.pageType;
    }

    public AtomicBoolean getPause() {
        return isPause;
    }

    public Object getSpecialValue() {
        return this.typeFactory.getSpecialValue();
    }


    public boolean hasRecord() {
        return mDataList != null && mDataList.size() > 0;
    }

    public void notifyItemWithPayload(int positionStart, String payload){
        // A null or empty payload sends no notification at all.
        if (!StringUtils.isEmpty(payload)) {
            notifyItemChanged(positionStart, payload);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders that are not BaseNormalViewHolder are left unbound.
        if (holder instanceof BaseNormalViewHolder) {
            ((BaseNormalViewHolder) holder).onBindView(mDataList.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payloads the row gets a full bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder,position);
        } else {
            // Only the first payload is read, and it must be a String, as notifyItemWithPayload
            // provides; any other type fails this cast.
            String payload = (String) payloads.get(0);
            // An empty string payload falls back to a full bind.
            if (!StringUtils.isEmpty(payload) && holder instanceof BaseNormalViewHolder) {
                ((BaseNormalViewHolder) holder).onBindView(mDataList.get(position), position, payload);
            } else {
                onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder normalViewHolder;
        // Each holder gets its own wrapper, MATCH_PARENT wide and WRAP_CONTENT high, and
        // the factory puts the item layout inside it.
        FrameLayout frameLayout = new FrameLayout(mContext);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        frameLayout.setLayoutParams(layoutParams);
        // The factory receives this adapter, the type and the empty wrapper, and inflates the
        // type's layout into it.
        normalViewHolder = typeFactory.createViewHolder(this, viewType, frameLayout);
        return normalViewHolder;
    }

    // item 恢复显示时调用
    @Override
    public void onViewAttachedFromWindowHF(RecyclerView.ViewHolder holder, int position) {
        // The HF variants forward the position they are given, while the window callbacks below
        // use the holder's own position.
        if (holder != null && holder instanceof BaseNormalViewHolder) {
            ((BaseNormalViewHolder) holder).onViewAttachedToWindow(holder, position);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof BaseNormalViewHolder) {
            ((BaseNormalViewHolder) holder).onViewAttachedToWindow(holder, holder.getPosition());
        }
    }

    // item 不显示时，回调
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof BaseNormalViewHolder) {
            ((BaseNormalViewHolder) holder).onViewDetachedFromWindow(holder, holder.getPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindowHF(RecyclerView.ViewHolder holder, int position) {
        if (holder != null && holder instanceof BaseNormalViewHolder) {
            ((BaseNormalViewHolder) holder).onViewDetachedFromWindow(holder, position);
        }
    }

    public void setAtomicPause(AtomicBoolean atomicBoolean) {
        this.isPause = atomicBoolean;
    }
    public void setList(List<WeakReference<GifImageView>> list) {
        this.mList = list;
    }

    public void setList2(List<WeakReference<GifImageView>> list) {
        this.mList2 = list;
    }
    
    public void setOnComplexItemClickListener(OnComplexItemClickListener onComplexItemClickListener) {
        this.mOnComplexItemClickListener = onComplexItemClickListener;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public void setPause(boolean tag) {
        // Sets the value inside the object that is currently shared, so every holder reading
        // getPause sees the change.
        isPause.set(tag);
    }
}
