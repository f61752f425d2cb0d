/*
 * Shows one colour choice in the edit page as a small swatch drawn over a larger selection circle.
 * initItemView reads the sizes from dimension resources, sizes the cell and adds both views,
 * putting the swatch on top. bindColor draws the swatch in the item's colour and shows the
 * selection circle only when the position equals the adapter's selected position. A tap on the big
 * circle only reports the holder's position to the adapter's listener, so the highlight moves when
 * the items are bound again.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 *编辑页面表情颜色类
 **/
public class EditColorViewHolder extends BaseNormalViewHolder
{
    private View bigView,smallView;
    /**
     * The pixel sizes are read once per holder. The cell is bigLeft+bigHeight wide, and the small
     * swatch is placed by its own margins inside the big one.
     */
    private int bigHeight,bigLeft,bigTop,smallHeight,smallLeft,smallTop;
    public EditColorViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType)
    {
        super(adapter, parent, viewType);
    }
    /**
     * A transparent colour shows an icon resource instead of a shape. Any other colour reuses the
     * view's GradientDrawable when it has one, or creates a new one.
     */
    private void setColorBackground(View view,int color)
    {
        if (view != null)
        {
            if (color == Color.TRANSPARENT)
            {
                view.setBackgroundResource(R.drawable.transparent_icon);
            }
            else
            {
                Drawable mBackgroud = view.getBackground();
                // If the last bind left the icon resource or no background, a new GradientDrawable
                // is created. Otherwise the existing one is reused in place.
                if (mBackgroud == null || !(mBackgroud instanceof GradientDrawable))
                {
                    mBackgroud = new GradientDrawable();
                }
                GradientDrawable drawable = (GradientDrawable) mBackgroud;
                drawable.setColor(color);
                drawable.setShape(GradientDrawable.OVAL);
                // 如果是白色，设置灰色的边框！！！
                if (color == Color.WHITE)
                {
                    drawable.setStroke(1, Color.parseColor("#d0cfcf"));
                }
                else
                {
                    // A reused drawable may still hold the grey stroke from an earlier white bind,
                    // so a clear stroke is set explicitly.
                    drawable.setStroke(1, Color.TRANSPARENT);
                }
                view.setBackgroundDrawable(mBackgroud);
            }
        }
    }
    /**
     * When checked, the big view becomes a white filled circle. Its 1px stroke is yellow for a
     * transparent colour, grey for white and the colour itself otherwise; for example, a selected
     * red item gets a white circle with a red edge under a red swatch. When not checked, the
     * background is removed.
     */
    private void setChooseBackground(View view, int color, boolean checked)
    {
        // The message string is built only in debug mode, so release builds skip the string
        // concatenation.
        DebugLog.d("EditColorViewHolder", DebugLog.isDebug() ? "loadBigBg: choosed=" + checked : "");
        if (view != null)
        {
            if (checked)
            {
                Drawable mBackgroud = view.getBackground();
                if (mBackgroud == null || !(mBackgroud instanceof GradientDrawable))
                {
                    mBackgroud = new GradientDrawable();
                }
                GradientDrawable drawable = (GradientDrawable) mBackgroud;
                drawable.setColor(Color.WHITE);
                drawable.setShape(GradientDrawable.OVAL);
                // 如果是透明的，设置黄色边框
                if (color == Color.TRANSPARENT)
                {
                    drawable.setStroke(1, Color.parseColor("#ffd000"));
                }
                // 如果是白色，也设置灰色的边框！！！
                else
                {
                    if (color == Color.WHITE)
                    {
                        drawable.setStroke(1, Color.parseColor("#d0cfcf"));
                    }
                    else
                    {
                        drawable.setStroke(1, color);
                    }
                }
                view.setBackgroundDrawable(mBackgroud);
            }
            else
            // 去掉边框！
            {
                // Removing the background drops the drawable. The next checked bind then has to
                // create a new GradientDrawable.
                view.setBackgroundDrawable(null);
            }
        }
    }

    public void bindColor(Integer  mColor,int position)
    {
        if(mColor !=null && mAdapter!=null)
        {
            int color = mColor;
            // A null colour or a missing adapter skips both updates, so a recycled holder keeps
            // what it drew before.
            setChooseBackground(bigView, color, position == mAdapter.getPosition());
            setColorBackground(smallView, color);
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

        // Replacing the parent's layout params gives the cell a fixed width of bigLeft+bigHeight
        // and the full height of its container.
        parent.setLayoutParams(new FrameLayout.LayoutParams(bigLeft+bigHeight, ViewGroup.LayoutParams.MATCH_PARENT));
        bigView = new View(mAdapter.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bigHeight,bigHeight);
        params.topMargin = bigTop;
        params.leftMargin = bigLeft;
        parent.addView(bigView, params);

        // The swatch is added after the big view, so it is drawn on top of the selection circle.
        smallView = new View(mAdapter.getContext());
        params = new FrameLayout.LayoutParams(smallHeight,smallHeight);
        params.topMargin = smallTop;
        params.leftMargin = smallLeft;
        parent.addView(smallView, params);

        bigView.setOnClickListener(new ThrottledClickListener()
        {
            @Override
            protected void onThrottledClick(View v)
            {
                if(mAdapter !=null && mAdapter.getOnComplexItemClickListener() !=null)
                {
                    // The position is read at tap time through getAdapterPosition, not taken from
                    // bind time. The second argument is 1 here, against 2 in EditFontViewHolder
                    // and 3 in EditSpeedViewHolder.
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(),  1, -1);
                }
            }
        });
    }

    @Override
    public void onBindView(Object mData, int position)
    {
      bindColor((Integer) mData,position);
    }
}
