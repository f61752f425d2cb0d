/*
 * Lets the user pick a picture to edit, either from the app's photo chooser or from the system
 * camera. Both paths end in onActivityResult, which wraps the image in a PicInfo with page id 7
 * and passes it to IPresenter.openPPicActivity with the value 5. The camera path first creates a
 * temp JPEG and keeps its path in mCurrentSysCamearPath. onActivityResult prefers that path and
 * falls back to the thumbnail Bitmap in the result extras when it is null.
 */
package com.xp.lormetec.nui.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.lormetec.annonation.aspect.CheckPermissionAnnotation;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.SogouInputBaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.makegif.VideoPresenter;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.DensityUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@Router("/home/changepic")
public class EditPicActivity extends SogouInputBaseActivity {

    private final static String TAG = "EditPicActivity";
    public static final String EDIT_PIC = "edit_pic";
    public static final int REQUEST_CODE = 0x301;
    /**
     * Request codes that let onActivityResult tell the chooser result from the camera result.
     */
    private static final int CHOOSE_PHOTO_TO_EDIT = 0x302;
    private static final int OPEN_SYSTEM_CAMERA = 0x303;

    private FrameLayout mFLContent;
    private View mVBack;
    private TextView mTVChoose, mTVPhoto;
    /**
     * Set just before the camera starts; reset to null if setup throws, so the result falls back
     * to the thumbnail.
     */
    private String mCurrentSysCamearPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no window background, only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_edit_pic);
        initStatus(0);
        findView();

        VideoPresenter.setVideoFormat();
    }

    private void findView() {
        mTVChoose = (TextView) findViewById(R.id.tv_choose);
        mTVChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser's result comes back through onActivityResult under
                // CHOOSE_PHOTO_TO_EDIT.
                SquarePublishPresenter.openCamearPhotoActivity(getActivity(), 1, 0, new HashMap<>(),
                        0, CHOOSE_PHOTO_TO_EDIT);
            }
        });
        mTVPhoto = (TextView) findViewById(R.id.tv_photo);
        mTVPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermissionAndOpen();
            }
        });
        // The two buttons share a row, so each gets half of the screen width minus 60dp; with
        // 1080px and 60dp equal to 180px, each is (1080 - 180) / 2 = 450px.
        int width = (ScreenUtils.screenWidth - DensityUtils.dpToPx(60.0F)) / 2;
        mTVChoose.getLayoutParams().width = width;
        mTVPhoto.getLayoutParams().width = width;

        mVBack = findViewById(R.id.view_back);
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFLContent = (FrameLayout) findViewById(R.id.fl_content);
    }

    /* 跳转系统相机 */
    @CheckPermissionAnnotation(permission = Manifest.permission.CAMERA, requestCode = 8193, resourceId = R.string.camera_permission)
    private void checkPermissionAndOpen() {
        openSysCamera();
    }

    /* 跳转系统相机 */
    private void openSysCamera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Nothing starts if no installed app can handle image capture.
            if (intent.resolveActivity(getPackageManager()) != null) {
                // uptimeMillis makes the prefix differ per call; createTempFile adds its own
                // unique part and the .jpg suffix inside the temp directory.
                String name = "temp_" + SystemClock.uptimeMillis();
                File file = File.createTempFile(name, ".jpg", AppFileDirs.getTempDir());
                if (file != null) {
                    mCurrentSysCamearPath = file.getAbsolutePath();
                    // The camera app writes the full-size photo to this file URI, which is why the
                    // path is kept.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                    // The size limit is 1024 * 1024 bytes, that is 1 MB.
                    intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
                    startActivityForResult(intent, OPEN_SYSTEM_CAMERA);
                }
            }
        } catch (Exception e) {
            // Any failure, such as createTempFile throwing IOException, clears the path so no
            // stale value reaches onActivityResult.
            e.printStackTrace();
            mCurrentSysCamearPath = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "onActivityResult requestCode = " + requestCode + ", resultCode = " + resultCode : "");
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_PHOTO_TO_EDIT) {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The chooser returns its selection as a Serializable list under
                        // "choose_pic_list"; only the first PicInfo is used.
                        Object listObj = bundle.getSerializable("choose_pic_list");
                        if (listObj instanceof List) {
                            @SuppressWarnings("unchecked")
                            List<PicInfo> result = (List<PicInfo>) listObj;
                            if (result != null && result.size() > 0) {
                                PicInfo picInfo = result.get(0);
                                if (picInfo != null) {
                                    picInfo.setPageId(7);
                                    IPresenter.openPPicActivity(getActivity(), picInfo, 5);
                                }
                            }
                        }
                    }
                }
            } else if (requestCode == OPEN_SYSTEM_CAMERA) {
                PicInfo picInfo = new PicInfo();
                // Prefers the file the camera wrote. Otherwise the small "data" Bitmap is saved as
                // camera_photo.png, replacing any earlier one, then recycled.
                if (mCurrentSysCamearPath != null) {
                    picInfo.setPath(mCurrentSysCamearPath);
                } else if (data != null) {
                    File oldFile = new File(AppFileDirs.getTempDir(), "camera_photo.png");
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap bitmap = (Bitmap) extras.get("data");
                        BitmapUtils.saveAsPng(bitmap, oldFile.getPath());
                        BitmapUtils.recycle(bitmap);
                        picInfo.setPath(oldFile.getAbsolutePath());
                    }
                }
                // Runs even when neither source set a path, so the editor then gets a PicInfo
                // without a path.
                picInfo.setPageId(7);
                IPresenter.openPPicActivity(getActivity(), picInfo, 5);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check stops a second finish and slide-out transition on repeated
        // presses.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public View getRootView() {
        return null;
    }
}
