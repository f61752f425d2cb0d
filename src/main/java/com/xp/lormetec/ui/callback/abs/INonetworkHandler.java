package com.xp.lormetec.ui.callback.abs;

import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

/**
 * A list view that shows the offline state: the full page when its adapter is empty, a dialog
 * otherwise (IPresenter.checkNetwork picks one). Presenters also hand it on as the toast handler
 * of their requests.
 */
public interface INonetworkHandler extends IShowToastHandler {

    BaseRecyclerViewAdapter getAdapter();

    void showNonetworkPage();

    void showNonetworkDialog();
}
