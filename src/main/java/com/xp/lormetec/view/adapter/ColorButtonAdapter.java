/*
 * Shows a RecyclerView of round color swatches, one for each hex color string in mDataList. A
 * selection mark appears on the item at mPosition. onCreateViewHolder passes the work to
 * createColorViewHolder. onBindViewHolder then paints each swatch and shows or hides its mark.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.view.adapter.abs.CircleButtonAdapter;

public class ColorButtonAdapter extends CircleButtonAdapter<String> {

    public ColorButtonAdapter(Context context) {
        super(context);
    }

    public ColorButtonAdapter(Context context, int size) {
        super(context, size);
    }

    /**
     * The item is inflated with no parent, so the root layout params from the layout file are not
     * applied.
     */
    public CircleViewHolder createColorViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = View.inflate(mContext, R.layout.view_circle_btn_item, null);
        CircleViewHolder viewHolder = new CircleViewHolder(itemView, 1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CircleViewHolder circleViewHolder = (CircleViewHolder) holder;
        String colorHex = mDataList.get(position);
        // Holders are recycled, so the previous drawable is cleared before either branch sets a
        // new one.
        circleViewHolder.buttonView.setImageDrawable(null);
        // Only the exact lowercase string "#ffffff" takes the separate white drawable. "#FFFFFF"
        // falls through to the tinted path.
        if (colorHex.equals("#ffffff")) {
            circleViewHolder.buttonView.setImageResource(
                    R.drawable.shape_white_circle_button);
        } else {
            // mutate() gives this swatch its own drawable state, so setColor does not recolor
            // other swatches loaded from the same resource. Color.parseColor throws
            // IllegalArgumentException on a string it cannot parse.
            GradientDrawable gradientDrawable = (GradientDrawable) mContext.getResources()
                    .getDrawable(
                            R.drawable.shape_circle_btn).mutate();
            if (gradientDrawable != null) {
                gradientDrawable.setColor(Color.parseColor(colorHex));
            }
            circleViewHolder.buttonView.setImageDrawable(gradientDrawable);
        }
        // An mPosition of -1 means no selection, so every mark is hidden.
        if (position == mPosition && mPosition > -1) {
            circleViewHolder.selectTagView.setVisibility(View.VISIBLE);
        } else {
            circleViewHolder.selectTagView.setVisibility(View.GONE);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createColorViewHolder(viewGroup, viewType);
    }
}
