package com.xp.lormetec.ui.callback.abs;

public interface IShowToastHandler {

    void showToast(String msg);
}
