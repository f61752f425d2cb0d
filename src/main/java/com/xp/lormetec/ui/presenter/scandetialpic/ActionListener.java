/*
 * Hooks handed to the picture detail screen: report a pingback for a picture, ask for more data,
 * and react to closing.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.http.json.object.PicInfo;

public interface ActionListener {
    void onPingback(int pingbackType,PicInfo picProperty);
    void onRefresh(Callback callback);
    void onClose();
}
