/*
 * JokeViewHolder for recommended items that arrive wrapped in a ShareToFanseSquare. bindData
 * unwraps the inner square info, binds it through the joke path, and then writes the recommender's
 * name into the header text. measureItem takes the joke height, which has no hot marker because
 * measureLineHeight collapses it for this class. It adds a recommend header whose top gray line is
 * present on every row except the first.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecoJokeViewHolder extends JokeViewHolder {
    public RecoJokeViewHolder(SquareMultiTypeAdapter adapter,
                              ViewGroup container, int layoutId) {
        super(adapter, container, layoutId);
        tvReco = (TextView) container.findViewById(R.id.tv_recommend);
        llRecommend = (LinearLayout) container.findViewById(R.id.ll_recommend_joke_all);
        newTopLine = container.findViewById(R.id.new_top_line);
        recommendMarkerLayout = (FrameLayout) container.findViewById(R.id.fl_recommend_header_all);
        recommendtContainer = (FrameLayout) container.findViewById(R.id.fl_recommend_header);
        // Both heights are read once from dimension resources and reused for every bind.
        grayLineHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
        recommendHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_recommend_height);
    }

    private TextView tvReco;//xxx推荐了这条状态

    private LinearLayout llRecommend;
    private View newTopLine;
    private int grayLineHeight;
    private int recommendHeight;
    private FrameLayout recommendMarkerLayout;
    private FrameLayout recommendtContainer;
    @Override
    protected int measureItem(SquareInfo squareInfo, int position) {
        // The returned sum has no strip height, because measureLineHeight adds 0 for this class.
        int result = super.measureItem(squareInfo, position);
        // The inner layout gets the fixed sum even at position 0, where the superclass had just
        // set it to WRAP_CONTENT.
        if(mLlAll.getLayoutParams().height != result){
            mLlAll.getLayoutParams().height = result;
        }
        int firstHeight = 0;
        int recoHeight = 0;
        // The first row has no gray line, so firstHeight stays 0. Other rows reserve
        // grayLineHeight, both as the header's top margin and as part of its height.
        if(position == 0){
            newTopLine.getLayoutParams().height = 0;
        } else {
            if(newTopLine.getLayoutParams().height != grayLineHeight){
                newTopLine.getLayoutParams().height = grayLineHeight;
            }
            firstHeight = grayLineHeight;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) recommendtContainer.getLayoutParams();
        if(lp.topMargin != firstHeight){
            lp.topMargin = firstHeight;
        }
        // For example, a recommend height of 40 plus a gray line of 8 gives a 48 px header. A 256
        // px joke then becomes 304.
        recoHeight = recommendHeight + firstHeight;
        if(recommendMarkerLayout.getLayoutParams().height != recoHeight){
            recommendMarkerLayout.getLayoutParams().height = recoHeight;
        }
        result += recoHeight;
        // As in the superclass, the first row wraps its content, while other rows fix both the
        // recommend wrapper and the outer container to the total.
        if(position == 0){
            llRecommend.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if(llRecommend.getLayoutParams().height != result){
                llRecommend.getLayoutParams().height = result;
            }
            if(mFlContainer.getLayoutParams().height != result){
                mFlContainer.getLayoutParams().height = result;
            }
        }
        return result;
    }

    @Override
    public void bindData(BaseSquareInfo baseSquareInfo, int position) {
        // Items that are not ShareToFanseSquare are ignored, and the views keep their previous
        // content. getRecommendUserInfo() must not return null here.
        if(baseSquareInfo != null && baseSquareInfo instanceof ShareToFanseSquare){
            super.bindData(((ShareToFanseSquare) baseSquareInfo).getSquareInfo(), position);
            RecoSquareViewHolder.setRecommendText(tvReco, ((ShareToFanseSquare) baseSquareInfo).getRecommendUserInfo().getUserName());
        }
    }
}
