/*
 * A process-wide holder, reached through getConfig, for the application, device info, the loaded
 * login user, a main-thread handler and launch info. initConfig must run first. It records the
 * app, sets debug logging from the debuggable flag, loads the saved user and starts crash
 * reporting and analytics. On a background thread it then creates directories, starts push, sets
 * the push alias and runs initData. initData and initMakePicData ask numbered clients from
 * DataClientManager to request or re-parse data. initData is throttled and kept from overlapping
 * runs. The login-based getters return null or -1 when no user is logged in.
 */
package com.xp.lormetec;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.storage.StorageService;

import com.tencent.bugly.crashreport.CrashReport;
import com.tendcloud.tenddata.TCAgent;
import com.xp.tugele.App;
import com.xp.tugele.DeviceInfo;
import com.xp.lormetec.database.DownloadDatabase;
import com.xp.lormetec.database.sync.log.SyncLogHelper;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.BaseJsonDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.local.data.HistoryHeadData;
import com.xp.lormetec.local.data.SearchHotWordData;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.share.qqinput.LaunchInfo;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class MakePicConfig {
	private static final String TAG = "MakePicConfig";
	private App mApp;
	private LoginUserInfo mLoginUserInfo;
	private DeviceInfo mDeviceInfo;
	private DeviceState mDeviceState;
	private LaunchInfo mQQLunchInfo;
	private Handler mHandler;
	private boolean isDebugable;
	private static MakePicConfig instance = null;

	/**
	 * Creates the single instance lazily. It checks again inside a lock on the TAG string, so two
	 * threads that both pass the first check build one instance.
	 */
	public static MakePicConfig getConfig() {
		if (instance == null) {
			synchronized (TAG) {
				if (instance == null) {
					instance = new MakePicConfig();
				}
			}
		}

		return instance;
	}

	/**
	 * Counts the unfinished halves of a running initData. It is 0 when idle, set to 2 at start,
	 * and lowered once by the background task and once by the caller.
	 */
	private static final AtomicInteger initTag = new AtomicInteger(0);
	/**
	 * Uptime in milliseconds of the last initData call that got past the guards.
	 */
	private static final AtomicLong startTime = new AtomicLong(0);
	private static final int TWO_REQUEST_LIMIT = 3 * 1000;
	private static final int ALL_REQUEST_THREAD = 2;

	/**
	 * Returns at once within 3000 ms of the last accepted run, or while the counter is not 0. For
	 * example, an accepted run at uptime 10000 makes a call at 11000 return. A call at 14000
	 * proceeds only if both earlier decrements have happened.
	 */
	public static void initData(final boolean forceRefresh) {
		if (SystemClock.uptimeMillis() - startTime.get() < TWO_REQUEST_LIMIT
				|| !initTag.compareAndSet(0, ALL_REQUEST_THREAD)) {
			return;
		}
		// The timestamp is set only after the compareAndSet succeeds, so rejected calls do not
		// push the window forward.
		startTime.set(SystemClock.uptimeMillis());
		DebugLog.debug(TAG, "=============initData=============");
		// Holding the initTag lock while scheduling and issuing requests keeps this section from
		// running at the same time as initMakePicData.
		synchronized (initTag) {
			ExecuteFactory.execute(new Runnable() {
				@Override
				public void run() {
					// With forceRefresh, clients 1 and 2 that already hold data are left
					// untouched. Otherwise they get parseResponse(null) instead of a request.
					if(forceRefresh){
						//下载数据
						DebugLog.debug(TAG, "getMakePicData================");
						BaseJsonDataClient<?> makeClient = DataClientManager.getInstance()
								.getClient(1);
						if (makeClient.size() == 0) {
							DebugLog.debug(TAG, "get PIC");
							makeClient.request(true);
						}
						makeClient = DataClientManager.getInstance().getClient(2);
						if (makeClient.size() == 0) {
							DebugLog.debug(TAG, "get GIF");
							makeClient.request(true);
						}						
					}else{
						//下载数据
						BaseJsonDataClient<?> makeClient = DataClientManager.getInstance()
								.getClient(1);
						if (makeClient.size() == 0) {
							DebugLog.debug(TAG, "get PIC");
							makeClient.request(true);
						} else {
							DebugLog.debug(TAG, "get download PIC");
							makeClient.parseResponse(null);
						}
						makeClient = DataClientManager.getInstance().getClient(2);
						if (makeClient.size() == 0) {
							DebugLog.debug(TAG, "get GIF");
							makeClient.request(true);
						} else {
							DebugLog.debug(TAG, "get download GIF");
							makeClient.parseResponse(null);
						}
					}

					// The background half of the counter. It is released only after clients 1 and
					// 2 have been handled.
					initTag.decrementAndGet();
					DebugLog.debug(TAG, "=============finish initData 2=============");
				}
			});
			// Client 9 is requested on every accepted run, whatever its size.
			BaseJsonDataClient<?> makeClient = DataClientManager.getInstance().getClient(9);
			DebugLog.debug(TAG, "get CONFIG_DATA");
			makeClient.request(true);
			// 获取搜索热门词
			SearchHotWordData.requestHotWords(HttpUrls.SEARCH_HOT_WORD_URL,
					AppFileDirs.getDataDirPath() + File.separator + "search_hot_biaoqing_word");
			// get word style
			makeClient = DataClientManager.getInstance().getClient(16);
			// Client 16, unlike client 9, is requested only when empty.
			if (makeClient.size() == 0) {
				DebugLog.debug(TAG, "get WORD_STYLE_DATA");
				makeClient.request(true);
			}
		}
		// The caller's half of the counter. The counter reaches 0 only after this and the
		// background task have both finished.
		initTag.decrementAndGet();
		DebugLog.debug(TAG, "=============finish initData 1=============");
	}

	/**
	 * Requests clients 1 and 2 only when they are empty. It skips initData's throttle and counter
	 * but uses the same lock.
	 */
	public static void initMakePicData() {
		synchronized (initTag) {
			BaseJsonDataClient<?> makeClient = DataClientManager.getInstance().getClient(1);
			if (makeClient.size() == 0) {
				makeClient.request(true);
			}
			makeClient = DataClientManager.getInstance().getClient(2);
			if (makeClient.size() == 0) {
				makeClient.request(true);
			}
		}
	}

	public static void setPushTagAlias() {
		MakePicConfig config = MakePicConfig.getConfig();
		// A logged-in user's alias is the padded MD5 of the user id. Logged-out users get a null
		// alias with the same device tag.
		if (config.getLoginUserInfo().isLoggedIn()) {
			String alias = StringUtils.md5Padded(config.getLoginUserInfo().getUserInfo().getUserId());
			setPushTagAlias(config.getApp(), config.getDeviceInfo().getPushTag(), alias);
		} else {
			setPushTagAlias(config.getApp(), config.getDeviceInfo().getPushTag(), null);
		}
	}

	private static void setPushTagAlias(App app, String tag, String alias) {
		if (app != null) {
			// A null tag sends an empty set. The insertion order is kept.
			Set<String> set = new LinkedHashSet<String>();
			DebugLog.debug(TAG, DebugLog.isDebug() ? "tag = " + tag + ", alias = " + alias : "");
			if (tag != null) {
				set.add(tag);
			}
			JPushInterface.setAliasAndTags(app, alias, set, new AliasCallback());
		}
	}

	public void initConfig(App app) {
		// mApp and mHandler are set only on the first call. Later calls keep them but rebuild the
		// device info, device state and loaded user.
		if (mApp == null) {
			mApp = app;
		}
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		// The debuggable flag of the installed app sets the debug mode of DebugLog, which every
		// DebugLog.isDebug() message check depends on.
		isDebugable = (0 != (mApp.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
		DebugLog.setDebug(isDebugable);
		mDeviceInfo = new DeviceInfo(mApp);
		DebugLog.debug(TAG, DebugLog.isDebug() ? "channelCode = " + mDeviceInfo.getChannelCode() : "");

		mDeviceState = new DeviceState();
		// This and LoginUserInfo.load run on the calling thread. Only the work in the runnable
		// below is moved off it.
		DownloadDatabase.getInstance().upgrade();
		mLoginUserInfo = LoginUserInfo.load(mApp);
		// Crash reporting starts only for builds that are neither debuggable nor on a test
		// channel.
		if (!isDebugable && !DeviceInfo.isTestChannel()) {
			CrashReport.initCrashReport(mApp.getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		}
		TCAgent.init(mApp, "YOUR_TALKINGDATA_APP_ID", mDeviceInfo.getChannelCode());
		// 不把程序的crash报告给talkingdata
		TCAgent.setReportUncaughtExceptions(false);
		// Push is started before setPushTagAlias, and that call reads mLoginUserInfo, which was
		// loaded above.
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				AppFileDirs.createDirs();
				JPushInterface.setDebugMode(false);
				JPushInterface.init(mApp);
				setPushTagAlias();
				HistoryHeadData.getInstance();
				initData(true);
				// 启动同步日志
				SyncLogHelper.startSyncIfLoggedIn();
			}
		});

	}

	public String getCurrentLoginPhone() {
		// Returns null when nothing is loaded or the user is not logged in, even if a phone is
		// stored.
		return mLoginUserInfo != null && mLoginUserInfo.isLoggedIn() ? mLoginUserInfo.getUserInfo()
				.getPhone() : null;
	}

	public String getCurrentLoginUserId() {
		return mLoginUserInfo != null && mLoginUserInfo.isLoggedIn() ? mLoginUserInfo.getUserInfo()
				.getUserId() : null;
	}

	public int getImportAddressStatus() {
		// Returns -1 for the same not-logged-in cases.
		return mLoginUserInfo != null && mLoginUserInfo.isLoggedIn() ? mLoginUserInfo
				.getImportAddressStatus() : -1;
	}

	public void setImportAddressStatus(int importAddressStatus) {
		// The change is ignored when not logged in. It is also only kept in memory until
		// LoginUserInfo.save is called.
		if (mLoginUserInfo != null && mLoginUserInfo.isLoggedIn()) {
			mLoginUserInfo.setImportAddressStatus(importAddressStatus);
		}
	}

	public App getApp() {
		return mApp;
	}

	public LoginUserInfo getLoginUserInfo() {
		return mLoginUserInfo;
	}

	public boolean isBindPhone() {
		boolean bound = false;
		DebugLog.info(TAG, DebugLog.isDebug() ? "isBindPhone:mLoginUserInfo=" + mLoginUserInfo : "");
		// Checks only for a non-empty phone in the profile, not whether the user is logged in.
		if (mLoginUserInfo != null) {
			DebugLog.info(TAG,
					DebugLog.isDebug() ? "mLoginUserInfo.getSquareUserInfo().getPhone()="
							+ mLoginUserInfo.getUserInfo().getPhone() : "");
			bound = !StringUtils.isEmpty(mLoginUserInfo.getUserInfo().getPhone()) ? true : false;
		}
		return bound;
	}

	public DeviceInfo getDeviceInfo() {
		return mDeviceInfo;
	}

	public DeviceState getDeviceState() {
		return mDeviceState;
	}

	public LaunchInfo getQQLunchInfo() {
		return mQQLunchInfo;
	}

	public void setQQLunchInfo(Intent intent) {
		mQQLunchInfo = new LaunchInfo(intent);
	}

	/**
	 * The video cache ("video_cache_service"): its getPath gives the local proxy URL a video plays
	 * through.
	 */
	public StorageService getVideoCacheAgent() {
		return (StorageService) ServiceManager.getService("video_cache_service");
	}

	public Handler getHandler() {
		return mHandler;
	}

	public static class AliasCallback implements TagAliasCallback {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 is logged as success and 6002 as a timeout. Any other code is logged with its
			// number.
			switch (code) {
			case 0:
				logs = "Set tag and alias success alias = " + alias;
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
			DebugLog.info(TAG, DebugLog.isDebug() ? "jpush:" + logs : "");
		}
	}

	public final boolean isDebugable() {
		return isDebugable;
	}
}
