/*
 * Shows a list of mixed item types by asking the BaseAdapterTypeFactory for each item's view type
 * and for a view holder of that type, built on a new full-width FrameLayout. Binding, payload
 * rebinds and attach and detach events go only to BaseNormalViewHolder instances, and other
 * holders are left untouched. The GIF view lists, flag, callback, view mode and image cache are
 * only stored and exposed through getters; the factory receives the adapter itself when it builds
 * each holder.
 */
package com.xp.lormetec.view.adapter.multi;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.multi.factory.BaseAdapterTypeFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class NormalMultiTypeAdapter extends BaseRecyclerViewAdapter<Object> {

    private BaseAdapterTypeFactory typeFactory;
    protected List<WeakReference<GifImageView>> gifViews;
    /**
     * Starts false. setFlag swaps in another object, while setFlagValue changes the current one,
     * so code still holding the old AtomicBoolean sees no later changes.
     */
    protected AtomicBoolean flag = new AtomicBoolean(false);

    protected AdapterCallback callback;
    protected List<WeakReference<GifImageView>> pendingGifViews;

    private int viewMode;

    public NormalMultiTypeAdapter(Context context,
            BaseAdapterTypeFactory typeFactory) {
        super(context);
        this.typeFactory = typeFactory;
    }

    public void notifyItemChangedWithPayload(int position, String payload) {
        // Empty payloads are dropped, so they cause no rebind at all.
        if (!StringUtils.isEmpty(payload)) {
            this.notifyItemChanged(position, payload);
        }
    }

    public void setCallback(AdapterCallback callback) {
        this.callback = callback;
    }

    public void setGifViews(List<WeakReference<GifImageView>> gifViews) {
        this.gifViews = gifViews;
    }

    public void setFlag(AtomicBoolean flag) {
        this.flag = flag;
    }

    public void setFlagValue(boolean value) {
        this.flag.set(value);
    }

    public List<WeakReference<GifImageView>> getGifViews() {
        return gifViews;
    }

    public void setPendingGifViews(List<WeakReference<GifImageView>> pagingGifViews) {
        this.pendingGifViews = pagingGifViews;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    public AdapterCallback getCallback() {
        return callback;
    }

    public ImageFetcher getImageCache() {
        return imageCache;
    }

    public Context getContext() {
        return context;
    }

    public AtomicBoolean getFlag() {
        return flag;
    }

    @Override
    public int getItemViewType(int position) {
        // An out-of-range position yields the empty-item layout id as its view type.
        if (position >= 0 && position < dataList.size())
            return typeFactory.getViewType(dataList.get(position));
        else
            return R.layout.layout_empty_item;
    }

    public boolean hasItems() {
        return null != dataList && dataList.size() > 0;
    }

    public int getViewMode() {
        return viewMode;
    }

    public List<WeakReference<GifImageView>> getPendingGifViews() {
        return pendingGifViews;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BaseNormalViewHolder) {
            BaseNormalViewHolder viewHolder = (BaseNormalViewHolder) holder;
            // Unlike getItemViewType, this does not check the position against the list bounds.
            viewHolder.bindData(dataList.get(position), position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // With no payload a full bind runs. Otherwise only the first payload is used, as a String,
        // and an empty payload or a holder that is not a BaseNormalViewHolder falls back to a full
        // bind.
        if(payloads.isEmpty()) {
            this.onBindViewHolder(holder, position);
        } else {
            String payload = (String) payloads.get(0);
            if(!StringUtils.isEmpty(payload) && holder instanceof BaseNormalViewHolder) {
                BaseNormalViewHolder viewHolder = (BaseNormalViewHolder) holder;
                viewHolder.bindDataWithExtra(dataList.get(position), position, payload);
            } else {
                this.onBindViewHolder(holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
            int viewType) {
        // Each holder gets a new wrapper that matches the parent's width and wraps its content
        // height; the RecyclerView parent itself is not given to the factory.
        FrameLayout v = new FrameLayout(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder viewHolder = typeFactory.createViewHolder(this, viewType, v);
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if(null != holder && holder instanceof BaseNormalViewHolder) {
            BaseNormalViewHolder viewHolder = (BaseNormalViewHolder) holder;
            viewHolder.onViewAttached(holder, holder.getPosition());
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if(null != holder && holder instanceof BaseNormalViewHolder) {
            BaseNormalViewHolder viewHolder = (BaseNormalViewHolder) holder;
            // Detaching from the window is reported to the holder as recycling, with the holder's
            // current position.
            viewHolder.onViewRecycled(holder, holder.getPosition());
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
        // Reports recycling for a position chosen by the caller, the same event
        // onViewDetachedFromWindow sends.
        if(null != holder && holder instanceof BaseNormalViewHolder) {
            BaseNormalViewHolder viewHolder = (BaseNormalViewHolder) holder;
            viewHolder.onViewRecycled(holder, position);
        }

    }

    @Override
    public void bindItemAt(RecyclerView.ViewHolder holder, int position) {
        // Reports attachment for a position chosen by the caller, the same event
        // onViewAttachedToWindow sends.
        if(null != holder && holder instanceof BaseNormalViewHolder) {
            BaseNormalViewHolder viewHolder = (BaseNormalViewHolder) holder;
            viewHolder.onViewAttached(holder, position);
        }
    }

}
