/*
 * Fetches board styles from a fixed url and returns a BoardExpStyleInfo holding id, color and url
 * for each object in data.styles. Both cache hooks are empty, so replies are never stored or read
 * back.
 */
package com.xp.lormetec.http.nclient;

import android.content.Context;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BoardExpStyleInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardExpStyleRequestClient extends AbsRequestClient {

    public BoardExpStyleRequestClient() {
    }

    private void parseStyles(List list, JSONObject data) {
        // A missing data object or styles array leaves the list empty rather than null.
        JSONArray array = data != null ? data.optJSONArray("styles") : null;
        if (list != null && array != null) {
            for (int i = 0; i < array.length(); i++) {
                final JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    BoardExpStyleInfo info = new BoardExpStyleInfo();
                    // A style without an id gets -1 instead of 0.
                    info.setId(o.optInt("id", -1));
                    info.setColor(o.optString("color"));
                    info.setUrl(o.optString("url"));
                    list.add(info);
                }
            }
        }
    }

    @Override
    protected String loadFromCache(Context context) {
        return null;
    }

    @Override
    protected void saveToCache(Context context, String response) {

    }

    @Override
    protected List<Object> parseResult(JSONObject data) throws JSONException {
        List ret = new ArrayList();
        if (data != null) {
            // Styles come from the nested data object, not from the top level of the reply.
            parseStyles(ret, data.optJSONObject("data"));
        }
        return ret;
    }

    @Override
    protected String getUrl() {
        return HttpUrls.BOARD_EXP_STYLE_URL;
    }


}
