/*
 * Describes the album a square entry belongs to: an id, a name, a type and a recommend flag stored
 * as an int. isRecommended and isRecommend are true only for the value 1, and isSpecialType only
 * for type 2.
 */
package com.xp.lormetec.http.json.object;

import java.io.Serializable;

public class SortInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String sortId;
    private int recommend;
    private int mType;
    private String sortName;

    public void setRecommend(int recommend) {
        this.recommend = recommend;
    }


    public void setSortId(String sortId) {
        this.sortId = sortId;
    }


    public boolean isRecommended() {
        // Other values, for example 0 or 2, count as not recommended.
        return recommend == 1;
    }


    public String getSortId() {
        return sortId;
    }


    public void setType(int type) {
        mType = type;
    }

    public void setSortName(String sortName) {
        this.sortName = sortName;
    }

    public String getSortName() {
        return sortName;
    }

    public int getType() {
        return mType;
    }

    // 是否是特殊型广场专辑（类型为2）
    public boolean isSpecialType() {
        return 2 == getType();
    }

    // The names the views call these by.
    public boolean isRecommend() {
        return isRecommended();
    }
}
