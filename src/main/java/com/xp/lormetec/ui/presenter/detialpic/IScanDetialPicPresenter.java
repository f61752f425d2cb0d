/*
 * Drives a full-screen pager that shows one picture or short video at a time and keeps the
 * selected position and its PicInfo as shared state. When the selection changes, a delayed
 * LoadInfoRunnable runs, but only if the detail popup is still showing and the position has not
 * moved. It then refreshes the share list, the collect state and the video or share controls.
 * getRealLocalPath resolves an item to a cached local file, and making, collecting, sharing and
 * downloading all depend on it. The view is reached only through a WeakReference, sizes are worked
 * out once in the constructor, and onClose clears the state.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.ShoucangDao;
import com.xp.lormetec.database.sync.helper.ShoucangSyncHelper;
import com.xp.lormetec.drawable.cache.CachedImage;
import com.xp.lormetec.drawable.cache.ImageRecycler;
import com.xp.lormetec.http.NetUtils;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.ShareTypeManager;
import com.xp.lormetec.local.data.model.ShareItem;
import com.xp.lormetec.logger.AppLogger;
import com.xp.lormetec.share.ShareInfo;
import com.xp.lormetec.share.ShareInfoBuilder;
import com.xp.lormetec.share.ShareManager;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.MyProductionActivity;
import com.xp.lormetec.ui.SingleInstanceBaseActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.fragment.MakeVideoFragment;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.ui.request.CancelPriaseVideoRequest;
import com.xp.lormetec.ui.request.PriaseVideoRequest;
import com.xp.lormetec.ui.request.PublicVideoRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.ui.request.SetUsedPicsRequest;
import com.xp.lormetec.utils.DisplayConstants;
import com.xp.lormetec.utils.FileUtils;
import com.xp.lormetec.utils.StringUtils;
import com.xp.lormetec.utils.ThreadUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.widget.view.video.VideoPlayerManager;
import com.xp.lormetec.widget.view.widget.ImageSaver;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看原图的业务逻辑类抽象类
 */
public abstract class IScanDetialPicPresenter {
	private static final String TAG = "IScanDetialPicPresenter";
	// 当前查看的图片信息
	protected PicInfo mCurrentPicInfo = null;
	// 当前选中的位置
	protected int mCurrentSelectedPosition = -1;
	/**
	 * Replaced only by a non-empty list in setData and set to null by onClose, so readers check
	 * for null before indexing.
	 */
	protected List<PicInfo> mPicList;
	/**
	 * Keeps the last posted info loader so a quick re-selection can remove it before it runs.
	 */
	private LoadInfoRunnable mLoadInfoRunnable;
	// 动态计算图片大小的参数
	private int mMaxImageWidth, mMaxImageHeight, mViewPagerHeight;
	// 默认的表情包的大小
	private int mDefaultBiaoqingWidth = 0;

	// 分享的类型
	protected int mCurrentShareType = -1;
	/**
	 * addShoucang compares the stored count against this limit: a count of 999 still adds, 1000 is
	 * refused with a toast.
	 */
	private static final int MAX_SAVE_PIC_COUNT = 1000;
	protected ImageRecycler mImageFetcher;
	// 点击查看图片的总数
	protected int mPicSize;

	/**
	 * Keeps the latest delayed "original loaded?" check so a newer selection can cancel it.
	 */
	private CheckPicLoadRunnable mCheckPicRunnable;

	private int mPageId;

	final String targetPath = FileUtils.getPicCacheDir() + File.separator + "test.jpg";
	/**
	 * Saved videos are named with this prefix, then the current millisecond time, then ".mp4".
	 */
	private static final String VIDEO_NAME = "lormetec_video_";

	/**
	 * Order matters here: mRef and mDefaultBiaoqingWidth must be set before initDeminValue and
	 * initViews. Both call mRef.get() without a null check, and initDeminValue uses the default
	 * width as its fallback.
	 */
	public IScanDetialPicPresenter(IScanDetialPicView ref, int pageId) {
		mPageId = pageId;
		// Held weakly so the presenter does not keep the view alive, which means get() can return
		// null once the view is gone.
		mRef = new WeakReference<IScanDetialPicView>(ref);
		mPicList = new ArrayList<PicInfo>();
		mImageFetcher = BaseActivity.getImageFetcher();
		// This one dimension is used as both width and height of the default square that images
		// fall back to.
		mDefaultBiaoqingWidth = MakePicConfig.getConfig().getApp().getResources()
				.getDimensionPixelSize(R.dimen.detial_pic_page_biaoqing_height);
		initDeminValue();
		initViews();
	}

	/**
	 * 非本地图片在一段时间之后判断原图是否加载成功
	 * 
	 * @param position
	 */
	private void checkLoadSucc(int position, final PicInfo picInfo, int time) {
		// 非本地图片需要在延时之后，判定图片加载是否加载成功
		if (StringUtils.startsWith(picInfo.getUrl(), "http") && mImageFetcher != null) {
			// The cache lookup is keyed by the plain url only, unlike getRealLocalPath, which also
			// tries the alt url.
			String key = picInfo.getUrl();
			// The delayed check is scheduled only when the original is not cached yet; a cached
			// image needs no warning.
			if (mImageFetcher.getLocalPath(key) == null) {
				// Removes a still-pending earlier check so at most one stays queued; the finished
				// flag skips removal for one that already ran.
				if (mCheckPicRunnable != null && !mCheckPicRunnable.finished) {
					MakePicConfig.getConfig().getHandler().removeCallbacks(mCheckPicRunnable);
				}
				mCheckPicRunnable = new CheckPicLoadRunnable(position, picInfo);
				// Posted on the app-wide config handler, not the activity handler used by
				// setCurrentSelectedPosition.
				MakePicConfig.getConfig().getHandler().postDelayed(mCheckPicRunnable, time);
			}
		}
	}

	/**
	 * 分享小视频，视频未缓存时先下载
	 */
	final void checkShare() {
		// The method does nothing unless there is a current item, a live view with an activity,
		// and a non-empty video url.
		if (mCurrentPicInfo != null && mRef != null && mRef.get() != null && mRef.get().getBaseActivity() != null
				&& !StringUtils.isEmpty(mCurrentPicInfo.getVideoUrl())) {
			File file = MakePicConfig.getConfig().getVideoCacheAgent().getCacheFile(mCurrentPicInfo.getVideoUrl());
			if (file != null && file.exists()) {
				AppLogger.debug(TAG, AppLogger.isDebug() ? "file.path = " + file.getAbsolutePath() : "");
				MakeVideoFragment.shareVideo(file.getAbsolutePath(), mRef.get().getBaseActivity());
			} else {
				// An uncached video is handed, with this presenter, to ShareVideoRunnable on a
				// worker thread instead of being shared at once.
				ThreadUtils.execute(new ShareVideoRunnable(this));
			}
		}
	}

	/**
	 * 点赞
	 */
	final void doPriase() {
		// Only SoundsWorks items can be praised; other items are ignored without feedback.
		if (mCurrentPicInfo != null && mCurrentPicInfo.isSoundsWorks()) {
			if (!NetUtils.isNetworkAvailable(MakePicConfig.getConfig().getApp())) {
				Utils.showToast(R.string.no_network_connected_toast);
			} else {
				final SoundsWorks soundsWorks = (SoundsWorks) mCurrentPicInfo;
				// The request follows the current flag: an item already praised gets a cancel
				// request (client 69), otherwise a praise request (client 68).
				if (soundsWorks.isPriased()) {
					CancelPriaseVideoRequest request = (CancelPriaseVideoRequest) RequestClientFactory
							.createRequestClient(69);
					request.setRecordId(soundsWorks.getRecordId());
					request.setRequestHandler(new RequestHandler() {
						@Override
						public void onHandlerFail(Object... objs) {
							Utils.showToast(R.string.cancel_priase_fail);
						}

						@Override
						public void onHandlerSucc(Object... objs) {
							// The local count and flag change only after the server succeeds; for
							// example, a count of 5 becomes 4 with the flag cleared.
							soundsWorks.setPriaseCount(soundsWorks.getPriaseCount() - 1);
							soundsWorks.setPriased(false);
							if (mRef.get() != null) {
								mRef.get().updatePriaseSelection(soundsWorks.isPriased(), false,
										soundsWorks.getPriaseCount());
							}
						}
					});
					request.getJsonData(false);
				} else {
					PriaseVideoRequest request = (PriaseVideoRequest) RequestClientFactory
							.createRequestClient(68);
					request.setRecordId(soundsWorks.getRecordId());
					request.setRequestHandler(new RequestHandler() {
						@Override
						public void onHandlerFail(Object... objs) {
							Utils.showToast(R.string.priase_fail);
						}

						@Override
						public void onHandlerSucc(Object... objs) {
							// For example, a count of 5 becomes 6 with the flag set; the view is
							// refreshed only if it is still alive.
							soundsWorks.setPriaseCount(soundsWorks.getPriaseCount() + 1);
							soundsWorks.setPriased(true);
							if (mRef.get() != null) {
								mRef.get().updatePriaseSelection(soundsWorks.isPriased(), true,
										soundsWorks.getPriaseCount());
							}
						}
					});
					request.getJsonData(false);
				}
			}
		}
	}

	/**
	 * 统计视频播放时长（毫秒转换为秒）
	 * 
	 * @param duration
	 */
	final void pingPlayVideo(int duration) {
		if (duration > 0 && mRef != null && mRef.get() != null && mCurrentPicInfo != null) {
			// Milliseconds are rounded up to whole seconds: 1500 gives 2, 1000 gives 1, and 1
			// gives 1.
			mCurrentPicInfo.setPlayDuration((int) Math.ceil(duration * 1.0 / 1000.0));
			mRef.get().pingback(7);
			ThreadUtils.execute(new PlayVideoPingRunnable(this));
		}
	}

	/**
	 * 选中当前的图片的时候 1.更新页码 2.延时更新分享框和收藏状态
	 * 
	 * @param position
	 */
	public void setCurrentSelectedPosition(int position) {
		// The position is stored even when it is out of range, and the current item is cleared
		// first so a stale one is never reused.
		this.mCurrentSelectedPosition = position;
		mCurrentPicInfo = null;
		if (mRef.get() != null && mPicList != null && this.mCurrentSelectedPosition >= 0
				&& this.mCurrentSelectedPosition < mPicList.size()) {
			PicInfo picInfo = mPicList.get(this.mCurrentSelectedPosition);
			mCurrentPicInfo = picInfo;
			if (picInfo != null) {
				mRef.get().updateNumIndex(getNumIndex());
				// A 500 ms delay: each new selection removes the pending loader, so during fast
				// swiping only the page the user stops on loads its info.
				int loadDelay = 500;
				if (mRef.get().getBaseActivity() != null && mRef.get().getBaseActivity().getHandler() != null) {

					if (mLoadInfoRunnable != null && !mLoadInfoRunnable.finished) {
						mRef.get().getBaseActivity().getHandler().removeCallbacks(mLoadInfoRunnable);
					}
					mLoadInfoRunnable = new LoadInfoRunnable(mCurrentSelectedPosition, picInfo);
					mRef.get().getBaseActivity().getHandler().postDelayed(mLoadInfoRunnable, loadDelay);
				}
			}
		}
	}

	/**
	 * 计算页码的位置 eg:2/20
	 */
	protected String getNumIndex() {
		// For example, position 1 with mPicSize 20 gives "2 / 20". The total comes from
		// setPicSize, not from mPicList.size().
		return (mCurrentSelectedPosition + 1) + " / " + mPicSize;
	}

	/**
	 * 原图加载成功后才能制作
	 */
	public boolean canMake() {
		// 原图没有加载成功
		if (getRealLocalPath(mCurrentPicInfo) == null) {
			Utils.showToast(MakePicConfig.getConfig().getApp().getResources().getString(R.string.load_pic_error));
			return false;
		}
		return true;
	}

	/**
	 * 是否显示私有
	 * 
	 * @return true:显示隐私,false：不显示
	 */
	public boolean showPrivate() {
		// Dereferences mRef.get() without a null check, so it relies on the view still being
		// alive.
		return mRef.get().getBaseActivity() instanceof MyProductionActivity;
	}

	/**
	 * 设置聚合页数据
	 * 
	 * @param list
	 */
	public void setData(List<PicInfo> list) {
		// A null or empty list is ignored and the previous list is kept.
		if (list != null && list.size() > 0) {
			this.mPicList = list;
		}
	}

	/**
	 * 收藏和取消收藏都需要去通知同步
	 * 
	 * @return
	 */
	public boolean clickCollect() {
		// Collecting requires the original to be available locally; otherwise only the load-error
		// toast is shown.
		if (mCurrentPicInfo != null && getRealLocalPath(mCurrentPicInfo) != null) {
			// 判断图片是否已经收藏
			if (mCurrentPicInfo.isShoucang()) {
				// The return value means "now collected", so un-collecting returns false even when
				// it succeeds.
				if (cancelShoucang()) {
					mCurrentPicInfo.setShoucangState(PicInfo.SHOUCANG_STATE.NOSAVED);
					if (mRef.get() != null) {
						mRef.get().updateCollectBtn(false);
					}
					// The sync helper is told only after the local database has been updated.
					ShoucangSyncHelper.remove(mCurrentPicInfo);
					Utils.showToast(MakePicConfig.getConfig().getApp().getResources()
							.getString(R.string.shoucang_pic_cancel));
				}
				return false;
			} else {
				if (addShoucang()) {
					mCurrentPicInfo.setShoucangState(PicInfo.SHOUCANG_STATE.SAVED);
					if (mRef.get() != null) {
						mRef.get().updateCollectBtn(true);
					}
					ShoucangSyncHelper.add(mCurrentPicInfo);
					// Subclasses can change the success message through getCollectSuccStr.
					Utils.showToast(MakePicConfig.getConfig().getApp().getResources().getString(getCollectSuccStr()));
					return true;
				}
			}
		} else {
			Utils.showToast(MakePicConfig.getConfig().getApp().getResources().getString(R.string.load_pic_error));
		}
		return false;
	}

	protected int getCollectSuccStr() {
		return R.string.shoucang_work_succ;
	}

	/**
	 * An http url maps to the fetcher's cached path, falling back to the alt url. Any other url is
	 * returned unchanged as a local path. The result is null for a null item, a missing fetcher or
	 * an uncached image.
	 */
	protected String getRealLocalPath(PicInfo picInfo) {
		String local = null;
		if (picInfo != null) {
			String key = picInfo.getUrl();
			if (StringUtils.startsWith(key, "http")) {
				if (mImageFetcher != null) {
					local = mImageFetcher.getLocalPath(key);
					// The alt url is tried only when it differs from the main url; key is non-null
					// here because it passed the http prefix check.
					if (local == null && !key.equals(picInfo.getAltUrl())) {
						local = mImageFetcher.getLocalPath(picInfo.getAltUrl());
					}
				}
			} else {
				local = key;
			}
		}
		return local;
	}

	/**
	 * 添加图片到收藏
	 * 
	 * @return
	 */
	protected boolean addShoucang() {
		// The count is read before inserting, so the limit is checked against the database state
		// at call time.
		int count = ShoucangDao.getShoucangCount();
		if (count < MAX_SAVE_PIC_COUNT) {
			ShoucangDao.addShoucang(mCurrentPicInfo);
		} else {
			Utils.showToast(R.string.scan_detial_pic_extends_max_save_count);
			return false;
		}
		return true;
	}

	/**
	 * 取消图片收藏
	 * 
	 * @return
	 */
	protected boolean cancelShoucang() {
		// The base version always reports success; overrides may return false to stop clickCollect
		// from updating state.
		ShoucangDao.deleteShoucang(mCurrentPicInfo);
		return true;
	}

	/**
	 * 点击删除按钮
	 * 
	 * @return
	 */
	public boolean clickDelete() {
		// The base presenter offers no delete and reports false; subclasses override this.
		return false;
	}

	/**
	 * 点击下载按钮
	 */
	public void checkDownload() {
		// Without a login, a login window is shown, with a DownloadLoginCallback holding this
		// presenter.
		if (IPresenter.checkUserLoginStatus()) {
			clickDownload();
		} else {
			IPresenter.showLoginWin(mRef.get().getBaseActivity(), new DownloadLoginCallback(this), -1);
		}
	}

	/**
	 * 点击下载按钮
	 * 
	 * @return true：下载成功
	 */
	protected boolean clickDownload() {
		if (mRef == null || mRef.get() == null) {
			return false;
		}
		if (mCurrentPicInfo == null) {
			return false;
		}
		if (mCurrentPicInfo.isSoundsWorks()) {
			if (!StringUtils.isEmpty(mCurrentPicInfo.getVideoUrl())) {
				// mkdir creates only the last directory level, so the parent of the video save
				// directory must already exist.
				File file = new File(FileUtils.getVideoSaveDir());
				if (!file.exists()) {
					file.mkdir();
				}
				// The millisecond timestamp keeps successive saves from overwriting each other.
				long timeStamp = System.currentTimeMillis();
				String targetPath = file.getAbsolutePath() + File.separator + VIDEO_NAME + timeStamp + ".mp4";
				File videoFile = MakePicConfig.getConfig().getVideoCacheAgent()
						.getCacheFile(mCurrentPicInfo.getVideoUrl());
				// An uncached video is downloaded by DownloadVideoRunnable on a worker thread, and
				// false is returned because nothing is saved yet.
				if (videoFile == null || !videoFile.exists()) {
					ThreadUtils.execute(new DownloadVideoRunnable(this, targetPath, file));
					return false;
				} else {
					// A failed copy falls through to return false with no message.
					boolean success = FileUtils.copyFile(videoFile.getAbsolutePath(), targetPath);
					if (success) {
						// The copied file is passed to scanMediaFile before the toast that names
						// the directory.
						FileUtils.scanMediaFile(new File(targetPath));
						Utils.showToast("已保存至目录" + file.getAbsolutePath() + "下");
						return true;
					}
				}
			}
		} else {
			// An item with a mark url is fetched over the network behind a progress dialog; one
			// without is saved from its cached original.
			String url = mCurrentPicInfo.getMarkUrl();
			AppLogger.info(TAG, AppLogger.isDebug() ? "clickDownload:markUrl=" + url : "");
			if (!TextUtils.isEmpty(url)) {
				if (!NetUtils.isNetworkAvailable(MakePicConfig.getConfig().getApp())) {
					mRef.get().showNetErr();
				} else {
					mRef.get().showDialog();
					ThreadUtils.execute(new DownloadPicRunnable(this));
					return true;
				}
			} else {
				String localPath = getRealLocalPath(mCurrentPicInfo);
				if (localPath != null) {
					saveFile(localPath);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 保存图片
	 */
	final void saveFile(String localPath) {
		// The saved name is a fixed prefix plus the current millisecond time.
		String fileName = "tugeleapp_" + System.currentTimeMillis();
		ImageSaver.save(MakePicConfig.getConfig().getApp(), new File(localPath), fileName);
	}

	/**
	 * 小视频显示分享按钮并播放视频，否则显示分享列表和制作按钮
	 */
	public boolean checkVedioShare() {
		// Video items get the single share button, praise state and playback instead of the share
		// list and make button; the return value says which mode was chosen.
		if (mCurrentPicInfo != null && mCurrentPicInfo.isSoundsWorks()) {
			mRef.get().updateShareList(false);
			mRef.get().updateShareBtn(true);
			mRef.get().updateMakeBtn(false);
			SoundsWorks soundsWorks = (SoundsWorks) mCurrentPicInfo;
			AppLogger.debug(TAG, AppLogger.isDebug() ? "soundsWorks.getModule() = " + soundsWorks.getModule() : "");
			mRef.get().updatePriaseSelection(soundsWorks.isPriased(), false, soundsWorks.getPriaseCount());
			showVideo();
			// The praise button is shown only when the video carries author info.
			if (soundsWorks.getUserInfo() == null) {
				mRef.get().updatePraiseBtn(false);
			} else {
				mRef.get().updatePraiseBtn(true);
			}
			return true;
		} else {
			mRef.get().updateShareList(true);
			mRef.get().updateShareBtn(false);
			mRef.get().updateMakeBtn(true);
		}
		return false;
	}

	final void showVideo() {
		AppLogger.debug(TAG, AppLogger.isDebug() ? "showVideo" : "");
		// The layout is expected to hold the video FrameLayout at child 0 and an ImageView with an
		// AnimationDrawable at child 1; the casts fail otherwise.
		RelativeLayout videoRl = mRef.get().getCureentVideoLayout();
		AppLogger.debug(TAG, AppLogger.isDebug() ? "videoRL = " + videoRl : "");
		if (mCurrentPicInfo != null && videoRl != null) {
			FrameLayout videoContainer = (FrameLayout) videoRl.getChildAt(0);
			AppLogger.debug(TAG, AppLogger.isDebug() ? "videoRL != NULL" : "");
			// The player is attached only once per container, so repeated calls reuse the existing
			// attachment.
			if (!VideoPlayerManager.isAttached(videoContainer)) {
				VideoPlayerManager.getInstance(mRef.get().getBaseActivity()).attach(videoContainer, true);
			}
			ImageView imgView = (ImageView) videoRl.getChildAt(1);
			AnimationDrawable anim = (AnimationDrawable) imgView.getDrawable();
			// The frame animation loops until something stops it; VideoPreparedListener receives
			// it for that purpose.
			anim.setOneShot(false);
			anim.start();
			VideoPlayerManager.getInstance(mRef.get().getBaseActivity()).setMute(false);
			VideoPlayerManager.getInstance(mRef.get().getBaseActivity()).setLooping(true);
			VideoPlayerManager.getInstance(mRef.get().getBaseActivity())
					.setOnPreparedListener(new VideoPreparedListener(this, anim));
			VideoPlayerManager.getInstance(mRef.get().getBaseActivity())
					.setOnCompletionListener(new VideoCompletionListener(this, videoContainer));
			if (mCurrentPicInfo != null && !StringUtils.isEmpty(mCurrentPicInfo.getVideoUrl())) {
				// The player is given the cache agent's proxy url, not the raw video url;
				// checkShare and clickDownload query the same agent with getCacheFile.
				String proxyUrl = MakePicConfig.getConfig().getVideoCacheAgent()
						.getProxyUrl(mCurrentPicInfo.getVideoUrl());
				AppLogger.debug(TAG, AppLogger.isDebug() ? "proxyUrl = " + proxyUrl : "");
				VideoPlayerManager.getInstance(mRef.get().getBaseActivity()).setVideoPath(proxyUrl);
				VideoPlayerManager.getInstance(mRef.get().getBaseActivity()).start();
			}
		}
	}

	/**
	 * ViewPager滚动时的回调，默认不处理
	 */
	public void onViewPagerScroll(int position) {
	}

	/**
	 * 获取详情页滚动到的位置
	 * 
	 * @return
	 */
	public int getCurrentSelectedPosition() {
		return mCurrentSelectedPosition;
	}

	/**
	 * 获取当前选中的图片信息
	 * 
	 * @return
	 */
	public PicInfo getCurrentPicInfo() {
		return mCurrentPicInfo;
	}

	public int getMaxImageWidth() {
		return mMaxImageWidth;
	}

	public int getMaxImageHeight() {
		return mMaxImageHeight;
	}

	public int getViewPagerHeight() {
		return mViewPagerHeight;
	}

	public int getViewPagerWidth() {
		return DisplayConstants.screenWidth;
	}

	/**
	 * Returns null for any position outside the list, and also after onClose has cleared it.
	 */
	public PicInfo getPicInfoAtPosition(int position) {
		return mPicList != null && position >= 0 && position < mPicList.size() ? mPicList.get(position) : null;
	}

	/**
	 * 计算图片显示的大小
	 * 
	 * @param picInfo
	 * @return
	 */
	public int[] computeImageSize(PicInfo picInfo) {
		return computeImageSizeNew(picInfo);
	}

	/**
	 * Fits the image inside a box while keeping its aspect ratio. With an 800x600 image and a
	 * 1000x1500 box, 1000/800=1.25 is not greater than 1500/600=2.5. The width is therefore capped
	 * and the result is 1000x750.
	 */
	protected int[] computeImageSizeNew(PicInfo picInfo) {
		int width = picInfo.getWidth();
		int height = picInfo.getHeight();

		// Missing dimensions are read from the cached file header only, since inJustDecodeBounds
		// decodes no pixels. An uncached image is treated as a default-size square.
		if (width == 0 || height == 0) {
			// 从本地文件读取原始大小
			String key = picInfo.getUrl();
			String localPath = mImageFetcher.getLocalPath(key);
			if (localPath != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(localPath, options);
				width = options.outWidth;
				height = options.outHeight;
			} else {
				// 没有下载的默认都按照表情来算
				width = mDefaultBiaoqingWidth;
				height = mDefaultBiaoqingWidth;
			}
		}

		// 按比例获取该图片的实际大小
		int maxWidth = 0;
		int maxHeight = 0;
		// Images over 300 px in either dimension fit the screen box; smaller ones fit the default
		// square, which may enlarge them. For example, 200x100 in a 300 square becomes 300x150.
		if (height > 300 || width > 300) {
			maxWidth = mMaxImageWidth;
			maxHeight = mMaxImageHeight;
		} else {
			maxWidth = mDefaultBiaoqingWidth;
			maxHeight = mDefaultBiaoqingWidth;
		}

		int[] finalSize = new int[2];

		// Whichever side has the smaller scale factor sets the size, and the other side is scaled
		// by the same ratio.
		if ((float) maxWidth / (float) width > (float) maxHeight / (float) height) {
			finalSize[0] = (width * maxHeight) / height;
			finalSize[1] = maxHeight;
		} else {
			finalSize[0] = maxWidth;
			finalSize[1] = (height * maxWidth) / width;
		}

		// Integer division can round a very thin side to 0. For example, 1x5000 in a 1000x1500 box
		// gives width 1*1500/5000=0, which is then replaced by maxWidth.
		if (finalSize[0] == 0) {
			finalSize[0] = maxWidth;
		}

		if (finalSize[1] == 0) {
			finalSize[1] = maxHeight;
		}
		return finalSize;
	}

	/**
	 * The root view height is 0 before layout, so the fallback is screen height minus the status
	 * bar. The image height then subtracts the share list, bottom buttons, top view and page text,
	 * and the width subtracts both side margins.
	 */
	private void initDeminValue() {
		int topMargin = DisplayConstants.getStatusBarHeight(MakePicConfig.getConfig().getApp());
		// Chained calls with no null checks, so the view must already have a fragment attached to
		// an activity when the presenter is built.
		if (mRef.get().getBaseFragment().getBaseActivity().getRootView() != null) {
			mViewPagerHeight = mRef.get().getBaseFragment().getBaseActivity().getRootView().getHeight();
		}
		if (mViewPagerHeight == 0) {
			mViewPagerHeight = DisplayConstants.screenHeight - topMargin;
		}
		int shareListHeight = MakePicConfig.getConfig().getApp().getResources()
				.getDimensionPixelSize(R.dimen.detial_pic_share_list_height);
		int bottomViewHeight = MakePicConfig.getConfig().getApp().getResources()
				.getDimensionPixelSize(R.dimen.detial_pic_bottom_btn_height);
		int topviewHeight = MakePicConfig.getConfig().getApp().getResources()
				.getDimensionPixelSize(R.dimen.detial_pic_view_top_view_height);
		mMaxImageHeight = mViewPagerHeight
				- shareListHeight
				- bottomViewHeight
				- topviewHeight
				- MakePicConfig.getConfig().getApp().getResources()
						.getDimensionPixelSize(R.dimen.detial_pic_page_text_height);
		int mimgMarginLeftRight = MakePicConfig.getConfig().getApp().getResources()
				.getDimensionPixelSize(R.dimen.detail_pic_view_left_right_margin)
				* 2;
		mMaxImageWidth = DisplayConstants.screenWidth - mimgMarginLeftRight;

		// Tiny screens or large margins can make these values non-positive; the default square
		// size is used instead.
		if (mMaxImageWidth <= 0) {
			mMaxImageWidth = mDefaultBiaoqingWidth;
		}
		if (mMaxImageHeight <= 0) {
			mMaxImageHeight = mDefaultBiaoqingWidth;
		}
	}

	/**
	 * 判断详情弹窗是否正在显示
	 * 
	 * @return
	 */
	private boolean isPopwinShowing() {
		// The delayed runnables check this so they stop touching the view once the detail window
		// is dismissed.
		return mRef.get() != null && mRef.get().getBaseActivity() != null
				&& mRef.get().getBaseActivity().getDetialPicWin() != null
				&& mRef.get().getBaseActivity().getDetialPicWin().isShowing();
	}

	/**
	 * 获取分享的统计类型
	 * 
	 * @param item
	 * @return
	 */
	public int getPingType(ShareItem item) {
		return 3;
	}

	/**
	 * 在数据初始化的情况下，可以将需要初始化的视图都进行初始化
	 */
	protected void initViews() {
		// Because the constructor calls this method, an override runs before the subclass's own
		// field initializers and constructor body.
		mRef.get().updateDeleteBtn(false);
		mRef.get().updateShoucangBtn(true);
		mRef.get().updateDownloadBtn(true);
		mRef.get().updateMakeBtn(true);
		mRef.get().updateShareBtn(false);
	}

	/**
	 * 判断图片是否在数据库中已经保存
	 * 
	 * @param picInfo
	 * @return
	 */
	protected boolean isShoucangState(PicInfo picInfo) {
		// The database is queried only while the state is unknown, and the result is stored on the
		// PicInfo, so later calls skip the query.
		if (picInfo == null) {
			return false;
		}
		if (picInfo.isShoucangStateUnknown()) {
			PicInfo info = null;
			String realUrl = picInfo.getUrl();
			// 小视频收藏按照原始gif收藏，所以查询的时候需要根据url查询
			if (picInfo.isSoundsWorks()) {
				SoundsWorks works = (SoundsWorks) picInfo;
				// Videos are looked up by their gif url, since the url used for the query must
				// match what was collected.
				realUrl = works.getGifUrl();
			}
			info = ShoucangDao.queryShoucang(realUrl);
			if (info != null) {
				picInfo.setShoucangState(PicInfo.SHOUCANG_STATE.SAVED);
			} else {
				picInfo.setShoucangState(PicInfo.SHOUCANG_STATE.NOSAVED);
			}
		}
		return picInfo.isShoucang();
	}

	/**
	 * 分享图片
	 * 
	 * @param item
	 */
	public boolean share(ShareItem item) {
		// Called before any checks, so it runs even when sharing fails.
		PersonalDataPresenter.hasNewUsedPicAction();
		if (item != null && mCurrentPicInfo != null) {
			String sharePath = getSharePath();
			if (sharePath != null) {
				ShareInfo shareData = new ShareInfoBuilder().setShareType(item.getShareType()).setFilePath(sharePath)
						.build();
				if (mRef.get() != null && mRef.get().getBaseFragment() != null) {
					ShareManager.getInstance().share(mRef.get().getBaseFragment().getBaseActivity(), shareData);
				}
				// True is returned once a share path exists, even if the view was gone and nothing
				// was shared.
				return true;
			} else {
				Utils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.load_pic_error));
			}
		}
		return false;
	}

	/**
	 * 获取图片分享的路径
	 * 
	 * @return
	 */
	protected String getSharePath() {
		return getRealLocalPath(mCurrentPicInfo);
	}

	/**
	 * 获取分享的分享类型。 动图和静图将展示不同的layout类型，原图未加载时等待加载
	 */
	protected void getShareTypeList(PicInfo picInfo) {
		// When the original is not cached yet, PicLoadWaitRunnable polls for it on a worker thread
		// instead of blocking.
		String mLocalPath = getRealLocalPath(picInfo);
		AppLogger.debug(TAG, AppLogger.isDebug() ? "localPath = " + mLocalPath : "");
		if (mLocalPath != null) {
			getShareTypeList(picInfo, mLocalPath);
		} else {
			// The wait is tied to the position selected now, not to where picInfo sits in the
			// list.
			ThreadUtils.execute(new PicLoadWaitRunnable(mCurrentSelectedPosition, picInfo));
		}
	}

	/**
	 * 
	 * 获取分享的分享类型。 动图和静图将展示不同的layout类型，分享的类型 1:静图，2：动图
	 * 
	 * @param picInfo
	 * @param localPath
	 */
	protected void getShareTypeList(PicInfo picInfo, String localPath) {
		// mCurrentShareType remembers the last list shown (1 still, 2 gif), so the list is rebuilt
		// only when the kind changes. onClose resets it to -1 so the next open rebuilds it.
		if (CachedImage.isGif(localPath)) {
			if (mCurrentShareType != 2) {
				mCurrentShareType = 2;
				if (mRef.get() != null) {
					mRef.get().updateShareList(getGifShareTypeList(picInfo));
				}
			}
		} else {
			if (mCurrentShareType != 1) {
				mCurrentShareType = 1;
				if (mRef.get() != null) {

					mRef.get().updateShareList(getImageShareTypeList(picInfo));
				}
			}
		}
	}

	protected List<ShareItem> getImageShareTypeList(PicInfo picInfo) {
		return ShareTypeManager.getInstance().getImageShareTypes();
	}

	protected List<ShareItem> getGifShareTypeList(PicInfo picInfo) {
		// Gif share types depend on the item's url, while still-image types do not.
		return ShareTypeManager.getInstance().getGifShareTypes(picInfo.getUrl());
	}

	/**
	 * 点击制作按钮
	 */
	public void clickMake() {

		if (mRef.get() != null) {
			BaseFragment fragment = mRef.get().getBaseFragment();
			if (fragment != null && fragment.getBaseActivity() != null) {
				// The current item is passed as is, so it may be null if nothing valid is
				// selected.
				IPresenter.openPPicActivity(fragment.getBaseActivity(), mCurrentPicInfo);
			}
		}
	}

	/**
	 * 小视频切换公开状态，其他图片打开表情包列表
	 * 
	 * @param tv
	 */
	public void clickAction(TextView tv) {
		if (mCurrentPicInfo != null) {
			// Videos toggle their public flag by requesting the opposite of the current value;
			// other items open the package list, which needs a login.
			if (mCurrentPicInfo.isSoundsWorks()) {
				final SoundsWorks sw = (SoundsWorks) mCurrentPicInfo;
				PublicVideoRequest request = (PublicVideoRequest) RequestClientFactory
						.createRequestClient(70);
				request.setRecordId(sw.getRecordId());
				request.setPublic(!sw.isPublic());
				final TextView textView = tv;
				request.setRequestHandler(new RequestHandler() {
					@Override
					public void onHandlerFail(Object... objs) {
						Utils.showToast(R.string.scan_detial_pic_action_video_fail);
					}

					@Override
					public void onHandlerSucc(Object... objs) {
						// The local flag is flipped only after the server accepts the change, then
						// the action button is redrawn.
						sw.setPublic(!sw.isPublic());
						if (mRef.get() != null) {
							mRef.get().updateActionBtn(textView, true, true, sw.isPublic());
						}
					}
				});
				request.getJsonData(false);
			} else {
				if (IPresenter.checkUserLoginStatus()) {
					ExpPackageListActivity.openActivity(mRef.get().getBaseActivity(), 4, mCurrentPicInfo);
				} else {
					IPresenter.showLoginWin(mRef.get().getBaseActivity(), new ActionLoginCallback(this), -1);
				}
			}
		}
	}

	public void clickHead() {
		// Videos use their attached author, if any; other items get a user built from their own id
		// and name.
		if (mCurrentPicInfo != null && mCurrentPicInfo.isSoundsWorks()) {
			SoundsWorks sw = (SoundsWorks) mCurrentPicInfo;
			SquareUserInfo user = sw.getUserInfo();
			if (user != null) {
				SingleInstanceBaseActivity.openSquarePersonInfoActivity(mRef.get().getBaseActivity(), user);
			}
		} else if (mCurrentPicInfo != null) {
			SquareUserInfo user = new SquareUserInfo();
			user.setUserId(mCurrentPicInfo.getUserId());
			user.setUserName(mCurrentPicInfo.getUserName());
			SingleInstanceBaseActivity.openSquarePersonInfoActivity(mRef.get().getBaseActivity(), user);
		}
	}

	public void clickPraise() {
		// Same login gate as download: without a login, a callback holding this presenter is given
		// to the login window.
		if (IPresenter.checkUserLoginStatus()) {
			doPriase();
		} else {
			IPresenter.showLoginWin(mRef.get().getBaseActivity(), new PraiseLoginCallback(this), -1);
		}
	}

	public void clickShare() {
		// Shares directly when logged in; otherwise a ShareLoginCallback holding this presenter is
		// given to the login window.
		if (IPresenter.checkUserLoginStatus()) {
			checkShare();
		} else {
			IPresenter.showLoginWin(mRef.get().getBaseActivity(), new ShareLoginCallback(this), -1);
		}
	}

	public void clickSubject() {
		// Does nothing when already hosted by SoundThemeDetailActivity.
		if (mRef.get().getBaseActivity() instanceof SoundThemeDetailActivity) {
			return;
		}
		if (mCurrentPicInfo != null && mCurrentPicInfo.isSoundsWorks()) {
			SoundsWorks sw = (SoundsWorks) mCurrentPicInfo;
			SoundsWorks.Subject sub = sw.getSubject();
			if (sub != null) {
				SoundThemeDetailActivity.openDatailActivity(mRef.get().getBaseActivity(), sub.getId(), sub.getName(),
						-1, false);
			}
		}
	}

	public void clickPlayVideo() {
		if (mCurrentPicInfo != null && mCurrentPicInfo.isSoundsWorks()) {
			IPresenter.openRecordActivity(mRef.get().getBaseActivity(), ((SoundsWorks) mCurrentPicInfo).getModuleInfo(),
					((SoundsWorks) mCurrentPicInfo).getSubject());
		}
	}

	/**
	 * Total used for the "n / total" index; it is kept separately from the list size.
	 */
	public void setPicSize(int pos) {
		this.mPicSize = pos;
	}

	public int getPageSize() {
		return mPicSize;
	}

	public int getFragmentPageId() {
		return mPageId;
	}

	public ImageRecycler getImageFetcher() {
		return mImageFetcher;
	}

	protected WeakReference<IScanDetialPicView> mRef;

	/**
	 * After the delay, shows a toast if the original is still not cached, but only while the popup
	 * is open and the same page is selected.
	 */
	private class CheckPicLoadRunnable implements Runnable {
		private int position = -1;
		private PicInfo picInfo;

		/**
		 * Set at the end of run so the scheduler can skip removing a runnable that already ran.
		 */
		boolean finished = false;

		public CheckPicLoadRunnable(int position, PicInfo picInfo) {
			this.position = position;
			this.picInfo = picInfo;
		}

		@Override
		public void run() {
			if (IScanDetialPicPresenter.this.isPopwinShowing() && position == mCurrentSelectedPosition && picInfo != null
					&& mImageFetcher != null) {
				String localPath = IScanDetialPicPresenter.this.getRealLocalPath(picInfo);
				if (localPath == null) {
					Utils.showToast(MakePicConfig.getConfig().getApp().getResources()
							.getString(R.string.original_pic_load_fail));
				}
			}
			finished = true;
		}

	}

	private class LoadInfoRunnable implements Runnable {

		private int position;
		private PicInfo picInfo;

		boolean finished = false;

		public LoadInfoRunnable(int position, PicInfo picInfo) {
			this.position = position;
			this.picInfo = picInfo;
		}

		@Override
		public void run() {
			AppLogger.debug(TAG, AppLogger.isDebug() ? "mLoadPosition = " + position + ", mCurrentSelectedPosition = "
					+ mCurrentSelectedPosition : "");
			// A stale loader from an earlier selection, or one left after onClose set the position
			// to -1, fails this check and does nothing.
			if (IScanDetialPicPresenter.this.isPopwinShowing() && position == mCurrentSelectedPosition) {
				getShareTypeList(picInfo);
				// Gives the original 2000 ms to arrive before warning that it failed to load.
				checkLoadSucc(position, picInfo, 2000);
				mRef.get().updateCollectBtn(isShoucangState(picInfo));
				checkVedioShare();
			}
			finished = true;
		}

	}

	/**
	 * 等待原图加载完成，选中位置改变时停止
	 */
	private class PicLoadWaitRunnable implements Runnable {

		public int position;
		public PicInfo picInfo;

		public PicLoadWaitRunnable(int position, PicInfo picInfo) {
			super();
			this.position = position;
			this.picInfo = picInfo;
		}

		@Override
		public void run() {
			String localPath = null;
			// Polls up to 5 times at 500 ms, about 2.5 s in total. It quits silently if the
			// selection changes, and otherwise posts the share list update to the main handler
			// whether or not the file appeared.
			for (int i = 0; i < 5; i++) {
				Utils.sleep(500);
				AppLogger.debug(TAG, AppLogger.isDebug() ? "mPosition = " + position + ", mCurrentSelectedPosition = "
						+ mCurrentSelectedPosition + ", hashCode = " + hashCode() : "");
				if (position != mCurrentSelectedPosition) {
					return;
				}
				localPath = getRealLocalPath(picInfo);
				if (localPath != null) {
					break;
				}
			}
			MakePicConfig.getConfig().getHandler().post(new ShareListUpdateRunnable(this));
		}
	}

	public void setUsedPicsRequest() {
		AppLogger.info(TAG, AppLogger.isDebug() ? "setUsedPicsRequest" : "");
		if (mCurrentPicInfo != null) {
			// Reports the current item with request client 65; nothing is sent when no item is
			// selected.
			final SetUsedPicsRequest request = (SetUsedPicsRequest) RequestClientFactory
					.createRequestClient(65);
			request.setPicInfo(mCurrentPicInfo);
			request.postJsonData(false, MakePicConfig.getConfig().getApp(), request.getRequestParams());
		}
	}

	/**
	 * Setting the position to -1 makes every pending runnable fail its position check. Nulling the
	 * list makes setCurrentSelectedPosition and getPicInfoAtPosition do nothing until setData is
	 * called again.
	 */
	public void onClose() {
		mCurrentShareType = -1;
		mCurrentSelectedPosition = -1;
		VideoPlayerManager.release(true);
		mCurrentPicInfo = null;
		mPicList = null;
		mPicSize = 0;
	}

}
