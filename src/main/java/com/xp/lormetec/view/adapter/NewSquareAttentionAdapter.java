/*
 * Builds the rows of a square feed in which ShareToFanseSquare entries get their own "attention"
 * row while every other entry is left to the parent BiaoqingSquareAdapter. getItemViewType picks
 * the row type from the entry's class, and onCreateViewHolder inflates the attention layout for
 * that type and hands the other type to the parent. After the parent binds an attention row,
 * bindAttentionItem fills in the recommendation text, shows a top line on every row but the first,
 * and hides the content area. bindTime and bindDivider override the parent's hooks with a
 * formatted time and a two-flag divider rule.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * 标题：关注适配器
 */
public class NewSquareAttentionAdapter extends BiaoqingSquareAdapter {

    private final String logTag = "NewSquareAttentionAdapter";

    /**
     * Two distinct type codes. getItemViewType returns one of them, and onCreateViewHolder tests
     * only for attentionViewType, so the parent receives normalViewType unchanged.
     */
    private final int normalViewType = 0x1001;
    private final int attentionViewType = 0x1002;

    public NewSquareAttentionAdapter(Context context) {
        super(context);

        // These run after super(context), so they override whatever values the parent constructor
        // set: no top spacing, and an 8-size separator.
        topSpacing = 0;
        separatorHeight = this.context.getResources().getDimensionPixelSize(R.dimen
                .square_info_fengge_item_height_8);
    }


    @Override
    protected void bindAttentionItem(SquareViewHolder holder, SquareInfo info, int position) {
        // The parent binds the shared fields first; the extra work below runs only when both the
        // holder and the entry are of the attention kind.
        super.bindAttentionItem(holder, info, position);
        if (holder instanceof NewSquareAttentionViewHolder && info instanceof ShareToFanseSquare) {
            ShareToFanseSquare shareToFanseSquare = (ShareToFanseSquare) info;
            ((NewSquareAttentionViewHolder) holder).recommendText.setText(shareToFanseSquare.getRecommendInfo().getRecommendText());
            // The top line is hidden only on the first row. Both branches set visibility because
            // holders are recycled.
            if(position == 0){
                ViewUtils.setVisibility(((NewSquareAttentionViewHolder) holder).topLine, View.GONE);
            }else {
                ViewUtils.setVisibility(((NewSquareAttentionViewHolder) holder).topLine, View.VISIBLE);
            }

            // Attention rows never show the content area, even if the parent's bind made it
            // visible.
            ViewUtils.setVisibility(holder.contentView, View.GONE);
        }
    }

    @Override
    protected void bindTime(SquareViewHolder holder, SquareInfo info) {
        holder.timeText.setText(Utils.convertTime(info.getTime()));
    }

    @Override
    protected void bindDivider(SquareViewHolder holder, SquareInfo info) {
        // The divider hides if either the user info or the item asks for it. For example,
        // hideDivider false and hasNoDivider true gives GONE.
        if(info.getUserInfo().isHideDivider() || info.hasNoDivider()){
            ViewUtils.setVisibility(holder.dividerView, View.GONE);
        }else {
            ViewUtils.setVisibility(holder.dividerView, View.VISIBLE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        SquareInfo squareInfo = (SquareInfo) items.get(position);
        return squareInfo instanceof ShareToFanseSquare? attentionViewType : normalViewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == attentionViewType){
            View viewAlbum = View.inflate(context, R.layout.attention_item_layout, null);
            holder = new NewSquareAttentionViewHolder(viewAlbum);
            // Weak references let the parent track this holder's images without keeping the views
            // alive. Nothing is recorded when the list is null.
            if(imageReferences != null) {
                imageReferences.add(new WeakReference(((NewSquareAttentionViewHolder) holder).mediaView.getBigImage()));
                imageReferences.add(new WeakReference(((NewSquareAttentionViewHolder) holder).mediaView.getSmallImage()));
                for(int i=0;i<((NewSquareAttentionViewHolder) holder).imageViews.length;i++) {
                    imageReferences.add(new WeakReference(((NewSquareAttentionViewHolder)holder).imageViews[i]));
                }
            }
        }else {
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }


    class NewSquareAttentionViewHolder extends SquareViewHolder {

        private TextView recommendText;
        private View topLine;

        public NewSquareAttentionViewHolder(View viewAlbum) {
            super(viewAlbum);
            recommendText = (TextView) viewAlbum.findViewById(R.id.tv_recommend);
            topLine = viewAlbum.findViewById(R.id.top_line);
        }
    }
}
