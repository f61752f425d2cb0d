package com.xp.lormetec.ui.callback.abs;

public interface IShowLoadingHandler {

    void showLoading();

    void closeLoading();
}
