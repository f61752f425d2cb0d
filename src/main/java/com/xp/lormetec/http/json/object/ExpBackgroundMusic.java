/*
 * Background music choice for an expression, with a name, type name, remote url, selection flag
 * and download status. A downloaded file lives in the app's music directory under the MD5 hex of
 * its url. downloadMusic and getLocalPath both build that same path. isDownloaded therefore
 * reflects the file on disk, not the status field, which callers set themselves.
 */
package com.xp.lormetec.http.json.object;

import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.File;

public class ExpBackgroundMusic extends NormalBaseObj {
    private String name;
    private String typeName;
    private String url;
    private boolean isSelect;
    /**
     * Null until setStatus is called; nothing here updates it after a download.
     */
    private Status status;

    public enum Status{
        none,downloading,downloaded
    }

    /**
     * Fetches the whole body on the calling thread through HttpClient.getBytes, writes it to the
     * url's path and returns that absolute path. An empty url or a null body returns null and
     * leaves any existing file untouched.
     */
    public static String downloadMusic(String url) {
        if (!StringUtils.isEmpty(url)) {
            File musicFile = new File(AppFileDirs.getExpBackgroundMusicDir() + File.separator + StringUtils.md5Hex(url));
            byte[] bytes = HttpClient.getBytes(url, null, IPresenter.addHeader());
            if (bytes != null) {
                // Any old file is removed before saving so the new bytes replace it.
                if (musicFile.exists()) {
                    musicFile.delete();
                }
                AppFileDirs.saveBytes(musicFile.getAbsolutePath(), bytes);
                return musicFile.getAbsolutePath();
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Returns null when the url is empty or no file exists yet under its MD5 name.
     */
    public String getLocalPath() {
        if (!StringUtils.isEmpty(url)) {
            File musicFile = new File(AppFileDirs.getExpBackgroundMusicDir() + File.separator + StringUtils.md5Hex(url));
            if (musicFile.exists()) {
                return musicFile.getAbsolutePath();
            }
        }
        return null;
    }

    public boolean isDownloaded() {
        return !StringUtils.isEmpty(getLocalPath());
    }

}
