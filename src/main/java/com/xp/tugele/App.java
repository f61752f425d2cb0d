/*
 * Sets up the application process and tracks its activities. onCreate registers the route table
 * and the service providers, then fills the service fields through ServiceManager. mImageLoader
 * and mHttpService are used only after that step, so the order of these calls matters. An inner
 * lifecycle callback keeps two counters and a weak-reference list of BaseActivity instances.
 * Create and destroy events update the list and the created count, which closes an excess page at
 * 21 and shuts the image loader down at zero. Start and stop events drive foreground timing, the
 * feed timer and usage pingbacks.
 */
package com.xp.tugele;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemClock;
import android.support.multidex.MultiDexApplication;

import com.strictlog.monitor.core.StrictLogger;
import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.HttpServiceProvider;
import com.lormetec.apt.ImageServiceProvider;
import com.lormetec.apt.Navigator;
import com.lormetec.apt.RouteTable;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.ShareServiceProvider;
import com.lormetec.apt.VideoCacheServiceProvider;
import com.lormetec.apt.service.http.HttpRequester;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.share.ShareController;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.helper.ToastHelper;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.stat.TextPingback;

import chen.xp.tugele.pingback.PingbackReporter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class App extends MultiDexApplication {
    /**
     * Started minus stopped activities of any type, not just BaseActivity; zero or below means the
     * app is in the background.
     */
    private int mActivityCount = 0;
    /**
     * Counts only BaseActivity instances that are created and not yet destroyed, kept in step with
     * mWeakActivityList.
     */
    private int mCreateActivityCount = 0;
    /**
     * Live BaseActivity instances in creation order, oldest first, held weakly; an entry's
     * referent can be cleared before the entry is removed.
     */
    private List<WeakReference<BaseActivity>> mWeakActivityList = new ArrayList<WeakReference<BaseActivity>>();
    private static final String TAG = "App";

    /**
     * These three fields are filled by injectService through ServiceManager, keyed by the
     * annotation names, and stay null until onCreate calls it.
     */
    @FindService("ShareService")
    ShareController mShareService;

    @FindService("HttpService")
    HttpRequester mHttpService;

    @FindService("ImageLoader")
    ImageService mImageLoader;

    /**
     * Runs when the last BaseActivity is destroyed: it empties the memory cache, pauses and ends
     * pending work, then flushes; the null check allows a call before injection.
     */
    private void destroyImageFetcher() {
        if (mImageLoader != null) {
            mImageLoader.clearMemCache();
            mImageLoader.setPauseWork(true);
            mImageLoader.setExitTasksEarly(true);
            mImageLoader.flushCache();
        }
    }

    /**
     * Publishes the injected HTTP service to the static HttpClient field, so it must run after
     * inject or it stores null.
     */
    private void injectService() {
        ServiceManager.inject(this, App.class);
        HttpClient.httpService = mHttpService;
    }

    private void registerRouter() {
        Navigator.register(new RouteTable());
    }

    /**
     * Four providers are registered, but only three have matching App fields; the video cache
     * provider has none here.
     */
    private void registerService() {
        ServiceManager.register(new HttpServiceProvider(), this);
        ServiceManager.register(new ShareServiceProvider(), this);
        ServiceManager.register(new ImageServiceProvider(), this);
        ServiceManager.register(new VideoCacheServiceProvider(), this);
    }

    public List<WeakReference<BaseActivity>> getAppActivityList() {
        return mWeakActivityList;
    }

    public int getCreateActivityCount() {
        return mCreateActivityCount;
    }

    public ImageService getImageLoader() {
        return mImageLoader;
    }

    /**
     * Scans from the oldest entry and returns the first activity still alive, or null when the
     * list is empty or every referent is cleared.
     */
    public BaseActivity getOpenedActivity() {
        BaseActivity baseActivity = null;
        for (WeakReference<BaseActivity> reference : mWeakActivityList) {
            if (reference != null && reference.get() != null) {
                baseActivity = reference.get();
                break;
            }
        }
        return baseActivity;
    }

    /**
     * A plain cast, so a provider returning another ShareController implementation throws
     * ClassCastException here.
     */
    public com.xp.lormetec.share.ShareService getShareService() {
        return (com.xp.lormetec.share.ShareService) mShareService;
    }

    /**
     * Looks only at the last entry; if that activity was collected, it returns null even when
     * older ones are alive.
     */
    public BaseActivity getTopActivity() {
        BaseActivity baseActivity = null;
        if (mWeakActivityList.size() > 0) {
            WeakReference<BaseActivity> reference = mWeakActivityList
                    .get(mWeakActivityList.size() - 1);
            if (reference != null) {
                baseActivity = reference.get();
            }
        }
        return baseActivity;
    }

    /**
     * Despite its name, returns the newest live BaseActivity by scanning backwards past cleared
     * references, or null when the created count is zero.
     */
    public BaseActivity hasCreateActivity() {
        BaseActivity baseActivity = null;
        if (mCreateActivityCount > 0) {
            WeakReference<BaseActivity> reference = null;
            for (int i = mWeakActivityList.size() - 1; i >= 0; i--) {
                reference = mWeakActivityList.get(i);
                if (reference != null && reference.get() != null) {
                    baseActivity = reference.get();
                    break;
                }
            }
        }
        return baseActivity;
    }

    public boolean hasOpenedActivity() {
        return mCreateActivityCount > 0;
    }

    /**
     * True when no activity is between onActivityStarted and onActivityStopped.
     */
    public boolean isBackground() {
        return mActivityCount <= 0;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.print(TAG, "app oncreate");
        DebugLog.print(TAG, DebugLog.isEnabled() ? "AppUtils.getCurrentProcessName(this) = " + AppUtils.getCurrentProcessName(this) +
                ", this.getPackageName() = " + this.getPackageName() : "");
        registerRouter();
        registerService();
        injectService();
        ToastHelper.initHandler();
        MakePicConfig.getConfig().initConfig(this);
        // 初始化需要的http headers
        mImageLoader.setRequestHeaders(IPresenter.addHeader());
        PingbackReporter.init(this, mHttpService);
        // Strict mode is enabled only when the config reports a debuggable build.
        if (MakePicConfig.getConfig().isDebugable()) {
            DebugLog.print(TAG, "enableStrictMode");
            AppUtils.enableStrictMode();
        }
        registerActivityLifecycleCallbacks(new ActivityTracker());
        // debug打开日志
        if (DebugLog.isEnabled()) {
            // Each message the monitor reports is echoed to DebugLog; the count callback does
            // nothing.
            StrictLogger.start(new StrictLogger.Builder().setMaxLines(10).setPackageName("com.xp.tugele")
                    .setListener(new StrictLogger.LogListener() {
                        @Override
                        public void onCount(int i) {

                        }

                        @Override
                        public void onMessage(String message) {
                            DebugLog.print(TAG, DebugLog.isEnabled() ? message : "");
                        }
                    }));
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the memory cache is dropped; unlike destroyImageFetcher, the loader is not paused.
        mImageLoader.clearMemCache();
    }

    @Override
    @SuppressLint("NewApi")
    public void onTrimMemory(int level) {
        // Only TRIM_MEMORY_UI_HIDDEN is acted on; other levels go straight to the superclass.
        switch (level) {
        // 界面隐藏时清掉内存中的图片
        case TRIM_MEMORY_UI_HIDDEN:
            mImageLoader.clearMemCache();
            break;
        }
        super.onTrimMemory(level);
    }

    /**
     * Registered in onCreate; it mutates the enclosing App's counters and list directly.
     */
    class ActivityTracker implements Application.ActivityLifecycleCallbacks {
        /**
         * Uptime in milliseconds when the started count last went from zero to one;
         * onActivityStopped uses it to measure foreground time.
         */
        private long foregroundStartTime = 0;

        /**
         * At 21 or more created activities, it copies the list and hands a task to ExecuteFactory
         * that finishes the oldest live activity in the copy that is not a MainActivity. Using a
         * copy means the task never iterates the list that the callbacks keep changing. For
         * example, the 21st creation triggers one finish, and the count drops to 20 when that
         * activity's onActivityDestroyed runs.
         */
        private synchronized void finishExcessActivities() {
            if (mCreateActivityCount >= 21) {
                final List<WeakReference<BaseActivity>> snapshot = new ArrayList<WeakReference<BaseActivity>>(mWeakActivityList);
                ExecuteFactory.execute(new Runnable() {

                    @Override
                    public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        int count = 0;
                        for (WeakReference<BaseActivity> reference : snapshot) {
                            // Stops after one finish, so each call closes at most one activity.
                            if (count >= 1) {
                                break;
                            }
                            DebugLog.print(TAG, DebugLog.isEnabled() ? "mCreateActivityCount = " + mCreateActivityCount : "");
                            // Cleared references and MainActivity are skipped, so the main page is
                            // never closed here.
                            if (reference != null && reference.get() != null && !(reference.get() instanceof MainActivity)) {
                                reference.get().finish();
                                count++;
                            }
                        }
                    }
                });
            }
        }

        /**
         * Searches from the newest entry and removes only the first match; entries whose referent
         * was cleared are skipped, not pruned.
         */
        private void removeActivity(Activity activity) {
            for (int i = mWeakActivityList.size() - 1; i >= 0; i--) {
                WeakReference<BaseActivity> reference = mWeakActivityList.get(i);
                if (reference != null && reference.get() != null && reference.get() == activity) {
                    mWeakActivityList.remove(i);
                    break;
                }
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Other activity types do not change the created count or the list, but they still
            // affect mActivityCount through start and stop.
            if (activity instanceof BaseActivity) {
                mCreateActivityCount++;
                mWeakActivityList.add(new WeakReference<BaseActivity>((BaseActivity) activity));
                DebugLog.print(TAG, DebugLog.isEnabled() ? "onActivityCreated activity = " + activity.getClass().getName() : "");
                DebugLog.print(TAG, DebugLog.isEnabled() ? "onActivityCreated mCreateActivityCount = " + mCreateActivityCount : "");
                // 当否打开页面过多时，后台关闭临时存储栈中除主界面外的页面
                finishExcessActivities();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity instanceof BaseActivity) {
                mCreateActivityCount--;
                removeActivity(activity);
                DebugLog.print(TAG, DebugLog.isEnabled() ? "onActivityDestroyed mCreateActivityCount = " + mCreateActivityCount : "");
                // Zero means no BaseActivity remains, so the image loader's caches and work are
                // shut down.
                if (mCreateActivityCount == 0) {
                    destroyImageFetcher();
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Only the first start after being in the background records the time and schedules
            // the delayed check.
            if (mActivityCount == 0) {
                foregroundStartTime = SystemClock.uptimeMillis();
                // After 5 seconds, the feed timer is restarted only if the app is in the
                // foreground at that moment.
                MakePicConfig.getConfig().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 判断如果还在前台,当前信息流取数据
                        if (mActivityCount > 0) {
                            NewSquareDataRequest.get().cancelTimerTask();
                            NewSquareDataRequest.get().initTimerTask();
                        }
                    }
                }, 5000L);
            }
            mActivityCount++;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // At zero the app counts as backgrounded: the feed timer stops, a pingback is sent,
            // and the foreground time is reported in whole seconds if it exceeds one second. For
            // example, a start at 10000 ms and a stop at 13500 ms gives 3500 ms, which is over
            // 1000, so 3 is reported.
            mActivityCount--;
            // 切换后台
            if (mActivityCount <= 0) {
                NewSquareDataRequest.get().cancelTimerTask();
                AppPingback.onAppForeground(getApplicationContext());
                if (SystemClock.uptimeMillis() - foregroundStartTime > 1000L) {
                    TextPingback.reportTextCount((int) ((SystemClock.uptimeMillis() - foregroundStartTime) / 1000L));
                }
            }
        }
    }
}
