/*
 * Maps the items of the sound-expression list to the literal view types 1, 2 and 3 and builds the
 * matching holder. Expression templates get type 1, SoundsWorks get 2 and background-music entries
 * get 3. Any other item, null included, gets TYPE_EMPTY and an EmptyViewHolder. The literals in
 * getType and createViewHolder must be changed together.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.ExpBackgroundMusicViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SoundsExpViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.expression.SoundExpThemeListPicHolder;

/**
 * 声音表情viewholder工厂类
 **/
public class SoundsViewHolderFactory extends BaseAdapterTypeFactory
{
    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, final int viewType, ViewGroup parent)
    {
        BaseNormalViewHolder mHolder;
        // The numbers mirror getType below: 1 is SoundsExpViewHolder, 2 is
        // SoundExpThemeListPicHolder and 3 is ExpBackgroundMusicViewHolder.
        if (viewType == 1)
        {
            mHolder = new SoundsExpViewHolder(adapter,parent,viewType);
        }
        else if(viewType == 2)
        {
            mHolder = new SoundExpThemeListPicHolder(adapter,parent,viewType);
        }
        else if(viewType == 3)
        {
            mHolder = new ExpBackgroundMusicViewHolder(adapter,parent,viewType);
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
        // The checks run in order and the first match wins, so a null item keeps TYPE_EMPTY.
        if(item instanceof SoundsExpTemplates)
        {
            mType = 1;
        }
        else  if(item instanceof SoundsWorks)
        {
            mType = 2;
        }
        else
        if(item instanceof ExpBackgroundMusic)
        {
            mType = 3;
        }
        return mType;
    }
}
