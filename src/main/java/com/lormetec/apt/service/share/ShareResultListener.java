/*
 * Callback for share outcomes: a result type with an error string, or a JSON payload.
 */
package com.lormetec.apt.service.share;

import org.json.JSONObject;

public interface ShareResultListener {
    void onShareResult(int type, String error);

    void onShareJson(JSONObject json);
}
