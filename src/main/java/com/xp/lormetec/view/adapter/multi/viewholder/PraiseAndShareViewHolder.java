/*
 * Adds the footer that square holders share: a praise icon and count, a share count and a read
 * count, with click listeners on the praise and share containers. bindCounts draws these from the
 * item and from the adapter's liked and unliked drawables. bindPayload runs it on its own for an
 * UPDATA_PRAISE payload, so a praise change does not need a full rebind.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.widget.ShapeTextView;

public abstract class PraiseAndShareViewHolder extends BaseSquareViewHolder<SquareInfo> {

    protected ImageView praiseIcon;
    /**
     * item底部相关，赞数，分享数，浏览数
     */
    protected ShapeTextView praiseCountView;
    protected FrameLayout praiseContainer;

    protected ShapeTextView shareCountView;
    protected FrameLayout shareContainer;

    /**
     * 阅读数
     */
    protected ShapeTextView readCountView;


    public PraiseAndShareViewHolder(SquareMultiTypeAdapter adapter, View itemView) {
        super(adapter, itemView);
        praiseIcon = (ImageView) itemView.findViewById(R.id.iv_square_praise);
        praiseCountView = (ShapeTextView) itemView.findViewById(R.id.tv_square_praise);
        shareCountView = (ShapeTextView) itemView.findViewById(R.id.tv_square_share);
        readCountView = (ShapeTextView) itemView.findViewById(R.id.tv_square_read);
        praiseContainer = (FrameLayout) itemView.findViewById(R.id.rl_square_praise);
        shareContainer = (FrameLayout) itemView.findViewById(R.id.rl_square_share);

        // Each listener is given this holder.
        praiseContainer.setOnClickListener(new PraiseClickListener(this));
        shareContainer.setOnClickListener(new ShareClickListener(this));
    }

    /**
     * Scales the view from half size to full size around its center over 500 ms.
     */
    public static void playPulseAnimation(View target) {
        ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        sa.setDuration(500);
        sa.setRepeatMode(Animation.REVERSE);
        target.startAnimation(sa);
    }

    protected void bindCounts(SquareInfo squareInfo) {
        if (adapter == null || squareInfo == null) {
            return;
        }
        if (squareInfo.isPraised()) {
            praiseIcon.setImageDrawable(adapter.likedDrawable);
            // The pulse plays once: the adapter's praised id is reset to -1 afterwards, so binding
            // the same item again shows the liked icon without animating.
            if (adapter.getPraisedId() == squareInfo.getId()) {
                playPulseAnimation(praiseIcon);
                adapter.setPraisedId(-1);
            }
        } else {
            praiseIcon.setImageDrawable(adapter.unlikedDrawable);
        }
        // A count of zero or less hides the text with INVISIBLE rather than GONE, so the footer
        // keeps its layout.
        if (squareInfo.getPraiseCount() > 0) {
            praiseCountView.setVisibility(View.VISIBLE);
            praiseCountView.setText(Utils.convertPirase(squareInfo.getPraiseCount()));
            praiseCountView.requestLayout();
            praiseCountView.invalidate();
        } else {
            praiseCountView.setVisibility(View.INVISIBLE);
            praiseCountView.requestLayout();
            praiseCountView.invalidate();
        }

        if (squareInfo.getShareCount() > 0) {
            shareCountView.setVisibility(View.VISIBLE);
            shareCountView.setText(Utils.convertReadCount(squareInfo.getShareCount()));
            shareCountView.requestLayout();
            shareCountView.invalidate();
        } else {
            shareCountView.setVisibility(View.INVISIBLE);
            shareCountView.requestLayout();
            shareCountView.invalidate();
        }
        // The read count is always shown, even when it is zero.
        readCountView.setText(Utils.convertReadCount(squareInfo.getReadCount()));
    }

    @Override
    public void bindPayload(SquareInfo item, int positon, String payload) {
        super.bindPayload(item, positon, payload);
        if ("UPDATA_PRAISE".equals(payload)) {
            bindCounts(item);
        }
    }
}
