/*
 * Settings screen with cache clearing, about and user-guide entries, and a logout button that is
 * hidden unless the stored login info reports a logged-in user. clickClearCache shows a confirm
 * dialog. ClearCacheTask shows its own progress dialog, clears the image cache off the main
 * thread, and then either turns that dialog into a finished notice or closes it and shows a
 * failure toast. A successful logout reaches onLogoutSucc, which sets result 1 and leaves through
 * onBackPressed.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.callback.abs.ILogoutHandler;
import com.xp.lormetec.ui.presenter.PersonalNewSettingPresenter;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.Utils;

public class NewSettingActivity extends BaseActivity implements ILogoutHandler {
    private TextView mTVTitle;

    private ImageView mIVBack;

    private TextView mTVExit;

    private RelativeLayout mRLClearCache;

    private RelativeLayout mRLAbout;

    private RelativeLayout mRLUserGuide;

    Dialog mLogoutDialog;

    private Dialog mClearCacheDialog;

    PersonalNewSettingPresenter mNewSettingPresenter;

    /**
     * Dismisses the confirm dialog and drops it so a new one can replace it. While the activity is
     * finishing it does nothing, and the field keeps its reference.
     */
    final void closeClearCacheDialog(){
        if (mClearCacheDialog != null && !isFinishing()){
            mClearCacheDialog.dismiss();
            mClearCacheDialog.cancel();
            mClearCacheDialog = null;
        }
    }

    private void findViews() {
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);

        mIVBack = (ImageView) findViewById(R.id.iv_back);

        mTVExit = (TextView) findViewById(R.id.tv_exit);

        mRLClearCache = (RelativeLayout) findViewById(R.id.rl_clear_cache);

        mRLAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mRLUserGuide = (RelativeLayout) findViewById(R.id.rl_user_guide);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.setting_title));

        mIVBack.setOnClickListener(new SettingBackClickListener(this));

        mTVExit.setOnClickListener(new SettingExitClickListener(this));

        mRLClearCache.setOnClickListener(new SettingClearCacheClickListener(this));

        mRLAbout.setOnClickListener(new SettingAboutClickListener(this));

        LoginUserInfo config = MakePicConfig
                .getConfig().getLoginUserInfo();
        // A missing login record counts as logged out.
        if (config == null || !config.isLoggedIn()) {
            mTVExit.setVisibility(View.GONE);
        }

        mRLUserGuide.setOnClickListener(new SettingUserGuideClickListener(this));
    }

    /**
     * 点击清理缓存
     */
    protected void clickClearCache() {
        // Any earlier confirm dialog is closed first, so mClearCacheDialog tracks only one.
        closeClearCacheDialog();
        ClearCacheConfirmListener positiveListener = new ClearCacheConfirmListener(this);
        mClearCacheDialog = DialogUtils.createConfirmDialog(getActivity(),
                getResources().getString(R.string.setting_clear_cache_dialog), positiveListener);
        // The dialog is built in all cases but shown only while the activity is not finishing.
        if (!isFinishing()){
            mClearCacheDialog.show();
        }
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Once finishing has begun, repeated calls such as the one from onLogoutSucc do nothing.
        if (!isFinishing()){
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        mNewSettingPresenter = new PersonalNewSettingPresenter(this);
        findViews();
        initViews();
    }

    /**
     * Uses the activity passed in for dialogs, resources and the handler. mDialog is created in
     * onPreExecute, and AsyncTask runs that before onPostExecute reads it.
     */
    public static class ClearCacheTask extends AsyncTask<Object, Object, Integer> {
        private static final int CLEAR_SUCC = 1;

        private static final int CLEAR_FAIL = 2;

        private BaseActivity mActivity;

        private Dialog mDialog;

        public ClearCacheTask(BaseActivity activity){
            mActivity = activity;
        }

        final void closeDialog(){
            if (mDialog != null && !mActivity.isFinishing()){
                mDialog.dismiss();
                mDialog.cancel();
                mDialog.dismiss();
            }
        }

        @Override
        protected Integer doInBackground(Object... params) {

            // Waits 500 ms before clearing. An absent image fetcher counts as success, and any
            // exception from clearCache yields CLEAR_FAIL.
            Utils.sleep(500);
            if (mImageFetcher != null) {
                try {
                    mImageFetcher.clearCache();
                } catch (Exception e) {
                    e.printStackTrace();
                    return CLEAR_FAIL;
                }
            }
            return CLEAR_SUCC;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Runs on the main thread; the Integer result is unboxed for this comparison.
            if (result == CLEAR_SUCC) {
                mDialog.findViewById(R.id.iv_clear_finish).setVisibility(View.VISIBLE);
                mDialog.findViewById(R.id.pb_clear_cache).setVisibility(View.GONE);
                ((TextView)mDialog.findViewById(R.id.tv_title))
                        .setText(mActivity.getResources().getString(R.string.setting_clear_cache_finish));
                // On success the dialog stays up in its finished state, and
                // ClearCacheFinishRunnable runs 2000 ms later on the activity's handler.
                mActivity.getHandler().postDelayed(new ClearCacheFinishRunnable(this), 2000);
            } else {
                closeDialog();
                Utils.showToast(mActivity.getResources()
                        .getString(R.string.setting_clear_cache_fail));
            }
        }

        @Override
        protected void onPreExecute() {
            closeDialog();
            // The dialog is created even when the activity is finishing, because onPostExecute
            // reads it, but it is shown only otherwise.
            mDialog = DialogUtils.createClearCacheDialog(mActivity);
            if (!mActivity.isFinishing()){
                mDialog.show();
            }
        }
    }

    @Override
    public void onLogoutSucc() {
        // Result code 1 is set before leaving, so the calling activity receives it.
        setResult(1);
        onBackPressed();
    }

    @Override
    public void onLogoutFail() {

    }
}
