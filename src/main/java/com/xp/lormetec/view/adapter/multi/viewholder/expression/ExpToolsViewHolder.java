/*
 * Lays out a fixed tools header that is 225 dp tall on a gray background. Five tool labels sit in
 * one row with equal gaps inside a white rounded panel. Two colored buttons, each with a logo and
 * a text, sit side by side below them. All positioning happens once in initItemView by writing
 * margins and widths into existing layout params. bindTools is empty, so binding changes nothing.
 * Every click maps its view id to a fixed code sent to the adapter's complex-item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

public class ExpToolsViewHolder extends BaseNormalViewHolder implements View.OnClickListener {
    public ExpToolsViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    /**
     * No item data is used; the header looks the same for any item.
     */
    public void bindTools(NormalBaseObj obj, int pos){

    }
    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        super.initItemView(itemView, type);
        DebugLog.debug("ExpToolsViewHolder", DebugLog.isEnabled() ? "initItemView:itemView.getLayoutParams().height=" + itemView.getLayoutParams().height : "");
        // Forces a fixed height whatever the inflated layout specified; the previous value is only
        // logged.
        itemView.getLayoutParams().height = DensityUtils.dpToPx(225.0F);
        itemView.setBackgroundColor(ContextCompat.getColor(mAdapter.getContext(), R.color.common_gray_bg));
        final TextView [] textViews = {(TextView)itemView.findViewById(R.id.tv_shenpeitu), (TextView)itemView.findViewById(R.id.tv_exp_say)
                , (TextView) itemView.findViewById(R.id.tv_doutuhuanlian), (TextView) itemView.findViewById(R.id.tv_gaitu)
                , (TextView) itemView.findViewById(R.id.tv_change_word)
                };
        int width = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.exp_tool_width);
        int padding = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.page_left_right_padding);
        // Splits the width left after five tools and two side paddings into four gaps. E.g. screen
        // 1080, tool width 150, padding 30 gives (1080 - 750 - 60) / 4 = 67, and integer division
        // drops any remainder.
        int margin = (ScreenUtils.screenWidth - width * 5 - padding * 2) / 4;
        for (int i = 0; i < textViews.length; i++) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textViews[i].getLayoutParams();
            // Places tool i at i gap-plus-width steps; with the numbers above the left margins are
            // 0, 217, 434, 651 and 868.
            layoutParams.leftMargin = (margin + width) * i;
            textViews[i].setOnClickListener(this);
        }
        ViewUtils.setBackgroundCompat(ViewUtils.createRoundDrawable(DensityUtils.dpToPx(8.0F), Color.WHITE),
                itemView.findViewById(R.id.fl_middle));
        itemView.findViewById(R.id.tv_ranking_list).setOnClickListener(this);
        // Buttons are laid out with the same side padding that the tool row uses.
        layoutButtons(padding);
    }

    /**
     * Sizes the two buttons to equal widths, (screenWidth - 4*padding - 6dp) / 2, e.g. (1080 - 120
     * - 18) / 2 = 471, and offsets the second logo and text by width + 6dp. Both texts start one
     * logo width plus 5 dp after their logos.
     */
    private void layoutButtons(int padding) {
        int margin = DensityUtils.dpToPx(6.0F);
        int width = (ScreenUtils.screenWidth - padding * 4 - margin) / 2;
        View makeGifLayout = itemView.findViewById(R.id.bg_make_gif);
        View jupaiLayout = itemView.findViewById(R.id.bg_jupai);
        ViewGroup.LayoutParams makeGifParams = makeGifLayout.getLayoutParams();
        ViewGroup.LayoutParams jupaiParams = jupaiLayout.getLayoutParams();
        jupaiParams.width = width;
        makeGifParams.width = width;
        makeGifLayout.setOnClickListener(this);
        jupaiLayout.setOnClickListener(this);
        // Each button gets its own rounded background colour with a 4 dp radius.
        ViewUtils.setBackgroundCompat(ViewUtils.createRoundDrawable(DensityUtils.dpToPx(4.0F),
                Color.parseColor("#80d2e7")), makeGifLayout);
        ViewUtils.setBackgroundCompat(ViewUtils.createRoundDrawable(DensityUtils.dpToPx(4.0F),
                Color.parseColor("#94dac6")), jupaiLayout);
        int marginLeft = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.make_gif_log_width);
        FrameLayout.LayoutParams textMakeGifParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.text_make_gif).getLayoutParams();
        textMakeGifParams.leftMargin = marginLeft + DensityUtils.dpToPx(5.0F);
        FrameLayout.LayoutParams logoJuPaiParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.logo_jupai).getLayoutParams();
        logoJuPaiParams.leftMargin = width + margin;
        FrameLayout.LayoutParams textJuPaiParams = (FrameLayout.LayoutParams) itemView.findViewById(R.id.text_jupai).getLayoutParams();
        // The second text reuses the first text's offset plus one button width and gap, so the two
        // texts line up inside their buttons.
        textJuPaiParams.leftMargin = textMakeGifParams.leftMargin + width + margin;
    }

    @Override
    public void onBindView(Object data,int pos) {
        bindTools((NormalBaseObj) data, pos);
    }

    @Override
    public void onClick(View v) {
        // Without an adapter or a listener every click is ignored.
        OnComplexItemClickListener listener = mAdapter == null ? null : mAdapter.getOnComplexItemClickListener();
        if (listener != null) {
            // Each view id maps to one fixed code with position 0 and -1. The ranking entry sends
            // 207 and bg_jupai sends 208, and any other id is ignored.
            switch (v.getId()) {
            case R.id.tv_shenpeitu:
                listener.onItemClick(0, 201, -1);
                break;
            case R.id.tv_exp_say:
                listener.onItemClick(0, 202, -1);
                break;
            case R.id.tv_doutuhuanlian:
                listener.onItemClick(0, 203, -1);
                break;
            case R.id.tv_gaitu:
                listener.onItemClick(0, 204, -1);
                break;
            case R.id.tv_change_word:
                listener.onItemClick(0, 205, -1);
                break;
            case R.id.bg_make_gif:
                listener.onItemClick(0, 206, -1);
                break;
            case R.id.bg_jupai:
                listener.onItemClick(0, 208, -1);
                break;
            case R.id.tv_ranking_list:
                listener.onItemClick(0, 207, -1);
                break;
            }
        }
    }


}
