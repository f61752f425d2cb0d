/*
 * List callback over the no-network, pull-down and pull-up handlers. It adds a boolean setter and
 * a receiver for an ArrayList of IndexBarItem entries.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IPullUpHandler;

import java.util.ArrayList;

public interface IDetailCategoryListView extends INonetworkHandler, IPullDownHandler, IPullUpHandler {

    /**
     * 收藏成功回调
     */
    public void isFav(boolean b);

    /**
     * 获取相关分类数据
     */
    public void onRelatedClassifysDataReceived(ArrayList<IndexBarItem> relatedClassifysDataList);
}
