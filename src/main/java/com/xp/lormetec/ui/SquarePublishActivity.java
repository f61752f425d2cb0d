/*
 * Hosts the square post composer. It reads the publish type and optional preset pictures from the
 * launch extras, builds a SquarePublishFragment with them, and makes the title bar's publish
 * button follow the fragment's can-publish callback. Tapping the button sends the edit text
 * through the sensitive-word check into publish(), which gives the fragment a handler that drives
 * a progress dialog; the dialog closes two seconds after the result. onActivityResult merges
 * pictures from the camera and three picker screens into the fragment. The text, picture list and
 * per-source maps are saved and replayed when the activity is recreated, and mDialog is shared by
 * the publish dialog and the exit confirmation.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.ui.fragment.SquarePublishFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.publish.PublishConstants;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.view.adapter.SquarePublishAdapter;
import com.xp.lormetec.widget.view.PublishDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquarePublishActivity extends AppBaseActivity {

    public static final String SAVE_PIC_PREFIX = "publish_pic_";
    public static final String SAVE_PIC_TYPE = ".jpg";
    /**
     * Bundle keys written by onSaveInstanceState and read back by onRestoreInstanceState; the two
     * methods must use the same keys.
     */
    private static final String CURRENT_CAMERA_PATH = "current_camera_path";
    private static final String EDIT_TEXT = "edit_text";
    private static final String PHOTO_PIC = "photo_pic";
    private static final String CAMERA_PIC = "camera_pic";
    private static final String SAVE_PIC = "save_pic";
    private static final String ALL_PIC = "all_pic";
    private static final String TAG = "SquarePublishActivity";
    private FrameLayout mFLAll;
    private TextView mTVTitle;
    private ImageView mIVBack;
    private TextView mTVPublish;
    private SquarePublishFragment mSquarePublishFragment;
    /**
     * Set only when publish_type is 3 and the publish_pic_data extra is non-null; otherwise it
     * stays null and the fragment gets no preset pictures.
     */
    private ArrayList<PicInfo> mPublishData = null; // 启动activity是是否有额外数据需要
    /**
     * Holds whichever dialog is up, either the publish progress dialog or the exit confirmation;
     * onBackPressed ignores back while it shows, and closeExitDialog dismisses it and resets it to
     * null.
     */
    private Dialog mDialog;
    /**
     * Defaults to 1 when extras exist without publish_type, and stays 0 when there are no extras
     * at all; 3 enables preset pictures, and 2 or 3 select the slide-down exit in clickBack.
     */
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_square_publish);
        DebugLog.print(TAG, "onCreate");
        // dealIntent must run before initFragment because the fragment is built from mType and
        // mPublishData, and findViews must run before initViews because the listeners are attached
        // to the views it looks up.
        dealIntent(getIntent());
        findViews();
        initViews();
        initFragment();
        AppFileDirs.getTempDir();
        mImageLoader.clearMemCache();
    }

    private void dealIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mType = bundle.getInt("publish_type", 1);
                DebugLog.print(TAG, DebugLog.isEnabled() ? "mType = " + mType : "");
                if (mType == 3) {
                    // Only a non-null extra replaces the null default; the cast is unchecked, so
                    // the extra must hold an ArrayList of PicInfo.
                    if (bundle.getSerializable("publish_pic_data") != null) {
                        mPublishData = (ArrayList<PicInfo>) bundle
                                .getSerializable("publish_pic_data");
                    }
                }
            }
        }
    }

    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mTVTitle.setText(getString(R.string.square_publish_title_str));
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVBack.setImageResource(R.drawable.publish_close_btn);
        mTVPublish = (TextView) findViewById(R.id.tv_title_attention);
        mTVPublish.setVisibility(View.VISIBLE);
        mTVPublish.setPadding(0, 0, 0, 0);
        mTVPublish.setText(getString(R.string.square_publish_str));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTVPublish
                .getLayoutParams();
        // The width is written into the button's existing layout params object, and the cast
        // requires that the button's parent is a RelativeLayout.
        params.width = getResources().getDimensionPixelSize(R.dimen.square_publish_btn_width);
    }

    private void initFragment() {
        // The null check stops a second call from adding another fragment, and preset pictures are
        // handed over before the fragment is shown.
        if (mSquarePublishFragment == null) {
            mSquarePublishFragment = new SquarePublishFragment(mType);
            if (mPublishData != null && mPublishData.size() > 0) {
                mSquarePublishFragment.addPublishData(mPublishData);
            }
            // The fragment's can-publish callback is the only thing here that turns the publish
            // button on or off, through updateFinishState.
            mSquarePublishFragment
                    .setOnCanPublishListener(new SquarePublishPresenter.OnCanPublishListener() {

                        @Override
                        public void canPublish(boolean tag) {
                            DebugLog.print(TAG, DebugLog.isEnabled() ? "canPublish tag = " + tag
                                    : "");
                            updateFinishState(tag);
                        }
                    });
            showModelFragment(mSquarePublishFragment, R.id.fl_fragment);
        }
    }

    private void initViews() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts disabled and stays that way until the fragment reports canPublish(true).
        mTVPublish.setEnabled(false);
        mTVPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live edit text from the fragment's adapter and routes it through the
                // annotated publish(String), so the woven sensitive-word check sees the text
                // before anything is sent.
                publish(((SquarePublishAdapter) mSquarePublishFragment.getAdapter()).getEditText()
                        .getText().toString());
            }
        });
    }

    // The sensitive-word aspect is woven around this method and checks the text before publishing
    @CheckSensitiveWordAnnotation
    private void publish(String text) {
        // The text parameter is not forwarded; publish() takes everything it publishes from the
        // fragment.
        publish();
    }

    private void publish() {
        // When the login check fails, only the keyboard is hidden here; the method still goes on
        // to the fragment's own checks.
        if (!IPresenter.checkUserLoginStatus()) {
            KeyboardUtils.hideKeyboard(getAppActivity(),
                    ((SquarePublishAdapter) mSquarePublishFragment.getAdapter()).getEditText());
        }
        // Two early exits: nothing happens if the fragment says the content cannot be published,
        // or if a publish task is already running, so repeated taps don't start a second upload.
        if (!mSquarePublishFragment.canPublish()) {
            return;
        }
        if (mSquarePublishFragment.isPublishTaskRunning()) {
            return;
        }
        // One dialog view is shared by all three callbacks: it is placed in the dialog before
        // publishing, updated with progress text, then switched to the result.
        final PublishDialogView dialogView = new PublishDialogView(SquarePublishActivity.this);

        IPublishSquareHandler handler = new IPublishSquareHandler() {

            @Override
            public void onPrePublish() {
                // Stored in mDialog so that back presses are ignored while it shows and
                // closeExitDialog can close it later.
                mDialog = DialogUtils.createPublishDialog(getActivity(), dialogView);
                mDialog.show();
            }

            @Override
            public void onPublishProgress(Object... params) {
                if (dialogView != null) {
                    // The first progress parameter must be a String; any other type throws
                    // ClassCastException here.
                    String progress = (String) params[0];
                    dialogView.setUploadProgress(progress);
                }

            }

            @Override
            public void onPostPublish(final boolean success) {
                if (dialogView != null) {
                    if (success) {
                        dialogView.showPublishResult(true);
                    } else {
                        dialogView.showPublishResult(false);
                    }
                }

                // After a two-second pause the dialog is closed. Only on success is result code 1
                // set and the page left; on failure the composer stays open. Nothing is scheduled
                // if mHandler is null.
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            closeExitDialog();
                            if (success) {
                                setResult(1);
                                clickBack();
                            }
                        }
                    }, 2000);
                }
            }
        };
        mSquarePublishFragment.publish(handler);
    }

    private void closeExitDialog() {
        // When the activity is already finishing, nothing is dismissed and mDialog is not reset.
        if (mDialog != null && !isFinishing()) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    public void updateFinishState(boolean canPublish) {
        mTVPublish.setEnabled(canPublish);
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    public TextView getTitleView() {
        return mTVTitle;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.print(TAG, DebugLog.isEnabled() ? "requestCode = " + requestCode
                + ", SquarePublishFragment.SQUARE_PUBLISH_CAMERA_CODE = 4609"
                : "");
        // For the camera the result intent is not read: the photo was written to the path the
        // presenter stored before launching, and that path is read back here.
        if (requestCode == PublishConstants.SQUARE_PUBLISH_CAMERA_CODE) {
            if (resultCode == RESULT_OK) {
                final String cameraPath = mSquarePublishFragment.getPresenter()
                        .getCurrentSysCameraPath();
                if (cameraPath != null) {
                    DebugLog.print(TAG, DebugLog.isEnabled() ? "path = " + cameraPath : "");
                    // The file check and compression run through ExecuteFactory, and the fragment
                    // is only updated from the Runnable posted to mHandler.
                    ExecuteFactory.execute(new Runnable() {

                        @Override
                        public void run() {
                            if (new File(cameraPath).exists()) {
                                File file = SquarePublishPresenter.checkNeedCompress(cameraPath);
                                final String absolutePath = file.getAbsolutePath();
                                // If checkNeedCompress returns a different file, the original
                                // camera file is passed to clearDirectory and the new path is
                                // added. If it returns the same path, that file is kept and added
                                // as is.
                                if (!absolutePath.equals(cameraPath)) {
                                    File sourcePath = new File(cameraPath);
                                    AppFileDirs.clearDirectory(sourcePath);
                                }
                                if (mHandler != null) {
                                    mHandler.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            mSquarePublishFragment.addCameraPath(absolutePath);
                                        }
                                    });
                                }
                            }
                            // Runs whether or not the file existed, after the path has already
                            // been captured in the local cameraPath.
                            mSquarePublishFragment.getPresenter().initCurrentSysCamearPath();
                        }
                    });
                }
            }
        } else if (requestCode == PublishConstants.SQUARE_PUBLISH_SAVE_CODE) {
            // The save and works pickers return the same two lists. Unchosen pictures are removed
            // first and chosen ones added after, so a picture that appears in both lists ends up
            // added.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        List<PicInfo> unchoosePath = (List<PicInfo>) bundle
                                .getSerializable("unchoose_pic_list");
                        mSquarePublishFragment.removeSelectedList(unchoosePath);

                        List<PicInfo> selectedPath = (List<PicInfo>) bundle
                                .getSerializable("choose_pic_list");
                        mSquarePublishFragment.addSaveList(selectedPath);
                    }
                }
            }

        } else if (requestCode == PublishConstants.SQUARE_PUBLISH_WORKS_CODE) {
            // Same flow as the save branch, except that chosen pictures go to the works list.
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        List<PicInfo> unchoosePath = (List<PicInfo>) bundle
                                .getSerializable("unchoose_pic_list");
                        mSquarePublishFragment.removeSelectedList(unchoosePath);

                        List<PicInfo> selectedPath = (List<PicInfo>) bundle
                                .getSerializable("choose_pic_list");
                        mSquarePublishFragment.addWorksList(selectedPath);
                    }
                }
            }

        } else if (requestCode == PublishConstants.SQUARE_PUBLISH_PHOTO_CODE) {
            // Unlike the save and works branches, this one is applied regardless of resultCode.
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List<PicInfo> unchoosePath = (List<PicInfo>) bundle
                            .getSerializable("unchoose_pic_list");
                    mSquarePublishFragment.removeSelectedList(unchoosePath);

                    List<PicInfo> selectedPath = (List<PicInfo>) bundle
                            .getSerializable("choose_pic_list");
                    mSquarePublishFragment.addPhotoList(selectedPath);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is swallowed while a picture detail view is shown or while mDialog is showing. With
        // no edits the page closes at once; otherwise a confirmation asks before leaving.
        if (mSquarePublishFragment.isDetialPicShowing()) {
            return;
        }
        if (mDialog != null && mDialog.isShowing()) {
            return;
        }
        if (!mSquarePublishFragment.hasEdit()) {
            clickBack();
            return;
        }
        DialogUtils.DialogListener listener = new DialogUtils.DialogListener() {
            @Override
            public void onOk() {
                closeExitDialog();
                clickBack();
            }

            @Override
            public void onCancel() {
                closeExitDialog();
            }
        };
        // The confirmation replaces mDialog. Both buttons close it through closeExitDialog, and
        // only OK then leaves the page.
        mDialog = DialogUtils.createOkDialog(this, getResources()
                .getString(R.string.exit_publish), listener);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

    private void clickBack() {
        // Called from back with no edits, from the exit dialog's OK, and after a successful
        // publish. The isFinishing check stops a repeated call from finishing and animating twice.
        // Types 2 and 3 slide down; every other type slides out to the right.
        KeyboardUtils.hideKeyboard(getAppActivity(),
                ((SquarePublishAdapter) mSquarePublishFragment.getAdapter()).getEditText());
        if (!isFinishing()) {
            finish();
            if (mType == 2 || mType == 3) {
                overridePendingTransition(R.anim.activity_stay, R.anim.action_up_to_down);
            } else {
                overridePendingTransition(R.anim.zt_anim_slide_in_left,
                        R.anim.zt_anim_slide_out_right);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        DebugLog.print(TAG, "onSaveInstanceState");
        // Saves the text, the full picture list, and one map per source (camera, photo, save), so
        // that restoring can send each picture back to the source that added it.
        outState.putString(EDIT_TEXT, mSquarePublishFragment.getText());
        outState.putSerializable(ALL_PIC, mSquarePublishFragment.getAllPic());
        outState.putSerializable(CAMERA_PIC, mSquarePublishFragment.getCameraMap());
        outState.putSerializable(PHOTO_PIC, mSquarePublishFragment.getPhotoMap());
        outState.putSerializable(SAVE_PIC, mSquarePublishFragment.getSaveMap());
        // The camera path is saved only when it is set, so a camera launched before recreation can
        // still find its file in onActivityResult.
        if (mSquarePublishFragment.getPresenter().getCurrentSysCameraPath() != null) {
            outState.putString(CURRENT_CAMERA_PATH, mSquarePublishFragment.getPresenter()
                    .getCurrentSysCameraPath());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        DebugLog.print(TAG, "onRestoreInstanceState");
        String currentCameraPath = savedInstanceState.getString(CURRENT_CAMERA_PATH);
        // The null checks cover a missing fragment; normally onCreate has already built it before
        // this runs.
        if (currentCameraPath != null && mSquarePublishFragment != null) {
            mSquarePublishFragment.getPresenter().setCurrentSysCameraPath(currentCameraPath);
        }
        final String editText = savedInstanceState.getString(EDIT_TEXT);
        // Empty saved text is skipped, and text is not restored at all when mHandler is null;
        // otherwise it is set after 500 ms.
        if (mSquarePublishFragment != null && !StringUtils.isEmpty(editText) && mHandler != null) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mSquarePublishFragment.setText(editText);
                }
            }, 500);
        }
        if (mSquarePublishFragment != null) {
            List<PicInfo> datas = (ArrayList<PicInfo>) savedInstanceState
                    .getSerializable(ALL_PIC);
            if (datas != null && datas.size() > 0) {
                HashMap<String, Integer> cameraMap = (HashMap<String, Integer>) savedInstanceState
                        .getSerializable(CAMERA_PIC);
                HashMap<String, Integer> photoMap = (HashMap<String, Integer>) savedInstanceState
                        .getSerializable(PHOTO_PIC);
                HashMap<String, Integer> saveMap = (HashMap<String, Integer>) savedInstanceState
                        .getSerializable(SAVE_PIC);
                // Each picture is matched by path against the photo, save and camera maps, in that
                // order. A path found in several maps is added only by the first match, and a path
                // found in none is dropped. For example, a path present only in saveMap goes
                // through addSavePath.
                for (PicInfo info : datas) {
                    if (info != null) {
                        if (photoMap != null && photoMap.containsKey(info.getPath())) {
                            mSquarePublishFragment.addPhotoPath(info.getPath());
                        } else if (saveMap != null && saveMap.containsKey(info.getPath())) {
                            mSquarePublishFragment.addSavePath(info.getPath());
                        } else if (cameraMap != null && cameraMap.containsKey(info.getPath())) {
                            mSquarePublishFragment.addCameraPath(info.getPath());
                        }
                    }
                }
                datas.clear();
                if (cameraMap != null) {
                    cameraMap.clear();
                }
                if (photoMap != null) {
                    photoMap.clear();
                }
                if (saveMap != null) {
                    saveMap.clear();
                }
            }
        }
    }
}
