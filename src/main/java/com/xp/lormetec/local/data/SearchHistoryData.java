/*
 * Keeps the user's recent search words in memory as a LinkedList, newest first, and stores them as
 * a JSON array of {"word": ...} objects in the word temp directory. On construction it makes sure
 * the directory exists. If it had to create the directory, it seeds the history file from the
 * app's ACache folder, then loads the file. addWord changes only memory; clear writes at once, and
 * other changes reach disk only when save is called. The shared instance returned by getInstance
 * uses SearchConstants' history file name.
 */
package com.xp.lormetec.local.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.ui.presenter.search.SearchConstants;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SearchHistoryData {

    /*********************************************** constructor start **********************************************/

    private static SearchHistoryData sInstance;

    /**
     * The expression search history, shared by the search box and the search page's list.
     */
    public static synchronized SearchHistoryData getInstance() {
        // Lazily created under the class lock, so concurrent first calls get the same instance.
        if (sInstance == null) {
            sInstance = new SearchHistoryData(SearchConstants.SEARCH_HISTORY_BIAOQING_PATH);
        }
        return sInstance;
    }

    /**
     * The field initializers, including the empty mList, run before this body even though they are
     * declared at the end of the class, so load can add to mList safely. The directory must be set
     * before ensureDir and load, both of which build paths from it.
     */
    public SearchHistoryData(String filename) {
        mHistoryWordDir = AppFileDirs.getWordTmpDir();
        this.mHistoryWordName = filename;
        ensureDir();
        load();
    }

    /**
     * Seeding happens only when the directory did not exist. The ACache file name is tried first
     * as the MD5 hex of the history name. If that file is absent, the name's String hashCode is
     * used instead.
     */
    private void ensureDir() {
        File wordDir = new File(mHistoryWordDir);
        DebugLog.log("SearchHistoryWordData", DebugLog.isDebug() ? "mHistoryWordDir = " + mHistoryWordDir : "");
        if (!wordDir.exists()) {
            wordDir.mkdir();

            String fileAName = MakePicConfig.getConfig().getApp().getCacheDir() + File.separator + "ACache" + File.separator + StringUtils.md5Hex(mHistoryWordName);
            File srcFile = new File(fileAName);
            if (srcFile.exists()) {
                AppFileDirs.copyFile(fileAName, mHistoryWordDir + File.separator + this.mHistoryWordName);
            } else {
                AppFileDirs.copyFile(MakePicConfig.getConfig().getApp().getCacheDir() + File.separator + "ACache" + File.separator +
                                mHistoryWordName.hashCode(),
                        mHistoryWordDir + File.separator + this.mHistoryWordName);
            }
        }
    }

    /**
     * Every array element becomes a history word of type 2, taken from its "word" field. A
     * JSONException stops loading and keeps whatever words were added before it.
     */
    private void load() {
        try {
            String text = AppFileDirs.resolveLocalPath(mHistoryWordDir + File.separator + mHistoryWordName);
            if (text != null) {
                JSONArray jArray = JSON.parseArray(text);
                if (jArray != null) {
                    for (int i = 0, length = jArray.size(); i < length; i++) {
                        JSONObject jObject = AppUtils.getJArrayJObject(jArray, i);
                        SearchWordInfo info = new SearchWordInfo();
                        info.setmSearchWord(jObject.getString("word"));
                        info.setmSearchWordType(2);
                        mList.add(info);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*********************************************** constructor end **********************************************/

    /*********************************************** method start **********************************************/
    public void clear() {
        // The empty list is written to disk straight away.
        mList.clear();
        save();
    }

    /**
     * The new word goes to the head. The pass below drops any older copy of it and trims older
     * entries beyond the limit. Returns false, changing nothing, for null or empty input. The list
     * is not saved here.
     */
    public synchronized boolean addWord(String subName) {
        boolean success = false;
        if (subName != null && subName.length() != 0) {
            DebugLog.log("SearchHistoryWordData", DebugLog.isDebug() ? "before list.size = " + mList.size() : "");
            SearchWordInfo info = new SearchWordInfo();
            info.setmSearchWord(subName);
            info.setmSearchWordType(2);
            mList.addFirst(info);

            int i = 0;
            Iterator<SearchWordInfo> iterator = mList.iterator();
            // skip the word just added at the head
            iterator.next();
            while (iterator.hasNext()) {
                SearchWordInfo item = iterator.next();
                if (item.getmSearchWord().equals(info.getmSearchWord())) {
                    iterator.remove();
                } else {
                    // i counts only older entries that are kept, so with a limit of 20 the 20th
                    // surviving older entry is removed, leaving the new word plus 19 older ones,
                    // 20 in all.
                    if (++i >= MAX_HISTORY_WORD_SIZE) {
                        iterator.remove();
                    }
                }
            }
            success = true;
            DebugLog.log("SearchHistoryWordData", DebugLog.isDebug() ? "i = " + i + ", list.size = " + mList.size() : "");
        }
        return success;
    }

    public boolean hasWords() {
        return mList.size() > 0;
    }

    /**
     * Returns the live list, so callers see later adds and clears.
     */
    public List<SearchWordInfo> getWords() {
        return mList;
    }

    /**
     * Writes the whole list, head first, as a JSON array of {"word": ...} objects, handing the
     * text to AppFileDirs.moveFile with the history file's path. A JSONException is printed and
     * nothing is written.
     */
    public void save() {//此处会自动保存一次数据
        try {
            JSONArray jArray = new JSONArray();
            JSONObject jObject;

            for (int i = 0, length = mList.size(); i < length; i++) {
                jObject = new JSONObject();
                jObject.put("word", mList.get(i).getmSearchWord());
                jArray.add(jObject);
                jObject = null;
            }
            AppFileDirs.moveFile(mHistoryWordDir + File.separator + mHistoryWordName, jArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*********************************************** method end **********************************************/

    /*********************************************** class private variable ai start **********************************************/
    private String mHistoryWordName = "search_history_word";
    private String mHistoryWordDir = null;
    private LinkedList<SearchWordInfo> mList = new LinkedList<SearchWordInfo>();
    /**
     * Upper bound on the number of stored history words, the new word included.
     */
    private static final int MAX_HISTORY_WORD_SIZE = 20;
    /*********************************************** class private variable ai end **********************************************/
}
