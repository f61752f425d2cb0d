/*
 * Picks the row layout for message list items and builds the holder for it, handing each real
 * holder the click listener given at construction. Comments with replies, praise records and two
 * kinds of system recommendation each get their own layout id as the type; any other item gets
 * TYPE_EMPTY. The system-recommendation square row needs a key apart from the plain system row, so
 * it uses a negated layout id.
 */
package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CommentWithReply;
import com.xp.lormetec.http.json.object.DiggComment;
import com.xp.lormetec.http.json.object.SysRecommendComment;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.msg.BaseMsgViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.msg.MsgCommentViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.msg.MsgPraiseViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.msg.MsgSystemSquareViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.msg.MsgSystemViewHolder;

public class MsgFactory extends BaseAdapterTypeFactory {

    private final String tag = "MsgFactory";

    /**
     * Shared by every non-empty holder this factory creates; set once in the constructor.
     */
    private BaseMsgViewHolder.MsgItemClickListener listener;

    public MsgFactory(BaseMsgViewHolder.MsgItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int type, ViewGroup parent) {
        BaseNormalViewHolder<?> viewHolder = null;
        if (type == R.layout.msg_comment_item_layout) {
            viewHolder = new MsgCommentViewHolder(adapter, parent, type);
            ((MsgCommentViewHolder) viewHolder).setListener(listener);
        } else if (type == R.layout.msg_praise_item_layout) {
            viewHolder = new MsgPraiseViewHolder(adapter, parent, type);
            ((MsgPraiseViewHolder) viewHolder).setListener(listener);
        } else if (type == R.layout.msg_sys_item_layout) {
            viewHolder = new MsgSystemViewHolder(adapter, parent, type);
            ((MsgSystemViewHolder) viewHolder).setListener(listener);
        } else if (type == -R.layout.my_media_controll) {
            viewHolder = new MsgSystemSquareViewHolder(adapter, parent, R.layout.msg_sys_item_layout);
            ((MsgSystemSquareViewHolder) viewHolder).setListener(listener);
        } else {
            viewHolder = new EmptyViewHolder(adapter, parent, type);
        }
        return viewHolder;
    }

    @Override
    public <T> int getType(T t) {
        // The message text, including the item's toString, is built only when debug logging is on;
        // otherwise an empty string is passed.
        DebugLog.debug(tag, DebugLog.isDebug() ? "getType:t=" + t : "");
        if (t instanceof CommentWithReply) {
            return R.layout.msg_comment_item_layout;
        } else if (t instanceof DiggComment) {
            return R.layout.msg_praise_item_layout;
        } else if (t instanceof SysRecommendComment) {
            // Home-made-classify and attend recommendations share the plain system layout. These
            // flags are checked before isSysRecommend, so an item with more than one flag set
            // takes this branch.
            if (((SysRecommendComment) t).isSysRecommendHomeMadeClassify() || ((SysRecommendComment) t).isSysAttend()) {
                return R.layout.msg_sys_item_layout;
            } else if (((SysRecommendComment) t).isSysRecommend()) {
                return -R.layout.my_media_controll;
            }
        }
        // Reached for null, for unknown classes, and for SysRecommendComment items with none of
        // the three flags set.
        return TYPE_EMPTY;
    }
}
