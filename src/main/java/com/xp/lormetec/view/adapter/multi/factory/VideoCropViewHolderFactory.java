/*
 * Gives every non-null item the single view type 1, built as a VideoCropImage holder. A null item
 * gets TYPE_EMPTY and an EmptyViewHolder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.VideoCropImage;

/**
 * 视频裁剪使用的adpater工厂类
 **/
public class VideoCropViewHolderFactory extends BaseAdapterTypeFactory
{
    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent)
    {
        BaseNormalViewHolder mHolder;
        if(viewType == 1)
        {
            mHolder = new VideoCropImage(adapter,parent,viewType);
        }
        else
        {
            mHolder = new EmptyViewHolder(adapter,parent,viewType);
        }
        return mHolder;
    }

    @Override
    public <T> int getType(T item)
    {
        int mType = BaseAdapterTypeFactory.TYPE_EMPTY;
        // Only null is tested here, so items of any class map to type 1.
        if(item !=null)
        {
            mType = 1;
        }
        return mType;
    }
}
