/*
 * Shows one user's avatar as a full-width square. For the logged-in user outside view-only mode,
 * it also lays out take-photo, choose-picture and save tiles below the avatar. onCreate must
 * create the presenter and run dealIntent before findViews and initViews, because initViews reads
 * mSquareUserInfo and mOnlyCheck to choose the mode, and its listeners call the presenter. Camera
 * and gallery results come back through onActivityResult, which passes a picture path to the
 * presenter's crop screen. The presenter's pending camera path survives recreation through
 * onSaveInstanceState and onRestoreInstanceState, and onResume reloads the avatar.
 */
package com.xp.lormetec.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckPermissionAnnotation;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.IEditHeadView;
import com.xp.lormetec.ui.presenter.EditHeadPresenter;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 编辑头像界面
 *
 */
public class EditHeadActivity extends AppBaseActivity implements IEditHeadView {

    private static final String TAG = "EditHeadActivity";

    /**
     * Root layout, handed out by getRootView.
     */
    private FrameLayout mFLAll;
    /**
     * 头像view
     */
    private GifImageView mIVHead;

    /**
     * 返回按钮
     */
    private ImageView mIVBack;
    /**
     * 标题
     */
    private TextView mTVTitle;
    /**
     * 完成/保存头像
     */
    private TextView mTVSave;
    /**
     * 保存头像背景
     */
    private RelativeLayout mRLSavePic;

    /**
     * 拍照按钮背景
     */
    private RelativeLayout mRLTakePhoto;
    /**
     * 选择按钮背景
     */
    private RelativeLayout mRLChoosePic;

    /**
     * 当前调用系统相机时的保存图片的路径
     */
    private static final String CURRENT_CAMERA_PATH = "current_camera_path";
    /**
     * 选择头像的请求code
     */
    private static final int CHOOSE_HEAD_PIC_REQUEST_CODE = 0x8101;
    /**
     * 拍照的请求code
     */
    private static final int TAKE_PHOTO_REQUEST_CODE = 0x8102;

    /**
     * User whose avatar is shown; it stays null when the intent carries no usable user, and a null
     * user forces the view-only layout in initViews.
     */
    private SquareUserInfo mSquareUserInfo;

    private EditHeadPresenter mEditHeadPresenter;

    /**
     * Extras key for the SquareUserInfo that dealIntent reads.
     */
    public static final String EDIT_SQUARE_USER_HEAD = "edit_square_user_head";
    /**
     * Extras key for the view-only flag; when the key is missing, getBoolean yields false.
     */
    public static final String EDIT_SQUARE_ONLY_CHECK = "edit_square_only_check";
    /**
     * 是否只是查看头像图片
     */
    private boolean mOnlyCheck = false;

    /**
     * 处理传递过来的数据
     */
    private void dealIntent(Intent intent) {
        // A null intent or null extras leave mSquareUserInfo null and mOnlyCheck false.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) return;
            SquareUserInfo userInfo = (SquareUserInfo) bundle.getSerializable(EDIT_SQUARE_USER_HEAD);
            if (userInfo != null) {
                // Prefers the cached entry for the same user id over the passed copy, and falls
                // back to the passed object only when the cache has none.
                mSquareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(userInfo.getUserId());
                if (mSquareUserInfo == null) {
                    mSquareUserInfo = userInfo;
                }
            }
            mOnlyCheck = bundle.getBoolean(EDIT_SQUARE_ONLY_CHECK);
        }
    }

    private void findViews() {
        mFLAll = findViewById(R.id.fl_all);
        mIVHead = findViewById(R.id.iv_edit_head);
        mIVBack = findViewById(R.id.iv_back);
        mTVTitle = findViewById(R.id.tv_page_title);
        mTVSave = findViewById(R.id.tv_title_attention);
        mRLTakePhoto = findViewById(R.id.rl_take_photo);
        mRLChoosePic = findViewById(R.id.rl_choose_pic);
        mRLSavePic = findViewById(R.id.rl_save_head);
    }

    private void initViews() {
        int padding = getResources().getDimensionPixelSize(R.dimen.edit_head_padding);
        int height = getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
        // The head view is a square as wide as the screen, so every tile below it is offset by
        // screenWidth.
        mIVHead.getLayoutParams().width = ScreenUtils.screenWidth;
        mIVHead.getLayoutParams().height = ScreenUtils.screenWidth;
        // Three tiles share the screen width minus two gaps; for example, screenWidth 1080 and
        // padding 30 give width (1080 - 60) / 3 = 340.
        int width = (ScreenUtils.screenWidth - padding * 2) / 3;
        // Each tile's topMargin is title-bar height + padding + screenWidth, which puts it below
        // the bar, one gap and the square head; with a bar height of 144 this is 144 + 30 + 1080 =
        // 1254.
        mRLTakePhoto.getLayoutParams().width = width;
        mRLTakePhoto.getLayoutParams().height = width;
        ((FrameLayout.LayoutParams) mRLTakePhoto.getLayoutParams()).topMargin = height + padding +
                ScreenUtils.screenWidth;
        mRLTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSysCamera();
            }
        });

        // The choose tile sits one gap to the right of the first tile, at leftMargin padding +
        // width = 370 in the example; no leftMargin is set here for the take-photo tile.
        mRLChoosePic.getLayoutParams().width = width;
        mRLChoosePic.getLayoutParams().height = width;
        ((FrameLayout.LayoutParams) mRLChoosePic.getLayoutParams()).topMargin = height + padding +
                ScreenUtils.screenWidth;
        ((FrameLayout.LayoutParams) mRLChoosePic.getLayoutParams()).leftMargin = padding + width;

        mRLChoosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with the arguments 1, 0, an empty map and 0, under
                // CHOOSE_HEAD_PIC_REQUEST_CODE, so the result lands in the first branch of
                // onActivityResult.
                SquarePublishPresenter.openCamearPhotoActivity(EditHeadActivity.this.getActivity(),
                        1, 0, new HashMap<>(),
                        0, CHOOSE_HEAD_PIC_REQUEST_CODE);
            }
        });

        // The save tile takes whatever width remains, so any remainder from the integer division
        // lands here: with a screen width of 1081, width is 340 and the save tile is 1081 - 740 =
        // 341 wide, at leftMargin 740.
        mRLSavePic.getLayoutParams().width = ScreenUtils.screenWidth - (padding * 2 + width *
                2);
        mRLSavePic.getLayoutParams().height = width;
        ((FrameLayout.LayoutParams) mRLSavePic.getLayoutParams()).topMargin = height +
                padding +
                ScreenUtils.screenWidth;
        ((FrameLayout.LayoutParams) mRLSavePic.getLayoutParams()).leftMargin = padding * 2 +
                width * 2;
        mRLSavePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the shown user and the inherited image loader to the presenter.
                mEditHeadPresenter.savePic(getBaseContext(), mSquareUserInfo, mImageLoader);
            }
        });
        mTVSave.setText(getString(R.string.finish_edit_head));
        mTVSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditHeadPresenter.savePic(getActivity(), mSquareUserInfo, mImageLoader);
            }
        });
        // View-only mode applies when there is no user, the user is not the logged-in one, or the
        // caller asked only to view; it hides all three tiles and shows the title-bar button,
        // which also calls savePic. Otherwise the title-bar button is hidden and the tiles stay
        // visible.
        if (mSquareUserInfo == null || !mSquareUserInfo.isLoginUser() || mOnlyCheck) {
            mTVTitle.setText(getString(R.string.check_head_title));
            mTVSave.setVisibility(View.VISIBLE);
            mRLTakePhoto.setVisibility(View.GONE);
            mRLChoosePic.setVisibility(View.GONE);
            mRLSavePic.setVisibility(View.GONE);
        } else {
            mTVTitle.setText(getString(R.string.edit_head_title));
            mTVSave.setVisibility(View.GONE);
        }
        // The avatar is loaded here and again in onResume.
        loadHead();
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void loadHead() {
        // Does nothing when there is no user or the inherited mImageLoader is null, which leaves
        // the view's current content in place; getLoadingHeadImage() is passed for both trailing
        // drawable arguments.
        if (mSquareUserInfo != null && mImageLoader != null) {

            DebugLog.print(TAG, DebugLog.isDebug() ? "mSquareUserInfo.getHeadPath() = " + mSquareUserInfo.getHeadPath() : "");

            mImageLoader.loadImage(mSquareUserInfo.getHeadPath(),
                    mIVHead, ImageView.ScaleType.FIT_CENTER, getLoadingHeadImage(),
                    getLoadingHeadImage());
        }
    }

    /**
     * Annotated with the CAMERA permission, request code 8193 and a failure-message string; the
     * presenter receives the base directory, the name "camera_photo" and TAKE_PHOTO_REQUEST_CODE.
     */
    @CheckPermissionAnnotation(permission = Manifest.permission.CAMERA,
            requestCode = 8193,
            resourceId = R.string.open_camera_permission_fail)
    private void openSysCamera() {
        mEditHeadPresenter.openSysCamera(getActivity(), new File(AppFileDirs.getBaseDir()),
                "camera_photo", TAKE_PHOTO_REQUEST_CODE);
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result that is not RESULT_OK, is ignored.
        DebugLog.print(TAG, DebugLog.isDebug() ? "resultCode = " + resultCode + ", requestCode = " + requestCode : "");
        //选择本地图片
        if (requestCode == CHOOSE_HEAD_PIC_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // Gallery branch: only the first PicInfo in "choose_pic_list" is used, and a missing
            // bundle, an empty list or a path to a file that does not exist all end in the
            // choose_pic_error toast.
            String showPicPath = null;
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                List<PicInfo> list = (List<PicInfo>) bundle.getSerializable("choose_pic_list");

                DebugLog.print(TAG, DebugLog.isDebug() ? "list.size = " + (list != null ? list.size() : "null") : "");
                if (list != null && list.size() > 0) {
                    showPicPath = list.get(0).getPath();
                }
            }

            if (showPicPath != null && new File(showPicPath).exists()) {
                DebugLog.print(TAG, DebugLog.isDebug() ? "set showPicPath = " + showPicPath : "");
                mEditHeadPresenter.openCutPicActivity(getActivity(), showPicPath);
            } else {
                AppUtils.showToast(getResources().getString(R.string.choose_pic_error));
            }
            //拍照
        } else if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == RESULT_OK) {
            // Camera branch: it prefers the path held by the presenter, which may have been
            // restored after recreation, and calls initCurrentSysCamearPath only after the crop
            // screen has been opened with that path.
            String path = mEditHeadPresenter.getCurrentSysCameraPath();
            DebugLog.print(TAG, DebugLog.isDebug() ? "path = " + path : "");
            if (path != null) {
                mEditHeadPresenter.openCutPicActivity(getActivity(), path);
                mEditHeadPresenter.initCurrentSysCamearPath();
            } else if (data != null) {
                File pic = new File(AppFileDirs.getBaseDir() + "camera_photo.png");
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.get("data");//获取缩略图
                    BitmapUtils.saveAsPng(bitmap, pic.getPath());
                    BitmapUtils.recycle(bitmap);
                }
                mEditHeadPresenter.openCutPicActivity(getActivity(), pic.getPath());
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard stops repeated back presses from finishing again and replaying the
        // slide transition.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the window background, so only the layout draws.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_edit_head);
        mEditHeadPresenter = new EditHeadPresenter(this);
        dealIntent(getIntent());
        findViews();
        initViews();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this after onCreate, so the presenter already exists; a missing or empty
        // saved path leaves the presenter's value untouched.
        String currentSysCameraPath = savedInstanceState.getString(CURRENT_CAMERA_PATH);
        if (!StringUtils.isEmpty(currentSysCameraPath)) {
            mEditHeadPresenter.setCurrentSysCameraPath(currentSysCameraPath);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHead();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is stored only when it is non-null, so the restore step finds nothing to apply
        // otherwise.
        if (mEditHeadPresenter.getCurrentSysCameraPath() != null) {
            outState.putString(CURRENT_CAMERA_PATH, mEditHeadPresenter.getCurrentSysCameraPath());
        }

    }
}
