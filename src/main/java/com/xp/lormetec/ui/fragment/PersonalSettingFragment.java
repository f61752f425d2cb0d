/*
 * Builds the settings screen, where each row opens another page, a share dialog, a cache-clearing
 * flow or a manual update check. The update row's badge and version text follow UpdateManager:
 * they are read once when the view is created, and later changes arrive through a listener that
 * holds the fragment weakly. Clearing the cache goes through a confirmation dialog and then
 * ClearCacheTask. The task shows a progress dialog, clears the image loader cache off the main
 * thread after a short pause, and reports success inside that dialog or failure by toast.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.Navigator;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UpdateManager;
import com.xp.lormetec.event.UpdateTask;
import com.xp.lormetec.ui.JoinQQActivity;
import com.xp.lormetec.ui.OpinionActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.lang.ref.WeakReference;

public class PersonalSettingFragment extends BaseFragment {
    private static final String TAG = "PersonalSettingFragment";

    protected ImageView mUpdateCircle;
    protected ProgressBar mPBUpdate;
    protected TextView mTVNew;
    protected RelativeLayout mRLUpdate;
    /**
     * Task from the most recent tap on the update row; each tap replaces it with a new one.
     */
    private UpdateTask mUpdateTask;
    private UpdateViewListener mUpdateViewListener;

    /**
     * When an update is needed, the badge appears and the text becomes "v" plus the version name,
     * but the text is left as it was if UpdateManager has no update info. Otherwise the badge is
     * hidden and the text cleared.
     */
    private void setUpdateView(boolean isNeedUpdate) {
        if (isNeedUpdate) {
            mUpdateCircle.setVisibility(View.VISIBLE);
            if (UpdateManager.getInstance().getUpdateInfo() != null) {
                mTVNew.setText("v" + UpdateManager.getInstance().getUpdateInfo().getVersionName());
            }
        } else {
            mUpdateCircle.setVisibility(View.GONE);
            mTVNew.setText("");
        }
    }

    /**
     * Static, with a weak reference, so UpdateManager's listener list does not keep the fragment
     * alive. Callbacks are dropped once the fragment is gone or has no view.
     */
    private static class UpdateViewListener implements UpdateManager.UpdateListener {

        private WeakReference<PersonalSettingFragment> fragment = null;

        public UpdateViewListener(PersonalSettingFragment fragment) {
            this.fragment = new WeakReference<PersonalSettingFragment>(fragment);
        }

        @Override
        public void onNeedUpdateChanged(boolean isNeed) {
            if (fragment != null && fragment.get() != null && fragment.get().getView() != null) {
                fragment.get().setUpdateView(isNeed);
            }
        }

    }

    /**
     * Sets a click handler on every row, shows the current update state, and registers the update
     * listener only the first time a view is made for this instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_layout, container, false);
        ViewUtils.setVisibilityIfChanged(view.findViewById(R.id.iv_back), View.GONE);
        ((TextView) view.findViewById(R.id.tv_page_title)).setText(getString(R.string.setting_title));
        view.findViewById(R.id.rl_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecentUsedPage();
            }
        });
        view.findViewById(R.id.rl_suggest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSuggest();
            }
        });
        view.findViewById(R.id.rl_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearCache();
            }
        });
        view.findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The about page opens by route string, and only when the host is a BaseActivity.
                if (mContext instanceof BaseActivity) {
                    Navigator.open((BaseActivity) mContext, "/home/mine/setting/about");
                }
            }
        });

        view.findViewById(R.id.rl_user_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof BaseActivity) {
                    IPresenter.openUserGuideActivity(mContext);
                }
            }
        });
        mUpdateCircle = (ImageView) view.findViewById(R.id.iv_update_circle);
        mPBUpdate = (ProgressBar) view.findViewById(R.id.pb_update_progress);
        mTVNew = (TextView) view.findViewById(R.id.tv_new_version);
        // The initial badge state is read straight from UpdateManager; the listener registered
        // below handles later changes.
        setUpdateView(UpdateManager.getInstance().isNeedUpdate());
        mRLUpdate = (RelativeLayout) view.findViewById(R.id.rl_update);
        mRLUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner stays visible while the task runs and is hidden from the task's
                // onComplete callback.
                mPBUpdate.setVisibility(View.VISIBLE);
                mUpdateTask = UpdateManager.getInstance().createUpdateTask((BaseActivity) mContext);
                mUpdateTask.setNetworkMode(2);
                mUpdateTask.enableToasts();
                mUpdateTask.setCallback(new UpdateTask.UpdateCallback() {
                    @Override
                    public void onComplete() {
                        mPBUpdate.setVisibility(View.GONE);
                    }
                });
                mUpdateTask.execute();
            }
        });
        // 通过监听来修改是否有升级的图标提示
        if (mUpdateViewListener == null) {
            mUpdateViewListener = new UpdateViewListener(this);
            UpdateManager.getInstance().addListener(mUpdateViewListener);
        }
        view.findViewById(R.id.rl_add_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).openActivity(JoinQQActivity.class);
                ((BaseActivity) mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);

            }
        });
        view.findViewById(R.id.rl_option).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).openActivity(OpinionActivity.class);
                ((BaseActivity) mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            }
        });
        return view;
    }

    /**
     * Carries a CheckLoginAnnotation with loginType -1 and no phone check. It sets
     * ExpPackagePingback.firstPage to 85 before opening the recent-used history route.
     */
    @CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
    private void openRecentUsedPage() {
        ExpPackagePingback.firstPage = 85;
        Navigator.open(getBaseActivity(), "/home/mine/setting/history/recentused");
    }


    /**
     * Shows the share dialog with a new ShareHelper, but only while the host activity is not
     * finishing.
     */
    public void clickSuggest() {
        if (!((BaseActivity) mContext).isFinishing()) {
            ShareHelper helper = new ShareHelper(mContext);
            ShareDialogUtils.showShareDialog(mContext, helper);
        }
    }

    /**
     * Closes any earlier confirmation dialog first, so mClearCacheDialog tracks at most one. OK
     * closes the dialog and starts a ClearCacheTask, while cancel only closes it. The dialog is
     * shown only while the host is a BaseActivity that is not finishing.
     */
    protected void clickClearCache() {
        closeClearCacheDialog();
        DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
            @Override
            public void onOk() {
                closeClearCacheDialog();
                ClearCacheTask task = new ClearCacheTask((BaseActivity) mContext);
                task.execute();
            }

            @Override
            public void onCancel() {
                closeClearCacheDialog();
            }
        };
        mClearCacheDialog = DialogUtils.createOkDialog(getActivity(), getResources().getString(R.string.setting_clear_cache_dialog), listener);
        if (mContext instanceof BaseActivity && !((BaseActivity) mContext).isFinishing()) {
            mClearCacheDialog.show();
        }
    }

    /**
     * Static, holding the activity weakly, so a running task does not keep the activity alive; its
     * result is either CLEAR_SUCC or CLEAR_FAIL.
     */
    public static class ClearCacheTask extends AsyncTask<Object, Object, Integer> {
        private Dialog mDialog;
        private WeakReference<BaseActivity> mActivity;
        final static private int CLEAR_SUCC = 1;
        final static private int CLEAR_FAIL = 2;


        public ClearCacheTask(BaseActivity activity) {
            mActivity = new WeakReference<BaseActivity>(activity);
        }

        /**
         * Closes the progress dialog only while the activity is alive, and swallows any exception
         * from the dialog calls so closing never throws.
         */
        private void closeDialog() {
            try {
                if (mDialog != null && mActivity.get() != null && !mActivity.get().isFinishing()) {
                    mDialog.dismiss();
                    mDialog.cancel();
                    mDialog.dismiss();
                }
            } catch (Exception e) {
            }
        }

        @Override
        protected void onPreExecute() {
            // Clears any leftover dialog from this task before making a new one; if the activity
            // is gone, no dialog is created.
            closeDialog();
            if (mActivity.get() != null && !mActivity.get().isFinishing()) {
                mDialog = DialogUtils.createClearCacheDialog(mActivity.get());
                mDialog.show();
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // On success, the dialog switches to the finished icon and text and closes itself 2000
            // ms later through the activity's handler. On failure it closes at once and a toast is
            // shown.
            if (result == CLEAR_SUCC) {
                mDialog.findViewById(R.id.iv_clear_finish).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.pb_clear_cache).setVisibility(View.GONE);
                ((TextView) mDialog.findViewById(R.id.tv_title)).setText(((MakePicConfig.getConfig().getApp().getString(R.string.setting_clear_cache_finish))));
                if (mActivity.get() != null && mActivity.get().getHandler() != null) {
                    mActivity.get().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeDialog();
                        }
                    }, 2000);
                }
            } else {
                closeDialog();
                AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.setting_clear_cache_fail));
            }
        }

        @Override
        protected Integer doInBackground(Object... params) {
            // Waits 500 ms before clearing. With no image loader the result is still success; only
            // an exception from clearCacheInternal yields CLEAR_FAIL.
            AppUtils.sleep(500);
            if (MakePicConfig.getConfig().getApp().getImageLoader() != null) {
                try {
                    MakePicConfig.getConfig().getApp().getImageLoader().clearCacheInternal(0);
                } catch (Exception e) {
                    e.printStackTrace();
                    return CLEAR_FAIL;
                }
            }
            return CLEAR_SUCC;
        }
    }

    /**
     * The pending confirmation dialog, or null once it has been closed.
     */
    private Dialog mClearCacheDialog;

    /**
     * Dismisses, cancels and forgets the dialog only when the host is a BaseActivity that is not
     * finishing; otherwise the reference is kept.
     */
    private void closeClearCacheDialog() {
        if (mClearCacheDialog != null && mContext instanceof BaseActivity && !((BaseActivity) mContext).isFinishing()) {
            mClearCacheDialog.dismiss();
            mClearCacheDialog.cancel();
            mClearCacheDialog = null;
        }
    }
}
