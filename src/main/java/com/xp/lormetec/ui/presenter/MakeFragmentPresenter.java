/*
 * Decides which "new" badges a make-picture screen shows by comparing update times from a server
 * request with the times the user last visited each feature, kept in the "make_pic_new_prf"
 * preferences. The constructor loads the local times once through initFirst. getMakeNew fetches
 * the server times and refreshes each badge as its value is set. The static update methods record
 * a visit on a background thread, but they change only the stored preferences, not this instance's
 * fields, so a badge reflects a visit only after initFirst runs again.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.IMakeView;
import com.xp.lormetec.ui.request.MakePicNewRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class MakeFragmentPresenter {
	public static final String MAKE_PIC_NEW_PREFERENCE = "make_pic_new_prf";
	public static final String CHANGE_PIC_FIRST = "change_pic_first";
	private static final String TEXT_TIME = "text_time";
	private static final String TMPL_TIME = "tmpl_time";
	private static final String WORKS_TIME = "works_time";
	private static final String CLICK_WORKS_TIME = "click_works_time";
	public static final String SOUND_TIME = "sound_time";
	private static final String TAG = "MakeFragmentPresenter";
	private boolean mChangePicFirst;
	/**
	 * The text, template and works times are strings of seconds compared with String.compareTo, so
	 * they are ordered as text; the mLocal fields hold stored visit times, the others hold the
	 * server's.
	 */
	private String mTextTime;
	private String mLocalTextTime;
	private String mTmplTime;
	private String mLocalTmplTime;
	private String mWorksTime;
	/**
	 * Kept in milliseconds, unlike the sound times, which are in seconds.
	 */
	private long mClickUserWorksTime;
	private long mLocalSoundTime;
	private long mServerSoundTime;


	private WeakReference<IMakeView> mRefView;

	public MakeFragmentPresenter(IMakeView view) {
		mRefView = new WeakReference<IMakeView>(view);
		initFirst();
	}

	// Time in millis of the most recent 4 o'clock in the morning
	private long getLast4ClockTime() {
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		int second = calendar.get(Calendar.SECOND);
		long time = calendar.getTimeInMillis();
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "hour = " + hour + ", minute = " + minute + ", second = " + second: "");
		// Before 4:00 the latest 4 o'clock was the previous day, hence going back hour + 20 hours:
		// at 02:30:15 it subtracts 22 h 30 min 15 s, landing on 04:00:00 the day before, while at
		// 09:10:00 it subtracts 5 h 10 min.
		if (hour < 4) {
			return time - (hour + 20) * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000;
		} else {
			return time - (hour - 4) * 60 * 60 * 1000 - minute * 60 * 1000 - second * 1000;
		}
	}

	/**
	 * Records the moment the user opened the works section, in milliseconds, which
	 * checkUserWorksTimeView later compares with the 4 o'clock cutoff.
	 */
	public static void updateClickUserTimeValue() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "updateClickUserTimeValue" : "");
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor edit = MakePicConfig.getConfig().getApp()
						.getSharedPreferences(MAKE_PIC_NEW_PREFERENCE, Context.MODE_PRIVATE).edit();
				edit.putLong(CLICK_WORKS_TIME, System.currentTimeMillis()).apply();
				edit.commit();
			}
		});
	}

	private static void updateFirstValue(final String key, final boolean value) {
		SharedPreferences.Editor editor = MakePicConfig.getConfig().getApp().getSharedPreferences(MAKE_PIC_NEW_PREFERENCE, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value).apply();
		editor.commit();
	}
	
	/**
	 * Stores the sound visit in seconds, the same unit as mServerSoundTime.
	 */
	public static void updateLocalSoundTimeValue() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "updateLocalSoundTimeValue" : "");
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				SharedPreferences.Editor edit = MakePicConfig.getConfig().getApp()
						.getSharedPreferences(MAKE_PIC_NEW_PREFERENCE, Context.MODE_PRIVATE).edit();
				long nowTime = System.currentTimeMillis() / 1000;
				edit.putLong(SOUND_TIME, nowTime).apply();
				edit.commit();
				DebugLog.i(TAG, DebugLog.isDebugEnabled() ? "updateClickUserTimeValue:nowTime=" + nowTime : "");
			}
		});
	}

	public static void updateTextTime() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "updateTextTime" : "");
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// Saved as a decimal string of seconds so it can be compared as text with the
				// server's text time.
				updateTimeValue(TEXT_TIME, (System.currentTimeMillis() / 1000) + "");
			}
		});
	}

	private static void updateTimeValue(final String key, final String value) {
		SharedPreferences.Editor editor = MakePicConfig.getConfig().getApp().getSharedPreferences(MAKE_PIC_NEW_PREFERENCE, Context.MODE_PRIVATE).edit();
		editor.putString(key, value).apply();
		editor.commit();
	}

	public static void updateTmplTime() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "updateTmplTime" : "");
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				updateTimeValue(TMPL_TIME, (System.currentTimeMillis() / 1000) + "");
			}
		});
	}

	/**
	 * Clears the first-visit flag, so checkChangePicFirstView reports false once initFirst reloads
	 * it.
	 */
	public static void updateVisitedChangePic() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "updateVisitedChangePic" : "");
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				updateFirstValue(CHANGE_PIC_FIRST, false);
			}
		});
	}

	public void checkChangePicFirstView() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "checkChangePicFirstView" : "");
		if (mRefView.get() != null) {
			mRefView.get().updateChangePicNew(mChangePicFirst);
		}
	}

	public void checkDoutuTimeView() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "checkDoutuTimeView:mTmplTime = " + mTmplTime : "");
		if (mRefView == null || mRefView.get() == null) {
			return;
		}
		if (!StringUtils.isEmpty(mTmplTime)) {
			// A local time that was never saved is the empty string, and any non-empty server time
			// compares greater than it, so the badge shows.
			if (mTmplTime.compareTo(mLocalTmplTime) > 0) {
				mRefView.get().updateDoutuNew(true);
			} else {
				mRefView.get().updateDoutuNew(false);

			}
		} else {
			mRefView.get().updateDoutuNew(false);
		}
	}

	/**
	 * Refreshes all five badges from the current fields without any request; before getMakeNew
	 * succeeds, the server-side fields are still unset.
	 */
	public void checkNewView() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "checkNewView" : "");
		checkSoundExpTimeView();
		checkChangePicFirstView();
		checkWordBiaoqingTimeView();
		checkDoutuTimeView();
		checkUserWorksTimeView();
	}

	public void checkSoundExpTimeView() {
		DebugLog.i(TAG, DebugLog.isDebugEnabled() ?
				"checkSoundExpTimeView:mServerSoundTime=" + mServerSoundTime + ",mLocalSoundTime=" + mLocalSoundTime : "");
		if (mRefView == null || mRefView.get() == null) {
			return;
		}
		// The local sound time defaults to 0, so any positive server time shows the badge until a
		// visit is recorded and reloaded.
		if (mServerSoundTime > mLocalSoundTime) {
			mRefView.get().updateSoundPic(true);
		} else {
			mRefView.get().updateSoundPic(false);
		}
	}

	public void checkUserWorksTimeView() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ?
				"checkUserWorksTimeView:mWorksTime = " + mWorksTime +
				", mClickUserWorksTime = " + mClickUserWorksTime : "");
		if (mRefView == null || mRefView.get() == null) {
			return;
		}
		if (!StringUtils.isEmpty(mWorksTime)) {
			// The click time is converted to seconds and compared as text with the server's works
			// time.
			if (mWorksTime.compareTo((mClickUserWorksTime / 1000) + "") > 0) {
				long last4ClockTime = getLast4ClockTime();
				DebugLog.d(TAG, DebugLog.isDebugEnabled() ?
						"last4ClockTime = " + last4ClockTime + ", mClickUserWorksTime = "
								+ mClickUserWorksTime : "");
				// Even with newer works, the badge shows only if the last click came before the
				// most recent 4 o'clock, so opening the section hides it until the next 4:00
				// passes.
				if (last4ClockTime > mClickUserWorksTime) {
					mRefView.get().updateUserWorks(true);
				} else {
					mRefView.get().updateUserWorks(false);
				}
			} else {
				mRefView.get().updateUserWorks(false);
			}
		} else {
			mRefView.get().updateUserWorks(false);
		}
	}

	public void checkWordBiaoqingTimeView() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "checkWordBiaoqingTimeView" : "");
		if (mRefView == null || mRefView.get() == null) {
			return;
		}
		// An empty local text time shows the badge even when the server time is missing.
		if (StringUtils.isEmpty(mLocalTextTime)) {
			mRefView.get().updateWordBiaoqingNew(true);
			return;
		}
		if (!StringUtils.isEmpty(mTextTime)) {
			if (mTextTime.compareTo(mLocalTextTime) > 0) {
				mRefView.get().updateWordBiaoqingNew(true);
			} else {
				mRefView.get().updateWordBiaoqingNew(false);
			}
		} else {
			mRefView.get().updateWordBiaoqingNew(false);
		}
	}

	/**
	 * A failed request leaves every field and badge as it was.
	 */
	public void getMakeNew() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "getMakeNew" : "");
		final MakePicNewRequest request = (MakePicNewRequest) RequestClientFactory
				.createRequestClient(RequestClientFactory.MAKE_PIC_NEW);
		request.setRequestHandler(new RequestHandler() {
			@Override
			public void onHandlerFail(Object... obj) {
			}

			@Override
			public void onHandlerSucc(Object... obj) {
				// Each server time is stored just before its own check, because each check reads
				// the field assigned above it.
				mTextTime = request.getTextTime();
				checkWordBiaoqingTimeView();
				mTmplTime = request.getTmplTime();
				checkDoutuTimeView();
				mWorksTime = request.getWorksTime();
				checkUserWorksTimeView();
				mServerSoundTime = request.getmSoundTime();
				checkSoundExpTimeView();
			}
		});
		request.getJsonData(false);
	}

	/**
	 * Defaults are a change-pic flag of true, empty string times and long times of 0, so nothing
	 * saved counts as never visited.
	 */
	public void initFirst() {
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "initFirst" : "");
		SharedPreferences sp = MakePicConfig.getConfig().getApp().getSharedPreferences(MAKE_PIC_NEW_PREFERENCE, Context.MODE_PRIVATE);
		mChangePicFirst = sp.getBoolean(CHANGE_PIC_FIRST, true);
		mLocalTextTime = sp.getString(TEXT_TIME, "");
		mLocalTmplTime = sp.getString(TMPL_TIME, "");
		DebugLog.d(TAG, DebugLog.isDebugEnabled() ? "mLocalTmplTime = " + mLocalTmplTime : "");
		mClickUserWorksTime = sp.getLong(CLICK_WORKS_TIME, 0);
		mLocalSoundTime = sp.getLong(SOUND_TIME, 0);
	}
}
