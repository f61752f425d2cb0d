/*
 * Subclasses map each item to a view type and build the matching BaseNormalViewHolder for
 * NormalMultiTypeAdapter. By default getExtra returns null and release does nothing.
 * EmptyViewHolder takes a layout id and binds nothing, for view types that show no item data.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;

/**
 * 
 * 这是个工厂接口，用于适配多种类型的Adapter
 */
public abstract class BaseAdapterTypeFactory {

    public abstract <T> int getViewType(T item);

    public abstract BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType,
            ViewGroup parent);

    public Object getExtra() {
        return null;
    }

    protected static class EmptyViewHolder extends BaseNormalViewHolder<NormalBaseObj> {

        public EmptyViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int layoutId) {
            super(adapter, parent, layoutId);
        }

        @Override
        public void bindData(NormalBaseObj item, int position) {

        }

    }

    public void release() {
    }

}
