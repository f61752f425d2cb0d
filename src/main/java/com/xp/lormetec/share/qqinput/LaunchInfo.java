/*
 * Turns a launch Intent into a typed request: the "extras" string extra is parsed as JSON for a
 * type code, an id and a name, and the "isFirst" boolean extra is kept only when that parse
 * succeeds. When the intent is null, the extra is missing, or parsing fails, reset runs, so type
 * and id read -1 and name reads null. isAddType, isMakeType and isThirdType test type for 1, 2 and
 * 3.
 */
package com.xp.lormetec.share.qqinput;

import android.content.Intent;

import com.xp.lormetec.log.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public class LaunchInfo {
    private boolean needsFile = false;
    private int id;
    private boolean firstExport = false;
    private boolean validInfo = false;
    private int type;

    private String name;

    public LaunchInfo(Intent launchIntent) {
        validInfo = false;
        if (launchIntent != null) {
            DebugLog.log("QQLunchInfo", "intent is not null");
            try {
                String info = launchIntent.getStringExtra("extras");
                if (info != null) {
                    validInfo = parseExtras(info);
                    if (validInfo) {
                        // isFirst is read only after the extras parsed, so an invalid launch
                        // always reports firstExport as false.
                        firstExport = launchIntent.getBooleanExtra("isFirst", false);
                    }
                    DebugLog.log("QQLunchInfo", "mIsFirstExport = " + firstExport);
                }
            } catch (Exception e) {
                e.printStackTrace();
                validInfo = false;
                firstExport = false;
            }
        }

        if (!validInfo) {
            reset();
        }
    }

    /**
     * "type" is required: if it is missing or not an int, getInt throws, nothing after it is
     * assigned, and the method returns false. "id" and "name" are optional and default to -1 and
     * null. Example: {"type":3,"id":7} gives type 3, needsFile true, id 7, name null, and returns
     * true. An empty or null string returns false without parsing.
     */
    private boolean parseExtras(String info) {
        boolean result = false;
        DebugLog.log("QQLunchInfo", "info = " + info);
        if (info != null && info.length() > 0) {
            try {
                JSONObject object = new JSONObject(info);
                type = object.getInt("type");
                if (type == 1 || type == 3) {
                    needsFile = true;
                }
                id = object.optInt("id", -1);
                name = object.optString("name", null);
                result = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public boolean isValid() {
        DebugLog.log("QQLunchInfo", "mHasValidInfo = " + validInfo);
        return validInfo;
    }

    public String getName() {
        return name;
    }

    public boolean isAddType() {
        return type == 1;
    }

    public boolean isMakeType() {
        return type == 2;
    }

    public boolean isThirdType() {
        return type == 3;
    }

    public int getId() {
        return id;
    }

    public boolean isFirstExport() {
        return firstExport;
    }

    /**
     * Setting type to -1 makes all three type predicates return false. firstExport and needsFile
     * are left as they are.
     */
    public void reset() {
        validInfo = false;
        type = -1;
        id = -1;
        name = null;
    }
}
