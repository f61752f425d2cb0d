/*
 * Fills a RecyclerView with local photo albums, one row each with a cover picture, the album name
 * and its picture count. onCreateViewHolder inflates album_item_layout, and onBindViewHolder fills
 * it from the CameraPicListInfo at that position. A tap on the row goes to the
 * OnComplexItemClickListener set through setOnItemClickListener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.LocalPhotoHandler.CameraPicListInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class AlbumAdapter extends BaseRecyclerViewAdapter<CameraPicListInfo> {

    private int itemHeight;
    protected OnComplexItemClickListener itemClickListener;
    private List<WeakReference<GifImageView>> gifViewRefs;
    public AlbumAdapter(Context ctx) {
        super(ctx);
        // bindAlbumItem forces every row to this height.
        itemHeight = mContext
                .getResources().getDimensionPixelSize(R.dimen.square_publish_album_item_height);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener{
        private FrameLayout itemLayout;
        private GifImageView coverImage;
        private TextView nameView;
        private TextView countView;
        private View topLine;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            coverImage = (GifImageView)itemView.findViewById(R.id.giv_album);
            itemLayout = (FrameLayout) itemView.findViewById(R.id.fl_item);
            itemLayout.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            countView = (TextView) itemView.findViewById(R.id.tv_number);
            topLine = itemView.findViewById(R.id.view_top_line);
        }

        /**
         * Only the row layout is registered, so each click reports type 0 with index -1; nothing
         * happens while no listener is set.
         */
        @Override
        public void onClick(View v) {
            if(v == itemLayout && itemClickListener != null) {
                itemClickListener.onItemClick(getPosition(), 0, -1);
            }
        }

    }

    /**
     * Sets the row height only when the measured height differs; a row not yet laid out measures 0
     * and so always gets it. The cover loads only when a loader, the entry and its first path all
     * exist; otherwise the view keeps its earlier image. A null entry also leaves the name and
     * count as they were.
     */
    private void bindAlbumItem(AlbumViewHolder holder, int position) {
        final CameraPicListInfo info = mDataList.get(position);
        if (holder.itemLayout.getHeight() != itemHeight) {
            holder.itemLayout.getLayoutParams().height = itemHeight;
        }
        if (mImageLoader != null && info != null && info.firstPath != null){
            mImageLoader.loadImage(info.firstPath, holder.coverImage, ImageView.ScaleType.CENTER_CROP);
        }
        // The top divider is hidden on the first row and shown on every other row.
        if(position == 0) {
            holder.topLine.setVisibility(View.GONE);
        } else {
            holder.topLine.setVisibility(View.VISIBLE);
        }
        if (info != null) {
            holder.nameView.setText(info.name);
            // The count shown is the number of entries in the album's list.
            holder.countView.setText(String.valueOf(info.mList.size()));
        }
    }

    public void setOnItemClickListener(OnComplexItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAlbumItem((AlbumViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
        View view = View.inflate(mContext, R.layout.album_item_layout, null);
        AlbumViewHolder holder = new AlbumViewHolder(view);
        if (gifViewRefs != null) {
            gifViewRefs.add(new WeakReference<GifImageView>(holder.coverImage));
        }
        return holder;
    }

}
