package com.xp.lormetec.ui;

import com.xp.lormetec.widget.view.popup.WordPopListener;

/**
 * The word-choosing popup of the add-text page is done: close it.
 */
class PopWinCallback implements WordPopListener {
    private final AddTextActivity mActivity;

    PopWinCallback(AddTextActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSearchViewFinish() {
        mActivity.closeWordChoosePopWin();
    }
}
