/*
 * Holds a list of FileRecord entries that starts empty and is filled through the very list the
 * getter returns.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.database.object.FileRecord;

import java.util.ArrayList;
import java.util.List;

public class SavedBiaoqingSecondCategoryThree extends NormalBaseObj {

    private List<FileRecord> savedBiaoqingSecondCategories = new ArrayList<FileRecord>();

    /**
     * @return the savedBiaoqingSecondCategories
     */
    public List<FileRecord> getSavedBiaoqingSecondCategories() {
        return savedBiaoqingSecondCategories;
    }

}
