/*
 * Shows sticker categories as fixed-size tabs, each with a name, an optional new badge and an
 * underline. The tab at mPosition gets the underline and the darker text colour, and every bind
 * resets both because holders are recycled. A tap anywhere on a tab goes to the shared item click
 * listener with that tab's position.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public class TiezhiTypeAdapter extends BaseRecyclerViewAdapter<ModelType> {
    private int defaultWidth;

    public TiezhiTypeAdapter(Context context) {
        super(context);
        // Height and width both come from resources, so every tab has the same size whatever the
        // length of its name.
        mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tiezhi_type_item_height);
        defaultWidth = mContext.getResources().getDimensionPixelSize(R.dimen.default_tiezhi_type_width);
    }

    private void bindType(RecyclerView.ViewHolder holder, int position) {
        ModelType item = mDataList.get(position);
        TypeViewHolder typeViewHolder = (TypeViewHolder) holder;
        if (typeViewHolder.root.getHeight() != mItemHeight) {
            typeViewHolder.root.getLayoutParams().height = mItemHeight;
        }
        if (typeViewHolder.root.getWidth() != defaultWidth) {
            typeViewHolder.root.getLayoutParams().width = defaultWidth;
        }
        // The badge is GONE when absent, so it takes no space, but the underline below is only
        // INVISIBLE, so unselected tabs keep its space and match the selected tab's layout.
        if (item.isNew()) {
            typeViewHolder.newBadge.setVisibility(View.VISIBLE);
        } else {
            typeViewHolder.newBadge.setVisibility(View.GONE);
        }
        if (position == mPosition) {
            typeViewHolder.bottomLine.setVisibility(View.VISIBLE);
            typeViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.black_text_color));
        } else {
            typeViewHolder.bottomLine.setVisibility(View.INVISIBLE);
            typeViewHolder.nameView.setTextColor(mContext.getResources().getColor(R.color.tiezhi_type_text_color_normal));
        }
        typeViewHolder.nameView.setText(item.getName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.debug("TiezhiTypeAdapter", "onBindViewHolder position = " + position);
        bindType(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.view_tiezhi_type_item, null);
        TypeViewHolder holder = new TypeViewHolder(view);
        return holder;
    }

    /**
     * 贴纸类型holder
     */
    class TypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public RelativeLayout root;
        public TextView nameView;
        public ImageView bottomLine;
        public ImageView newBadge;

        public TypeViewHolder(View view) {
            super(view);
            root = (RelativeLayout) view.findViewById(R.id.rl_all);
            // The listener is on the root layout, so a tap anywhere on the tab counts.
            root.setOnClickListener(this);
            nameView = (TextView) root.findViewById(R.id.tv_name);
            bottomLine = (ImageView) root.findViewById(R.id.v_bottom_line);
            newBadge = (ImageView) root.findViewById(R.id.iv_new);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                // The click only reports the position; it does not change mPosition, so the
                // highlight moves only when a caller sets the position.
                onRecyclerViewItemClickListener.onItemClick(getPosition(), v);
            }
        }
    }
}
