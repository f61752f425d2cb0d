/*
 * Marks an activity as launched from the input method, keeps that mark through every screen it
 * opens, and carries the picked result back to the input method. onCreate reads two launch extras:
 * the input-method flag and the flooring-page flag. When the flag is set, openActivity starts each
 * child for a result with request code 13107. onActivityResult then forwards an OK result up the
 * chain by calling setResult and finishing. MainActivity also copies the result file and
 * broadcasts its path. The static hasShowBackSogouDialog is shared by all instances; it is set
 * when the back dialog is shown and cleared when a flooring page is created.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.FileUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.DialogUtils;

import java.io.File;

/**
 * 处理从输入法来的一些处理
 *
 */
public abstract class SogouInputBaseActivity extends AppBaseActivity {

    private static final String TAG = "SogouInputBaseActivity";

    /**
     * Read from the launch extras in onCreate; when true, openActivity and onActivityResult switch
     * to the for-result chain.
     */
    protected boolean mIsFromSogouInput = false;

    /**
     * Created in showBackSogouInputDialog and dropped by closeDialog or onDestroy, so it never
     * refers to a dialog that is already gone.
     */
    private Dialog mBackSogouInputDialog;

    /**
     * Static, so it holds across every instance in the process. It decides whether MainActivity
     * finishes itself on a canceled result.
     */
    private static boolean hasShowBackSogouDialog = false;

    private boolean isFlooringPage = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            Bundle bundle = getIntent().getExtras();
            // getExtras gives null when the intent carries no extras, so both flags then keep
            // their false defaults.
            if(bundle != null){
                mIsFromSogouInput = bundle.getBoolean("com.xp.lormetec.sogouinput.main", false);
                isFlooringPage = bundle.getBoolean("is_flooring_page", false);
            }
        }
        // Opening a flooring page starts a new round, so the shared dialog flag is cleared here.
        if(isFlooringPage){
            hasShowBackSogouDialog = false;
        }
        // The message is only concatenated in debug builds; otherwise an empty string is logged.
        DebugLog.d(TAG, DebugLog.isDebug() ? "class = " + getClass().getName() + ", mIsFromSogouInput = " + mIsFromSogouInput
                : "");
    }
    
    public boolean isFlooringPage() {
        return isFlooringPage;
    }

    @Override
    public void openActivity(Class<?> targetActivityClass, Bundle bundle) {
        if(isFromSogouInput()){
            // A non-null bundle gets the flag, so the child also starts in input-method mode and
            // keeps the chain going.
            if(bundle != null){
                bundle.putBoolean("com.xp.lormetec.sogouinput.main", true);
            }
            // Request code 13107 is the one onActivityResult matches, so the child's result comes
            // back here.
            openActivity(targetActivityClass, bundle, 13107);
        } else{
            super.openActivity(targetActivityClass, bundle);
        }
    }

    /**
     * 是否来自输入法
     */
    public boolean isFromSogouInput() {
        return mIsFromSogouInput;
    }

    /**
     * 点击确认按钮回调到输入法
     */
    protected void backToSogouInput() {

    }

    /**
     * Hook run after backToSogouInput when OK is tapped; empty by default.
     */
    protected void clickDialogOk() {

    }

    /**
     * Hook run when the dialog's cancel button is tapped; empty by default.
     */
    protected void clickDialogCancel() {

    }

    /**
     * 关闭返回输入法的弹框
     */
    private void closeDialog() {
        // The null check and the reset make a second call do nothing.
        if (mBackSogouInputDialog != null) {
            mBackSogouInputDialog.cancel();
            mBackSogouInputDialog = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mBackSogouInputDialog != null) {
            mBackSogouInputDialog.dismiss();
            mBackSogouInputDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.d(TAG, DebugLog.isDebug() ? "onActivityResult class = " + getClass().getName() : "");
        DebugLog.d(TAG, DebugLog.isDebug() ? "requestCode = " + requestCode + ", resultCode = " + resultCode : "");

        // Ignores results for any other request code.
        if (requestCode == 13107) {
            if (resultCode == RESULT_OK) {
                // Only MainActivity copies the file and broadcasts it. Every level passes the data
                // on unchanged and finishes, so an OK result climbs back through each activity
                // started for a result.
                if(this instanceof MainActivity){
                    returnResult(data.getStringExtra("com.xp.lormetec.sogouinput.result"));
                }
                DebugLog.d(TAG, DebugLog.isDebug() ? "data.path = " + data.getStringExtra("com.xp.lormetec.sogouinput.result")
                        : "");
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // On cancel, MainActivity closes only if no back dialog has been shown since the
                // last reset.
                if (!hasShowBackSogouDialog && this instanceof MainActivity) {
                    finish();
                }
            }
        }
    }

    /**
     * 弹出关闭对话框
     */
    protected void showBackSogouInputDialog() {
        // Both buttons call closeDialog first. OK then calls backToSogouInput and clickDialogOk,
        // in that order.
        mBackSogouInputDialog = DialogUtils.createTitledDialog(this, getResources().getString(R.string.make_complete_dialog_title),
                getResources().getString(R.string.make_complete_dialog_content), getResources().getString(
                        R.string.make_complete_dialog_ok_des), getResources().getString(
                        R.string.make_complete_dialog_cancel_des), new DialogUtils.DialogListener() {

                    @Override
                    public void onOk() {
                        closeDialog();
                        backToSogouInput();
                        clickDialogOk();
                    }

                    @Override
                    public void onCancel() {
                        closeDialog();
                        clickDialogCancel();

                    }
                });
        // Showing is skipped while the activity is finishing, but the shared flag below is still
        // set.
        if (!isFinishing()) {
            mBackSogouInputDialog.show();
        }
        hasShowBackSogouDialog = true;
    }

    /**
     * Runs on an ExecuteFactory task. The suffix is ".gif" when BitmapUtils.isGifFile reports
     * true, else ".png"; for a GIF the file becomes temp_sogou_pic.gif in the temp dir. The old
     * temp file is deleted before the copy, and the broadcast's action and extra key share one
     * string that carries the temp path.
     */
    private void returnResult(final String pathName) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                String suffix = BitmapUtils.isGifFile(pathName) ? ".gif" : ".png";
                String tempFilePath = AppFileDirs.getTempDir() + File.separator + "temp_sogou_pic" + suffix;
                FileUtils.deleteFile(new File(tempFilePath));
                FileUtils.copyFile(pathName, tempFilePath);
                Intent intent = new Intent();
                intent.setAction("com.xp.lormetec.sogouinput.result");
                intent.putExtra("com.xp.lormetec.sogouinput.result", tempFilePath);
                sendBroadcast(intent);
            }
        });
    }

}
