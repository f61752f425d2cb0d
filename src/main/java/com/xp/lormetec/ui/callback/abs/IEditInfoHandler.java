package com.xp.lormetec.ui.callback.abs;

/**
 * Result of editing the user's sex and birthday.
 */
public interface IEditInfoHandler {

    void onEditSexSucc(Object... params);

    void onEditSexFail();

    void onEditBirthdaySucc(Object... params);

    void onEditBirthdayFail();
}
