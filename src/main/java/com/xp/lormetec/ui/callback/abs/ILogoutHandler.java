package com.xp.lormetec.ui.callback.abs;

public interface ILogoutHandler {

    void onLogoutSucc();

    void onLogoutFail();
}
