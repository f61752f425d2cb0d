/*
 * SquareViewHolder variant for recommended posts. It always inflates the recommend square layout
 * and extends layoutItem with a recommend header whose top gray line appears on every row but the
 * first. It formats the time with AppUtils.convertTime and writes the recommender's name in
 * bindHeader when the item is a ShareToFanseSquare. It also holds the static setRecommendText,
 * which the joke and video recommend holders call as well.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecoSquareViewHolder extends SquareViewHolder {
    public RecoSquareViewHolder(SquareMultiTypeAdapter adapter,
                                ViewGroup container, int layoutId) {
        super(adapter, container, layoutId);
        llRecommend = (LinearLayout) container.findViewById(R.id.ll_recommend_square_all);
        tvReco = (TextView) container.findViewById(R.id.tv_recommend);
        newTopLine = container.findViewById(R.id.new_top_line);
        recommendMarkerLayout = (FrameLayout) container.findViewById(R.id.fl_recommend_header_all);
        recommendtContainer = (FrameLayout) container.findViewById(R.id.fl_recommend_header);
        // Read once from dimension resources, and used by layoutItem on every bind.
        recommendHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_recommend_height);
        grayLineHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
    }

    private LinearLayout llRecommend;
    private FrameLayout recommendtContainer, recommendMarkerLayout;
    private TextView tvReco;//xxx推荐了这条状态

    private View newTopLine;
    private int recommendHeight, grayLineHeight;

    /**
     * Passes two segments to TextSpanUtil.highlightSegments: the user name, colored with
     * yellow_text_color, and a fixed suffix, colored with square_recommend_text_color. Colors come
     * from the application context obtained through MakePicConfig.
     */
    public static void setRecommendText(TextView  textView, String userName){
        TextSpanUtil.highlightSegments(textView, new String[]{userName, "  推荐了这条状态"},
                new int[]{MakePicConfig.getConfig().getApp().getResources().getColor(R.color.yellow_text_color), MakePicConfig.getConfig().getApp().getResources().getColor(R.color.square_recommend_text_color)},
                null);
    }

    @Override
    protected int layoutItem(SquareInfo squareInfo, int position) {
        // The superclass height is applied to allLayout for every position, before the header
        // height is added.
        int result = super.layoutItem(squareInfo, position);
        if(allLayout.getLayoutParams().height != result){
            allLayout.getLayoutParams().height = result;
        }
        int firstHeight = 0;
        int recoHeight = 0;

        // firstHeight is 0 on the first row and grayLineHeight elsewhere. It is used both as the
        // header content's top margin and as extra header height. For example, 40 + 8 gives a 48
        // px header on row 5.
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
        recoHeight = recommendHeight + firstHeight;
        if(recommendMarkerLayout.getLayoutParams().height != recoHeight){
            recommendMarkerLayout.getLayoutParams().height = recoHeight;
        }
        result += recoHeight;
        // The first row wraps its content, and other rows fix the recommend wrapper and the
        // container to the total height. The total is returned either way.
        if(position == 0){
            llRecommend.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if(llRecommend.getLayoutParams().height != result){
                llRecommend.getLayoutParams().height = result;
            }
            if(container.getLayoutParams().height != result){
                container.getLayoutParams().height = result;
            }
        }
        return result;
    }

    @Override
    protected void inflateLayout(ViewGroup container, int layoutId) {
        // layoutId is ignored, so every instance inflates the same recommend layout. This runs
        // inside the base constructor, before the fields of this class are assigned.
        LayoutInflater.from(container.getContext()).inflate(R.layout.recommend_square_item_layout, container, true);
    }

    @Override
    protected void bindTime(SquareInfo squareInfo) {
        timeText.setText(AppUtils.convertTime(squareInfo.getTime()));
    }

    @Override
    protected void bindHeader(SquareInfo squareInfo, int position) {
        super.bindHeader(squareInfo, position);
        // The recommend text is set only when the bound info is a ShareToFanseSquare; otherwise
        // tvReco keeps its previous text.
        if(squareInfo != null && squareInfo instanceof ShareToFanseSquare){
            RecoSquareViewHolder.setRecommendText(tvReco, ((ShareToFanseSquare) squareInfo).getRecommendUserInfo().getUserName());
        }
    }


}
