package com.xp.lormetec.http.nclient;

import com.xp.lormetec.http.HttpUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a word to the server's check; the handler gets the list of sensitive words found in it,
 * empty when the word may be used.
 */
public class SensitiveWordCheckRequest extends AbsRequestClient {
    private String word;

    public SensitiveWordCheckRequest() {
        setUrl(HttpUrls.SENSITIVE_WORD_URL);
    }

    /** The word to check; sent as "word" when the params do not carry it. */
    public void processResult(String word) {
        this.word = word;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (word != null && !params.containsKey("word")) {
            params.put("word", word);
        }
        return params;
    }

    /** Each word has its own cache entry. */
    @Override
    protected String getCacheKey() {
        return getUrl() + "?word=" + word;
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        List<Object> found = new ArrayList<Object>();
        JSONArray data = jobject.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            found.add(data.optString(i));
        }
        return found;
    }
}
