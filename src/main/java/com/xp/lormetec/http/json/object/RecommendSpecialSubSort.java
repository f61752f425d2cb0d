/*
 * Adds a picture list, a list of Rect positions and a layout type id to the base recommend theme
 * fields.
 */
package com.xp.lormetec.http.json.object;

import android.graphics.Rect;

import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;

import java.util.List;

/**
 * 具体的子专辑
 *
 */
public class RecommendSpecialSubSort extends BaseRecommendThemeExpression {

    private static final long serialVersionUID = 1L;

    private int configId = BaseAdapterTypeFactory.TYPE_EMPTY; // 记录是属于哪种类型布局
    private List<PicInfo> picList;

    /**
     * Stays null until setPositionList; the setter keeps the caller's list object itself.
     */
    private List<Rect> positionList;

    public void setPositionList(List<Rect> positionList) {
        this.positionList = positionList;
    }

    public void setPicList(List<PicInfo> picList) {
        this.picList = picList;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }
}
