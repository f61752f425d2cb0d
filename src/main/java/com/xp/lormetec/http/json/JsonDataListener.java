package com.xp.lormetec.http.json;

/**
 * Registered on a BaseJsonDataClient with addListener; told each time the client has handled new
 * data.
 */
public interface JsonDataListener {
    void onJsonDataReceived();
}
