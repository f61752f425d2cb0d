/*
 * Operations on a screen's picture list: report a pingback, remove one picture, and read the
 * current list.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.http.json.object.PicInfo;

import java.util.List;

public interface IUpdateActivity {
    void onPingback(int pingbackType, PicInfo picInfo);

    void deletePicInfo(PicInfo picInfo);

    List<PicInfo> getListPic();
}
