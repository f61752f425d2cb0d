/*
 * Shows a video square item under a recommendation header. bindData unwraps the shared square,
 * lets the video holder bind the inner item, then sets the recommendation text. updateHeight adds
 * the header band and the top divider to the video holder's computed height. It sizes the outer
 * layouts to that sum, except at the first position, where they wrap their content.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecoVideoViewHolder extends VideoViewHolder {
    private LinearLayout recommendVideoLayout;
    private TextView recommendText;
    private View topLineView;
    private int topLineHeight;
    private int recommendHeight;
    private FrameLayout headerAllLayout;
    private FrameLayout headerLayout;

    public RecoVideoViewHolder(SquareMultiTypeAdapter adapter, View itemView) {
        super(adapter, itemView);
        recommendVideoLayout = (LinearLayout) itemView.findViewById(R.id.ll_recommend_video_all);
        recommendText = (TextView) itemView.findViewById(R.id.tv_recommend);
        topLineView = itemView.findViewById(R.id.new_top_line);
        // Both pixel heights are read from dimension resources once per holder and reused on every
        // bind.
        topLineHeight = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
        recommendHeight = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_item_recommend_height);
        headerAllLayout = (FrameLayout) itemView.findViewById(R.id.fl_recommend_header_all);
        headerLayout = (FrameLayout) itemView.findViewById(R.id.fl_recommend_header);
    }

    @Override
    protected int updateHeight(VideoInfo videoInfo, int position) {
        int itemHeight = super.updateHeight(videoInfo, position);
        if (contentLayout.getHeight() != itemHeight) {
            contentLayout.getLayoutParams().height = itemHeight;
        }
        int topMargin;
        // The first item gets no divider: the top line collapses to zero and the header has no top
        // margin. At every other position the divider takes topLineHeight and the header is pushed
        // down by the same amount.
        if (position == 0) {
            topLineView.getLayoutParams().height = 0;
            topMargin = 0;
        } else {
            topMargin = topLineHeight;
            if (topLineView.getHeight() != topMargin) {
                topLineView.getLayoutParams().height = topLineHeight;
            }
        }

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerLayout.getLayoutParams();
        if (lp.topMargin != topMargin) {
            lp.topMargin = topMargin;
        }

        // Example: with recommendHeight 80 and topLineHeight 16, the header is 96 at position 3
        // and 80 at position 0. With an itemHeight of 500, the returned height is 596 or 580.
        int headerHeight = recommendHeight + topMargin;
        if (headerAllLayout.getLayoutParams().height != headerHeight) {
            headerAllLayout.getLayoutParams().height = headerHeight;
        }

        int height = itemHeight + headerHeight;

        // The computed height is still returned at position 0, even though both layouts wrap their
        // content there.
        if (position == 0) {
            recommendVideoLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (recommendVideoLayout.getLayoutParams().height != height) {
                recommendVideoLayout.getLayoutParams().height = height;
            }
            if (itemRoot.getLayoutParams().height != height) {
                itemRoot.getLayoutParams().height = height;
            }
        }
        return height;
    }

    @Override
    public void bindData(SquareInfo squareInfo, int position) {
        // Any item that is not a ShareToFanseSquare, null included, is left unbound.
        if (squareInfo == null || !(squareInfo instanceof ShareToFanseSquare))
            return;
        // The video part is bound from the wrapped inner square, while the recommendation text
        // comes from the wrapper itself.
        super.bindData(((ShareToFanseSquare) squareInfo).getSquareInfo(), position);
        RecoSquareViewHolder.setRecommendText(recommendText, ((ShareToFanseSquare) squareInfo).getRecommendInfo().getRecommendText());
    }

}
