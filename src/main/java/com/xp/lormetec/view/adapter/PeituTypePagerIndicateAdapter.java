package com.xp.lormetec.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

/**
 * A row of indicator dots. Each item is 2 × indicatorSize wide and indicatorSize high; for
 * example, 6 gives a 12 × 6 px item.
 */
public class PeituTypePagerIndicateAdapter extends BaseRecyclerViewAdapter<Object> {

    private int indicatorSize;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("PeituTypePagerIndicateAdapter", "onBindViewHolder position = " + position);
        PeituTypePagerViewHolder viewHolder = (PeituTypePagerViewHolder) holder;
        // getWidth() is 0 before layout, so the first bind always writes the width. After that it
        // is only rewritten when it differs from 2 × indicatorSize.
        if(viewHolder.indicatorImage.getWidth() != indicatorSize * 2){
            viewHolder.indicatorImage.getLayoutParams().width = indicatorSize * 2;
        }
        // Only the item at selectedPosition gets the focus drawable. Both branches set the image
        // because holders are recycled.
        if(position == selectedPosition){
            ((PeituTypePagerViewHolder) holder).indicatorImage.setImageResource(R.drawable.banner_indicator_focus);
        }else {
            ((PeituTypePagerViewHolder) holder).indicatorImage.setImageResource(R.drawable.banner_indicator);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(indicatorSize * 2, indicatorSize));
        return new PeituTypePagerViewHolder(imageView);
    }

    /**
     * This passes a null context. context must be non-null by the time onCreateViewHolder builds
     * an ImageView. indicatorSize is the dot height in px.
     */
    protected PeituTypePagerIndicateAdapter(int indicatorSize) {
        super(null);
        this.indicatorSize = indicatorSize;
    }

    class PeituTypePagerViewHolder extends RecyclerView.ViewHolder {

        public ImageView indicatorImage;
        public PeituTypePagerViewHolder(View view) {
            super(view);
            indicatorImage = (ImageView) view;
        }
    }

}
