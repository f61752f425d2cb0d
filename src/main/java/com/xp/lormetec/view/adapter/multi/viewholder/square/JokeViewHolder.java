/*
 * Binds a text-only square item with fixed, precomputed heights. bindData first sizes the item: it
 * measures the text at a width of the screen minus two margins, fixes the control row height, and
 * asks measureLineHeight for the strip above. It sums these into the heights of the inner and
 * outer layouts, then refreshes praise and share stats and sets the text. Clicks on the hot marker
 * are forwarded to the adapter's listener with code 4112. Subclasses override measureItem to add
 * header heights on top of the value it returns.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class JokeViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener {
    /**
     * The container must be a FrameLayout, and the superclass has already inflated the layout into
     * it, so the findViewById calls below resolve.
     */
    public JokeViewHolder(SquareMultiTypeAdapter adapter, ViewGroup container, int viewType) {
        super(adapter, container, viewType);
        mFlContainer = (FrameLayout) container;
        // Default params are set when none exist, so that measureItem can later write heights into
        // them without a null.
        if(mFlContainer.getLayoutParams() == null){
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mFlContainer.setLayoutParams(lp);
        }
        mLlAll = (LinearLayout) container.findViewById(R.id.ll_all);
        hotMarkerView = container.findViewById(R.id.view_refresh);
        hotMarkerView.setOnClickListener(this);
        tvContent = (TextView) container.findViewById(R.id.tv_square_content);
        hotIcon = (TextView) container.findViewById(R.id.tv_hot_icon);
        flControl = (FrameLayout) container.findViewById(R.id.fl_control);
        // Text is measured at the screen width less two margins. For example, 1080 - 2 * 30 = 1020
        // px.
        contentWidth = ScreenUtils.screenWidth - adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right) * 2;
        personaInfoHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_persona_info_height);
        jokeMargin = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_itme_joke_all_margin);
    }
    public TextView tvContent;//内容
    public FrameLayout flControl;//控制行
    public LinearLayout mLlAll;
    public FrameLayout mFlContainer;
    private int personaInfoHeight;
    private int jokeMargin;
    public TextView hotIcon;
    @Override
    public void bindData(BaseSquareInfo info, int position) {
        // info must be a SquareInfo, because of the casts. When info or adapter is null, nothing
        // is bound and the views keep their previous content.
        if(info != null && adapter != null){
            measureItem((SquareInfo) info, position);
            updateStats(info);
            bindContent((SquareInfo) info);
        }
    }

    public View hotMarkerView;
    /**
     * 计算并设置item的高度
     * @param squareInfo
     * @param position
     * return item的高度
     */
    protected int measureItem(SquareInfo squareInfo, int position) {
        // Returns lineHeight + textHeight + personaInfoHeight + jokeMargin. For example, 16 + 120
        // + 96 + 24 gives 256.
        int textHeight = 0;//不包含图片的高度
        int result = 0;
        if(mLlAll.getLayoutParams().width != ScreenUtils.screenWidth){
            mLlAll.getLayoutParams().width = ScreenUtils.screenWidth;
        }
        // The height is computed with an unlimited line count at contentWidth, from the content as
        // it is at this moment.
        textHeight = ViewUtils.getTextHeight(tvContent, Integer.MAX_VALUE, contentWidth, squareInfo.getContent(), 0);
        if(tvContent.getLayoutParams().height != textHeight){
            tvContent.getLayoutParams().height = textHeight;
        }
        if(flControl.getLayoutParams().height != personaInfoHeight){
            flControl.getLayoutParams().height = personaInfoHeight;
        }
        int lineHeight = measureLineHeight(squareInfo, position, hotMarkerView);
        result = lineHeight + textHeight + personaInfoHeight;
        int margin = jokeMargin;
        result += margin;
        // The first row wraps its content, but the computed sum is still returned. Other rows get
        // the sum as a fixed height on both layouts.
        if(position == 0){
            mLlAll.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mFlContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if(mLlAll.getLayoutParams().height != result){
                mLlAll.getLayoutParams().height = result;
            }
            if(mFlContainer.getLayoutParams().height != result){
                mFlContainer.getLayoutParams().height = result;
            }
        }
        DebugLog.d("JokeViewHolder", DebugLog.isDebug() ? "lineHeight = " + lineHeight + ", position = " + position : "");
        return result;
    }

    protected int measureLineHeight(SquareInfo squareInfo, int position, View hotMarkerView) {
        int result = 0;
        // RecoJokeViewHolder instances collapse the marker and add 0, since their recommend header
        // supplies its own top line. All other holders use calculateHeight.
        if(this instanceof RecoJokeViewHolder){
            hotMarkerView.getLayoutParams().height = 0;
        } else {
            result = calculateHeight(squareInfo, position, hotMarkerView);
        }
        return result;
    }
    private void bindContent(SquareInfo squareInfo) {
        if(squareInfo != null && adapter != null){
            // Empty content is replaced by a placeholder string, and the placeholder is written
            // back into the model, so later binds see it as the content.
            if(StringUtils.isEmpty(squareInfo.getContent())){
                squareInfo.setContent(MakePicConfig.getConfig().getApp().getString(R.string.empty_joke));
            }
            DebugLog.d("JokeViewHolder", DebugLog.isDebug() ? "content = " + squareInfo.getContent() : "");
            tvContent.setText(squareInfo.getContent());
        }
    }
    private int contentWidth;
    @Override
    public void onClick(View v) {
        if(adapter != null){
            OnComplexItemClickListener listener = adapter.getItemClickListener();
            if(listener != null){
                int position = getAdapterPosition();
                // -1 means the holder has no adapter position, for example while it is being
                // removed. The click is then dropped.
                if(position != -1){
                    if(v == hotMarkerView){
                        listener.onItemClick(position, 4112, -1);
                    }
                }
            }
        }
    }
}
