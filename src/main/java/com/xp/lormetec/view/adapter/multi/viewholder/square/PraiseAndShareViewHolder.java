/*
 * Abstract holder that adds praise, share and read counters to a square item. The constructor
 * finds those views and installs throttled click listeners. They forward code 4100 for praise and
 * 4101 for share, with the current adapter position, to the adapter's item click listener.
 * updateStats redraws the praise icon and counts. bindPayload reruns it alone for the
 * "UPDATA_PRAISE" payload, so a praise change can refresh just those views. The adapter's
 * timestamp, compared with the item id, triggers a one-time pop animation on the praise icon.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.ThrottledClickListener;
import com.xp.lormetec.widget.view.widget.ShapeTextView;

public abstract class PraiseAndShareViewHolder extends BaseSquareViewHolder<BaseSquareInfo> {
    /**
     * Scales from half size to full size about the view's centre over 500 ms. The repeat count is
     * left at its default, so the animation plays once.
     */
    public static void animateScale(View view){
        ScaleAnimation animation = new ScaleAnimation(0.5f, 1, 0.5f, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        view.startAnimation(animation);
    }
    public PraiseAndShareViewHolder(SquareMultiTypeAdapter adapter,
                                    ViewGroup container, int layoutId) {
        super(adapter, container, layoutId);
        praisePic = (ImageView) container.findViewById(R.id.iv_square_praise);
        tvPirase = (ShapeTextView) container.findViewById(R.id.tv_square_praise);
        tvShare = (ShapeTextView) container.findViewById(R.id.tv_square_share);
        tvRead = (ShapeTextView) container.findViewById(R.id.tv_square_read);
        layoutPraise = (FrameLayout) container.findViewById(R.id.rl_square_praise);
        layoutShare = (FrameLayout) container.findViewById(R.id.rl_square_share);
        layoutPraise.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                // The holder's adapter is read at click time. Clicks are dropped when the adapter
                // or listener is null, or when the holder has no position (-1).
                if(PraiseAndShareViewHolder.this.adapter != null){
                    OnComplexItemClickListener listener = PraiseAndShareViewHolder.this.adapter.getItemClickListener();
                    int position = getAdapterPosition();
                    if(position != -1){
                        if(listener != null){
                            listener.onItemClick(position, 4100, -1);
                        }
                    }
                }
            }
        });
        layoutShare.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View view) {
                if(PraiseAndShareViewHolder.this.adapter != null){
                    OnComplexItemClickListener listener = PraiseAndShareViewHolder.this.adapter.getItemClickListener();
                    int position = getAdapterPosition();
                    if(position != -1){
                        if(listener != null){
                            listener.onItemClick(position, 4101, -1);
                        }
                    }
                }
            }
        });
    }
    protected  FrameLayout layoutPraise, layoutShare;//点赞、分享布局
    protected ShapeTextView tvPirase, tvShare, tvRead;//点赞、分享、阅读数
    protected ImageView praisePic;

    @Override
    public void bindPayload(BaseSquareInfo squareInfo, int position, String tag) {
        super.bindPayload(squareInfo, position, tag);
        // Any other payload tag does nothing beyond the superclass's empty bindPayload.
        if("UPDATA_PRAISE".equals(tag)){
            updateStats(squareInfo);
        }
    }

    protected void updateStats(BaseSquareInfo squareInfo) {
        if(adapter == null || squareInfo == null){
            return;
        }
        if(squareInfo.isPriased()){
            praisePic.setImageDrawable(adapter.praiseDrawable);
            // The animation plays only for the item whose id matches the adapter's timestamp.
            // Resetting the timestamp to -1 stops it from replaying when the row is bound again.
            if(adapter.getTimeStamp() == squareInfo.getId()){
                animateScale(praisePic);
                adapter.setTimeStamp(-1);
            }
        } else {
            praisePic.setImageDrawable(adapter.noPraiseDrawable);
        }
        // A zero count hides the label with INVISIBLE, which keeps its space in the row.
        // requestLayout and invalidate follow every change, so the label re-measures for the new
        // text width.
        if(squareInfo.getPriaseCount() > 0){
            tvPirase.setVisibility(View.VISIBLE);
            tvPirase.setText(AppUtils.convertPirase(squareInfo.getPriaseCount()));
            tvPirase.requestLayout();
            tvPirase.invalidate();
        } else {
            tvPirase.setVisibility(View.INVISIBLE);
            tvPirase.requestLayout();
            tvPirase.invalidate();
        }
        if(squareInfo.getShareCount() > 0){
            tvShare.setVisibility(View.VISIBLE);
            tvShare.setText(AppUtils.convertReadCount(squareInfo.getShareCount()));
            tvShare.requestLayout();
            tvShare.invalidate();
        } else {
            tvShare.setVisibility(View.INVISIBLE);
            tvShare.requestLayout();
            tvShare.invalidate();
        }
        // The read count is always shown, even when it is 0, and is formatted with the same helper
        // as the share count.
        tvRead.setText(AppUtils.convertReadCount(squareInfo.getReadCount()));
    }

}
