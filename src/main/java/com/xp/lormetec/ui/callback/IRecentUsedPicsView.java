/*
 * Adds loading dialog control and an int page id to ISavedBiaoqingCategoryView.
 */
package com.xp.lormetec.ui.callback;

/**
 * 最近使用*页面回调
 */
public interface IRecentUsedPicsView extends ISavedBiaoqingCategoryView {

    void showLoadingDialog();

    void hideLoadingDialog();

    int getPageId();
}
