/*
 * Sticker type that adds a list of SizedItem entries to the ModelType fields, storing and
 * returning the list as given; it is null until set.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.database.object.ModelType;

import java.util.List;

/** 贴纸信息. **/
public class PasterInfo extends ModelType {
    private static final long serialVersionUID = 1L;
    private List<SizedItem> tiezhiList;

    public void setTiezhiList(List<SizedItem> tiezhiList) {
        this.tiezhiList = tiezhiList;
    }
    
    public List<SizedItem> getTiezhiList() {
        return tiezhiList;
    }
}
