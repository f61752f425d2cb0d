package com.xp.lormetec.event;

/**
 * One answer of the update check, filled by UpdateTask.parseVersionInfo.
 */
public class UpdateInfo {

    private String versionName;
    private String downloadUrl;
    private String updateDesc;
    private String apkMd5;
    private int fileSize;
    private boolean forceUpdate;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpdateDesc() {
        return updateDesc;
    }

    public void setUpdateDesc(String updateDesc) {
        this.updateDesc = updateDesc;
    }

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /** The server sends needUpdate as a number; 1 forces the update. */
    public void setForceUpdate(int needUpdate) {
        this.forceUpdate = needUpdate == 1;
    }
}
