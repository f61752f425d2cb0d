/*
 * Base for RecyclerView adapters that show a row of round image buttons; subclasses supply the
 * data and binding, while the nested view holder finds the three image views in each item and
 * reports button taps through the adapter's item-click listener.
 */
package com.xp.lormetec.view.adapter.abs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

public abstract class CircleButtonAdapter<M> extends BaseRecyclerViewAdapter<M> {

    /**
     * The check position starts at -1 here, whereas the other constructor takes its starting value
     * from the caller.
     */
    public CircleButtonAdapter(Context c) {
        super(c);
        mContext = c;
        mPosition = -1;
    }

    public CircleButtonAdapter(Context c, int defauleCheckPosition) {
        super(c);
        mContext = c;
        mPosition = defauleCheckPosition;
    }


    public class CircleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public GifImageView fontFloatView;
        public ImageView buttonView;
        public ImageView selectTagView;

        /**
         * The position argument only decides whether the floating GIF view shows, which happens
         * for 0 alone; the selection tag always starts hidden.
         */
        public CircleViewHolder(View itemView, int position) {
            super(itemView);
            fontFloatView = (GifImageView) itemView.findViewById(R.id.iv_font_float);
            buttonView = (ImageView) itemView.findViewById(R.id.iv_button);
            selectTagView = (ImageView) itemView.findViewById(R.id.iv_select_tag);
            buttonView.setOnClickListener(this);
            selectTagView.setVisibility(View.GONE);
            if (position == 0) {
                fontFloatView.setVisibility(View.VISIBLE);
            } else {
                fontFloatView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Taps are ignored while no listener is set; otherwise the listener gets the holder's
            // position and the tapped button view.
            if (onRecyclerViewItemClickListener != null) {
                onRecyclerViewItemClickListener.onItemClick(getPosition(), buttonView);
            }
        }
    }
}
