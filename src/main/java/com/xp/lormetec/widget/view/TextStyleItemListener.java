package com.xp.lormetec.widget.view;

import android.text.TextUtils;
import android.view.View;

import com.xp.lormetec.local.data.object.TextStyle;
import com.xp.lormetec.view.adapter.abs.ItemClickListener;

/**
 * A tap on a text style: a style whose font is at hand is chosen at once; otherwise its font is
 * downloaded first (the cell shows progress meanwhile) and the style is chosen when it arrives.
 * Taps on a style already downloading are ignored.
 */
public class TextStyleItemListener implements ItemClickListener {

    private final TextStyleChooseView view;

    public TextStyleItemListener(TextStyleChooseView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position, View clicked) {
        TextStyle style = view.adapter.getItem(position);
        if (style == null || style.isDownloading()) {
            return;
        }
        if (style.isDownloaded() || style.mStanderWordObj == null || TextUtils.isEmpty(style.mStanderWordObj.font)) {
            chooseStyle(view, style);
        } else {
            style.mDownloadState = TextStyle.DOWNLOAD_STATE.DOWNLOADING;
            view.refreshAdapter();
            view.loadFontAndSend(style, style);
        }
    }

    static void chooseStyle(TextStyleChooseView view, TextStyle style) {
        TextStyleChooseView.TextStyleListener listener = view.textChoosedListener == null ? null
                : view.textChoosedListener.get();
        if (listener != null) {
            listener.onStyleChosen(style);
        }
    }
}
