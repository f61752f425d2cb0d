package com.xp.lormetec.ui;

import com.xp.lormetec.local.data.object.TextStyle;
import com.xp.lormetec.widget.view.TextStyleChooseView;

/**
 * A text style picked in the add-text page's popup: close the popup and add a text box with it.
 */
class TextStyleChooseCallback implements TextStyleChooseView.TextStyleListener {
    private final AddTextActivity mActivity;

    TextStyleChooseCallback(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onStyleChosen(TextStyle word) {
        mActivity.closeWordChoosePopWin();
        mActivity.addEditText(word);
    }
}
