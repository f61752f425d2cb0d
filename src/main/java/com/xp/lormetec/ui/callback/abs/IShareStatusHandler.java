package com.xp.lormetec.ui.callback.abs;

public interface IShareStatusHandler {

    void shareStatusSuccess(Object... params);

    void shareStatusFail();
}
