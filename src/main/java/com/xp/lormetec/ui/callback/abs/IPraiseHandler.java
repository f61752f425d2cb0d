package com.xp.lormetec.ui.callback.abs;

/**
 * Result of praising / cancelling a praise.
 */
public interface IPraiseHandler {

    void onPraiseSucc(Object... params);

    void onPraiseFail();

    void onCancelPraiseSucc(Object... params);

    void onCancelPraiseFail();
}
