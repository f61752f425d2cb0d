/*
 * VideoViewHolder for recommended videos wrapped in a ShareToFanseSquare. bindData unwraps the
 * inner video info, binds it through the video path, and sets the recommender text with
 * RecoSquareViewHolder.setRecommendText. layoutItem adds a recommend header to the video height,
 * with a top divider on every row except the first. It then applies the total as a fixed height,
 * or uses WRAP_CONTENT on the first row.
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
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecoVideoViewHolder extends VideoViewHolder {
    private LinearLayout recommendLayout;
    private TextView recommendText;
    private FrameLayout headerLayout;
    private FrameLayout headerContent;
    private View newTopLine;
    private int recommendHeight, dividerHeight;
    public RecoVideoViewHolder(SquareMultiTypeAdapter adapter,
                               ViewGroup container, int layoutId) {
        super(adapter, container, layoutId);
        recommendLayout = (LinearLayout) container.findViewById(R.id.ll_recommend_video_all);
        recommendText = (TextView) container.findViewById(R.id.tv_recommend);
        newTopLine = container.findViewById(R.id.new_top_line);
        // Both heights are read once from dimension resources.
        dividerHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
        recommendHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_recommend_height);
        headerLayout = (FrameLayout) container.findViewById(R.id.fl_recommend_header_all);
        headerContent = (FrameLayout) container.findViewById(R.id.fl_recommend_header);
    }
    @Override
    protected int layoutItem(VideoInfo squareInfo, int position) {
        // allLayout is fixed to the video height on every row, including the first, before the
        // header height is added.
        int result = super.layoutItem(squareInfo, position);
        if(allLayout.getLayoutParams().height != result){
            allLayout.getLayoutParams().height = result;
        }
        //先处理分割线
        int firstHeight = 0;
        // headerHeight is recommendHeight plus the divider, and the divider is 0 on row 0. For
        // example, 40 + 8 gives 48 on other rows, so a 400 px video returns 448.
        int headerHeight = 0;
        if(position == 0){
            newTopLine.getLayoutParams().height = 0;
        } else {
            if(newTopLine.getLayoutParams().height != dividerHeight){
                newTopLine.getLayoutParams().height = dividerHeight;
            }
            firstHeight = dividerHeight;
        }
        // The divider height also becomes the top margin of the header content, which keeps that
        // content below the line.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerContent.getLayoutParams();
        if(lp.topMargin != firstHeight){
            lp.topMargin = firstHeight;
        }
        headerHeight = recommendHeight + firstHeight;
        if(headerLayout.getLayoutParams().height != headerHeight){
            headerLayout.getLayoutParams().height = headerHeight;
        }
        result += headerHeight;
        // Row 0 wraps both the recommend wrapper and root. Other rows get the fixed total, written
        // only when it changed.
        if(position == 0){
            recommendLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            root.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if(recommendLayout.getLayoutParams().height != result){
                recommendLayout.getLayoutParams().height = result;
            }
            if(root.getLayoutParams().height != result){
                root.getLayoutParams().height = result;
            }
        }
        return result;
    }

    @Override
    public void bindData(BaseSquareInfo baseSquareInfo, int position) {
        // Non-ShareToFanseSquare items are ignored, and the views keep their previous content. The
        // inner info must suit VideoViewHolder, and getRecommendUserInfo() must not return null.
        if(baseSquareInfo != null && baseSquareInfo instanceof ShareToFanseSquare){
            super.bindData(((ShareToFanseSquare) baseSquareInfo).getSquareInfo(), position);
            RecoSquareViewHolder.setRecommendText(recommendText, ((ShareToFanseSquare) baseSquareInfo).getRecommendUserInfo().getUserName());
        }
    }
}
