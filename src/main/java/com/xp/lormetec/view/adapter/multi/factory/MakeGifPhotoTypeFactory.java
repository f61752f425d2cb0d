/*
 * Types PicInfo items by their own getType value and builds a MakeGifPhotoViewHolder only for type
 * 1; other types and non-PicInfo items become EmptyViewHolder.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.MakeGifPhotoViewHolder;

public class MakeGifPhotoTypeFactory extends BaseAdapterTypeFactory {

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        if (viewType == 1) {
            return new MakeGifPhotoViewHolder(adapter, parent, viewType);
        }
        return new EmptyViewHolder(adapter, parent, viewType);
    }

    @Override
    public <T> int getType(T t) {
        // toString is called on t only when debug logging is on, so a null item throws in that
        // case alone.
        DebugLog.d("MakeGifAdapterFactory", DebugLog.isDebug() ? "t = " + t.toString() : "");
        if (t instanceof PicInfo) {
            return ((PicInfo) t).getType();
        }
        return TYPE_EMPTY;
    }
}
