/*
 * Binds a text-only square item. It fixes the row height from the measured text, a divider above
 * the item and the bottom persona bar, then fills the counts and the text. bindItem runs
 * measureItem first, which asks measureExtra for the divider height, then bindCounts from the
 * parent class and bindContent. Taps on the refresh divider go to the adapter's callback.
 * RecoJokeViewHolder reuses this measuring with the divider set to zero.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.utils.StringUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class JokeViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener {
    public FrameLayout rootLayout;
    public LinearLayout allLayout;
    public TextView contentView;
    public View refreshView;
    public TextView hotIcon;
    public FrameLayout controlLayout;
    private int contentWidth;
    private int personaHeight;
    private int allMargin;

    public JokeViewHolder(SquareMultiTypeAdapter adapter, View itemView) {
        super(adapter, itemView);
        rootLayout = (FrameLayout) itemView;
        // measureItem writes to rootLayout's layout params, so params are created here when the
        // inflated view has none: full width, wrap height.
        if (rootLayout.getLayoutParams() == null) {
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(rootParams);
        }
        allLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
        refreshView = itemView.findViewById(R.id.view_refresh);
        refreshView.setOnClickListener(this);
        contentView = (TextView) itemView.findViewById(R.id.tv_square_content);
        hotIcon = (TextView) itemView.findViewById(R.id.tv_hot_icon);
        controlLayout = (FrameLayout) itemView.findViewById(R.id.fl_control);
        // Text width is the screen width minus the right picture margin on both sides, used as the
        // wrap width when measuring the text height.
        contentWidth = ScreenUtils.widthPixels - adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right) * 2;
        personaHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_item_persona_info_height);
        allMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_itme_joke_all_margin);
    }

    /**
     * Empty content is replaced in the model itself with the empty_joke string, so later reads of
     * the item also return that text.
     */
    private void bindContent(SquareInfo squareInfo) {
        if (squareInfo == null || adapter == null) {
            return;
        }
        if (StringUtils.isEmpty(squareInfo.getContent())) {
            squareInfo.setContent(MakePicConfig.getConfig().getApp().getString(R.string.empty_joke));
        }
        DebugLog.d("JokeViewHolder", DebugLog.isEnabled() ? "content = " + squareInfo.getContent() : "");
        contentView.setText(squareInfo.getContent());
    }

    /**
     * Adds text height, divider height and persona height, then allMargin, and applies the total
     * to allLayout and rootLayout. Position 0 keeps wrap height instead. For example, text 120,
     * divider 16, persona 48 and margin 20 give 204.
     */
    protected int measureItem(SquareInfo info, int position) {
        if (allLayout.getWidth() != ScreenUtils.widthPixels) {
            allLayout.getLayoutParams().width = ScreenUtils.widthPixels;
        }
        int contentHeight;
        contentHeight = ViewUtils.measureTextHeight(contentView, Integer.MAX_VALUE, contentWidth, info.getContent(), 0);
        if (contentView.getHeight() != contentHeight) {
            contentView.getLayoutParams().height = contentHeight;
        }
        if (controlLayout.getHeight() != personaHeight) {
            controlLayout.getLayoutParams().height = personaHeight;
        }
        int extraHeight = measureExtra(info, position, refreshView);
        int squareHeight =  contentHeight + extraHeight + personaHeight;
        int allHeight = allMargin + squareHeight;
        if (position == 0) {
            allLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            rootLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (allLayout.getHeight() != allHeight) {
                allLayout.getLayoutParams().height = allHeight;
            }
            if (rootLayout.getLayoutParams().height != allHeight) {
                rootLayout.getLayoutParams().height = allHeight;
            }
        }
        DebugLog.d("JokeViewHolder", DebugLog.isEnabled() ? "lineHeight = " + extraHeight + ", position = " + position : "");
        return allHeight;
    }

    @Override
    public void bind(SquareInfo item, int position) {
        bindItem(item, position);
    }

    /**
     * The recommend subclass always gets a zero-height divider and adds 0, because its own header
     * sits above the joke. Other holders use computeItemHeight's result.
     */
    protected int measureExtra(SquareInfo info, int position, View viewForHeight) {
        int extraHeight = 0;
        if (this instanceof RecoJokeViewHolder) {
            viewForHeight.getLayoutParams().height = 0;
        } else {
            extraHeight = computeItemHeight(info, position, viewForHeight);
        }
        return extraHeight;
    }

    public void bindItem(SquareInfo info, int position) {
        if (info == null || adapter == null) {
            return;
        }
        measureItem(info, position);

        bindCounts(info);
        bindContent(info);
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when there is no adapter or no callback.
        if (adapter == null) {
            return;
        }
        AdapterCallback callback = adapter.getCallback();
        if (callback == null) {
            return;
        }
        // The holder's position is passed unchanged, with -1 as the extra argument.
        int position = getPosition();
        if (v == refreshView) {
            callback.onItemAction(position, 4112, -1);
        }
    }

}
