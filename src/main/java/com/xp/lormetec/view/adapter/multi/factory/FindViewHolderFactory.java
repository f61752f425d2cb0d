/*
 * Maps each item in the discovery list to a view type and builds the holder for that type, so the
 * two methods must stay in step. getType turns SoundsWorks items into code 1 and SoundsDubInfo
 * items into code 2. createViewHolder turns those codes back into an inspiration-picture holder or
 * a dub holder. Every other item falls back to TYPE_EMPTY and an EmptyViewHolder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.SoundsDubInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.FindDubViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.FindInspirationPicViewHolder;

/**
 * 发现页面viewHolder工厂类
 **/
public class FindViewHolderFactory extends BaseAdapterTypeFactory
{
    /**
     * These codes are local to this factory: SoundsViewHolderFactory gives SoundsWorks the code 2,
     * not 1.
     */
    private static final int FIND_TYPE_SOUND = 1;
    private static final int FIND_TYPE_DUB = 2;
    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent)
    {
        BaseNormalViewHolder mHolder;
        // Any code other than the two constants, including TYPE_EMPTY, falls through to
        // EmptyViewHolder.
        if(viewType == FIND_TYPE_SOUND)
        {
            mHolder = new FindInspirationPicViewHolder(adapter,parent,viewType);
        }
        else if(viewType == FIND_TYPE_DUB)
        {
            mHolder = new FindDubViewHolder(adapter,parent,viewType);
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
        // A null item fails both instanceof tests and keeps TYPE_EMPTY. SoundsWorks is tested
        // first, so an item that matches both classes gets code 1.
        int mViewType = BaseAdapterTypeFactory.TYPE_EMPTY;
        if(item instanceof  SoundsWorks)
        {
            mViewType = FIND_TYPE_SOUND;
        }
        else if(item instanceof  SoundsDubInfo)
        {
            mViewType = FIND_TYPE_DUB;
        }
        return mViewType;
    }
}
