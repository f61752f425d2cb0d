/*
 * Fetches second-level categories from a fixed url, each with cover, counts and a list of pictures
 * read by PicInfoRequestClient.parsePicInfo. Categories with fewer than six pictures are left out.
 * The top-level hasmore flag sets the inherited hasMore field, and both cache hooks are empty, so
 * nothing is stored.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondCategoryRequestClient extends AbsRequestClient {

    @Override
    protected String loadFromCache(Context context) {
        return null;
    }

    @Override
    protected void saveToCache(Context context, String response) {

    }

    /**
     * Returns null for a missing array; otherwise a list, possibly empty, of the categories that
     * pass the picture check.
     */
    public List<Object> parseCategories(JSONArray jobjectArray) throws JSONException {
        if (jobjectArray == null) {
            return null;
        }

        List<Object> ret = null;

        int size = jobjectArray.length();

        ret = new ArrayList<Object>(size);

        for (int i = 0; i < size; i++) {
            JSONObject jobject = jobjectArray.optJSONObject(i);
            if (jobject == null) {
                continue;
            }

            BiaoqingSecondCategory category = new BiaoqingSecondCategory();
            category.setId(jobject.optInt("id"));

            String name = jobject.optString("name");
            if (name == null) {
                category.setName("");
            } else {
                // A name equal to the text "null", in any letter case, is stored as empty.
                if (name.equalsIgnoreCase("null")) {
                    category.setName("");
                } else {
                    category.setName(name);
                }
            }

            category.setType(jobject.optInt("type"));

            // Resource and cover image follow the same rule: the text "null" becomes empty.
            String resource = jobject.optString("resource");
            if (resource == null) {
                category.setResource("");
            } else {
                if (resource.equalsIgnoreCase("null")) {
                    category.setResource("");
                } else {
                    category.setResource(resource);
                }

            }

            String coverImage = jobject.optString("coverImage");
            if (coverImage == null) {
                category.setCoverImage("");
            } else {
                if (coverImage.equalsIgnoreCase("null")) {
                    category.setCoverImage("");
                } else {
                    category.setCoverImage(coverImage);
                }

            }

            category.setPicTotal(jobject.optInt("picTotal"));

            JSONArray picListJson = jobject.optJSONArray("pics");

            // The count includes entries that are not objects: five pics skip the category, while
            // six keep it even if one entry is not an object and only five get added.
            if (picListJson == null || picListJson.length() < 6) {
                continue;
            }

            int picSize = picListJson.length();

            // initPicList receives the raw array length before entries that are not objects are
            // filtered out.
            category.initPicList(picSize);

            for (int j = 0; j < picSize; j++) {
                JSONObject picJson = picListJson.optJSONObject(j);
                if (picJson != null) {

                    PicInfo pic = PicInfoRequestClient.parsePicInfo(picJson);
                    category.getPicList().add(pic);
                }

            }

            ret.add(category);

        }

        return ret;
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        List<Object> ret = null;
        if (jobject != null) {
            // Only a value of exactly 1 sets hasMore; a missing flag reads as 0 and clears it. The
            // key here is all lower-case.
            int hasmore = jobject.optInt("hasmore");
            if (hasmore == 1) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            ret = parseCategories(jobject.optJSONArray("data"));
        }
        return ret;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.SECOND_CATEGORY_URL;
    }


}
