/*
 * Loading handler plus two updates: a List<Object> for the top banner and a single SearchWordInfo
 * tip.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IShowLoadingHandler;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;

import java.util.List;

/**
 * 首页相关信息
 */
public interface IIndexExpView extends IShowLoadingHandler {

    void updateTopBanner(List<Object> banner);

    void setSearchTip(SearchWordInfo tip);

}
