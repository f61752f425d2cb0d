/*
 * Extends the share-status handler. Most added methods are pairs of no-argument success and
 * failure calls, for delete, package delete, save, public and rearrange.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IShareStatusHandler;

public interface IExpPackageActivityView extends IShareStatusHandler {
    void addToQQInPut();

    void deleteExpFail();

    void deleteExpSucc();

    void deleteExpPackageFail();

    void deleteExpPackageSucc();

    void savefail();

    void saveSucc();

    void publicFail();

    void publicSucc();

    void rearrangeSucc();

    void rearrangeFial();
}
