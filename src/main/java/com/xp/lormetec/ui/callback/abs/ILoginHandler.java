package com.xp.lormetec.ui.callback.abs;

/**
 * Told by LoginActivity how a login it was opened for ended.
 */
public interface ILoginHandler {

    void onLoginSucc();

    void onLoginFail();
}
