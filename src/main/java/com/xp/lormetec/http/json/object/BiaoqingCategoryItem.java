package com.xp.lormetec.http.json.object;

/**
 * A second-level expression category, listed under its first-level category.
 */
public class BiaoqingCategoryItem extends CategoryItem {
    private static final long serialVersionUID = 1L;
}
