/*
 * Lets a NormalMultiTypeAdapter map each item to a view type and build the matching holder. It
 * also supplies an optional extra value that the adapter passes on through getSpecialValue.
 */
package com.xp.lormetec.ui.adapter;

import android.view.ViewGroup;

import com.xp.lormetec.R;

/**
 * 类型和viewholder的工厂，创建不同类型的viewHolder
 * 并提供item的附加值
 */
public abstract class BaseAdapterTypeFactory {

    /**
     * The empty type is a layout resource id, so the type value is also the layout to inflate; the
     * adapter returns it for positions outside the data.
     */
    public static final int TYPE_EMPTY = R.layout.layout_empty_item;

    public abstract <T> int getType(T item);

    public abstract BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter,int viewType, ViewGroup parent);

    public void initSpecialValue() {

    }


    public Object getSpecialValue() {
        // By default there is no extra value, so the adapter's getSpecialValue returns null.
        return null;
    }

    /**
     * A holder for the empty type that binds nothing, leaving the inflated layout as it is.
     */
    public static class EmptyViewHolder extends BaseNormalViewHolder<Object> {

        public EmptyViewHolder(NormalMultiTypeAdapter normalMultiTypeAdapter,ViewGroup viewGroup,int layoutRes) {
             super(normalMultiTypeAdapter,viewGroup,layoutRes);
        }

        @Override
        public void onBindView(Object data, int postion) {

        }
    }
}
