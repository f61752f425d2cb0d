package com.xp.lormetec.event;

/**
 * One answer of the update check, filled by UpdateTask.parseVersionInfo.
 */
public class UpdateInfo {

    private String versionName;
    private String downloadUrl;
    private String apkMd5;
    private String updateLog;
    private int buildCode;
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

    public String getApkMd5() {
        return apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public void setUpdateLog(String updateLog) {
        this.updateLog = updateLog;
    }

    public int getBuildCode() {
        return buildCode;
    }

    public void setBuildCode(int buildCode) {
        this.buildCode = buildCode;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /** The server sends needUpdate as a number; 1 forces the update. */
    public void setForceUpdate(int needUpdate) {
        this.forceUpdate = needUpdate == 1;
    }
}
