package com.xp.lormetec.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.xp.lormetec.widget.view.EditPopwin;
import com.xp.lormetec.widget.view.TextStyleChooseView;
import com.xp.lormetec.widget.view.popup.WordPopListener;

/**
 * The add-text screen's two popups: the text style chooser along the bottom, and the full-screen
 * text entry, shown at once over parent with the text to edit.
 */
public class PopWindowFactory {

    /** The caller shows it. */
    public static PopupWindow createWordChoosePopWin(Context context, View parent, WordPopListener listener,
                                                     TextStyleChooseView.TextStyleListener styleListener) {
        TextStyleChooseView view = new TextStyleChooseView(context);
        view.setOnSearchViewFinishListener(listener);
        view.setTextChoosedListener(styleListener);
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        return popup;
    }

    public static PopupWindow createEditPopWin(Context context, String text, View parent) {
        EditPopwin view = new EditPopwin(context);
        EditText edit = view.getEdit();
        if (text != null) {
            edit.setText(text);
            edit.setSelection(edit.getText().length());
        }
        PopupWindow popup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return popup;
    }
}
