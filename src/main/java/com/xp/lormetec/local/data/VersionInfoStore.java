/*
 * Keeps a version string and a data string for one key, in a JSON file under the second category
 * filter directory named after that key. The constructor loads them from the "VERSION" and "DATA"
 * fields. Setters change memory only, and save writes both fields back.
 */
package com.xp.lormetec.local.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.util.StringUtils;

import java.io.File;

public class VersionInfoStore {
    private String version = "";
    private long storeKey;
    private String data;

    public VersionInfoStore(long key) {
        this.storeKey = key;
        load();
    }

    /**
     * A missing, empty or unreadable file, or any parse error, is ignored, leaving version as ""
     * and data as null.
     */
    private synchronized void load() {
        try {
            String text = AppFileDirs.resolveLocalPath(AppFileDirs.getSecondCategoryFilterDir() + File.separator + storeKey);
            if (!StringUtils.isEmpty(text)) {
                JSONObject jObject = JSON.parseObject(text);
                if (jObject != null) {
                    version = jObject.getString("VERSION");
                    data = jObject.getString("DATA");
                }
            }
        } catch (Exception e) {
        }
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Creates the directory if needed, then hands the JSON text to AppFileDirs.moveFile for the
     * key's file. Every exception is swallowed, so a failed save is not reported.
     */
    public synchronized void save() {
        try {
            File file = new File(AppFileDirs.getSecondCategoryFilterDir());
            if (!file.exists()) {
                file.mkdir();
            }
            JSONObject jObject = new JSONObject();
            jObject.put("VERSION", version);
            jObject.put("DATA", data);
            AppFileDirs.moveFile(AppFileDirs.getSecondCategoryFilterDir() + File.separator + storeKey, jObject.toString());
        } catch (Exception e) {

        }
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }


}
