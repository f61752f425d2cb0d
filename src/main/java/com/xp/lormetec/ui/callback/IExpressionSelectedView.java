/*
 * Extends IListFragmentView with one method that takes a list of plain Objects.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.nui.view.IListFragmentView;

import java.util.List;

public interface IExpressionSelectedView extends IListFragmentView {
    void addRecommendPicInfo(List<Object> recommendModule);
}
