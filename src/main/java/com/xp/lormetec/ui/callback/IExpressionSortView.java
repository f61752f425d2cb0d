/*
 * Pull-down and loading handlers, plus one method that receives a list of TagItem values.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.ui.callback.abs.IPullDownHandler;
import com.xp.lormetec.ui.callback.abs.IShowLoadingHandler;

import java.util.List;

public interface IExpressionSortView extends IPullDownHandler, IShowLoadingHandler {
    void showSortInfo(List<TagItem> tagItemList);
}
