package com.xp.lormetec.ui.callback.abs;

public interface IEditNameHandler {

    void onEditSucc(Object... params);

    void onEditFail();
}
