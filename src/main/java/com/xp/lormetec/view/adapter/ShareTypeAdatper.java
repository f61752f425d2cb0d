/*
 * Displays ImageSize entries as clickable icons centered in tiles built in code, and reports
 * clicks through the base class item click listener with the position and the icon view. On bind,
 * a recycled tile gets itemLayoutParams again when its width differs from itemWidth, and the icon
 * is resized to iconSize when iconSize is positive. The height field of each ImageSize is used as
 * the icon's drawable resource id.
 */
package com.xp.lormetec.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.local.data.pic.ImageSize;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public class ShareTypeAdatper extends BaseRecyclerViewAdapter<ImageSize> {
    protected int itemWidth;
    protected LinearLayout.LayoutParams itemLayoutParams;
    private int iconSize;
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DebugLog.d("ShareTypeAdatper", "ShareTypeAdatper position = " + position);
        ShareTypeViewHolder iHolder = (ShareTypeViewHolder) holder;
        // Only the width is compared with itemWidth, so a tile whose width matches keeps its
        // params.
        if (iHolder.itemLayout.getLayoutParams().width != itemWidth) {
            iHolder.itemLayout.setLayoutParams(itemLayoutParams);
        }
        // A zero or negative iconSize leaves the icon at WRAP_CONTENT. A positive one edits the
        // existing params in place, and the check uses the laid-out size, which is 0 before the
        // first layout.
        if (iconSize > 0 && iHolder.iconView.getWidth() != iconSize) {
        	iHolder.iconView.getLayoutParams().width = iconSize;
        }
        if (iconSize > 0 && iHolder.iconView.getHeight() != iconSize) {
        	iHolder.iconView.getLayoutParams().height = iconSize;
        }
        ImageSize size = mDataList.get(position);
        // Here getHeight holds a drawable resource id, not a pixel size.
        iHolder.iconView.setImageResource(size.getHeight());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout view = new RelativeLayout(mContext);
        view.setLayoutParams(itemLayoutParams);
        ImageView iv = new ImageView(mContext);
        RelativeLayout.LayoutParams ivp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ivp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setLayoutParams(ivp);
        iv.setBackgroundResource(R.drawable.detial_pic_share_item_bg);
        iv.setScaleType(ImageView.ScaleType.CENTER);
        view.addView(iv);
        ShareTypeViewHolder holder = new ShareTypeViewHolder(view);
        return holder;
    }
    
    /**
     * The constructor is protected and takes no context, so the base class receives null and
     * instances come only from subclasses or this package.
     */
    protected ShareTypeAdatper() {
        super(null);
    }
    
    class ShareTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RelativeLayout itemLayout;
        public ImageView iconView;

        public ShareTypeViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView;
            // The icon is the tile's only child, added in onCreateViewHolder.
            iconView = (ImageView) itemLayout.getChildAt(0);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getPosition(), iconView);
            }
        }
    }
}
