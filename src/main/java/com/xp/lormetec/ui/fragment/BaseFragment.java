/*
 * Base for the app's fragments. It fills mImageLoader at construction and keeps the host activity
 * as mContext from attach onward. It offers helpers that start activities, post work to the host's
 * handler and forward loading-dialog calls when the host is a BaseActivity. On detach it sets the
 * support Fragment's private child-manager field to null by reflection.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.activity.BaseActivity;

import java.lang.reflect.Field;

public abstract class BaseFragment extends Fragment {
    /**
     * Set in onAttach; onActivityCreated fills it from getActivity only if it is still null.
     */
    protected Context mContext;
    protected int mHeight;

    private static final String TAG = "BaseFragment";

    @FindService("ImageLoader")
    protected ImageService mImageLoader;

    /**
     * The image fetcher an older host screen hands its pages (setImageFetcher); null otherwise.
     */
    protected ImageFetcher mImageFetcher;

    public BaseFragment() {
        super();
        // Injection happens before attach, so mImageLoader is set in every lifecycle callback; a
        // missing service makes construction throw.
        ServiceManager.inject(this, BaseFragment.class);
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        mImageFetcher = imageFetcher;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mContext == null) {
            mContext = getActivity();
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        openActivity(cls, bundle, 0);
    }
    
    /**
     * A requestCode of 0 means a plain startActivity, so 0 can't serve as a request code; any
     * other value starts the activity for a result.
     */
    public void openActivity(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(getActivity(), cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (requestCode == 0) {
            startActivity(intent);
        } else {
            startActivityForResult(intent, requestCode);
        }
    }

    public void runOnUi(Runnable r) {
        runOnUi(r, 0);
    }

    /**
     * Drops r without error when r is null, when there is no host, when the host is finishing or
     * when it has no handler; otherwise r runs on that handler's thread after delayMillis.
     */
    public void runOnUi(Runnable r, int delayMillis) {
        if (r == null) {
            return;
        }
        BaseActivity activity = getBaseActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (activity.getHandler() == null) {
            return;
        }
        activity.getHandler().postDelayed(r, delayMillis);
    }

    public FragmentManager getSupportFragmentManager() {
        // Valid only while attached, because getActivity returns null before attach and after
        // detach.
        return getActivity().getSupportFragmentManager();
    }

    public BaseFragment getFragment() {
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    public BaseActivity getBaseActivity() {
        // The cast assumes the host is a BaseActivity, unlike the dialog helpers below, which
        // check with instanceof first.
        return mContext != null ? ((BaseActivity) mContext) : null;
    }

    public void showLoadingDialogCancelable() {
        // Hosts that are not a BaseActivity ignore these dialog calls.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialogCancelable();
        }
    }

    public void showLoadingDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
        }
    }

    public void showLoadingDialog(String msg) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog(msg);
        }
    }

    public void hideLoadingDialog() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).hideLoadingDialog();
        }
    }

    public void setProgressBarCancelable(boolean cancelable) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).setProgressBarCancelable(cancelable);
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // After this, the field holds null. If the linked support library has no field by this
            // name, the exception is only printed and detach continues.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 is the default page id for subclasses that don't override this.
     */
    public int getPageId() {
        return -1;
    }

}
