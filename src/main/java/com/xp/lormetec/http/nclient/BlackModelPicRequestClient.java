/*
 * Loads BlackModelPic entries from a fixed url, one for each object in the reply's data array,
 * with id, url, size, font and color. Both cache hooks are overridden to do nothing, so no reply
 * is ever stored or read back.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.object.BlackModelPic;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlackModelPicRequestClient extends AbsRequestClient {

    @Override
    protected String loadFromCache(Context context) {
        return null;
    }

    @Override
    protected void saveToCache(Context context, String response) {

    }

    private List<Object> parsePics(JSONArray jArray) throws JSONException {
        // A missing data array gives null, which the base class still reports as success, with
        // null as the list.
        if (jArray == null) {
            return null;
        }

        int size = jArray.length();

        List<Object> list = new ArrayList<Object>();

        for (int i = 0; i < size; i++) {
            JSONObject jobj = jArray.optJSONObject(i);
            // Elements that are not objects are skipped; missing numbers read as 0 and missing
            // strings as empty.
            if (jobj != null) {
                BlackModelPic pic = new BlackModelPic();

                pic.setId(jobj.optInt("id"));
                pic.setUrl(jobj.optString("url"));
                pic.setWidth(jobj.optInt("width"));
                pic.setHeight(jobj.optInt("height"));
                pic.setFontName(jobj.optString("fontName"));
                pic.setFontSize(jobj.optInt("fontSize"));
                pic.setColor(jobj.optString("color"));
                list.add(pic);
            }
        }

        return list;
    }

    @Override
    protected List<Object> parseResult(JSONObject jsonObject) throws JSONException {
        List<Object> res = new ArrayList<>();
        if (jsonObject != null) {
            res = parsePics(jsonObject.optJSONArray("data"));
        }
        return res;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.BLACK_MODEL_PIC_URL;
    }


}
