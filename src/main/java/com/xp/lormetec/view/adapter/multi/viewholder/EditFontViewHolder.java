/*
 * Shows one text-effect choice in the edit page as a preview image inside a grey-edged circle,
 * with an outer ring that marks the selected item. The cell uses the same dimension resources as
 * EditColorViewHolder, so both kinds of item line up. bindFont shows the ring only when the
 * position equals the adapter's selection and loads the preview through the adapter's image
 * fetcher. A tap anywhere on the cell reports the position to the adapter's listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.LabelItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * 编辑页面文字特效view holder
 **/
public class EditFontViewHolder extends BaseNormalViewHolder
{
    /**
     * The same six sizes as in EditColorViewHolder, read from its edit_color dimensions.
     */
    private int bigHeight,bigLeft,bigTop,smallHeight,smallLeft,smallTop;
    private View borderView;
    private ImageView fontImageView;
    public EditFontViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType)
    {
        super(adapter, parent, viewType);
    }

    /**
     * Nothing changes when info or the adapter is null. The ring is switched between VISIBLE and
     * GONE on every bind, so recycled holders do not keep a stale highlight.
     */
    public void bindFont(LabelItem info,int position)
    {
        if(info !=null && mAdapter !=null)
        {
            if(position == mAdapter.getPosition())
            {
                ViewUtils.setVisibilityIfChanged(borderView, View.VISIBLE);
            }
            else
            {
                ViewUtils.setVisibilityIfChanged(borderView,View.GONE);
            }
            DebugLog.d("EditFontViewHolder",DebugLog.isDebug()?"onBindView:mAdapter.getImageFetcher()="+mAdapter.getImageFetcher():"");
            if(mAdapter.getImageFetcher() !=null)
            {
                // The item's code value is passed to the image fetcher as the image URL, with
                // FIT_CENTER and the argument 1.
                String url = info.getCode();
                mAdapter.getImageFetcher().loadImage(url,fontImageView, ImageView.ScaleType.FIT_CENTER,1);
            }
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int viewType)
    {
        bigHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.edit_color_big_height);
        bigLeft = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.edit_color_big_left);
        bigTop = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.edit_color_big_top);

        smallHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.edit_color_small_height);
        smallLeft = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.edit_color_small_left);
        smallTop = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.edit_color_small_top);

        // The cell is as wide as the outer ring plus its left margin, and as tall as its
        // container.
        parent.setLayoutParams(new FrameLayout.LayoutParams(bigLeft+bigHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        borderView = new View(mAdapter.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bigHeight, bigHeight);
        params.topMargin = bigTop;
        params.leftMargin = bigLeft;
        parent.addView(borderView,params);
        // The ring has a stroke and no fill colour, so only its outline shows around the preview.
        GradientDrawable bigDrawable = new GradientDrawable();
        bigDrawable.setShape(GradientDrawable.OVAL);
        bigDrawable.setStroke(1, ContextCompat.getColor(mAdapter.getContext(), R.color.yellow_bar_bg));
        borderView.setBackgroundDrawable(bigDrawable);

        fontImageView = new ImageView(mAdapter.getContext());
        params = new FrameLayout.LayoutParams(smallHeight,smallHeight);
        params.topMargin = smallTop;
        params.leftMargin = smallLeft;
        parent.addView(fontImageView, params);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setStroke(1, Color.parseColor("#d0cfcf"));
        fontImageView.setBackgroundDrawable(drawable);

        // The listener sits on the whole cell rather than the ring, so a tap anywhere in the item
        // counts.
        parent.setOnClickListener(new ThrottledClickListener()
        {
            @Override
            protected void onThrottledClick(View v)
            {
                if(mAdapter !=null && mAdapter.getOnComplexItemClickListener() !=null)
                {
                    // The second argument is 2 for this holder, and the position is read at tap
                    // time.
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(),2,-1);
                }
            }
        });
    }

    @Override
    public void onBindView(Object mData, int position)
    {
        bindFont((LabelItem) mData,position);
    }
}
