/*
 * Lists a user's fans, each row showing a head image, the user name, an optional address-book name
 * and a follow button. Binding sets every row property in both branches of each condition, so a
 * recycled holder never keeps the previous user's state. Item ids are the positions themselves.
 * Clicks on the row or on the follow button reach one listener with different codes, and the
 * showNewMark flag decides whether new fans get an icon after their name.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

public class PersonalFansAdapter extends BaseRecyclerViewAdapter<SquareUserInfo> {

    private List<WeakReference<GifImageView>> gifViews;
    private OnComplexItemClickListener itemClickListener;
    /**
     * Loaded once in the constructor and shared by every row showing the new-fans mark.
     */
    private Drawable newFansIcon = null;

    private boolean showNewMark = false;
    /**
     * Width limits for the name, read in the constructor: nameMaxWidth applies when an
     * address-book name is shown, addressMaxWidth when it is not.
     */
    private int nameMaxWidth;
    private int addressMaxWidth;

    public PersonalFansAdapter(Context context) {
        super(context);
        // Set in the constructor, before the adapter can be attached, as RecyclerView requires
        // stable ids to be declared before observers are registered.
        setHasStableIds(true);
        newFansIcon = mContext.getResources().getDrawable(R.drawable.new_fans_icon);
        nameMaxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.name_min_margin);
        addressMaxWidth = mContext.getResources().getDimensionPixelSize(R.dimen.name_min_margin_no_address_name);
    }

    public void setOnItemClickListener(OnComplexItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setImageViewList(List<WeakReference<GifImageView>> viewList) {
        this.gifViews = viewList;
    }

    public void setShowNewMark(boolean update) {
        this.showNewMark = update;
    }

    public boolean isShowNewMark() {
        return showNewMark;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * The id is the position, so an item's id changes when items are inserted or removed before
     * it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("PersonalFansAdapter", DebugLog.isEnabled() ? "onBindViewHolder position = " + position : "");
        bindItem((FansItemHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        DebugLog.log("PersonalFansAdapter", "onCreateViewHolder");
        View view = View.inflate(mContext, R.layout.view_fans_item_layout, null);

        FansItemHolder holder = new FansItemHolder(view);

        // Registers both the big and the small image of the head view weakly, two entries per
        // holder.
        if (gifViews != null) {
            gifViews.add(new WeakReference<GifImageView>(holder.headImage.getBigImage()));
            gifViews.add(new WeakReference<GifImageView>(holder.headImage.getSmallImage()));
        }
        return holder;
    }

    /**
     * Forces the row to full screen width, then either shows the address-book name in parentheses,
     * so "Tom" becomes "(Tom)", or hides it and gives the name the other width limit when that
     * name is null or empty.
     */
    private void bindItem(FansItemHolder holder, int position) {
        SquareUserInfo info = mDataList.get(position);
        if (holder.itemLayout.getWidth() != ScreenUtils.screenWidth) {
            holder.itemLayout.getLayoutParams().width = ScreenUtils.screenWidth;
        }
        if(TextUtils.isEmpty(info.getAddressBookName())){
            holder.nameView.setMaxWidth(addressMaxWidth);
            ViewUtils.setVisibilityIfChanged(holder.addressView,View.GONE);
        }else{
            ViewUtils.setVisibilityIfChanged(holder.addressView,View.VISIBLE);
            holder.nameView.setMaxWidth(nameMaxWidth);
            String addressName = "(" + info.getAddressBookName() + ")";
            holder.addressView.setText(addressName);
        }
        bindHeader(holder, info, position);
        bindAttention(holder, info);

        // The icon appears only when the mark is switched on and the user is a new fan; otherwise
        // any icon left from a recycled row is removed.
        if (showNewMark && info.isNewFans()) {
            DebugLog.log("PersonalFansAdapter", "set new drawable");
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, newFansIcon, null);
        } else {
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    /**
     * The logged-in user gets no follow button; for anyone else the button's selected state, text
     * and colour show whether this user is already followed.
     */
    private void bindAttention(FansItemHolder holder, SquareUserInfo info) {
        if (info.isLoginUser()) {
            holder.attentionView.setVisibility(View.GONE);
        } else {
            if (holder.attentionView.getVisibility() != View.VISIBLE)
                holder.attentionView.setVisibility(View.VISIBLE);
            if (info.isAttentioned()) {
                holder.attentionView.setSelected(true);
                holder.attentionView.setText(mContext.getString(R.string.cancel_attention));
                holder.attentionView.setTextColor(mContext.getResources().getColor(R.color.square_have_attention_text_color));
            } else {
                holder.attentionView.setSelected(false);
                holder.attentionView.setText(mContext.getString(R.string.pay_attention));
                holder.attentionView.setTextColor(mContext.getResources().getColor(R.color.search_hot_word_text_color));
            }
        }
    }

    private void bindHeader(FansItemHolder holder, SquareUserInfo info, int position) {
        /* the first item hides its top divider */
        if (position == 0) {
            // INVISIBLE rather than GONE keeps the space the divider takes.
            holder.topLine.setVisibility(View.INVISIBLE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        // The head view receives the adapter's image loader and does its own loading.
        holder.headImage.setHeader(mImageLoader, info);
        holder.nameView.setText(info.getUserName());
    }

    class FansItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout itemLayout;
        public TextView nameView;
        public TextView attentionView;
        public TextView addressView;
        public UserHeadImage headImage;
        public View topLine;

        public FansItemHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
            itemLayout.setOnClickListener(this);
            topLine = view.findViewById(R.id.view_top_line);
            headImage = (UserHeadImage) view.findViewById(R.id.iv_personal_head);
            nameView = (TextView) view.findViewById(R.id.tv_personal_name);
            attentionView = (TextView) view.findViewById(R.id.tv_square_attention);
            addressView = (TextView)view.findViewById(R.id.tv_address_name);
            attentionView.setOnClickListener(this);
        }

        /**
         * The row reports code 4098 and the follow button 4099, both with -1 as the third
         * argument; clicks are dropped while no listener is set.
         */
        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                int position = getPosition();
                DebugLog.log("PersonalFansAdapter", DebugLog.isEnabled() ? "position = " + position : "");
                if (v == itemLayout) {
                    itemClickListener.onItemClick(position, 4098, -1);
                } else if (v == attentionView) {
                    itemClickListener.onItemClick(position, 4099, -1);
                }
            }
        }
    }
}
