/*
 * Base class for the app's support-library fragments. It records the host activity as mContext in
 * onAttach, falling back to getActivity() in onActivityCreated, and other methods cast that
 * context to BaseActivity. A single loading dialog is created on the first show call and then
 * reused until it is hidden or the fragment is destroyed. The class also has activity-launch
 * helpers and clears the child fragment manager field on detach.
 */
package com.xp.lormetec.ui.fragment.abs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.widget.view.widget.LoadingDialog;

import java.lang.reflect.Field;

/**
 * Fragment基类
 *
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Whichever show method runs first decides whether the dialog is cancelable. A later call to
     * the other method reuses the same dialog, so that choice does not change.
     */
    protected Dialog mProgressDialog = null;
    protected int mHeight;
    public Context mContext;
    private static final String TAG = "BaseFragment";

    /**
     * Requires mContext to be a com.xp.lormetec.ui.BaseActivity, otherwise the cast throws.
     */
    private Dialog getLoadingDialog(boolean cancelable) {
        return new LoadingDialog((BaseActivity) mContext, cancelable);
    }

    public BaseActivity getBaseActivity() {
        if (mContext != null) {
            return (BaseActivity) mContext;
        }
        return null;
    }

    public BaseFragment getFragment() {
        return this;
    }

    public int getHeight() {
        return mHeight;
    }
    public int getPageId() {
        return -1;
    }

    public FragmentManager getSupportFragmentManager() {
        // Depends on getActivity(), so it works only while the fragment is attached.
        return getActivity().getSupportFragmentManager();
    }

    /**
     * Activity 正在结束时不操作对话框
     */
    public void hideLoadingDialog() {
        // Does nothing while the activity is finishing, so the dialog keeps its reference in that
        // case.
        if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                // Clearing the reference makes the next show call build a new dialog.
                mProgressDialog = null;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fallback for when onAttach has not set mContext.
        if (mContext == null) {
            mContext = getActivity();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mContext = activity;
    }

    @Override
    public void onDestroy() {
        // Only a LoadingDialog is closed here, and without animation; the field is not cleared for
        // any other Dialog type.
        if (mProgressDialog instanceof LoadingDialog) {
            ((LoadingDialog) mProgressDialog).dismissNoAnim();
            mProgressDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to set the support Fragment's private mChildFragmentManager to null
        // after detach. If the field is missing or inaccessible, the stack trace is printed and
        // detach completes anyway.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle extras) {
        openActivity(cls, extras, 0);
    }

    /**
     * @param cls  跳转的ACTIVITY类
     * @param extras      传参Bundle
     * @param requestCode 为0时不调用startActivityForResult跳转 非0时调用
     */
    public void openActivity(Class<?> cls, Bundle extras, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A requestCode of 0 means no result is expected, so a caller cannot use 0 to get a result
        // back.
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 显示进度旋转按钮
     */
    public void showLoadingDialog() {
        if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = getLoadingDialog(false);
                mProgressDialog.show();
            } else {
                mProgressDialog.show();
            }
        }
    }

    public void showLoadingDialogCancelable() {
        if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
            if (mProgressDialog == null) {
                mProgressDialog = getLoadingDialog(true);
                mProgressDialog.show();
            } else {
                mProgressDialog.show();
            }
        }
    }

}
