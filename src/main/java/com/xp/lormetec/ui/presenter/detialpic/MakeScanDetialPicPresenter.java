/*
 * Detail presenter for pictures the user made: collecting saves the current picture into the
 * make-picture directory under a hash name, and the collected state comes from checking for that
 * file. The hash combines the picture path with the local file's modification time, so
 * addShoucang, cancelShoucang and isShoucangState must build it the same way to reach the same
 * file. Download reuses collect, and sharing first copies files out of the app cache directory.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.CachedImage;
import com.xp.lormetec.drawable.cache.ImageCache;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.LocalPicManager;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.bean.ShareItem;
import com.xp.lormetec.utils.FileUtils;
import com.xp.lormetec.utils.Utils;

import java.io.File;
import java.util.List;

public class MakeScanDetialPicPresenter extends IScanDetialPicPresenter {

	public MakeScanDetialPicPresenter(IScanDetialPicView ref, int from) {
		super(ref, from);
	}

	private static final String TAG = "MakeScanDetialPicPresenter";

	@Override
	protected void initViews() {
		super.initViews();
		if (mRef.get() != null) {
			mRef.get().updateMakeBtn(true);
			mRef.get().updateDownloadBtn(true);
			mRef.get().updateShoucangBtn(false);
		}
	}

	@Override
	protected List<ShareItem> getGifShareTypeList(PicInfo info) {
		return ShareTypeManager.getInstance().getBiaoqingGifShareList();
	}

	@Override
	protected List<ShareItem> getImageShareTypeList(PicInfo info) {
		return ShareTypeManager.getInstance().getBiaoqingImageShareList();
	}

	/**
	 * Hashes name plus the file's lastModified time; with no local path the suffix is 0, so name
	 * "a.png" hashes "a.png0". A missing file also gives 0, and an edited file gets a new time and
	 * therefore a new name.
	 */
	private String getHashName(String name, String localPath) {
		File file = null;
		if (localPath != null) {
			file = new File(localPath);
		}
		String hashname = ImageCache.hashKey(name
				+ (file == null ? 0L : file.lastModified()));
		return hashname;
	}

	@Override
	protected boolean addShoucang() {
		boolean result = false;
		// Nothing is saved without an image fetcher and a current picture; the new entry carries
		// save type 2, the size, the real local path and the record id, and its name hashes the
		// original pic path with the local file's time.
		if (mImageFetcher != null && mCurrentPicInfo != null) {
			PicInfo newInfo = new PicInfo();
			newInfo.setSaveType(2);
			newInfo.setWidth(mCurrentPicInfo.getWidth());
			newInfo.setHeight(mCurrentPicInfo.getHeight());
			String path = getRealLocalPath(mCurrentPicInfo);
			newInfo.setPicPath(path);
			newInfo.setRecordId(mCurrentPicInfo.getRecordId());
			String hashName = getHashName(mCurrentPicInfo.getPicPath(),
					newInfo.getPicPath());
			result = LocalPicManager.savePic(newInfo, hashName);
		}
		return result;
	}

	@Override
	protected boolean cancelShoucang() {
		boolean result = false;
		if (mImageFetcher != null && mCurrentPicInfo != null) {
			String path = getRealLocalPath(mCurrentPicInfo);
			String hashName = getHashName(mCurrentPicInfo.getPicPath(), path);
			// The extension is chosen from the local file, matching the paths isShoucangState
			// builds, so the file checked and the file deleted are the same.
			if (CachedImage.isGif(path)) {
				hashName += ".gif";
			} else {
				hashName += ".png";
			}
			String filePath = FileUtils.getMakePicDir()
					+ File.separator + hashName;
			result = LocalPicManager.deleteLocalPic(filePath, null);
		}
		return result;
	}

	@Override
	protected boolean clickDownload() {
		boolean result = false;
		// Download succeeds only when the save succeeds; the toast names the make-picture
		// directory.
		if (addShoucang()) {
			Utils.showToast("已保存至我的作品和目录" + FileUtils.getMakePicDir() + "下");
			result = true;
		}
		return result;
	}

	@Override
	protected int getCollectSuccStr() {
		return R.string.collect_make_pic_succ;
	}

	@Override
	protected boolean isShoucangState(PicInfo info) {
		if (info == null)
			return false;
		// Disk is checked only when the picture asks for it; otherwise the cached shoucang state
		// is returned as is.
		if (info.needCheckShoucangState()) {
			String path = getRealLocalPath(info);
			String filePath = null;
			if (CachedImage.isGif(path)) {
				filePath = FileUtils.getMakePicDir() + File.separator
						+ getHashName(info.getPicPath(), path) + ".gif";
			} else {
				filePath = FileUtils.getMakePicDir() + File.separator
						+ getHashName(info.getPicPath(), path) + ".png";
			}
			if (LocalPicManager.isSaved(filePath)) {
				info.setShoucangState(PicInfo.SHOUCANG_STATE.SAVED);
			} else {
				info.setShoucangState(PicInfo.SHOUCANG_STATE.NOSAVED);
			}
		}
		return info.isShoucang();
	}

	@Override
	public int getPingType(ShareItem shareItem) {
		// Share item type 8 maps to the QQ input ping type; every other item counts as a plain
		// share.
		if (shareItem.getType() == 8) {
			return ScanDetialPicConstants.PING_PIC_QQ_INPUT;
		}
		return ScanDetialPicConstants.PING_PIC_SHARE;
	}

	@Override
	protected String getSharePath() {
		String localPath = getRealLocalPath(mCurrentPicInfo);
		String sharePath = null;
		// pictures inside the app cache dir are copied out before sharing
		if (localPath != null
				&& localPath.startsWith(MakePicConfig.getConfig().getApp()
						.getCacheDir().getAbsolutePath())) {
			// The copy target depends only on whether the file is a GIF or not.
			if (CachedImage.isGif(localPath)) {
				sharePath = FileUtils.getGifSharePath();
			} else {
				sharePath = FileUtils.getImageSharePath();
			}
			FileUtils.copyFile(localPath, sharePath);
		} else {
			// Files outside the cache directory are shared from their own path; a null local path
			// gives a null share path.
			sharePath = localPath;
		}
		return sharePath;
	}

	@Override
	public void setUsedPicsRequest() {
	}

	@Override
	public void setCurrentSelectedPosition(int position) {
		super.setCurrentSelectedPosition(position);
	}

}
