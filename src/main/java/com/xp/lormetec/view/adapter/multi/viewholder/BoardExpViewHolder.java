/*
 * Draws one colour choice for the drawing-board background as a 48dp ring in that colour inside a
 * 66dp-wide cell. A tap records the position as the adapter's selection, notifies the adapter's
 * complex-item listener and fills the ring with its colour. The fill is set only by a tap, so
 * clearSelection, which the code outside uses, is what empties a ring again.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BoardExpStyleInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DensityUtils;

/**
 * 画板背景底色
 **/
public class BoardExpViewHolder extends BaseNormalViewHolder
{
    /**
     * Set by bindStyle; clearSelection does nothing until it is set.
     */
    private BoardExpStyleInfo styleInfo;
    public BoardExpViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType)
    {
        super(adapter, parent, viewType);
    }
    private ImageView colorView;
    /**
     * Only the fill is reset, so the coloured stroke stays and the item goes back to a plain ring.
     */
    public void clearSelection()
    {
        if(styleInfo !=null)
        {
            ((GradientDrawable)colorView.getBackground()).setColor(Color.TRANSPARENT);
        }
    }
    public void bindStyle(BoardExpStyleInfo info, final int position)
    {
        if(info !=null)
        {
            styleInfo = info;
            colorView.setBackgroundResource(R.drawable.circle_transparent_inside);
            final int color = info.getColor();
            // mutate() gives this view its own drawable state, so the stroke and fill set here do
            // not change other views that load the same resource.
            GradientDrawable drawable = (GradientDrawable)colorView.getBackground().mutate();
            drawable.setStroke(DensityUtils.dip2px(mAdapter.getContext(), 2), color);
            drawable.setColor(Color.TRANSPARENT);
            colorView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    // A missing network only shows a toast; the selection and callback below still
                    // run.
                    if(!HttpUtils.isNetworkConnected(mAdapter.getContext()))
                    {
                        AppUtils.showToast(R.string.no_network_connected_toast);
                    }
                    // Reports the position captured at bind time, with -1 and -1 as the other
                    // arguments, and keeps it in the adapter as the chosen colour.
                    mAdapter.setPosition(position);
                    mAdapter.getOnComplexItemClickListener().onItemClick(position,-1,-1);
                    // The drawable is read from the view at click time. This is the same mutated
                    // drawable that bindStyle set up, so only this item's ring is filled.
                    GradientDrawable drawable = (GradientDrawable) colorView.getBackground();
                    try
                    {
                        drawable.setColor(color);
                    }
                    catch (IllegalArgumentException e)
                    {
                        // ignored
                    }
                }
            });
            // The chosen colour (the first one until the user picks another) is filled again on
            // each bind by a simulated click; the listener ignores the position it already holds.
            if(position == mAdapter.getPosition())
            {
                // The simulated click runs the whole listener, including the network check and the
                // onItemClick callback, each time the selected position is bound.
                colorView.performClick();
            }
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int viewType)
    {
        // The parent's layout params must already exist. The 48dp child uses FrameLayout params,
        // so the parent is expected to be a FrameLayout.
        parent.getLayoutParams().width = DensityUtils.dip2px(mAdapter.getContext(), 66);
        colorView = new ImageView(mAdapter.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtils.dip2px(mAdapter.getContext(), 48), DensityUtils.dip2px(mAdapter.getContext(), 48), Gravity.CENTER);
        colorView.setLayoutParams(params);
        parent.addView(colorView);
    }

    @Override
    public void onBindView(Object mData, int position)
    {
        bindStyle((BoardExpStyleInfo)mData, position);
    }
}
