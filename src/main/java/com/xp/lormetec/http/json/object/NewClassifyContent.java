/*
 * Holds BiaoqingSecondCategory entries in a list that starts empty; the getter hands back that
 * same list for reading or filling.
 */
package com.xp.lormetec.http.json.object;

import java.util.ArrayList;
import java.util.List;

/**
 * 二级分类列表
 */
public class NewClassifyContent extends NormalBaseObj {
    private List<BiaoqingSecondCategory> biaoqingSecondCategories = new ArrayList<BiaoqingSecondCategory>();

    public List<BiaoqingSecondCategory> getBiaoqingSecondCategories() {
        return biaoqingSecondCategories;
    }
}
