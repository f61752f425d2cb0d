/*
 * Reads a cached hot-word JSON file from the word temp directory and turns it into a list of
 * categories, each with its own list of hot words, plus a search-box hint. The constructor parses
 * whatever file is already on disk, and refresh sends a new request for the file and parses it
 * again. fillHotWords is a static helper for the search page: it copies the first category's words
 * into a caller's list, falls back to words from app resources, and returns the hint.
 */
package com.xp.lormetec.local.data;

import android.util.SparseArray;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.nclient.EtagJsonRequest;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchHotWordData {

    /**
     * Categories in file order. Their ids key wordsByTypeId, whose lists hold SearchWordInfo
     * objects.
     */
    private List<ModelType> modelTypes;
    private SparseArray<List<Object>> wordsByTypeId;
    private SearchWordInfo searchHint;

    /***************************************** filed zone *****************************************/
    private String hotDir = null;
    private String fileName;
    private String url = null;

    /***************************************** method zone *****************************************/
    public SearchHotWordData(String filename, String request) {
        DebugLog.log("SearchHotWordData", DebugLog.isDebug() ? "hashcode = " + hashCode() + ", SearchHotWordData" : "");
        modelTypes = new ArrayList<ModelType>();
        wordsByTypeId = new SparseArray<List<Object>>();
        searchHint = new SearchWordInfo();
        hotDir = AppFileDirs.getWordTmpDir();
        File file = new File(hotDir);
        if (!file.exists()) {
            file.mkdir();
        }
        this.fileName = filename;
        this.url = request;
        parseHotWords();
        DebugLog.log("SearchHotWordData", DebugLog.isDebug() ? "hashcode = " + hashCode() + ", end construct" : "");
    }

    /**
     * Sends an ETag JSON request to wordUrl with empty parameters and has its result processed
     * into the given file path.
     */
    public static void requestHotWords(String wordUrl, String file) {
        EtagJsonRequest nJsonRequest = new EtagJsonRequest();
        nJsonRequest.setUrl(wordUrl);
        nJsonRequest.processResult(file);
        nJsonRequest.setParams(new HashMap());
        nJsonRequest.request(true);
    }

    /**
     * Expects
     * {"code":0,"data":{"placeholder":{"keyWords","isSearch"},"classifies":[{"id","name","hotWords":[{"word","isExp"}]}]}}.
     * Any other code, or a missing data object, leaves every list empty.
     */
    private void parseHotWords() {
        DebugLog.log("SearchHotWordData", DebugLog.isDebug() ? "class = " + hashCode() + ", hotPath = " + hotDir + File.separator + fileName : "");
        try {
            String text = AppFileDirs.resolveLocalPath(hotDir + File.separator + fileName);
            DebugLog.log("SearchHotWordData", DebugLog.isDebug() ? "text = " + text : "");
            if (StringUtils.isEmpty(text)) {
                return;
            }
            JSONObject jObject = JSON.parseObject(text);
            Integer code = AppUtils.getIntJSONObject(jObject, "code");
            if (code == null || code != 0) {
                return;
            }

            JSONObject dataObject = AppUtils.getUtilsJSONObject(jObject, "data");
            if (dataObject == null) {
                return;
            }
            JSONObject hintObject = AppUtils.getUtilsJSONObject(dataObject, "placeholder");
            if (hintObject != null) {
                searchHint.setmSearchWord(hintObject.getString("keyWords"));
                Integer isSearch = AppUtils.getIntJSONObject(hintObject, "isSearch");
                // A missing isSearch leaves the hint's search flag unchanged.
                if (isSearch != null) {
                    // Searching the hint is allowed only when isSearch is exactly 1. Any other
                    // value turns the flag off.
                    searchHint.setCanSearch(isSearch == 1);
                }
            }

            JSONArray array = AppUtils.getUtilsJSONArray(dataObject, "classifies");
            ModelType type;
            if (array == null) {
                return;
            }
            for (int i = 0, length = array.size(); i < length; i++) {
                JSONObject object = array.getJSONObject(i);
                if (object == null) {
                    continue;
                }
                type = new ModelType();
                // Without an "id" the category keeps ModelType's default id. Categories sharing an
                // id both stay in modelTypes, but the later one's word list replaces the earlier
                // one's in wordsByTypeId.
                Integer id = AppUtils.getIntJSONObject(object, "id");
                if (id != null) {
                    type.setId(id);
                }
                type.setName(object.getString("name"));
                modelTypes.add(type);
                List<Object> words = new ArrayList<Object>();
                wordsByTypeId.put(type.getId(), words);
                JSONArray hotWords = AppUtils.getUtilsJSONArray(object, "hotWords");
                if (hotWords != null) {
                    for (int index = 0, count = hotWords.size(); index < count; index++) {
                        JSONObject object1 = hotWords.getJSONObject(index);
                        if (object1 != null) {
                            SearchWordInfo info = new SearchWordInfo();
                            // Hot words are type 1, while SearchHistoryData marks history words as
                            // type 2.
                            info.setmSearchWordType(1);
                            info.setmSearchWord(object1.getString("word"));
                            Integer isExp = AppUtils.getIntJSONObject(object1, "isExp");
                            if (isExp != null) {
                                // Only isExp == 1 marks a word as an expression package. Other
                                // values leave the flag untouched.
                                if (isExp == 1) {
                                    info.setExpPackage(true);
                                }
                            }
                            words.add(info);
                        }
                    }
                }
                DebugLog.log("SearchHotWordData", DebugLog.isDebug() ? "type name = " + type.getName() + ", id = " + type.getId() + ", word size = " + words.size() : "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null for an id that no parsed category used.
     */
    public List<Object> getWordsByType(int id) {
        return wordsByTypeId.get(id);
    }

    /**
     * True only when the hint allows searching and its word is not empty.
     */
    public boolean canSearch() {
        return searchHint.isCanSearch() && !StringUtils.isEmpty(searchHint.getmSearchWord());
    }

    public String getHintText() {
        return searchHint.getmSearchWord();
    }

    public boolean hasHotWord() {
        DebugLog.log("SearchHotWordData", DebugLog.isDebug() ? "class = " + hashCode() + ", hasHotWord" : "");
        return modelTypes.size() > 0;
    }

    public List<ModelType> getModelTypes() {
        return modelTypes;
    }

    /**
     * The parsed state is cleared first so that reparsing does not duplicate categories. Parsing
     * then reads whatever the file holds at that moment.
     */
    public void refresh() {
        requestHotWords(url, hotDir + File.separator + fileName);
        modelTypes.clear();
        wordsByTypeId.clear();
        parseHotWords();
    }

    /***********************************搜索界面静态热词展示*******************************/
    public static SearchWordInfo fillHotWords(List<SearchWordInfo> result) {
        SearchHotWordData data = new SearchHotWordData("search_hot_biaoqing_word", HttpUrls.SEARCH_HOT_BIAOQING_WORD_URL);
        int length;
        int i;
        if (result != null) {
            if (data.modelTypes.size() > 0) {
                ModelType type = data.getModelTypes().get(0);
                List<Object> objects = data.getWordsByType(type.getId());
                if (objects != null) {
                    for (Object obj : objects) {
                        result.add((SearchWordInfo) obj);
                    }
                    objects = null;
                }
            }

            if (result.size() == 0) {
                String[] firstPageWords = MakePicConfig.getConfig().getApp().getResources().getStringArray(R.array.search_biaoqing_first_page_word);
                for (i = 0, length = firstPageWords.length; i < length; i++) {
                    SearchWordInfo info = new SearchWordInfo();
                    info.setmSearchWord(firstPageWords[i]);
                    result.add(info);
                }
                firstPageWords = null;
            }
        }

        if (StringUtils.isEmpty(data.getHintText())) {
            data.searchHint.setmSearchWord(MakePicConfig.getConfig().getApp().getString(R.string.search_biaoqing_hint_text));
        }
        SearchWordInfo info = data.searchHint;
        data = null;
        return info;
    }
}
