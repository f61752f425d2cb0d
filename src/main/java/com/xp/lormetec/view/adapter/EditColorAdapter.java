/*
 * Renders integer ARGB colours as a row of circular items, each a larger ring view with a smaller
 * swatch view layered over it in one frame. Pixel sizes and offsets are read from dimension
 * resources once in the constructor, and onCreateViewHolder reuses them for every new item. On
 * bind, the ring gets a white oval with a stroke only at the selected position, and the swatch is
 * filled with the item's colour. setPosition moves the selection and redraws the list, and taps on
 * the ring go to the base class listener with the holder position.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

/**
 * Colour picker strip. Each item is a circle view inside a frame, with the mark view (the swatch) on
 * top, sized and placed by the editor's colour item dimens. Selection is tracked by mPosition.
 */
public class EditColorAdapter extends BaseRecyclerViewAdapter<Integer> {

	/**
	 * Size and offsets of the swatch view inside the frame, in pixels, loaded in the constructor.
	 */
	private int markTopMargin;
	private int markLeftMargin;
	private int markSize;
	/**
	 * Offsets of the ring view; the left margin is also added to the frame width so the ring fits
	 * inside it.
	 */
	private int itemLeftMargin;
	private int itemTopMargin;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		DebugLog.info("EditColorAdapter", "onBindViewHolder position = " + position);
		this.bindItem(holder, position);
	}

	private void bindItem(RecyclerView.ViewHolder holder, int position) {
		// The list holds boxed Integers, so a null entry fails on unboxing here.
		int value = mDataList.get(position);

		final ColorViewHolder viewHolder = (ColorViewHolder) holder;
		setSelectedBackground(viewHolder.colorView, value, position == mPosition);
		setSwatchColor(viewHolder.checkView, value);
	}
	
    private void setSwatchColor(View view, int color) {
        if (view != null) {
            // Value 0 is shown with the transparent_icon resource rather than a filled oval.
            if (color == 0) {
                view.setBackgroundResource(R.drawable.transparent_icon);
            } else {
                Drawable md = view.getBackground();
                GradientDrawable b = null;
                // An existing GradientDrawable background is reused and recoloured; any other or
                // missing background is replaced by a new one.
                if (md == null || !(md instanceof GradientDrawable)) {
                    b = new GradientDrawable();
                } else {
                    b = (GradientDrawable) md;
                }
                b.setColor(color);
                b.setShape(GradientDrawable.OVAL);
                // A white swatch gets a one-pixel outline so it stays visible on the white ring of
                // a selected item; every other colour gets stroke colour 0, fully transparent,
                // which also clears an outline left on a reused drawable.
                if(color == 0xFFFFFFFF) {
                	b.setStroke(1, Color.parseColor("#d0cfcf"));
                } else {
                	b.setStroke(1, 0);
                }
                view.setBackgroundDrawable(b);
            }
        }
    }
    
    /**
     * choose is the item colour and choosed says whether this is the selected position.
     */
    private void setSelectedBackground(View view, int choose, boolean choosed) {
    	// The message is only built when debug logging is on, so no string is concatenated
    	// otherwise.
    	DebugLog.debug("EditColorAdapter", DebugLog.isDebug() ? "loadBigBg: choosed=" + choosed : "");
        if (view != null) {
            if(choosed) {
                Drawable md = view.getBackground();
                GradientDrawable b = null;
                if (md == null || !(md instanceof GradientDrawable)) {
                    b = new GradientDrawable();
                } else {
                    b = (GradientDrawable) md;
                }
                b.setColor(0xFFFFFFFF);
                b.setShape(GradientDrawable.OVAL);
                // The selected ring's outline follows the item colour, except that value 0 and
                // white get fixed outline colours, since a stroke of 0 is invisible and a white
                // stroke would not show on the white fill; e.g. item 0xFFFF0000 gets a one-pixel
                // stroke of that same colour.
                if(choose == 0) {
                	b.setStroke(1, Color.parseColor("#ffd000"));
                } else if(choose == 0xFFFFFFFF) {
                	b.setStroke(1, Color.parseColor("#d0cfcf"));
                } else {
                	b.setStroke(1, choose);
                }
                view.setBackgroundDrawable(b);
            } else {
                // Unselected items drop their ring drawable, so the next selected bind on this
                // view creates a new one.
                view.setBackgroundDrawable(null);
            }
        }
    }
    
	@Override
	public void setPosition(int position) {
		// Returning on an unchanged position avoids notifyDataSetChanged, which rebinds every
		// visible item.
		if (position == mPosition) {
			return;
		}
		mPosition = position;
		notifyDataSetChanged();
	}

	class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public View colorView;
		public View checkView;

		public ColorViewHolder(View itemView, View colorView, View checkView) {
			super(itemView);
			this.colorView = colorView;
			this.checkView = checkView;

			colorView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if (onRecyclerViewItemClickListener != null) {
				// The holder's position at click time is reported together with the tapped ring
				// view.
				onRecyclerViewItemClickListener.onItemClick(getPosition(), v);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		FrameLayout root = new FrameLayout(mContext);
		// The frame is as wide as the ring plus its left margin and as tall as the list.
		root.setLayoutParams(new FrameLayout.LayoutParams(mItemHeight + itemLeftMargin, ViewGroup.LayoutParams.MATCH_PARENT));

		View color = new View(mContext);
		FrameLayout.LayoutParams clParams = new FrameLayout.LayoutParams(mItemHeight, mItemHeight);
		clParams.topMargin = itemTopMargin;
		clParams.leftMargin = itemLeftMargin;
		root.addView(color, clParams);

		// Added after the ring, so the swatch is drawn on top of it in the frame.
		View mark = new View(mContext);
		FrameLayout.LayoutParams mkParams = new FrameLayout.LayoutParams(markSize, markSize);
		mkParams.topMargin = markTopMargin;
		mkParams.leftMargin = markLeftMargin;
		root.addView(mark, mkParams);

		return new ColorViewHolder(root, color, mark);
	}

	protected EditColorAdapter(Context context) {
		super(context);
		// mItemHeight is a base class field, used here as the ring's diameter; all six sizes must
		// be loaded before any holder is created.
		mItemHeight = mContext.getResources().getDimensionPixelSize(R.dimen.edit_color_big_height);
		itemLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edit_color_big_left);
		itemTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edit_color_big_top);
		markSize = mContext.getResources().getDimensionPixelSize(R.dimen.edit_color_small_height);
		markLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edit_color_small_left);
		markTopMargin = mContext.getResources().getDimensionPixelSize(R.dimen.edit_color_small_top);
	}

}
