/*
 * Static word-image editor: adds size-up and size-down buttons and horizontal font and color
 * pickers to the base class's edit area, and each choice requests a new preview image. Font and
 * color clicks set the adapter's selected position and call sendUpdateRequest with change type 3
 * or 4. The size buttons set mCurFontSizeTag to 1 or -1 and go through sendNoCacheRequest with
 * change type 2. sendWordMakeRequest gathers the text, type code, selected color and font, falling
 * back to the word model, and passes them to downloadPreviewPic. onGetResponse sets the size
 * buttons' enabled state by limit and clears the size tag.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.local.data.ColorPalette;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.fragment.abs.BaseWordMakeFragment;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.ColorButtonAdapter;
import com.xp.lormetec.view.adapter.FontButtonAdapter;
import com.xp.lormetec.widget.view.CircleButtonChooseView;

public class JingtaiWordMakeFragment extends BaseWordMakeFragment implements View.OnClickListener {

    protected ImageView mIvLeftButton, mIvRightButton;//添加太大和太小按钮
    protected CircleButtonChooseView mRVFontList, mRVColorList;//选择字体颜色和样式的recycleView
    protected ColorButtonAdapter mColorAdapter;
    protected FontButtonAdapter mFontAdapter;
    private String mCurFontStyle;
    private String mCurColor;
    /**
     * 1 means grow, -1 means shrink and 0 means no size change. onClick sets it, the next request
     * sends it, and onGetResponse clears it.
     */
    private int mCurFontSizeTag = 0;

    /**
     * Size changes use change type 2 and the no-argument request, and they report pingback op 1.
     */
    private void sendNoCacheRequest() {
        //第一级..当前的请求没缓存直接发送
        mChangeType = 2;
        sendWordMakeRequest();
        pingbackOp(1);
    }

    /**
     * Font (3) maps to pingback op 3 and color (4) to op 2; any other change type reports nothing.
     */
    private void sendUpdateRequest(int changeType) {
        mChangeType = changeType;
        sendWordMakeRequest(false, true);
        if (mChangeType == 3) {
            //切换字体
            pingbackOp(3);
        } else if (mChangeType == 4) {
            //切换颜色
            pingbackOp(2);
        }
    }

    @Override
    protected void addView(LayoutInflater inflater, ViewGroup parent) {
        View rootView = inflater.inflate(R.layout.view_jingtai_word_edit, parent, false);
        // The inflated view goes into the base class's mFLEditArea, not into parent, which is only
        // used for layout params.
        mFLEditArea.addView(rootView);
        mIvLeftButton = (ImageView) rootView.findViewById(R.id.iv_left_bt);
        mIvRightButton = (ImageView) rootView.findViewById(R.id.iv_right_bt);
        mRVFontList = (CircleButtonChooseView) rootView.findViewById(R.id.rcv_font);
        mRVColorList = (CircleButtonChooseView) rootView.findViewById(R.id.rcv_color);
    }

    /**
     * Returns null when there is no adapter, no items or no selection (position below 0). A
     * leading '#' is stripped, so "#FF0000" becomes "FF0000".
     */
    public String getCurColor() {
        String color = null;
        if (mColorAdapter != null && mColorAdapter.getItemCount() > 0
                && mColorAdapter.getPosition() >= 0) {
            color = mColorAdapter.getItemPosition(mColorAdapter.getPosition());
            if (color.charAt(0) == '#') {
                color = color.substring(1, color.length());
            }
        }
        return color;
    }

    public int getCurFontSizeTag() {
        return mCurFontSizeTag;
    }

    /**
     * Returns the selected font's name, or null under the same conditions as getCurColor.
     */
    public String getCurFontStyle() {
        String fontStyle = null;
        if (mFontAdapter != null && mFontAdapter.getItemCount() > 0
                && mFontAdapter.getPosition() >= 0) {
            fontStyle = mFontAdapter.getItemPosition(mFontAdapter.getPosition()).getFontName();
        }
        return fontStyle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mIvLeftButton.setOnClickListener(this);
        mIvRightButton.setOnClickListener(this);
        initRecyclerView(mContext, mRVFontList, 0);
        initRecyclerView(mContext, mRVColorList, 1);
        mFontAdapter = (FontButtonAdapter) mRVFontList.getAdapter();
        mColorAdapter = (ColorButtonAdapter) mRVColorList.getAdapter();
        // The word model's color and font are turned into list indices for the defaults; a
        // restored bundle overrides both.
        int defaultColor = ColorPalette.getInstance().indexOfColor(mWordModel.getColor());
        int defaultFont = mFontAdapter.indexOfFontName(mWordModel.getFontStyle());
        if (savedInstanceState != null) {
            defaultColor = savedInstanceState.getInt("current_font_color");
            defaultFont = savedInstanceState.getInt("current_font_style");
        }
        DebugLog.print("ttttt", "defaultColor: " + defaultColor + " defaultFont: " + defaultFont);
        mRVColorList.setdefaultPositon(defaultColor);
        mRVFontList.setdefaultPositon(defaultFont);
        // Posting defers the scroll to a later message on the UI thread, after both default
        // positions have been set.
        mRVFontList.post(new Runnable() {
            @Override
            public void run() {
                mRVFontList.scrollToDefaultPosition();
                mRVColorList.scrollToDefaultPosition();
            }
        });
        mFontAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The selection is updated before the request, so getCurFontStyle reads the newly
                // clicked font.
                mFontAdapter.setPosition(position);
                sendUpdateRequest(3);
            }
        });
        mColorAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                mColorAdapter.setPosition(position);
                // The same ordering applies for color, so getCurColor returns the clicked swatch.
                sendUpdateRequest(4);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_bt:
                //文字要变大了
                mCurFontSizeTag = 1;
                sendNoCacheRequest();
                break;
            case R.id.iv_left_bt:
                //文字要变小了
                mCurFontSizeTag = -1;
                sendNoCacheRequest();
                break;
        }
    }

    public void onFontDataReceived() {
        mFontAdapter.clear();
        // Replaces the font adapter's items with the view's style list, through a raw List cast.
        mFontAdapter.appendList((java.util.List) mRVFontList.getStyleList());
    }

    @Override
    protected void onGetResponse(int type, boolean success) {
        if (mContext != null) {
            String showStr;
            // Type 1 means the upper size limit was reached, so grow is disabled and shrink
            // enabled. Type 2 is the reverse for the lower limit. Any other type enables both. The
            // limit toast appears only when success is true.
            switch (type) {
                case 1:
                    mIvRightButton.setEnabled(false);
                    mIvLeftButton.setEnabled(true);
                    showStr = mContext.getResources().getString(R.string.jingtai_size_high_limit);
                    if (success) {
                        AppUtils.showToast(showStr);
                    }
                    break;
                case 2:
                    mIvRightButton.setEnabled(true);
                    mIvLeftButton.setEnabled(false);
                    showStr = mContext.getResources().getString(R.string.jingtai_size_low_limit);
                    if (success) {
                        AppUtils.showToast(showStr);
                    }
                    break;
                default:
                    mIvLeftButton.setEnabled(true);
                    mIvRightButton.setEnabled(true);
                    break;
            }

            // Clearing the tag keeps a later font or color request from repeating the size step.
            if (mCurFontSizeTag != 0) {
                mCurFontSizeTag = 0;
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones onActivityCreated reads back as default positions.
        outState.putInt("current_font_style", mFontAdapter.getPosition());
        outState.putInt("current_font_color", mColorAdapter.getPosition());
    }

    protected void sendWordMakeRequest() {
        showProgressBar(true);
        int typeCode = mWordModel.getTypeCode();
        String word = getParamText();
        // No request is sent for empty text, so the progress bar is hidden again.
        if (word == null || word.length() < 1) {
            showProgressBar(false);
            return;
        }
        // The picker selection wins when present; a null from either getter falls back to the word
        // model's stored color or font.
        downloadPreviewPic(true, true, typeCode,
                getCurColor() == null ? mWordModel.getColor() : getCurColor(),
                getCurFontStyle() == null ? mWordModel.getFontStyle() : getCurFontStyle(),
                word, false, getCurFontSizeTag());
    }

    /**
     * Sets up one picker as a horizontal list with fixed spacing; styleId 0 is used for fonts and
     * 1 for colors.
     */
    private void initRecyclerView(Context context,
                                  CircleButtonChooseView recyclerView, int styleId) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        int spaceSize = getResources().getDimensionPixelSize(R.dimen.jingtai_circle_item_space);
        recyclerView.addItemDecoration(new SpaceItemDecoration(spaceSize));
        recyclerView.setStyle(styleId);
    }

    /**
     * Adds the gap to the right of every item except the last, so five items get four gaps and
     * none after the end.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != parent.getAdapter().getItemCount() - 1) {
                outRect.right = space;
            }
        }
    }
}
