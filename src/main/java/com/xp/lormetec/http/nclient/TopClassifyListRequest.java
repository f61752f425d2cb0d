package com.xp.lormetec.http.nclient;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.TopClassify;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The rank of expression packages: the handler gets a list of TopClassify, best first.
 */
public class TopClassifyListRequest extends AbsRequestClient {

    /** The kind RankFactory picks each row's holder by: "model" here, "work" for the rank of works. */
    protected String dataType = "model";

    public TopClassifyListRequest() {
        setUrl(HttpUrls.RANK_CLASSIFY_URL);
    }

    private TopClassify parseTopClassify(JSONObject jobj) {
        TopClassify item = new TopClassify();
        item.setId(jobj.optLong("id"));
        item.setDataType(dataType);
        item.setName(jobj.optString(titleKey));
        item.setCoverImage(jobj.optString(iconKey));
        item.setWidth(jobj.optInt(widthKey));
        item.setHeight(jobj.optInt(heightKey));
        item.setUsedCount(jobj.optInt(usedKey));
        item.setHotValue(jobj.optInt(last7PopularityKey));
        item.setRankChange(jobj.optInt(changeRankKey));
        JSONObject user = jobj.optJSONObject(userKey);
        if (user != null) {
            item.setUserId(user.optString("id"));
            item.setNickname(user.optString("name"));
            item.setAvatarUrl(user.optString("avatar"));
        }
        return item;
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        List<Object> list = new ArrayList<Object>();
        JSONArray data = jobject.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject jobj = data.optJSONObject(i);
            if (jobj != null) {
                list.add(parseTopClassify(jobj));
            }
        }
        return list;
    }
}
