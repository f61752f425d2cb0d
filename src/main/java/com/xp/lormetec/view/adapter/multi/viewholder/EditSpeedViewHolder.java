/*
 * Builds the speed control for the edit page: a 0–100 SeekBar that starts at 50, laid over a drawn
 * background. Only view type 3 makes an enabled control with a coloured thumb; other types get a
 * disabled bar with a grey thumb. When enabled, the final progress is sent to the adapter's
 * listener once the user lifts their finger.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.widget.view.widget.AddTextSeekBarBgView;

/**
 * 编辑页面表情速度类
 **/
public class EditSpeedViewHolder extends BaseNormalViewHolder
{
    private SeekBar seekBar;
    private int   sidePadding,strokeWidth,thumbSize;
    public EditSpeedViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType)
    {
        super(adapter, parent, viewType);
    }

    /**
     * The thumb is an oval, coloured from a resource when enabled and grey when disabled.
     */
    private GradientDrawable createThumbDrawable(final boolean enable)
    {
        GradientDrawable normal = new GradientDrawable();
        normal.setShape(GradientDrawable.OVAL);
        if (enable)
        {
            normal.setColor(ContextCompat.getColor(mAdapter.getContext(),R.color.global_btn_yellow_color_press));
        }
        else
        {
            normal.setColor(Color.parseColor("#c7c7c7"));
        }
        // setSize gives the drawable an intrinsic size, which the SeekBar uses as the thumb size.
        // thumbSize must therefore be set before this is called.
        normal.setSize(thumbSize,thumbSize);
        return normal;
    }

    public void bindSpeed(NormalBaseObj mData,final int position)
    {

    }

    @Override
    protected void initItemView(ViewGroup parent, int viewType)
    {
        // The view type alone decides whether the control is enabled, so only type 3 gets a
        // working slider.
        boolean mEnable = viewType == 3;
        // 用于放置速度seekbar
        parent.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sidePadding = DensityUtils.dip2px(mAdapter.getContext(),27);
        strokeWidth = DensityUtils.dip2px(mAdapter.getContext(),2);
        // These sizes are read before the thumb is built below, which depends on thumbSize.
        thumbSize = DensityUtils.dip2px(mAdapter.getContext(),18);
        AddTextSeekBarBgView bgView = new AddTextSeekBarBgView(mAdapter.getContext(),mEnable);
        parent.addView(bgView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        seekBar = new SeekBar(mAdapter.getContext());
        // The range is 0 to 100 with 50 in the middle, which is the value shown before any drag.
        seekBar.setMax(100);
        seekBar.setProgress(50);
        seekBar.setEnabled(mEnable);
        seekBar.setPadding(sidePadding, 0, sidePadding, 0);
        seekBar.setProgressDrawable(mAdapter.getContext().getResources().getDrawable(R.drawable.trans_seekbar_bg));
        seekBar.setThumb(createThumbDrawable(mEnable));
        // The bar is as tall as the thumb and sits 39dp below the top of the cell.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thumbSize);
        params.topMargin = DensityUtils.dip2px(mAdapter.getContext(),39);
        parent.addView(seekBar,params);
        // A disabled bar gets no listener, so it never reports progress.
        if (mEnable)
        {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                    DebugLog.d("EditSpeedViewHolder",DebugLog.isDebug()?"onStopTrackingTouch:progress="+seekBar.getProgress():"");
                    if(mAdapter !=null && mAdapter.getOnComplexItemClickListener() !=null)
                    {
                        // Only the value when the drag ends is reported; for example, a drag that
                        // ends at 80 calls onItemClick(position, 3, 80). Changes during the drag
                        // are ignored.
                        mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 3, seekBar.getProgress());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                }
            });
        }
    }

    @Override
    public void onBindView(Object mData, int position)
    {
        // The item must be a NormalBaseObj or null; any other class throws ClassCastException.
        bindSpeed((NormalBaseObj)mData,position);
    }
}
