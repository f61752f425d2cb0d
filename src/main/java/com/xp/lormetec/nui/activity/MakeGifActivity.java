/*
 * Entry screen for making a GIF, with three paths. The record and photo buttons both open the
 * camera screen through an annotated camera permission check, passing CLICK_VIDEO or CLICK_PHOTO
 * under MAKE_GIF_CHOOSE_VIEW_TYPE. The choose button opens the picture chooser for a result under
 * CHOOSE_PHOTO_TO_EDIT. When that chooser returns OK, the PicInfo it stores under the same
 * MAKE_GIF_CHOOSE_VIEW_TYPE key goes to the picture editing screen. Each button also sends a usage
 * report.
 */
package com.xp.lormetec.nui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.lormetec.annonation.aspect.CheckPermissionAnnotation;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.MakeGifCameraActivity;
import com.xp.lormetec.ui.SogouInputBaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.makegif.VideoPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.stat.MakeVideoPingback;

import java.util.HashMap;

/**
 * Description: 制作gif入口页，视频或拍摄
 * 
 */
@Router("/home/makegif")
public class MakeGifActivity extends SogouInputBaseActivity
{

    /**按视频标签*/
    private TextView mTVRecord;
    /**按照片标签*/
    private TextView mTVPhoto;
    /**选择图片标签*/
    private TextView mTVChoose;
    /**返回*/
    private View mVBack;

    @Override
    public View getRootView() {
        return null;
    }

    /**
     * Request code that onActivityResult matches to recognise the picture chooser's answer.
     */
    public static final int CHOOSE_PHOTO_TO_EDIT = 0x301;
    /**
     * Shared key: it carries the camera mode sent to the camera screen and the finished PicInfo
     * coming back from the chooser.
     */
    public static final String MAKE_GIF_CHOOSE_VIEW_TYPE = "make_gif_choose_view_type";
    /** 拍摄媒体类型-拍摄 */
    public static final int CLICK_VIDEO = 0x501;
    /** 拍摄媒体类型-图片 */
    public static final int CLICK_PHOTO = 0x502;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Removes the window's default background, so only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_make_gif);
        initStatus(0);
        findView();
        VideoPresenter.setVideoFormat();
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check keeps a repeated back press from calling finish and playing the
        // slide animation a second time.
        if(!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left,
                    R.anim.zt_anim_slide_out_right);
        }
    }

    private void findView()
    {
        mTVRecord = (TextView) findViewById(R.id.tv_record);
        mTVRecord.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putInt(MAKE_GIF_CHOOSE_VIEW_TYPE, CLICK_VIDEO);
                checkPermissionAndOpen(bundle);
                MakeVideoPingback.reportVideoOpen();
            }
        });
        mTVPhoto = (TextView) findViewById(R.id.tv_photo);
        mTVPhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putInt(MAKE_GIF_CHOOSE_VIEW_TYPE, CLICK_PHOTO);
                checkPermissionAndOpen(bundle);
                MakeVideoPingback.reportVideoClose();
            }
        });

        // The two buttons split the screen width minus 60dp. For example, a 1080px screen at
        // density 3 gives (1080 - 180) / 2 = 450px each.
        int btnWidth = (ScreenUtils.screenWidth - DensityUtils.dpToPx(60.0F)) / 2;
        mTVRecord.getLayoutParams().width = btnWidth;
        mTVPhoto.getLayoutParams().width = btnWidth;

        mTVChoose = (TextView) findViewById(R.id.tv_choose);
        mTVChoose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes 1 as max_choose_pic_num, 0 as the current count, an empty selection map
                // and album index 0. The answer comes back through onActivityResult under
                // CHOOSE_PHOTO_TO_EDIT.
                MakeGifChoosePicActivity
                        .start(
                                getActivity(),
                                1,
                                0,
                                new HashMap<String, PicInfo>(),
                                0,
                                CHOOSE_PHOTO_TO_EDIT);
                MakeVideoPingback.reportVideoDone();
            }
        });

        mVBack = findViewById(R.id.view_back);
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case CHOOSE_PHOTO_TO_EDIT:
                // Only an OK result that carries data is used, so cancelling the chooser does
                // nothing here.
                if(resultCode == RESULT_OK && data != null) {
                    PicInfo photoPic = (PicInfo) data.getSerializableExtra(MAKE_GIF_CHOOSE_VIEW_TYPE);
                    IPresenter.openPPicActivity(getActivity(), photoPic, 2);
                    break;
                }
        }
    }

    /**
     * The annotation declares the CAMERA permission and request code 8193 for a permission check
     * around this call. The bundle tells the camera screen which mode to open in.
     */
    @CheckPermissionAnnotation(permission = Manifest.permission.CAMERA, requestCode = 8193, resourceId = 2131165542)
    private void checkPermissionAndOpen(Bundle bundle) {
        openActivity(MakeGifCameraActivity.class, bundle);
    }
}
