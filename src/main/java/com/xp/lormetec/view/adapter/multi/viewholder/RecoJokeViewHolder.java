/*
 * Shows a joke that another user recommended, with a recommend header and a top divider stacked
 * above the normal joke layout. The bound item must be a ShareToFanseSquare. Its wrapped
 * SquareInfo goes through JokeViewHolder's measuring and binding, and the wrapper's recommend text
 * fills the header. measureItem adds the header height to the joke height and applies the total to
 * the outer containers.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecoJokeViewHolder extends JokeViewHolder {
    private TextView recommendView;
    private LinearLayout recommendContainer;
    private View topLine;
    private FrameLayout headerAllContainer;
    private FrameLayout headerContainer;
    private int topLineHeight;
    private int recommendHeight;

    public RecoJokeViewHolder(SquareMultiTypeAdapter adapter, View itemView) {
        super(adapter, itemView);
        recommendView = (TextView) itemView.findViewById(R.id.tv_recommend);
        recommendContainer = (LinearLayout) itemView.findViewById(R.id.ll_recommend_joke_all);
        topLine = itemView.findViewById(R.id.new_top_line);
        headerAllContainer = (FrameLayout) itemView.findViewById(R.id.fl_recommend_header_all);
        headerContainer = (FrameLayout) itemView.findViewById(R.id.fl_recommend_header);
        topLineHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
        recommendHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_item_recommend_height);
    }

    @Override
    protected int measureItem(SquareInfo info, int position) {
        // The parent's height already includes allMargin and a zero divider, because measureExtra
        // sets the divider to zero for this class.
        int jokeHeight = super.measureItem(info, position);
        if (allLayout.getHeight() != jokeHeight) {
            allLayout.getLayoutParams().height = jokeHeight;
        }
        int headerMarginTop = 0;
        // The first row has no top divider. Elsewhere the divider height and the header's top
        // margin both equal topLineHeight, so the header starts below the line.
        if (position == 0) {
            topLine.getLayoutParams().height = 0;
            headerMarginTop = 0;
        } else {
            if (topLine.getHeight() != topLineHeight) {
                topLine.getLayoutParams().height = topLineHeight;
            }
            headerMarginTop = topLineHeight;
        }

        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        if (headerParams.topMargin != headerMarginTop) {
            headerParams.topMargin = headerMarginTop;
        }
        int headerHeight = recommendHeight + headerMarginTop;
        if (headerAllContainer.getLayoutParams().height != headerHeight) {
            headerAllContainer.getLayoutParams().height = headerHeight;
        }
        // This local hides the recommendHeight field, which holds only the header's own height.
        // For example, header 40, divider 16 and joke 204 give 260.
        int recommendHeight = headerHeight + jokeHeight;
        if (position == 0) {
            recommendContainer.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            rootLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (recommendContainer.getLayoutParams().height != recommendHeight) {
                recommendContainer.getLayoutParams().height = recommendHeight;
            }
            if (rootLayout.getLayoutParams().height != recommendHeight) {
                rootLayout.getLayoutParams().height = recommendHeight;
            }
        }
        return recommendHeight;
    }

    @Override
    public void bind(SquareInfo item, int position) {
        bindItem(item, position);
    }

    @Override
    public void bindItem(SquareInfo info, int position) {
        // Any other item type is ignored, and the views keep whatever they showed before.
        if (info == null || !(info instanceof ShareToFanseSquare)) {
            return;
        }
        super.bindItem(((ShareToFanseSquare) info).getSquareInfo(), position);
        // The recommend text styling is shared with RecoSquareViewHolder.
        RecoSquareViewHolder.setRecommendText(recommendView, ((ShareToFanseSquare) info).getRecommendInfo().getRecommendText());
    }
}
