/*
 * Adds a small sound badge in the top right corner to OnePicViewHolder's picture binding, shown
 * only when the bound item is a SoundsWorks. It also reports image taps to the adapter's
 * complex-item listener. The nested item decoration paints the area from the list's top down to
 * the last visible child, white only when more than two children are on screen.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.DensityUtils;

public class RelatedWorkOnePicViewHolder extends OnePicViewHolder {
    protected View soundsIcon;

    public RelatedWorkOnePicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup viewGroup, int layout) {
        super(adapter, viewGroup, layout);

    }

    @Override
    public void bindPic(PicInfo pic, int position) {
        if (pic != null) {
            super.bindPic(pic, position);
            if (pic instanceof SoundsWorks) {
                soundsIcon.setVisibility(View.VISIBLE);
            } else {
                soundsIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initItemView(ViewGroup viewGroup, int layout) {
        super.initItemView(viewGroup, layout);
        // The badge is a plain view, 22 by 15 dp, with the badge drawable as background, pinned
        // right with 6 dp top and right margins inside the inherited container.
        soundsIcon = new View(mAdapter.getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DensityUtils.dpToPx(mAdapter.getContext(), 22.0F),
                DensityUtils.dpToPx(mAdapter.getContext(), 15.0F));
        lp.gravity = Gravity.RIGHT;
        lp.topMargin = lp.rightMargin = DensityUtils.dpToPx(mAdapter.getContext(), 6.0F);
        soundsIcon.setLayoutParams(lp);
        soundsIcon.setBackgroundResource(R.drawable.sounds_small_icon);
        container.addView(soundsIcon);
        // A tap on the image reports the current adapter position with -1 for both extra
        // arguments.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(RelatedWorkOnePicViewHolder.this.getAdapterPosition(), -1, -1);
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int position) {
        bindPic((PicInfo) data, position);
    }


    public static class ThreeGridSpacesItemDecoration extends OnePicViewHolder.ThreeGridSpacesItemDecoration {

        public ThreeGridSpacesItemDecoration(int space, int type) {
            super(space, type);
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            final int childCount = parent.getChildCount();
            Paint paint = new Paint();
            // White is used only when more than two children are laid out; otherwise the paint is
            // transparent and the rectangle leaves the canvas as it was.
            if (childCount > 2) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(Color.TRANSPARENT);
            }
            View child = parent.getChildAt(childCount - 1);
            if (child != null) {
                canvas.drawRect(0, 0, parent.getRight(), child.getBottom(), paint);
            }
        }
    }
}
