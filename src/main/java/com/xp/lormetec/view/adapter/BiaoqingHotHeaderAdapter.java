/*
 * An adapter that shows TagItem entries in a RecyclerView, each as a square GifImageView with the
 * tag's name beneath it. The side length comes from a dimension resource and can be changed with
 * setItemHeight. Each holder's image is added by weak reference to a caller-supplied list. Taps on
 * the image go to the base click listener with the row position and the image view.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import com.lormetec.apt.service.imageloader.ImageService;

import java.lang.ref.WeakReference;
import java.util.List;

public class BiaoqingHotHeaderAdapter extends BaseRecyclerViewAdapter<TagItem> {
    /**
     * Caller-owned list that collects weak references to every image created here, so the owner
     * can reach live views without keeping them alive. Only holders created after setImageViews is
     * called are recorded.
     */
    private List<WeakReference<GifImageView>> imageViews;

    public BiaoqingHotHeaderAdapter(Context context) {
        super(context);
        // Side length in pixels, used for both width and height so every image cell is square.
        mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.biaoqing_hot_header_item_iamge_width);
    }

    public void setImageViews(List<WeakReference<GifImageView>> imageViews) {
        this.imageViews = imageViews;
    }

    @Override
    public void clear() {
        super.clear();

    }

    /**
     * Replaces the tags with this list (nothing is added for null) and redraws.
     */
    public void setData(List<TagItem> tags) {
        mDataList.clear();
        appendList(tags);
        notifyDataSetChanged();
    }

    /**
     * Stored as mImageLoader. Until it is set, bindItemView fills in only the name text and loads
     * no icon.
     */
    public void setImageFetcher(ImageService imageFetcher) {
        mImageLoader = imageFetcher;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        DebugLog.log("BiaoqingHotHeaderAdapter","onBindViewHolder position = " + position);
        final GifImageView image = ((HotHeaderViewHolder) viewHolder).image;
        // The layout params are rewritten only when the size has changed, for example after
        // setItemHeight. Width is not checked separately because this code always writes both
        // values together.
        if (image.getLayoutParams().height != mItemHeight) {
            image.getLayoutParams().width = mItemHeight;
            image.getLayoutParams().height = mItemHeight;
        }
        // The width and height arguments both receive mItemHeight, so they always match.
        bindItemView(viewHolder, position, mItemHeight, mItemHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        DebugLog.log("BiaoqingHotHeaderAdapter","onCreateViewHolder");
        View itemView = View.inflate(mContext, R.layout.view_biaoqing_header_item, null);
        HotHeaderViewHolder holder = new HotHeaderViewHolder(itemView);
        // If setImageViews has not been called yet, the holder is returned without being recorded.
        if (imageViews != null) {
            WeakReference<GifImageView> weakReference = new WeakReference<>(holder.image);
            imageViews.add(weakReference);
        }
        return holder;
    }

    @Override
    public void setItemHeight(int itemHeight) {
        this.mItemHeight = itemHeight;
        notifyDataSetChanged();
    }

    private void bindItemView(RecyclerView.ViewHolder viewHolder, int position, int width, int height) {
        // The position must index into mDataList, because this method does no range check of its
        // own.
        TagItem item = mDataList.get(position);
        ((HotHeaderViewHolder) viewHolder).nameText.setText(item.getName());
        if (mImageLoader != null) {
            GifImageView iv = ((HotHeaderViewHolder) viewHolder).image;
            String url = item.getIcon();
            // FIT_CENTER scales the whole icon to fit inside the square cell without cropping it.
            mImageLoader.loadImage(url, iv, ImageView.ScaleType.FIT_CENTER);
        }
    }


    class HotHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout itemLayout;
        public GifImageView image;
        public TextView nameText;

        public HotHeaderViewHolder(View view) {
            super(view);
            itemLayout = (LinearLayout) view.findViewById(R.id.ll_allitem);
            image = (GifImageView) view.findViewById(R.id.giv_biaoqing);
            // Only the image carries the click listener, so taps on the name text are not
            // reported.
            image.setOnClickListener(this);
            nameText = (TextView) view.findViewById(R.id.tv_name);
        }

        @Override
        public void onClick(View view) {
            if (onRecyclerViewItemClickListener != null) {
                // The adapter position is read when the tap happens, so it reflects the current
                // list and not the position from bind time.
                int position = getPosition();
                onRecyclerViewItemClickListener.onItemClick(position, image);
            }

        }
    }
}
