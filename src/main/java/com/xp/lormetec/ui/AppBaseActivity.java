/*
 * Base activity that adds shared behaviour: no-network, logout and error dialogs, a lazily decoded
 * default head image, a QQ input exporter, full-screen video on rotation, and sgid verification.
 * Lifecycle hooks drive it. onStart creates the exporter and schedules sgid verification; onResume
 * calls into the share service, shows any error dialog and reports a launch; onPause calls the
 * share service again and leaves video full screen; onStop releases the exporter and destroys
 * video when finishing. LunchActivity is excluded from the error dialog and the launch report.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;

import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.SecurityUtil;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.pingback.AppPingback;

import java.lang.ref.WeakReference;

/**
 *
 * 这里封装一些通用的，有用的基本，而不是每个activity都需要的
 *
 */
public abstract class AppBaseActivity extends BaseActivity {

    private Dialog mErrorDialog;
    private Dialog mLogoutDialog; // 登出确认对话框
    private Dialog mNoNetworkDailog;
    private IFullScreen fullScreen;//横屏
    private QQInputExporter mQQInputUtil;


    /**
     * Callback run once when the device turns to landscape while a video container exists.
     */
    public interface IFullScreen {
        void full();
    }



    /**
     * 清理状态
     */
    private void cleanQQUtil() {
        if (mQQInputUtil != null) {
            mQQInputUtil.release();
            mQQInputUtil = null;
        }
    }

    /**
     * Subclasses that host a video container override this; the default null leaves the landscape
     * branch of onConfigurationChanged inactive.
     */
    public FrameLayout getVideoContent() {
        return null;
    }

    /**
     * 获取加载时展示的缺省头像
     *
     * @return
     */
    public static Bitmap getLoadingHeadImage() {
        // Decoded from the application's resources on the first call, so it needs no activity,
        // then the same bitmap is returned to every caller.
        if (loadHeaedImage == null) {
            loadHeaedImage = BitmapFactory.decodeResource(MakePicConfig.getConfig().getApp().getResources(),
                    R.drawable.default_person_head_image);
        }
        return loadHeaedImage;
    }

    private static Bitmap loadHeaedImage;

    public void cancelNoNetworkDailog() {
        // Dismissed, then cancelled; the field is cleared even when no dialog existed.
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
     * A new dialog is built only when none exists or the current one is hidden, so repeated calls
     * while it shows don't stack dialogs; both buttons just close it.
     */
    public synchronized void createNoNetworkDailog() {
        if (mNoNetworkDailog == null || mNoNetworkDailog.isShowing() == false) {
            DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
                @Override
                public void onOk() {
                    cancelNoNetworkDailog();
                }

                @Override
                public void onCancel() {
                    cancelNoNetworkDailog();
                }
            };
            // No dialog is shown on an activity that is already finishing.
            if (!isFinishing()) {
                mNoNetworkDailog = DialogUtils.createSingleButtonDialog(this, "无网络连接，请检查您的网络设置", listener);
                mNoNetworkDailog.setCancelable(true);
                mNoNetworkDailog.show();
            }
        }
    }

    public AppBaseActivity getAppActivity() {
        return this;
    }

    public Dialog getErrorDialog() {
        return mErrorDialog;
    }

    /**
     * Lazily recreated because onStop releases the exporter and nulls the field.
     */
    public QQInputExporter getQQInputUtil() {
        if (mQQInputUtil == null) {
            mQQInputUtil = new QQInputExporter(this);
        }
        return mQQInputUtil;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape acts only when a callback was set and a video container exists; the callback
        // is cleared after one use, so a later rotation needs another setFullScreen.
        if (fullScreen != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && getVideoContent() != null) {
            getVideoContent().setClickable(true);
            ViewUtils.setVisibilityIfChanged(getVideoContent(), View.VISIBLE);
            fullScreen.full();
            //这里成功之后就设置为空
            fullScreen = null;
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils.setVisibilityIfChanged(getVideoContent(), View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MakePicConfig.getConfig().getApp().getShareService().b(this);
        removeVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        MakePicConfig.getConfig().getApp().getShareService().a(this);
        if (!(this instanceof LunchActivity)) {
            // The security utility decides whether an error dialog is needed and a null result
            // shows nothing; a new dialog is requested on every resume.
            mErrorDialog = SecurityUtil.getInstance().createErrorDialog(this);
            if (mErrorDialog != null && !isFinishing()) {
                mErrorDialog.show();
            }
        }

        tryPingbackHere();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh exporter is made on each start because onStop releases the previous one.
        mQQInputUtil = new QQInputExporter(this);
        //隔一秒后再验证sgid，失败则再隔一秒重试一次
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any exception from the first attempt posts the single retry; mHandler is checked
                // again because the retry is posted from inside this callback.
                try {
                    verifySgid(new WeakReference<>(getActivity()));
                } catch (Exception e) {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // On retry, a missing activity falls back to verifySgid(null),
                                    // which uses the Application instead.
                                    if (getActivity() != null) {
                                        verifySgid(new WeakReference<>(getActivity()));
                                    } else {
                                        verifySgid(null);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }, 1000l);
                    }
                }
            }
        }, 1000l);
    }

    /**
     * 验证最新的sgid是否有效
     *
     * @param activity 为空时使用Application进行处理
     */
    protected void verifySgid(WeakReference<BaseActivity> activity) {
        // Returns early when the login info reports a logged-in user; otherwise it verifies with
        // the live activity, or with the Application when the reference is null or cleared.
        if (MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
            return;
        }
        if (activity != null && activity.get() != null) {
            IPresenter.verifySgid(activity.get());
        } else {
            IPresenter.verifySgid(MakePicConfig.getConfig().getApp());
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.info("SingleVideoHandler", DebugLog.isDebugEnabled() ? "onStop:this=" + this : "");
        cleanQQUtil();
        // Video resources are destroyed only when the activity is finishing, not on a plain stop
        // such as moving to the background.
        if (isFinishing()) {
            SingleVideoHandler.destroy((Context) this);
        }
    }

    protected void removeVideo() {
        //暂停时退出全屏状态
        SingleVideoHandler.exitFullScreen(true);
    }


    /**
     * 设置横屏时的处理
     *
     * @param fullScreen
     */
    public void setFullScreen(IFullScreen fullScreen) {
        this.fullScreen = fullScreen;
    }


    public void showLogoutDialog() {
        // The dialog is built once and reused; closeLogoutDialog nulls the field, so the next call
        // builds a new one.
        if (mLogoutDialog == null) {
            DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
                @Override
                public void onOk() {
                    closeLogoutDialog();
                }

                @Override
                public void onCancel() {
                    closeLogoutDialog();
                }
            };
            mLogoutDialog = DialogUtils.createSingleButtonDialog(this, getResources().getString(R.string.logout_dialog_title), listener);
        }
        if (!mLogoutDialog.isShowing()) {
            mLogoutDialog.show();
        }
    }

    /**
     * Called from every onResume, so each resume of an activity other than LunchActivity reports a
     * launch.
     */
    public void tryPingbackHere() {
        if (!(this instanceof LunchActivity)) {
            AppPingback.reportLaunch(getApplicationContext());
        }
    }



}
