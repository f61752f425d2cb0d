package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.SortInfo;

import java.util.List;

/**
 * Receives the sort tabs loaded from the server.
 */
public interface ISquareHotView {

    void showSortInfo(List<SortInfo> sortInfos);

    /**
     * @param type 1 when the load failed with a network, 0 when there is none
     */
    void getSortFail(int type);
}
