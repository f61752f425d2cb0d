/*
 * Loads a page of sound-expression themes and turns each one, with the works it contains, into
 * model objects. getRequestUrl builds the URL from the page index and size set beforehand.
 * parseResponse then checks the response code, records whether more pages exist and returns the
 * "data" array. handleData passes that array through parseSoundExpThemes, which uses
 * parseSoundsWorksList and parseSoundsWorks for each theme's works. Works that carry an id are
 * shared through SquareInfoCache, so parsing updates the cached objects in place.
 */
package com.xp.lormetec.http.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareSoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 声音表情主题列表数据加载器
 */
public class SoundExpThemeListLoader extends BaseJsonDataClient<SoundExpThemeInfo> {
    private int pageIndex;
    /**
     * Default page size; setPageSize must be called before the request for another size to reach
     * the URL.
     */
    private int pageSize = 10;// 一页多少个
    /**
     * Only assigned on a code-0 response, so a failed response leaves the value from the previous
     * page.
     */
    boolean hasMore = false;
    /**
     * Holds -1 until a response is parsed, and also after a JSON parse exception; otherwise 0 for
     * success and 1 for any failure.
     */
    int resultCode = -1;


    /**
     * Returns null for a null item; otherwise wraps the result of parseSoundsWorks, which may be a
     * cached object.
     */
    public static SquareSoundsWorks parseSquareSoundsWorks(JSONObject item) {
        SquareSoundsWorks ret = null;
        if (item != null) {
            ret = new SquareSoundsWorks();
            ret.setSoundsWorks(parseSoundsWorks(item));
        }
        return ret;
    }


    /**
     * Expects a non-null item, because item.getString is called without a check. When the id is
     * present, the cached object for that id is updated in place, so a key missing from this item
     * keeps the value from an earlier parse rather than a default. Without an id, a new object is
     * built and is not cached.
     */
    public static SoundsWorks parseSoundsWorks(JSONObject item){
        SoundsWorks soundsWorks = null;
        Integer intTmp = AppUtils.getIntJSONObject(item, "id");
        if (intTmp != null) {
            // 优先复用缓存中的同一作品对象
            soundsWorks = SquareInfoCache.getInstance().getSoundsWorks(intTmp);
            if (soundsWorks == null) {
                soundsWorks = new SoundsWorks();
                soundsWorks.setId(intTmp);
                SquareInfoCache.getInstance().putSoundsWorks(soundsWorks);
            }
        } else {
            soundsWorks = new SoundsWorks();
        }
        // Set on every parse, whatever the item contains.
        soundsWorks.setWorkPicType(3);

        intTmp = AppUtils.getIntJSONObject(item, "height");
        if (intTmp != null) {
            soundsWorks.setHeight(intTmp);
        }
        // A missing or zero height falls back to 300; for example, "height": 0 gives 300, and
        // "height": 180 is kept as 180.
        if (soundsWorks.getHeight() == 0) {
            soundsWorks.setHeight(300);
        }
        intTmp = AppUtils.getIntJSONObject(item, "width");
        if (intTmp != null) {
            soundsWorks.setWidth(intTmp);
        }
        if (soundsWorks.getWidth() == 0) {
            soundsWorks.setWidth(300);
        }
        intTmp = AppUtils.getIntJSONObject(item, "like");
        if (intTmp != null) {
            soundsWorks.setLike(intTmp);
        }
        intTmp = AppUtils.getIntJSONObject(item, "shareCount");
        if (intTmp != null) {
            soundsWorks.setShareCount(intTmp);
        }
        intTmp = AppUtils.getIntJSONObject(item, "pv");
        if (intTmp != null) {
            soundsWorks.setPv(intTmp);
        }
        intTmp = AppUtils.getIntJSONObject(item, "templateId");
        if (intTmp != null) {
            soundsWorks.setTemplateId(intTmp);
        }

        // Only the value 1 means true and any other number means false; a missing key leaves the
        // cached flag as it was.
        intTmp = AppUtils.getIntJSONObject(item, "isLike");
        if (intTmp != null) {
            soundsWorks.setLiked(intTmp == 1);
        }
        intTmp = AppUtils.getIntJSONObject(item, "isPublic");
        if (intTmp != null) {
            soundsWorks.setPublic(intTmp == 1);
        }
        intTmp = AppUtils.getIntJSONObject(item, "module");
        if (intTmp != null) {
            soundsWorks.setModule(intTmp);
        }
        intTmp = AppUtils.getIntJSONObject(item, "isFav");
        if (intTmp != null) {
            soundsWorks.setFav(intTmp == 1);
        }
        // A missing value and the literal text "null" in any case both become the empty string.
        // The same rule is used for every string field below.
        String sTmp = item.getString("desc");
        if (sTmp == null) {
            soundsWorks.setDesc("");
        } else {
            if (sTmp.equalsIgnoreCase("null")) {
                soundsWorks.setDesc("");
            } else {
                soundsWorks.setDesc(sTmp);
            }
        }
        // If "url" is absent, the video, thumb, singleThumb and templateUrl fields keep their
        // earlier values.
        JSONObject url = AppUtils.getUtilsJSONObject(item, "url");
        if (url != null) {
            sTmp = url.getString("video");
            if (sTmp == null) {
                soundsWorks.setVideo("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    soundsWorks.setVideo("");
                } else {
                    soundsWorks.setVideo(sTmp);
                    // The remote path is only updated for a real video value, so an empty video
                    // keeps any earlier remote path.
                    soundsWorks.setRemotePath(sTmp);
                }
            }
            sTmp = url.getString("thumb");
            if (sTmp == null) {
                soundsWorks.setThumb("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    soundsWorks.setThumb("");
                } else {
                    soundsWorks.setThumb(sTmp);
                }
            }

            sTmp = url.getString("singleThumb");
            if (sTmp == null) {
                soundsWorks.setSingleThumb("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    soundsWorks.setSingleThumb("");
                } else {
                    soundsWorks.setSingleThumb(sTmp);
                }
            }

            sTmp = url.getString("templateUrl");
            if (sTmp == null) {
                soundsWorks.setTemplateUrl("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    soundsWorks.setTemplateUrl("");
                } else {
                    soundsWorks.setTemplateUrl(sTmp);
                }
            }
        }

        JSONObject createBy = AppUtils.getUtilsJSONObject(item, "createdBy");
        // A new user info is created on each parse and replaces the cached one, so a missing
        // "createdBy" leaves an empty creator rather than the previous one.
        SquareUserInfo userInfo = new SquareUserInfo();
        soundsWorks.setUserInfo(userInfo);
        if (createBy != null) {
            sTmp = createBy.getString("name");
            if (sTmp == null) {
                userInfo.setUserName("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    userInfo.setUserName("");
                } else {
                    userInfo.setUserName(sTmp);
                }
            }
            sTmp = createBy.getString("avatar");
            if (sTmp == null) {
                userInfo.setHeadPath("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    userInfo.setHeadPath("");
                } else {
                    userInfo.setHeadPath(sTmp);
                }
            }
            sTmp = createBy.getString("id");
            if (sTmp == null) {
                userInfo.setUserId("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    userInfo.setUserId("");
                } else {
                    userInfo.setUserId(sTmp);
                }
            }
            intTmp = AppUtils.getIntJSONObject(createBy, "level");
            if (intTmp != null) {
                userInfo.setLevel(intTmp);
            }
        }
        JSONObject subject = AppUtils.getUtilsJSONObject(item, "subject");
        // The subject is likewise recreated on each parse; without a "subject" object its fields
        // stay at their defaults.
        SoundsWorks.Subject rSubject = new SoundsWorks.Subject();
        soundsWorks.setSubject(rSubject);
        if (subject != null) {
            intTmp = AppUtils.getIntJSONObject(subject, "id");
            if (intTmp != null) {
                rSubject.setId(intTmp);
            }
            sTmp = subject.getString("title");
            if (sTmp == null) {
                rSubject.setTitle("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    rSubject.setTitle("");
                } else {
                    rSubject.setTitle(sTmp);
                }
            }
            sTmp = subject.getString("desc");
            if (sTmp == null) {
                rSubject.setDesc("");
            } else {
                if (sTmp.equalsIgnoreCase("null")) {
                    rSubject.setDesc("");
                } else {
                    rSubject.setDesc(sTmp);
                }
            }
        }

        soundsWorks.setPv(soundsWorks.getPv());
        soundsWorks.setLiked(soundsWorks.isLiked());
        soundsWorks.setLike(soundsWorks.getLike());
        soundsWorks.setTemplateId(soundsWorks.getTemplateId());

        return soundsWorks;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    @Override
    public JSONArray parseResponse(String result) {
        resultCode = -1;
        String reback = decodeBody(result);
        JSONArray data = null;
        try {
            JSONObject json = JSON.parseObject(reback);
            if (json != null) {
                Integer intC = AppUtils.getIntJSONObject(json, "code");
                if (intC != null) {
                    if (intC == 0) {
                        resultCode = intC;
                        // Reuses intC for the "hasmore" value; a missing key counts as no more
                        // pages.
                        hasMore = (intC = AppUtils.getIntJSONObject(json, "hasmore")) != null &&
                                intC == 1;
                        data = AppUtils.getUtilsJSONArray(json, "data");
                    } else {
                        resultCode = 1;
                    }
                } else {
                    resultCode = 1;
                }
            } else {
                resultCode = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return data;
    }

    /**
     * A null array gives null, not an empty list. Null entries are skipped, so the result can be
     * shorter than the array. A missing id becomes -1. isNew is only set to true for the value 1
     * and is never set explicitly to false. A missing "works" array gives an empty items list.
     */
    public static List<SoundExpThemeInfo> parseSoundExpThemes(JSONArray jsonArray) {
        List<SoundExpThemeInfo> datas = null;
        if (jsonArray == null) {
            return null;
        }
        int count = jsonArray.size();
        datas = new ArrayList<SoundExpThemeInfo>(count);
        for (int i = 0; i < count; i++) {
            JSONObject item = AppUtils.getJArrayJObject(jsonArray, i);
            if (item != null) {
                SoundExpThemeInfo info = new SoundExpThemeInfo();
                int id = -1;
                Integer intTmp = AppUtils.getIntJSONObject(item, "id");
                if (intTmp != null) {
                    id = intTmp.intValue();
                }
                info.setId(id);
                String sTmp = item.getString("title");
                if (sTmp == null) {
                    info.setTitle("");
                } else {
                    if (sTmp.equalsIgnoreCase("null")) {
                        info.setTitle("");
                    } else {
                        info.setTitle(sTmp);
                    }
                }
                intTmp = AppUtils.getIntJSONObject(item, "amount");
                if (intTmp != null) {
                    info.setAmount(intTmp);
                }
                intTmp = AppUtils.getIntJSONObject(item, "isNew");
                if (intTmp != null && intTmp == 1) {
                    info.setNew(true);
                }
                info.setItems(parseSoundsWorksList(AppUtils.getUtilsJSONArray(item, "works")));
                datas.add(info);
            }
        }

        return datas;
    }


    /**
     * Always returns a non-null list; a null or empty array gives an empty list, and null elements
     * are skipped.
     */
    public static ArrayList<SoundsWorks> parseSoundsWorksList(JSONArray jArray) {
        ArrayList<SoundsWorks> list = new ArrayList<SoundsWorks>(10);
        if (jArray != null && jArray.size() > 0) {
            int count = jArray.size();
            for (int i = 0; i < count; i++) {
                JSONObject jQbq = jArray
                        .getJSONObject(i);
                if (jQbq == null) {
                    continue;
                }
                list.add(parseSoundsWorks(jQbq));
            }
        }
        return list;

    }

    @Override
    protected boolean handleData(JSONArray jsonArray) {
        boolean ret = true;
        if (jsonArray == null) {
            ret = false;
        } else {
            clearResults();
            infoMap.clear();
            groupedLists.clear();
            List<SoundExpThemeInfo> datas = parseSoundExpThemes(jsonArray);
            groupedLists.put(1, datas);
        }

        return ret;
    }

    @Override
    protected void saveToCache(JSONArray jsonArray) {

    }

    @Override
    protected void loadFromCache() {

    }


    @Override
    protected String getRequestUrl() {
        return HttpUrls.getSoundExpThemeListUrl(pageIndex, pageSize);
    }

    public void setPageIndex(int index) {
        this.pageIndex = index;
    }

    public void setPageSize(int size) {
        this.pageSize = size;
    }

    public boolean isSuccess() {
        // False both for failure (1) and for the parse-exception state (-1).
        return resultCode == 0;
    }

    protected void clearResults() {
        // Only clears the inherited modelTypes; handleData clears infoMap and groupedLists
        // separately.
        modelTypes.clear();
    }

}
