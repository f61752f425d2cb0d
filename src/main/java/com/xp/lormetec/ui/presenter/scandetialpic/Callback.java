/*
 * Handed to ActionListener.onRefresh, which keeps it to signal when the data refresh has finished.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

public interface Callback {
    void onDataRefreshFinsihed();
}
