/*
 * Shared base for the app's activities. onCreate creates a handler that holds the activity weakly
 * and forwards messages to whatever mHandlerCallback a subclass sets, records the screen size and
 * injects the image service. The class also offers helpers for a single reusable loading dialog,
 * for starting activities and for fragment transactions. Most of these do nothing once the
 * activity is finishing. Permission results go to one stored callback. onDestroy clears pending
 * handler work, empties the root view and closes both dialogs before calling super.
 */
package com.xp.lormetec.ui.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.permission.PermissionRequester;
import com.xp.lormetec.R;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StatusBarUtils;
import com.xp.lormetec.util.ToastUtils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Set by subclasses. Null means MyHandler silently drops every message.
     */
    protected HandlerCallback mHandlerCallback;
    /**
     * Filled by ServiceManager.inject in onCreate, so it is null before then.
     */
    @FindService("ImageLoader")
    protected ImageService mImageLoader;
    /**
     * Default delay for runOnUi(Runnable), meaning the runnable is posted to run as soon as
     * possible.
     */
    public static final int FIRST_REFRESH_DELAY_TIME = 0;
    public static final int SECOND_DELAY_TIME = 500;
    /**
     * Created in onCreate and nulled in onDestroy. runOnUi checks for null, so posts made after
     * destruction are ignored.
     */
    public MyHandler mHandler = null;
    /**
     * One listener serves every permission request, because onRequestPermissionsResult ignores the
     * request code.
     */
    private PermissionRequester.PermissionCallback requestPerMissionListener;
    private Dialog mPermissionDialog;//申请权限的Dalog
    /**
     * The only loading dialog. Null means none exists. hideLoadingDialog nulls it, so the next
     * show builds a fresh one.
     */
    protected LoadingProgressDialog mProgressDialog = null;

    protected interface DialogListener {
        void onOkCilcked();

        void onCancelClicked();
    }

    /**
     * Only stored here; callers read it through isButtonResponsable.
     */
    private boolean mButtonResponsible = true;

    /**
     * 是否响应按键, 默认响应.
     *
     * @param responsible
     */
    public void setButtonResponsable(boolean responsible) {
        mButtonResponsible = responsible;
    }

    public boolean isButtonResponsable() {
        return mButtonResponsible;
    }

    // 弱引用，防止handler出现leak
    public static class MyHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity alive. Once the
         * activity is collected, messages are dropped.
         */
        private WeakReference<BaseActivity> mOuter;

        public MyHandler(BaseActivity base) {
            mOuter = new WeakReference<>(base);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = mOuter.get();
            if (activity != null && activity.mHandlerCallback != null) {
                activity.mHandlerCallback.handleMessage(msg);
            }
        }

    }

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before injection, so subclasses that call super.onCreate first already have a
        // handler. The handler is created on the main thread, so it binds to the main looper and
        // posted runnables run on the UI thread.
        mHandler = new MyHandler(this);
        ScreenUtils.initScreenSize(this);
        // Runs the generated proxy, which throws if no ImageService is registered as
        // "ImageLoader".
        ServiceManager.inject(this, BaseActivity.class);

    }

    public void runOnUi(Runnable r) {
        runOnUi(r, FIRST_REFRESH_DELAY_TIME);
    }

    /**
     * The delay is in milliseconds. Nothing is posted while the activity is finishing or after
     * onDestroy has nulled the handler.
     */
    public void runOnUi(Runnable r, long millis) {
        if (mHandler != null && !isFinishing()) {
            mHandler.postDelayed(r, millis);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // A null token removes every pending runnable and message, so none runs against a
            // destroyed activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // getRootView comes from the subclass. Only a ViewGroup root is emptied.
        View view = getRootView();
        if (view != null && view instanceof ViewGroup) {
            ((ViewGroup) view).removeAllViews();
        }
        KeyboardUtils.clearInputMethodReferences(BaseActivity.this);
        if (mProgressDialog != null) {
            mProgressDialog.dismissNoAnim();
            mProgressDialog = null;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        // super runs last, so the cleanup above happens while the activity is still valid.
        super.onDestroy();

    }

    public abstract View getRootView();

    /**
     * 显示loadingDialog
     */
    public void showLoadingDialog() {
        // An existing dialog is reused with its hint text hidden, clearing any text left by the
        // String overload.
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = getLoadingDialog(false);
                mProgressDialog.show();
            } else {
                mProgressDialog.hideLoadingText();
                mProgressDialog.show();
            }
        }

    }

    /**
     * 显示progressDialog，可以取消
     */
    public void showLoadingDialogCancelable() {
        // The cancelable flag applies only when the dialog is created. A reused dialog keeps
        // whatever setting it was built with.
        if (!isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = getLoadingDialog(true);
                mProgressDialog.show();
            } else {
                mProgressDialog.hideLoadingText();
                mProgressDialog.show();
            }
        }
    }

    public void setProgressBarCancelable(boolean cancelable) {
        if (mProgressDialog != null) {
            mProgressDialog.setCancelable(cancelable);
        }
    }

    protected LoadingProgressDialog getLoadingDialog(boolean cancelable) {
        return new LoadingProgressDialog(this, cancelable);
    }

    /**
     * 显示loadingDialog
     *
     * @param hintStringId 提示文字
     */
    public void showLoadingDialog(String hintStringId) {
        if (!isFinishing()) {
            // After this call mProgressDialog is non-null, because the same isFinishing check
            // created it if needed.
            showLoadingDialog();
            mProgressDialog.showLoadingText(hintStringId);
        }
    }

    /**
     * 隐藏loadingDialog
     */
    public void hideLoadingDialog() {
        // A dialog that exists but is not showing is neither dismissed nor cleared, so later show
        // calls reuse it.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * 启动activity
     *
     * @param cls
     */
    public void openActivity(Class<?> cls) {
        openActivity(cls, null, 0);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        openActivity(cls, extras, 0);
    }

    /**
     * A requestCode of 0 means a plain start; any other value, negatives included, starts for a
     * result.
     */
    public void openActivity(Class<?> cls, Bundle extras, int requestCode) {
        if (!isFinishing()) {
            Intent intent = new Intent(this, cls);
            if (extras != null) {
                intent.putExtras(extras);
            }
            if (requestCode == 0) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, requestCode);
            }
        }
    }

    /**
     * 外部调用拉起我们的应用
     * @param cls
     * @param extras
     * @param requestCode
     */
    public void openActivityFromBackground(Class<?> cls, Bundle extras, int requestCode) {
        // Builds an explicit MAIN intent for a class in this package and starts it from the
        // application context.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(getApplicationContext().getPackageName(), cls.getName()));
        if (extras != null) {
            intent.putExtras(extras);
        }
        // Starting from the application context, outside an activity, requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mImageLoader != null) {
            // Pauses image loading work while the screen is in the background.
            mImageLoader.setPauseWork(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mImageLoader != null) {
            // The image size is 90% of the screen width, truncated. For example, 1080 px gives
            // 972.
            mImageLoader.setImageSize((int) (0.9 * ScreenUtils.screenWidth));
            mImageLoader.setExitTasksEarly(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked: if the first permission is granted and others are
        // denied, it still counts as granted. A null or empty array counts as denied.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DebugLog.d(TAG, DebugLog.isDebug() ? "permission was granted " : "");
            if (requestPerMissionListener != null) {
                requestPerMissionListener.onGranted();
            }
        } else {
            DebugLog.d(TAG, DebugLog.isDebug() ? "permission denied, boo! " : "");
            if (requestPerMissionListener != null) {
                requestPerMissionListener.onDenied();
            }
        }
    }

    public void setRequestPerMissionListener(PermissionRequester.PermissionCallback requestPerMissionListener) {
        DebugLog.d(TAG, DebugLog.isDebug() ? "setRequestPerMissionListener" : "");
        this.requestPerMissionListener = requestPerMissionListener;
    }

    /**
     * 添加fragment 并显示
     *
     * @param fragment
     * @param containerId
     */
    public void addAndShowFragment(Fragment fragment, int containerId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // A fragment is added only if it isn't already, so repeating the call on the same
            // fragment just shows it.
            if (!fragment.isAdded()) {
                transaction.add(containerId, fragment);
            }

            transaction.show(fragment);
            // This commit does not throw after state has been saved, but the change can be lost if
            // the activity is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 添加fragment
     *
     * @param fragment
     * @param containerId
     */
    public void addFragment(Fragment fragment, int containerId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Adds without checking; adding a fragment that is already added makes FragmentManager
            // throw.
            transaction.add(containerId, fragment);
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * 显示fragment
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            DebugLog.d(TAG, DebugLog.isDebug() ? "fragment = " + fragment + ", fragment.isAdded() = " + fragment.isAdded() + ", fragment.isVisible() = " + fragment.isVisible() : "");
            // A visible fragment needs no transaction.
            if (!fragment.isVisible()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.show(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * 将fragment作为模态窗口显示
     *
     * @param fragment
     */
    public void showModelFragment(Fragment fragment, int containerId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Replace removes the other fragments in the container before this one is shown.
            transaction.replace(containerId, fragment);
            transaction.show(fragment);

            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 将fragment作为模态窗体隐藏
     *
     * @param fragment
     */
    public void hideModelFragment(Fragment fragment) {
        if (fragment != null) {
            DebugLog.d(TAG, DebugLog.isDebug() ? "fragment = " + fragment + ", fragment.isHidden() = " + fragment.isHidden() : "");
            // Nothing happens if the fragment is already hidden or the activity is finishing.
            if (!fragment.isHidden() && !isFinishing()) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }
        }

    }

    /**
     * 替换fragment为当前显示项
     *
     * @param fragment
     * @param containerId
     */
    protected void replaceAndshowFragment(Fragment fragment, int containerId) {
        if (fragment != null && !isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(containerId, fragment);
            transaction.show(fragment);

            transaction.commitAllowingStateLoss();

        }
    }

    public BaseActivity getActivity() {
        return this;
    }

    private static Dialog createDialogFromView(Context context, View v) {
        // The back key can close the dialog, but outside taps cannot. Its width comes from a
        // dimension and its height wraps the content.
        Dialog dialog = new Dialog(context, R.style.dialog_type);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        int width = context.getResources().getDimensionPixelSize(R.dimen.update_dialog_width);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(v, layoutParams);
        return dialog;
    }

    /**
     * Argument order is cancel label, then OK label. showPermissionDialog passes got_it as the
     * cancel text and go_to_set as the OK text.
     */
    public static Dialog createSetDialog(Context context, String text, DialogListener dialogListener, String cancelTest, String okText) {
        DialogNormalView dialogNormalView = new DialogNormalView(context);
        dialogNormalView.setOkDes(okText);
        dialogNormalView.setCancelDes(cancelTest);
        dialogNormalView.setTitle(text);
        dialogNormalView.setDialogListener(dialogListener);
        return createDialogFromView(context, dialogNormalView);
    }

    public void showPermissionDialog(int resId) {
        // OK opens the settings screen and then closes the dialog; cancel only closes it.
        mPermissionDialog = createSetDialog(getActivity(), getString(resId), new DialogListener() {
            @Override
            public void onOkCilcked() {
                ToastUtils.openSettings(getActivity());
                cancelPermissionDialog();
            }

            @Override
            public void onCancelClicked() {
                cancelPermissionDialog();
            }
        }, getString(R.string.got_it), getResources().getString(R.string.go_to_set));
        // The dialog is always built but shown only while the activity is not finishing.
        if (!isFinishing()) {
            mPermissionDialog.show();
        }
    }


    private void cancelPermissionDialog() {
        // Clears the field only when it actually cancels, so a dialog left while finishing is
        // still closed later by onDestroy.
        if (mPermissionDialog != null && !isFinishing()) {
            mPermissionDialog.cancel();
            mPermissionDialog = null;
        }
    }


    protected void initStatus(int color) {
        // Makes the status bar translucent first, then applies the color.
        StatusBarUtils statusBarUtils = new StatusBarUtils(this);
        statusBarUtils.setTranslucent(true);
        statusBarUtils.setColor(color);
    }
}
