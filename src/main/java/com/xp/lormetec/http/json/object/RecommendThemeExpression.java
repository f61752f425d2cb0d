/*
 * Holds a ranked list of theme items with a total count, and picks a base-class layout number from
 * how many items the list has each time the list is set. RecommendThemeItem is the per-entry
 * record, with isNew true only when the stored flag is 1.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐表情酷，排行榜的实体
 */
public class RecommendThemeExpression extends BaseRecommendThemeExpression {

    private static final long serialVersionUID = 1L;
    private List<RecommendThemeItem> itemList;
    private int mTotal;
    private int isShowDes;

    // 根据条目数量选择布局
    private void updateShowDesMode() {
        // Thresholds are checked from the top down, so the first match wins: 24 or more items give
        // layout 8, 20-23 give 7, 16-19 give 6, 12-15 give 3, 8-11 give 5, 4-7 give 2; for example
        // 13 items pick 3. Fewer than 4 items or a null list leave the layout as it was.
        if(itemList != null){
            int size = itemList.size();
            if(size >= 24) {
                setLayout(8);
            } else if (size >= 20) {
                setLayout(7);
            } else if (size >= 16) {
                setLayout(6);
            } else if (size >= 12) {
                setLayout(3);
            } else if (size >= 8) {
                setLayout(5);
            } else if (size >= 4) {
                setLayout(2);
            }
        }
    }

    public void setItemList(List<RecommendThemeItem> itemList) {
        this.itemList = itemList;
        // Runs after the field is assigned so the layout follows the new list; a list changed
        // later through getItemList does not update it.
        updateShowDesMode();
    }

    public void setTotal(int total) {
        mTotal = total;
    }

    public List<RecommendThemeItem> getItemList() {
        return itemList;
    }

    public boolean isItemListEmpty() {
        // Treats null and an empty list alike.
        return itemList == null || itemList.size() == 0;
    }

    public int getTotal() {
        return mTotal;
    }

    public static class RecommendThemeItem implements Serializable {

        private static final long serialVersionUID = 1L;
        private int id;
        private String name;
        private int type;
        private String detail;
        private int isNew;
        private String resource;
        private String coverImage;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public int getType() {
            return type;
        }

        public void setIsNew(int isNew) {
            this.isNew = isNew;
        }

        public void setResource(String resource) {
            this.resource = resource;
        }

        public String getResource() {
            return resource;
        }

        public void setCoverImage(String coverImage) {
            this.coverImage = coverImage;
        }

        public String getCoverImage() {
            return coverImage;
        }

        public boolean isNew() {
            // Any other value, such as 0 or 2, reads as not new.
            return isNew == 1;
        }
    }

    // The names the views call these by.
    public List<RecommendThemeItem> getItems() {
        return getItemList();
    }

    public long getThemeId() {
        return getId();
    }
}
