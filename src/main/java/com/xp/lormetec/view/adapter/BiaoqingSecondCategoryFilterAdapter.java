/*
 * An adapter that shows IndexBarItem entries, each with a name and an image loaded from the item's
 * getInitial value. Every load shares one AtomicBoolean that the owner can switch through
 * setImageLoadFlag. Each created holder's image is added by weak reference to a caller-supplied
 * list. A tap anywhere on a row reports its position through OnComplexItemClickListener with fixed
 * values 4098 and -1.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class BiaoqingSecondCategoryFilterAdapter extends BaseRecyclerViewAdapter<IndexBarItem> {
    protected OnComplexItemClickListener itemClickListener;
    /**
     * The same AtomicBoolean is passed to every loadImage call. setImageLoadFlag changes its value
     * in place instead of replacing the object, so the loader always reads the latest value
     * through that one shared object.
     */
    protected AtomicBoolean imageLoadFlag = new AtomicBoolean(false);

    public BiaoqingSecondCategoryFilterAdapter(Context context) {
        super(context);
    }

    /**
     * Without a listener set, taps on rows are ignored.
     */
    public void setItemClickListener(OnComplexItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private List<WeakReference<GifImageView>> imageViews;

    public void setImageViews(List<WeakReference<GifImageView>> imageViews) {
        this.imageViews = imageViews;
    }

    public void setImageLoadFlag(boolean imageLoadFlag) {
        this.imageLoadFlag.set(imageLoadFlag);
    }

    /**
     * Returns true once at least one item is held, and false for an empty list.
     */
    public boolean hasItems(){
        return mDataList.size() > 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder vholder = (FilterViewHolder) viewHolder;
        IndexBarItem item = mDataList.get(position);
        // A null entry binds nothing, so a recycled holder keeps the name and image of the item it
        // showed last.
        if (item != null) {
            vholder.nameText.setText(item.getName());
            // With no image loader set, only the name is shown.
            if (mImageLoader != null) {
                String url = item.getInitial();
                mImageLoader.loadImage(url, vholder.image, ImageView.ScaleType.FIT_CENTER,imageLoadFlag);
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false applies the layout params from the XML, while
        // RecyclerView still attaches the view itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.layout_second_category_filter_item, viewGroup, false);
        FilterViewHolder holder = new FilterViewHolder(itemView);
        // Views are recorded only if setImageViews was called before this holder was created.
        if (imageViews != null) {
            WeakReference<GifImageView> weakReference = new WeakReference<>(holder.image);
            imageViews.add(weakReference);
        }
        return holder;
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public GifImageView image;

        public FilterViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            image = (GifImageView) view.findViewById(R.id.iv_first);
            // The listener is on the whole item view, so a tap on either the name or the image
            // counts.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                int position = getPosition();
                // The row position goes out with a fixed second argument of 4098 and -1 as the
                // third.
                itemClickListener.onItemClick(position,4098,-1);
            }
        }
    }
}
