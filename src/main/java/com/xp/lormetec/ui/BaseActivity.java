/*
 * Abstract base for the app's activities that gathers shared lifecycle plumbing: a weakly held
 * message handler, fragment transaction helpers, loading, logout, no-network and permission
 * dialogs, and two image fetchers. The main fetcher is static and shared by all activities,
 * created in onCreate when absent or closed; the resource fetcher belongs to one activity, is
 * built lazily and is torn down in onDestroy. onPause pauses both fetchers and onResume re-enables
 * them; onStart creates and onStop releases the QQInputUtil helper. Subclasses supply getRootView
 * and may override getVideoContent and the cache-size hooks.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evrovan.plus.SogouPlus;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.ImageCache.CacheParams;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.permission.PermissionRequester.PermissionCallback;
import com.xp.lormetec.share.qq.QQInputUtil;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.ActivityRecycleUtil;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.SecurityUtil;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.video.VideoManager;
import com.xp.lormetec.widget.view.widget.LoadingDialog;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends com.xp.lormetec.ui.activity.BaseActivity {
    /**
     * Disk cache sizes for the resource fetcher passed to createImageFetcher: 30 MB internal and,
     * on the next line, 50 MB on the SD card. These are far below the 100 MB and 500 MB defaults
     * used for the shared fetcher.
     */
    private static final int RESOURCE_IN_CACHE_SIZE = 1024 * 1024 * 30;
    private static final int RESOURCE_SD_CACHE_SIZE = 1024 * 1024 * 50;


    public static final int FIRST_REFRESH_DELAY_TIME = 0;
    public static final int SECOND_DELAY_TIME = 500;
    private static final String TAG = "BaseActivity";
    /**
     * Created in onCreate and set to null in onDestroy, so anything calling getHandler after
     * destruction must handle null.
     */
    public MyHandler mHandler = null;
    /**
     * Receiver for every message MyHandler dispatches; while it is null, messages are dropped.
     */
    protected HandlerCallback mHandlerCallback;

    /**
     * Starts true and is only stored and exposed through isButtonResponsable and
     * setButtonResponsable.
     */
    private boolean mButtonResponsible = true;

    /**
     * Static, so one fetcher and its caches are shared by all activities and outlive any single
     * one. It is replaced only when found null or closed, and torn down only by
     * destroyImageFetcher.
     */
    public static ImageFetcher mImageFetcher;

    protected LoadingDialog mProgressDialog = null;
    private Dialog mNoNetworkDailog;
    private Dialog mLogoutDialog;
    /**
     * One-shot request to go full screen on the next landscape configuration change; cleared once
     * used.
     */
    private IFullScreen fullScreen;
    private QQInputUtil mQQInputUtil;
    private Dialog mErrorDialog;
    private ImageFetcher resImageFetcher;
    private PermissionCallback requestPerMissionListener;
    private Dialog mPermissionDialog;

    /**
     * Holds the activity through a WeakReference so queued or delayed messages don't keep a
     * destroyed activity reachable. Messages that arrive after the activity is collected, or while
     * no callback is set, are ignored.
     */
    public static class MyHandler extends Handler {
        private WeakReference<BaseActivity> mOuter;

        public MyHandler(BaseActivity activity) {
            super();
            mOuter = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mOuter.get();
            if (activity != null && activity.mHandlerCallback != null) {
                activity.mHandlerCallback.handleMessage(msg);
            }
        }

    }

    /**
     * Adds the fragment only if it is not already added, then shows it, so a second call just
     * re-shows the same instance. commitAllowingStateLoss lets the commit run even after state is
     * saved, at the cost that it may be lost if the activity is restored.
     */
    public void addAndShowFragment(Fragment fragment, int layoutId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transactionx = fragmentManager.beginTransaction();
            transactionx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            if (!fragment.isAdded()) {
                transactionx.add(layoutId, fragment);
            }
            transactionx.show(fragment);
            transactionx.commitAllowingStateLoss();
        }
    }

    /**
     * Adds without checking isAdded, so the caller must pass a fragment not yet attached; the
     * fragment manager rejects adding the same instance twice. Skipped when null or while
     * finishing.
     */
    public void addFragment(Fragment fragment, int layoutId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transactionx = fragmentManager.beginTransaction();
            transactionx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transactionx.add(layoutId, fragment);
            transactionx.commitAllowingStateLoss();
        }
    }

    /**
     * Works when no dialog exists; the reference is cleared either way, so the next
     * createNoNetworkDailog builds a fresh dialog.
     */
    public void cancelNoNetworkDailog() {
        if (mNoNetworkDailog != null) {
            mNoNetworkDailog.dismiss();
            mNoNetworkDailog.cancel();
        }
        mNoNetworkDailog = null;
    }

    public void closeLogoutDialog() {
        if (mLogoutDialog != null) {
            mLogoutDialog.cancel();
            mLogoutDialog.dismiss();
            mLogoutDialog = null;
        }
    }

    /**
     * Synchronized and guarded on isShowing, so repeated calls while a dialog is up do nothing. A
     * dismissed dialog is replaced by a new one rather than reused, and nothing is shown while
     * finishing.
     */
    public synchronized void createNoNetworkDailog() {
        if (mNoNetworkDailog == null || !mNoNetworkDailog.isShowing()) {
            NoNetworkDialogListener noNetworkDialogListener = new NoNetworkDialogListener(this);
            if (!isFinishing()) {
                mNoNetworkDailog = DialogUtils.createOkDialog(this, "无网络连接，请检查您的网络设置", noNetworkDialogListener);
                mNoNetworkDailog.setCancelable(true);
                mNoNetworkDailog.show();
            }
        }
    }

    public BaseActivity getActivity() {
        return this;
    }


    public Dialog getErrorDialog() {
        return mErrorDialog;
    }

    public Handler getHandler() {
        return mHandler;
    }

    protected int getInternalDiskCacheSize() {
        return 1024 * 1024 * 100;
    }

    protected LoadingDialog getLoadingDialog(boolean cancelable) {
        return new LoadingDialog(this, cancelable);
    }

    /**
     * Picks the share of heap for the shared fetcher's memory cache from the VM's max heap in KB,
     * in 51200 KB (50 MB) steps: below 50 MB gives 0.125, then 0.15, 0.175 and 0.2, and 200 MB or
     * more gives 0.225. Example: a 128 MB heap is 131072 KB, which passes 102400 but not 153600,
     * so the result is 0.175.
     */
    protected float getMemCachePersent() {
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        DebugLog.info(TAG, DebugLog.isDebug() ? ("maxMemory = " + maxMemory) : "");
        float memCachePersent = 0.125f;
        if (maxMemory >= 51200 * 4) {
            memCachePersent = 0.225f;
        } else if (maxMemory >= 51200 * 3) {
            memCachePersent = 0.2f;
        } else if (maxMemory >= 51200 * 2) {
            memCachePersent = 0.175f;
        } else if (maxMemory >= 51200) {
            memCachePersent = 0.15f;
        }
        return memCachePersent;
    }

    /**
     * Creates the helper lazily when onStop has released it or onStart has not run yet; onStart
     * always replaces it with a fresh instance.
     */
    public QQInputUtil getQQInputUtil() {
        if (mQQInputUtil == null) {
            mQQInputUtil = new QQInputUtil(this);
        }
        return mQQInputUtil;
    }

    /**
     * Builds the per-activity resource fetcher on first use. It can still return null while
     * finishing, because createImageFetcher then returns null.
     */
    public ImageFetcher getResImageFetcher() {
        if (resImageFetcher == null) {
            initResourceImageFetcher();
        }
        return resImageFetcher;
    }

    /**
     * 3% of heap for the resource fetcher's memory cache, against 12.5 to 22.5% from
     * getMemCachePersent for the shared one.
     */
    protected float getResourceCachePersent() {
        return 0.03F;
    }

    /**
     * onDestroy removes this view's children; nothing is removed when it is null or not a
     * ViewGroup.
     */
    public abstract View getRootView();

    protected int getSDdiskCacheSize() {
        return 1024 * 1024 * 500;
    }

    /**
     * Container used for full-screen video in onConfigurationChanged; the default null disables
     * the landscape full-screen branch.
     */
    public FrameLayout getVideoContent(){
        return null;
    }

    /**
     * Only dismisses and clears a dialog that is currently showing; one that exists but is not
     * showing is kept for reuse by showLoadingDialog.
     */
    public void hideLoadingDialog() {
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Commits a hide only when the fragment is not already hidden. The fragment stays added, so
     * showFragment can bring it back.
     */
    public void hideModelFragment(Fragment fragment) {
        if (fragment != null) {
            DebugLog.debug(BaseActivity.TAG, DebugLog.isDebug() ? ("fragment = " + fragment + ", fragment.isHidden() = " + fragment.isHidden()) : "");
            if (!fragment.isHidden() && !isFinishing()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transactionx = fragmentManager.beginTransaction();
                transactionx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transactionx.hide(fragment);
                transactionx.commitAllowingStateLoss();
            }
        }
    }

    public boolean isButtonResponsable() {
        return mButtonResponsible;
    }

    /**
     * In landscape, with a pending fullScreen request and a video container, the container is made
     * visible and clickable, full() runs, and the request is cleared so a later rotation does not
     * repeat it. Portrait hides the container whether or not a request is pending.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.info(TAG, "onConfigurationChanged : fullScreen=" + fullScreen);
        super.onConfigurationChanged(newConfig);
        if (fullScreen != null &&newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && getVideoContent() != null) {
            getVideoContent().setClickable(true);
            ViewUtils.setVisibilityIfChanged(getVideoContent(), View.VISIBLE);
            fullScreen.full();
            fullScreen = null;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.setVisibilityIfChanged(getVideoContent(), View.GONE);
        }
    }

    /**
     * mHandler must exist before onStart posts to it. The screen size must be known before
     * initImageFetcher, because createImageFetcher sizes the fetcher from ScreenUtils.screenWidth.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new MyHandler(this);
        ScreenUtils.initScreenSize(this);
        initImageFetcher();
    }

    /**
     * Recreates the shared fetcher only when it is absent or closed, so later activities reuse the
     * first one's caches under the fixed cache name.
     */
    private void initImageFetcher() {
        if (mImageFetcher == null || mImageFetcher.isClosed()) {
            DebugLog.debug(TAG, "mImageFetcher IS NULL");
            mImageFetcher = createImageFetcher(getActivity(), getMemCachePersent(), "lormetec", getSDdiskCacheSize(), getInternalDiskCacheSize());
        }
    }

    private void initResourceImageFetcher() {
        if (resImageFetcher == null || resImageFetcher.isClosed()) {
            resImageFetcher = createImageFetcher(this, getResourceCachePersent(), "lormetec_resource", RESOURCE_SD_CACHE_SIZE, RESOURCE_IN_CACHE_SIZE);
        }
    }

    /**
     * Pending handler messages are removed first, so no callback runs against views that are about
     * to be detached. The resource fetcher and the dialogs are released before super.onDestroy,
     * while the shared static fetcher stays open for other activities.
     */
    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        View rootView = getRootView();
        if (rootView != null && rootView instanceof ViewGroup) {
            ((ViewGroup) rootView).removeAllViews();
        }
        ActivityRecycleUtil.recycle(this);
        destroyResImageFetcher();
        if (mProgressDialog != null) {
            mProgressDialog.dismissNoAnim();
            mProgressDialog = null;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        super.onDestroy();
    }


    /**
     * Clears the memory cache, stops queued and running work, then flushes and closes the disk
     * cache before dropping the reference. A later getResImageFetcher call would build a new one.
     */
    private void destroyResImageFetcher() {
        if (resImageFetcher != null) {
            resImageFetcher.clearCache();
            resImageFetcher.setPauseWork(true);
            resImageFetcher.setExitTasksEarly(true);
            resImageFetcher.flushCache();
            resImageFetcher.closeCache();
            resImageFetcher = null;
        }
    }

    /**
     * Builds a fetcher that decodes at screen width, shows a 100x100 bitmap filled with the
     * pic_placeholder color while loading, and uses the default head image as fallback. It returns
     * null when the activity is null, finishing or has no fragment manager, so callers must check
     * for null.
     */
    static public ImageFetcher createImageFetcher(BaseActivity activity, float memCachePersent, String memCachePath, int sdDiskSize, int internalDiskSize) {
        ImageFetcher imageFetcher = null;
        if (activity != null && !activity.isFinishing() && activity.getSupportFragmentManager() != null) {
            CacheParams cacheParams = new CacheParams(activity, memCachePath);

            cacheParams.setMemCacheSizePercent(memCachePersent);
            cacheParams.setDiskCacheSizes(sdDiskSize, internalDiskSize);
            imageFetcher = new ImageFetcher(activity, ScreenUtils.screenWidth);
            imageFetcher.setLoadingImage(BitmapUtils.createFilledBitmap(100, 100, ContextCompat.getColor(activity, R.color.pic_placeholder)));
            imageFetcher.setDefaultImage(R.drawable.default_person_head_image);
            imageFetcher.addImageCache(activity.getSupportFragmentManager(), cacheParams);
        }
        return imageFetcher;
    }

    /**
     * Same teardown as destroyResImageFetcher but for the shared fetcher, so it affects every
     * activity; the next onCreate builds a new one.
     */
    static public void destroyImageFetcher() {
        if (mImageFetcher != null) {
            mImageFetcher.clearCache();
            mImageFetcher.setPauseWork(true);
            mImageFetcher.setExitTasksEarly(true);
            mImageFetcher.flushCache();
            mImageFetcher.closeCache();
            mImageFetcher = null;
        }
    }

    static public ImageFetcher getImageFetcher() {
        return mImageFetcher;
    }

    /**
     * Drops the shared reference without closing its caches; the next onCreate then builds a new
     * fetcher.
     */
    static public void reSetImageFetcher() {
        mImageFetcher = null;
    }

    static public void clearMemCache() {
        if (getImageFetcher() != null) {
            getImageFetcher().clearCache();
        }
    }

    /**
     * Removes video playback and stops both fetchers from starting new work while the activity is
     * in the background.
     */
    @Override
    public void onPause() {
        super.onPause();
        removeVideo();
        SogouPlus.onPause(this);
        if (mImageFetcher != null) {
            mImageFetcher.setPauseWork(true);
        }
        if (resImageFetcher != null) {
            resImageFetcher.setPauseWork(true);
        }
    }

    /**
     * Handles only request code 8193 and checks only the first entry of grantResults. An empty
     * result counts as denied. Other codes are ignored, and with no listener set the outcome is
     * only logged.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 8193: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DebugLog.debug(TAG, DebugLog.isDebug() ? ("permission was granted ") : "");
                    if (requestPerMissionListener != null) {
                        requestPerMissionListener.onGranted();
                    }
                } else {
                    DebugLog.debug(TAG, DebugLog.isDebug() ? ("permission denied, boo! ") : "");
                    if (requestPerMissionListener != null) {
                        requestPerMissionListener.onDenied();
                    }
                }
                return;
            }
        }
    }

    /**
     * Sets the decode size to 90% of screen width, e.g. 972 px on a 1080 px screen, and turns off
     * early exit so loads run again. Every activity except LunchActivity checks for a security
     * error dialog and sends a launch report on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        SogouPlus.onResume(this);
        if (mImageFetcher != null) {
            mImageFetcher.setImageSize((int) (ScreenUtils.screenWidth * 0.9));
            mImageFetcher.setExitTasksEarly(false);
        }
        if (resImageFetcher != null) {
            resImageFetcher.setImageSize((int) (ScreenUtils.screenWidth * 0.9));
            resImageFetcher.setExitTasksEarly(false);
        }
        if (!LunchActivity.class.isInstance(this)) {
            mErrorDialog = SecurityUtil.getInstance().createErrorDialog(this);
            if (mErrorDialog != null && !isFinishing()) {
                mErrorDialog.show();
            }
        }
        tryPingbackHere();
    }

    /**
     * Creates a new QQInputUtil on every start, released again in onStop. The delayed task runs
     * one second later through mHandler, so it is dropped if onDestroy clears the handler first.
     */
    @Override
    public void onStart() {
        super.onStart();
        mQQInputUtil = new QQInputUtil(this);
        mHandler.postDelayed(new DelayedStartTask(this), 1000);
    }

    /**
     * Releases video resources only when the activity is really finishing, not on a plain stop.
     */
    @Override
    public void onStop() {
        super.onStop();
        DebugLog.info("SingleVideoHandler", DebugLog.isDebug() ? ("onStop:this=" + this) : "");
        cleanQQUtil();
        if (isFinishing()) {
            VideoManager.release((Context) this);
        }
    }

    private void cleanQQUtil() {
        if (mQQInputUtil != null) {
            mQQInputUtil.release();
            mQQInputUtil = null;
        }
    }

    /**
     * Both short overloads fall through to the three-argument form with no extras and request code
     * 0, which means a plain startActivity.
     */
    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle, 0);
    }

    /**
     * A requestCode of 0 means a plain startActivity; any other value starts for result with that
     * code. Does nothing while finishing.
     */
    public void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            if (requestCode == 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 按包名和类名在新任务中启动页面，可在后台调用
     */
    public void openActivityFromBackground(Class<?> pageClass, Bundle bundle, int resultCode) {
        // Uses ACTION_MAIN with an explicit component in this app's package.
        // FLAG_ACTIVITY_NEW_TASK is required because the start goes through the application
        // context rather than an activity.
        Intent whiteboardIntent = new Intent(Intent.ACTION_MAIN);
        whiteboardIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), pageClass
                .getName()));
        whiteboardIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (bundle != null) {
            whiteboardIntent.putExtras(bundle);
        }
        getApplicationContext().startActivity(whiteboardIntent);
    }

    /**
     * Called from onPause; subclasses can override it to change how video is dropped.
     */
    protected void removeVideo() {
        VideoManager.removeVideo(true);
    }

    /**
     * replace removes any fragment already in the container before adding this one; the steps are
     * the same as in showModelFragment.
     */
    protected void replaceAndshowFragment(Fragment fragment, int layoutId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transactionx = fragmentManager.beginTransaction();
            transactionx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transactionx.replace(layoutId, fragment);
            transactionx.show(fragment);
            transactionx.commitAllowingStateLoss();
        }
    }

    public void setButtonResponsable(boolean buttonResponsible) {
        mButtonResponsible = buttonResponsible;
    }

    public void setFullScreen(IFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setRequestPerMissionListener(PermissionCallback requestPerMissionListener) {
        this.requestPerMissionListener = requestPerMissionListener;
    }

    /**
     * Commits a show only when the fragment is not visible. It never adds the fragment, so it must
     * already be in a container, e.g. through addFragment.
     */
    public void showFragment(Fragment fragment) {
        if (fragment != null && !isFinishing()) {
            DebugLog.debug(BaseActivity.TAG, DebugLog.isDebug() ? ("fragment = " + fragment + ", fragment.isAdded() = " + fragment.isAdded() + ", fragment.isVisible() = " + fragment.isVisible()) : "");
            if (!fragment.isVisible()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transactionx = fragmentManager.beginTransaction();
                transactionx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transactionx.show(fragment);
                transactionx.commitAllowingStateLoss();
            }
        }
    }

    /**
     * When a dialog is still held, it is reset and reused, so it keeps the cancelable setting it
     * was created with. A newly created dialog here is non-cancelable.
     */
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = getLoadingDialog(false);
                mProgressDialog.show();

            } else {
                mProgressDialog.reset();
                mProgressDialog.show();
            }
        }
    }

    /**
     * The inner showLoadingDialog passed the same isFinishing check, so mProgressDialog is
     * non-null when setMessage runs.
     */
    public void showLoadingDialog(String message) {
        if (!isFinishing()) {
            showLoadingDialog();
            mProgressDialog.setMessage(message);
        }
    }

    /**
     * Same as showLoadingDialog, but a newly created dialog is cancelable; a reused one keeps its
     * original setting.
     */
    public void showLoadingDialogCancelable() {
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = getLoadingDialog(true);
                mProgressDialog.show();

            } else {
                mProgressDialog.reset();
                mProgressDialog.show();
            }

        }
    }

    /**
     * Builds the logout dialog once and keeps it until closeLogoutDialog clears it. Repeated calls
     * show it only when it is not already showing.
     */
    public void showLogoutDialog() {
        if (mLogoutDialog == null) {
            LogoutDialogListener logoutDialogListener = new LogoutDialogListener(this);
            mLogoutDialog = DialogUtils.createLogoutDialog(this, getResources().getString(R.string.logout_dialog_title),
                    logoutDialogListener);
        }
        if (!mLogoutDialog.isShowing()) {
            mLogoutDialog.show();
        }
    }

    public void showModelFragment(Fragment fragment, int layoutId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transactionx = fragmentManager.beginTransaction();
            transactionx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transactionx.replace(layoutId, fragment);
            transactionx.show(fragment);
            transactionx.commitAllowingStateLoss();
        }
    }

    /**
     * Builds a new dialog on every call and replaces the reference to any previous one. It is
     * shown only while not finishing, but it is stored either way, so cancelPermissionDialog or
     * onDestroy can release it.
     */
    public void showPermissionDialog(int showMessageId) {
        mPermissionDialog = DialogUtils.createNormalDialogWithButtons(getActivity(),
                getString(showMessageId),
                new PermissionDialogListener(this),
                getString(R.string.got_it),
                getResources().getString(R.string.go_to_set));
        if (!isFinishing()) {
            mPermissionDialog.show();
        }
    }

    public interface HandlerCallback {
        public void handleMessage(Message msg);
    }

    public interface IFullScreen {
        public void full();
    }

    /**
     * Does nothing once the activity is finishing; onDestroy dismisses the dialog in that case.
     */
    final void cancelPermissionDialog() {
        if (null != mPermissionDialog && !isFinishing()) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }

    /**
     * Skipped for LunchActivity. Because onResume calls it, every resume of any other activity
     * reports a launch.
     */
    public void tryPingbackHere() {
        if (!LunchActivity.class.isInstance(this)) {
            AppPingback.reportLaunch(getApplicationContext());
        }
    }

    /**
     * Runs only when no user is logged in. It passes the activity when the weak reference still
     * holds one, and otherwise the application object from the config.
     */
    protected void verifySgid(final WeakReference<BaseActivity> reference) {
        if (!MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
            if (reference != null && reference.get() != null) {
                IPresenter.verifySgid(reference.get());
            } else {
                IPresenter.verifySgid(MakePicConfig.getConfig().getApp());
            }
        }
    }
}
