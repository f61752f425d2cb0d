/*
 * Keeps the recently used head images, newest first, backed by head_history.json in the directory
 * from AppFileDirs.getHeadTmpDir(). The constructor, reached once through getInstance(), moves an
 * older cache-directory copy into place and then loads the JSON, keeping only entries whose file
 * still exists. addHead, moveToFront and removeAt change the list under the same lock that guards
 * creation and rewrite the whole JSON after each change, so the file mirrors the list. getList
 * returns the live list field itself.
 */
package com.xp.lormetec.local.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HistoryHeadData {
    private static HistoryHeadData instance;
    private static final Object lock = new Object();

    private String headDir = null;
    private List<ImageInfo> historyList = new ArrayList<>();

    private HistoryHeadData() {
        headDir = AppFileDirs.getHeadTmpDir();
        // Migration must come first so loadHistory reads the history file it may have just
        // written.
        migrateOldDir();
        loadHistory();
    }

    public static HistoryHeadData getInstance() {
        // The whole check runs under the lock, so two first callers cannot both build an instance
        // and run the migration twice.
        synchronized (lock) {
            if (instance == null) {
                instance = new HistoryHeadData();
            }
        }
        return instance;
    }

    private void migrateOldDir() {
        File destDir = new File(headDir);
        DebugLog.log("HistoryLocalHeadData", DebugLog.isDebug() ? destDir.getAbsolutePath() + ":" + destDir.exists() : "");
        // Migration runs only while the new directory is missing; once mkdir has created it, later
        // constructions skip this block.
        if (!destDir.exists()) {
            destDir.mkdir();
            File srcDir = new File(AppFileDirs.getCacheHeadTmpDir());
            if (srcDir.exists()) {
                File[] files = srcDir.listFiles();
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        AppFileDirs.copyFile(files[i].getAbsolutePath(), headDir + File.separator + files[i].getName());
                    }
                    String historyString = AppFileDirs.resolveLocalPath(headDir + File.separator + "head_history.json");
                    try {
                        JSONArray array = JSON.parseArray(historyString);
                        if (array != null) {
                            int len = array.size();
                            for (int i = 0; i < len; i++) {
                                JSONObject o = AppUtils.getJArrayJObject(array, i);
                                // String.replace changes every occurrence of cache, so a path like
                                // /data/x/cache/head/a.png becomes /data/x/files/head/a.png,
                                // pointing at the copy just made.
                                o.put("head_path", o.getString("head_path").replace("cache", "files"));
                            }
                            AppFileDirs.moveFile(headDir + File.separator + "head_history.json", array.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The old directory is cleared even when listFiles returned null and nothing was
                // copied.
                AppFileDirs.clearDirectory(srcDir);
            }
        }
    }

    private void loadHistory() {
        File dir = new File(headDir);
        if (!dir.exists()) {
            dir.mkdir();
        }

        String historyString = AppFileDirs.resolveLocalPath(dir.getAbsolutePath() + File.separator + "head_history.json");
        if (historyString != null) {
            try {
                JSONArray array = JSON.parseArray(historyString);
                if (array != null) {
                    int len = array.size();
                    if (len > 0) {
                        for (int i = 0; i < len; i++) {
                            JSONObject o = AppUtils.getJArrayJObject(array, i);
                            if (o != null) {
                                String path = o.getString("head_path");
                                if (path != null) {
                                    File file = new File(path);
                                    // Entries whose file is gone are dropped here, and they vanish
                                    // from the JSON at the next save, since saveHistory writes
                                    // only what is in the list.
                                    if (file.exists()) {
                                        ImageInfo head = new ImageInfo();
                                        // Every loaded entry gets type 4; an absent size key
                                        // leaves the ImageInfo default for that field.
                                        head.setType(4);
                                        head.setPath(path);

                                        Integer picWidth = AppUtils.getIntJSONObject(o, "pic_width");
                                        if (picWidth != null) {
                                            head.setWidth(picWidth);
                                        }

                                        Integer picHeight = AppUtils.getIntJSONObject(o, "pic_height");
                                        if (picHeight != null) {
                                            head.setHeight(picHeight);
                                        }

                                        Integer headWidth = AppUtils.getIntJSONObject(o, "head_width");
                                        if (headWidth != null) {
                                            head.setRealWidth(headWidth);
                                        }

                                        Integer headHeight = AppUtils.getIntJSONObject(o, "head_height");
                                        if (headHeight != null) {
                                            head.setRealHeight(headHeight);
                                        }

                                        historyList.add(head);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys must mirror loadHistory: head_* hold the real size and pic_* the plain size. An
     * empty list is written as an empty array.
     */
    private void saveHistory() {
        if (historyList != null) {
            JSONArray all = new JSONArray();
            for (ImageInfo info : historyList) {
                JSONObject o = new JSONObject();
                try {
                    o.put("head_path", info.getPath());
                    o.put("head_height", info.getRealHeight());
                    o.put("head_width", info.getRealWidth());
                    o.put("pic_height", info.getHeight());
                    o.put("pic_width", info.getWidth());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                all.add(o);
            }
            // The history file is rebuilt in full from the list each time, by passing the path and
            // the JSON text to AppFileDirs.moveFile.
            AppFileDirs.moveFile(headDir + File.separator + "head_history.json", all.toString());
        }
    }

    public int size() {
        return historyList != null ? historyList.size() : 0;
    }

    public void moveToFront(int position) {
        // Index 0 is already the front, so it is skipped with no save; for example [a, b, c] with
        // position 2 becomes [c, a, b].
        if (position >= 0 && position < historyList.size() && position != 0) {
            synchronized (lock) {
                ImageInfo model = historyList.remove(position);
                historyList.add(0, model);
                saveHistory();
            }
        }
    }

    public void addHead(ImageInfo head) {
        if (head != null) {
            synchronized (lock) {
                historyList.add(0, head);
                int size = historyList.size();
                // keep at most 40 entries, deleting the files of the dropped ones
                if (size > 40) {
                    // Removing from the end keeps the lower indices valid during the loop: 41
                    // entries after an insert means only index 40, the oldest, is removed.
                    for (int i = size - 1; i >= 40; i--) {
                        ImageInfo removed = historyList.remove(i);
                        new File(removed.getPath()).delete();
                    }
                }
                saveHistory();
            }
        }
    }

    public void removeAt(int position) {
        if (position >= 0 && position < historyList.size()) {
            synchronized (lock) {
                // Only the entry is removed; its image file stays on disk, unlike entries dropped
                // by the 40-entry cap in addHead.
                historyList.remove(position);
                saveHistory();
            }
        }
    }

    public boolean isEmpty() {
        return size() == 0;
    }

    public List<ImageInfo> getList() {
        return historyList;
    }
}
