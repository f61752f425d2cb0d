/*
 * Fetches the background-music list for one album and keeps the parsed result in a static cache
 * keyed by album id, so every instance sees the same lists. parseResponse unwraps the response
 * envelope and returns its "data" array only when "code" is 0. handleData turns that array into
 * ExpBackgroundMusic items and stores them once per album. setAlbumId must be called first,
 * because the request URL, the cache key, reload and getCachedMusic all read albumId.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MusicJsonClient extends BaseJsonDataClient<ExpBackgroundMusic> {

    /**
     * Keyed by album id and shared by every instance until clearCachedMusic() is called.
     */
    private static ConcurrentHashMap<Long, List<ExpBackgroundMusic>> musicCache = new ConcurrentHashMap<>();

    /**
     * Serves as both the URL parameter and the cache key; it stays 0 until setAlbumId is called.
     */
    private long albumId;

    /**
     * Holds -1 before a parse or after a JSONException, 0 when the response code was 0, and 1 for
     * any other code or a body that parses to null.
     */
    int resultCode = -1;
    /**
     * The body is decoded first, and an array comes back only when "code" is exactly 0. For
     * example, {"code":0,"data":[...]} yields that array with resultCode 0, {"code":5} yields null
     * with resultCode 1, and malformed text yields null with resultCode -1.
     */
    @Override
    public JSONArray parseResponse(String result) {
        JSONArray musicArray = null;
        // Reset on every call so a code from an earlier response is not reported for this one.
        resultCode = -1;
        Integer code;
        JSONObject jObject;
        String body = decodeBody(result);

        try {
            jObject = JSON.parseObject(body);
            if (jObject != null) {
                code = AppUtils.getIntJSONObject(jObject, "code");
                if ((code != null) && (code == 0)) {
                    resultCode = code;
                    musicArray = AppUtils.getUtilsJSONArray(jObject, "data");
                } else {
                    resultCode = 1;// 设置为当code返回-1时，则返回1
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return musicArray;
    }

    /**
     * A null array returns false and leaves the shared collections untouched. Any other array
     * clears them and returns true, even when it holds no usable entries.
     */
    @Override
    protected boolean handleData(JSONArray data) {
        boolean success = false;
        if (data != null) {
            clearItems();
            infoMap.clear();
            groupedLists.clear();
            List<ExpBackgroundMusic> musicList = parseMusicList(data);
            // Only the first list stored for an album is kept; later responses for the same album
            // are parsed but not stored.
            if (musicList != null && !isCached(albumId)) {
                musicCache.put(albumId, musicList);
            }
            success = true;
        }

        return success;
    }

    @Override
    protected void saveToCache(JSONArray data) {

    }

    @Override
    protected void loadFromCache() {

    }

    @Override
    protected String getRequestUrl() {
        return HttpUrls.getBackgroundMusicUrl(albumId);
    }

    protected void clearItems() {
        modelTypes.clear();
    }

    public void setAlbumId(long id) {
        albumId = id;
    }

    public void reload() {
        // No request is made while the album is cached, so reload only fetches again after
        // clearCachedMusic().
        if (!musicCache.containsKey(albumId)) {
            request(true);
        }
    }

    /**
     * Returns null when the album has no entry. Otherwise it returns the list held in the map, so
     * changes made to it are seen by every caller.
     */
    public List<ExpBackgroundMusic> getCachedMusic() {
        List<ExpBackgroundMusic> musicList = null;
        if (musicCache != null && musicCache.containsKey(albumId)) {
            musicList = musicCache.get(albumId);
        }

        return musicList;
    }

    /**
     * Entries that are not JSON objects are skipped, so the list can be shorter than the array;
     * three entries with one null give a list of two.
     */
    private List<ExpBackgroundMusic> parseMusicList(JSONArray musicArray) {
        List<ExpBackgroundMusic> musicList = null;
        if (musicArray != null) {
            int size = musicArray.size();
            musicList = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                JSONObject jObject = AppUtils.getJArrayJObject(musicArray, i);
                if (jObject != null) {
                    musicList.add(parseBackgroundMusic(jObject));
                }
            }
        }

        return musicList;
    }

    /**
     * Each item starts unselected with Status.none. The id is left unset when it is missing. A
     * name, type or url that is absent, or is the text "null" in any letter case, becomes "".
     */
    public static ExpBackgroundMusic parseBackgroundMusic(JSONObject jObject) {
        ExpBackgroundMusic music = null;
        if (jObject != null) {
            music = new ExpBackgroundMusic();
            music.setStatus(ExpBackgroundMusic.Status.none);
            music.setSelect(false);
            Long id = AppUtils.getLonJSONObject(jObject, "id");
            if (id != null) {
                music.setId(id);
            }
            String name = jObject.getString("name");
            if (name == null) {
                music.setName("");
            } else if (name.equalsIgnoreCase("null")) {
                music.setName("");
            } else {
                music.setName(name);
            }

            String type = jObject.getString("type");
            if (type == null) {
                music.setTypeName("");
            } else if (type.equalsIgnoreCase("null")) {
                music.setTypeName("");
            } else {
                music.setTypeName(type);
            }

            String url = jObject.getString("url");
            if (url == null) {
                music.setUrl("");
            } else if (url.equalsIgnoreCase("null")) {
                music.setUrl("");
            } else {
                music.setUrl(url);
            }
        }

        return music;
    }

    /**
     * Locks on the class while checking the map that all instances share.
     */
    public static synchronized boolean isCached(long key) {
        return musicCache.containsKey(key);
    }

    /**
     * Empties the entries of every album at once, after which reload sends requests again.
     */
    public static void clearCachedMusic() {
        if (musicCache != null) {
            musicCache.clear();
        }
    }
}
