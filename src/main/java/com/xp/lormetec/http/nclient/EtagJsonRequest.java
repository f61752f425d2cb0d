package com.xp.lormetec.http.nclient;

import com.xp.lormetec.utils.AppFileDirs;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A GET that sends the cached etag and writes an answer with code 0, as JSON text, into the file
 * named by processResult (for example the hot search words).
 */
public class EtagJsonRequest extends EtagRequestClient {
    private String file;

    /** The file that receives the answer. */
    public void processResult(String file) {
        this.file = file;
    }

    @Override
    protected List<Object> parseResult(JSONObject jobject) throws JSONException {
        if (file != null) {
            try {
                AppFileDirs.saveBytes(file, jobject.toString().getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
        return super.parseResult(jobject);
    }
}
