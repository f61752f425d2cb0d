package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BiaoqingCategoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The expression categories: each first-level category is a model type (its type is the
 * category id), and its second-level categories are the items listed under it.
 */
public class BiaoqingCategoryClient extends BaseJsonDataClient<BiaoqingCategoryItem> {

    @Override
    protected String getRequestUrl() {
        return HttpUrls.FIRST_CLASS_URL;
    }

    @Override
    protected synchronized boolean handleData(JSONArray response) {
        if (response == null) {
            return false;
        }
        for (int i = 0; i < response.size(); i++) {
            JSONObject first = response.getJSONObject(i);
            if (first == null) {
                continue;
            }
            ModelType type = new ModelType();
            type.setType(first.getIntValue("id"));
            type.setName(first.getString("name"));
            modelTypes.add(type);
            List<BiaoqingCategoryItem> items = new ArrayList<BiaoqingCategoryItem>();
            JSONArray seconds = first.getJSONArray("items");
            for (int j = 0; seconds != null && j < seconds.size(); j++) {
                JSONObject second = seconds.getJSONObject(j);
                if (second != null) {
                    BiaoqingCategoryItem item = new BiaoqingCategoryItem();
                    item.setId(second.getLongValue("id"));
                    item.setName(second.getString("name"));
                    item.setTitle(second.getString("name"));
                    item.setIconUrl(second.getString("coverImage"));
                    items.add(item);
                    infoMap.put((int) item.getId(), item);
                }
            }
            groupedLists.put(type.getType(), items);
        }
        return true;
    }

    /** The second-level categories under the first-level category typeId. */
    public List<BiaoqingCategoryItem> getCategoryItems(int typeId) {
        List<BiaoqingCategoryItem> items = groupedLists.get(typeId);
        return items == null ? new ArrayList<BiaoqingCategoryItem>() : items;
    }
}
