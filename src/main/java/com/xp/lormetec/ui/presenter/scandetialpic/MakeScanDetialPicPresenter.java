/*
 * Presenter for pictures the user made. Collecting copies the local file into the works directory,
 * cancelling deletes that copy, and isCollectState checks whether the copy exists. All three name
 * the file by hashing the picture path plus the local file's last-modified time, so they must
 * agree on that scheme. The collect button is hidden, download reuses collect, and sharing first
 * copies cache files to a share path.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import android.view.View;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.imageloader.ImageCache;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.PicInfo.SHOUCANG_STATE;
import com.xp.lormetec.local.data.LocalPicFiles;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.Utils;

import java.io.File;

public class MakeScanDetialPicPresenter extends ScanDetialPicPresenter {
    private static final String TAG = MakeScanDetialPicPresenter.class.getSimpleName();

    public MakeScanDetialPicPresenter(IScanDetialPicView activity, int rootType) {
        super(activity, rootType);
    }

    @Override
    public void setUsedPicsRequest() {
    }

    @Override
    protected void updateCollectBtn() {
        mViewWeakReference.get().getCollectBtn().setVisibility(View.GONE);
    }

    @Override
    protected int getCollectSuccStr() {
        return R.string.collect_make_pic_succ;
    }

    @Override
    protected boolean isCollectState(PicInfo picInfo) {
        if (picInfo == null) {
            return false;
        }
        // The state is recomputed only when the PicInfo asks for it; otherwise the stored state is
        // used.
        if (picInfo.needCheckCollectState()) {
            String path = getRealLocalPath(picInfo);
            // The extension is .gif when ImageEntry.isGif says so and .png otherwise, matching
            // cancelShoucang.
            String name = ImageEntry.isGif(path) ? getHashName(picInfo.getPath(),
                    path) + ".gif" : getHashName(picInfo.getPath(), path) + ".png";

            if (LocalPicFiles
                    .containsPic(AppFileDirs.getWorksDir() + File.separator
                            + name)) {
                picInfo.setShoucangState(SHOUCANG_STATE.SAVED);
            } else {
                picInfo.setShoucangState(SHOUCANG_STATE.NOSAVED);
            }
        }
        return picInfo.isCollected();
    }

    @Override
    protected boolean addShoucang() {
        boolean b = false;
        if (mPicInfo != null) {
            // Saves a new type-2 PicInfo that points at the real local file, with size and id
            // copied, rather than saving mPicInfo itself.
            PicInfo pi = new PicInfo();
            pi.setPicType(2);
            pi.setWidth(mPicInfo.getWidth());
            pi.setHeight(mPicInfo.getHeight());
            pi.setPath(getRealLocalPath(mPicInfo));
            pi.setId(mPicInfo.getId());
            // Editing the file changes its timestamp, so the same picture then gets a new hash
            // name.
            b = LocalPicFiles.saveToLocal(pi,
                    getHashName(mPicInfo.getPath(), pi.getPath()));
        }
        return b;
    }

    @Override
    protected boolean cancelShoucang() {
        boolean b = false;
        if (mPicInfo != null) {
            String path = getRealLocalPath(mPicInfo);
            String name = getHashName(mPicInfo.getPath(),
                    path);
            name = ImageEntry.isGif(path) ? name + ".gif" : name + ".png";
            b = LocalPicFiles
                    .deleteLocal(AppFileDirs.getWorksDir() + File.separator
                            + name, null);
        }
        return b;
    }

    @Override
    public boolean clickDownload() {
        // Returns false with no toast when saving fails or mPicInfo is null.
        if (addShoucang()) {
            Utils.showToast("已保存至我的作品和目录" + AppFileDirs.getWorksDir() + "下");
            return true;
        } else {
            return false;
        }
    }

    @Override
    public String getSharePath() {
        String path = getRealLocalPath(mPicInfo);
        // Only paths under the app cache dir are copied; other paths, and null, come back
        // unchanged.
        if (path != null && path.startsWith(MakePicConfig.getConfig().getApp().getCacheDir().getAbsolutePath())) {
            String dir = "";
            if (ImageEntry.isGif(path)) {
                dir = AppFileDirs.getShareGifPath();
            } else {
                dir = AppFileDirs.getSharePngPath();
            }
            // copy the cached file out of the app cache so it can be shared
            AppFileDirs.copyFile(path, dir);
            path = dir;
        }
        return path;
    }

    @Override
    public int getPingType(int createType) {
        // Example: createType 8 gives 4; any other value, such as 1, gives 3.
        return createType == 8 ? 4 : 3;
    }

    private String getHashName(String imgUrl, String path) {
        // A null path and a missing file both give lastModified 0, since File.lastModified returns
        // 0 for a missing file.
        File file = path != null ? new File(path) : null;
        long lastModified = file != null ? file.lastModified() : 0;
        return ImageCache.hashKey(imgUrl + lastModified);
    }

}
