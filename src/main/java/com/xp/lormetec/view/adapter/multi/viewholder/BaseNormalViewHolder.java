/*
 * Abstract RecyclerView holder whose item view is the parent group itself: the constructor stores
 * the adapter, inflates the layout into that group, and subclasses then bind data and react to
 * attach and recycle calls, which do nothing by default.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

public abstract class BaseNormalViewHolder<T> extends RecyclerView.ViewHolder {
    protected ViewGroup parent;
    public NormalMultiTypeAdapter adapter;
    public BaseNormalViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int layout) {
        super(parent);
        this.parent = parent;
        this.adapter = adapter;
        // Runs only after adapter is assigned, because subclass overrides of inflateLayout read
        // it, and those overrides run before the subclass constructor body.
        inflateLayout(parent, layout);
    }

    protected void inflateLayout(ViewGroup parent, int layout) {
        LayoutInflater.from(parent.getContext()).inflate(layout, parent, true);
    }
    public abstract void bindData(T data, int position);

    public void bindDataWithExtra(T data, int position, String extra) {

    }

    public void onViewAttached(final RecyclerView.ViewHolder viewHolder, final int position) {

    }

    public void onViewRecycled(final RecyclerView.ViewHolder viewHolder, final int position) {

    }
}
