/*
 * Assigns view types to a works wall that mixes user works, model section titles, word model grid
 * cells, single pictures and a sticker headline row, and builds the matching holder for each. Two
 * types are layout resource ids and three are small negative constants. The constants are negative
 * so they cannot equal a generated layout id, which Android issues as a positive value. getType
 * and createViewHolder must use the same constants, and NormalBaseObj items are told apart only by
 * their data type string.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.UserWorksInfo;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BiapqingToutiaoViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.SinglePicViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.WorkMakePicViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.WorkMakeTitleViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.WorksWallViewHolder;

public class WorksWallFactory extends BaseAdapterTypeFactory {

    private final int TYPE_WORK_WALL = R.layout.layout_works_wall_item;
    /**
     * The negative constants are arbitrary keys; any new one must stay apart from both layout ids
     * and TYPE_EMPTY.
     */
    private final int TYPE_MAKE_TITLE = -101;
    private final int TYPE_MAKE_GRID = -102;
    private final int TYPE_SINGLE_PIC = -103;
    private final int TYPE_BIAOQING_TOUTIAO = R.layout.layout_bq_toutiao_item;


    @SuppressWarnings("unchecked")
    @Override
    public <T> int getType(T t) {
        if (t instanceof UserWorksInfo) {
            return TYPE_WORK_WALL;
        } else if (t instanceof ModelType) {
            return TYPE_MAKE_TITLE;
        } else if (t instanceof WordModel) {
            return TYPE_MAKE_GRID;
        } else if (t instanceof NormalBaseObj) {
            // Only the exact strings TYPE_SINGLE_PIC and TYPE_BIAOQING_TOUTIAO are recognized; a
            // null or other data type falls through to TYPE_EMPTY.
            if ("TYPE_SINGLE_PIC".equals(((NormalBaseObj) t).getDataType())) {
                return TYPE_SINGLE_PIC;
            } else if ("TYPE_BIAOQING_TOUTIAO".equals(((NormalBaseObj) t).getDataType())) {
                return TYPE_BIAOQING_TOUTIAO;
            }
        }
        return TYPE_EMPTY;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;

        if (type == TYPE_WORK_WALL) {
            viewHolder = new WorksWallViewHolder(adapter, parent, type);

        } else if (type == TYPE_MAKE_TITLE) {
            viewHolder = new WorkMakeTitleViewHolder(adapter, parent, type);

        } else if (type == TYPE_MAKE_GRID) {
            viewHolder = new WorkMakePicViewHolder(adapter, parent, type);

        } else if (type == TYPE_SINGLE_PIC) {
            viewHolder = new SinglePicViewHolder(adapter, parent, type);
        } else if (type == TYPE_BIAOQING_TOUTIAO) {
            viewHolder = new BiapqingToutiaoViewHolder(adapter, parent, type);
        } else {
            // TYPE_EMPTY and any unknown number get the inherited empty holder.
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }

        return viewHolder;
    }
}
