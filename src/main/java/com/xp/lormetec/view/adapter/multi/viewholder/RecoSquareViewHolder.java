/*
 * Applies the header-over-content arrangement of RecoJokeViewHolder to SquareViewHolder. The
 * parent measures and binds the square content, then this class adds a recommend header with a top
 * divider and sizes the outer containers to the sum. It also provides the static setRecommendText
 * that both recommend holders use, and shows the item time as converted text.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.utils.TextSpanUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecoSquareViewHolder extends SquareViewHolder {

    private TextView recommendView;
    private LinearLayout recommendAllContainer;
    private View topLine;
    private FrameLayout headerAllContainer;
    private FrameLayout headerContainer;
    private int recommendHeight;
    private int topLineHeight;

    public RecoSquareViewHolder(SquareMultiTypeAdapter adapter, View itemView, int layoutId) {
        super(adapter, itemView, layoutId);
        recommendAllContainer = (LinearLayout) itemView.findViewById(R.id.ll_recommend_square_all);
        recommendView = (TextView) itemView.findViewById(R.id.tv_recommend);
        topLine = itemView.findViewById(R.id.new_top_line);
        headerAllContainer = (FrameLayout) itemView.findViewById(R.id.fl_recommend_header_all);
        headerContainer = (FrameLayout) itemView.findViewById(R.id.fl_recommend_header);
        recommendHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_item_recommend_height);
        topLineHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
    }

    /**
     * Styles two spans: the recommender text in the yellow text color, then a fixed suffix in the
     * recommend text color.
     */
    public static void setRecommendText(TextView contenTextView, String recomend) {
        TextSpanUtils.setSpans(contenTextView, new String[]{recomend, "  推荐了这条状态"},
                new int[]{MakePicConfig.getConfig().getApp().getResources().getColor(R.color.yellow_text_color),
                        MakePicConfig.getConfig().getApp().getResources().getColor(R.color.square_recommend_text_color)}, null);
    }

    @Override
    protected int measureItemHeight(SquareInfo info, int position) {
        // The returned content height is set on contentLayout so that the outer total below
        // matches it.
        int squareHeight = super.measureItemHeight(info, position);
        if (contentLayout.getHeight() != squareHeight) {
            contentLayout.getLayoutParams().height = squareHeight;
        }
        int headerMarginTopPx;
        // The first row has no top divider. Elsewhere the header's top margin equals the divider
        // height, so the header starts below the line.
        if (position == 0) {
            topLine.getLayoutParams().height = 0;
            headerMarginTopPx = 0;
        } else {
            if (topLine.getHeight() != topLineHeight) {
                topLine.getLayoutParams().height = topLineHeight;
            }
            headerMarginTopPx = topLineHeight;
        }
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) headerContainer.getLayoutParams();
        if (headerParams.topMargin != headerMarginTopPx) {
            headerParams.topMargin = headerMarginTopPx;
        }
        int headerHeight = recommendHeight + headerMarginTopPx;
        if (headerAllContainer.getLayoutParams().height != headerHeight) {
            headerAllContainer.getLayoutParams().height = headerHeight;
        }

        // This local hides the recommendHeight field, which holds only the header height. At
        // position 2, header 40, divider 16 and content 300 give 356.
        int recommendHeight = headerHeight + squareHeight;
        // Position 0 keeps wrap height on both outer containers instead of the computed sum.
        if (position == 0) {
            recommendAllContainer.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            rootLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (recommendAllContainer.getLayoutParams().height != recommendHeight) {
                recommendAllContainer.getLayoutParams().height = recommendHeight;
            }
            if (rootLayout.getLayoutParams().height != recommendHeight) {
                rootLayout.getLayoutParams().height = recommendHeight;
            }
        }
        return recommendHeight;
    }

    @Override
    protected void bindTime(SquareInfo item) {
        // The time text is set straight from Utils.convertTime.
        timeText.setText(Utils.convertTime(item.getTime()));
    }

    @Override
    protected void bindHeader(SquareInfo item, int position) {
        // The parent header is bound for every item, and only ShareToFanseSquare items also get
        // the recommend text.
        super.bindHeader(item, position);
        if (item == null || !(item instanceof ShareToFanseSquare)) {
            return;
        }
        setRecommendText(recommendView, ((ShareToFanseSquare) item).getRecommendInfo().getRecommendText());
    }
}
