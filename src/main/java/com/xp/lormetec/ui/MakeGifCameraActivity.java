/*
 * Runs a capture screen in one of two modes, photos or a single video, chosen from the launching
 * intent. The mode fixes which presenter is built, and the activity forwards button presses and
 * camera results to that presenter. The presenter calls back through the view interface to add or
 * delete photos, start or stop recording, and report progress. In photo mode, each shot is added
 * to a thumbnail list and a full-size pager that read the same adapter data. In video mode, the
 * finished recording replays in a loop while a handler-driven runnable advances a progress bar.
 * The next button is enabled only once enough material exists.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.camera.CameraCallback;
import com.xp.lormetec.camera.CameraUtils;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IMakeGifCameraView;
import com.xp.lormetec.ui.fragment.CameraFragment;
import com.xp.lormetec.ui.presenter.makegif.AbstractPresenter;
import com.xp.lormetec.ui.presenter.makegif.PhotoPresenter;
import com.xp.lormetec.ui.presenter.makegif.VideoPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.CircleWaveView;

import java.io.File;

/**
 * Screen controller implementing both the camera callback and the presenter-facing view interface;
 * all state below is shared between the two roles.
 */
@SuppressWarnings("deprecation")
public class MakeGifCameraActivity extends SogouInputBaseActivity implements CameraCallback,
        IMakeGifCameraView {

    /**
     * Fewest photos needed before the next button is enabled in photo mode.
     */
    private static final int MIN_CAMERA_PHOTO_SIZE = 2;
    private FrameLayout mFLAll;
    private ImageView mIVBack;
    private ViewPager mGifImageViewPager;
    private RecyclerView mRecyclerView;
    private FrameLayout mFLBottomTag;
    private TextView mTVChangeCamera;
    private TextView mTVLeftTimeNote;
    private FrameLayout mFLCamera;
    private FrameLayout mFLVideo;
    private FrameLayout mFLBottom;
    private ProgressBar mProgressBar;
    private View mVTakePhoto;
    private View mViewUpToCancelRecord;
    private TextView mTVDelete;
    private TextView mTVTitle;
    private TextView mTVNext;
    private View mViewPressToRecord;
    private View mViewTapPhoto;
    private NormalMultiTypeAdapter mViewAdapter;
    private ImagePageAdapter mImagePageAdapter;
    private CircleWaveView mCircleWaveView;

    private static final String TAG = "MakeGifCameraActivity";
    /**
     * Used as both the tick delay in milliseconds and the amount added to the progress bar per
     * tick, so progress stays measured in milliseconds.
     */
    private static final int UPDATE_PROGRESS_TIME = 50;
    private AbstractPresenter mPresenter;
    private CameraFragment mCameraFragment;
    /**
     * Kept from the last stop callback so onRestart can show the same recording again.
     */
    private String mRecordUrl;

    /**
     * Self-rescheduling tick that keeps running only while the progress bar is visible. With max
     * 10000 and 50 added every 50 ms, the bar fills after 200 ticks, about ten seconds.
     */
    private Runnable updateProgressRunnable = new Runnable() {

        @Override
        public void run() {
            if (mProgressBar.getVisibility() == View.VISIBLE) {
                mProgressBar.setProgress(mProgressBar.getProgress() + UPDATE_PROGRESS_TIME);
                // Reposts itself, so one updateProgress call starts a chain that ends when the bar
                // is hidden or cancelProgress removes it.
                mHandler.postDelayed(this, UPDATE_PROGRESS_TIME);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // The presenter decides whether a confirmation dialog is needed; the screen closes only
        // through onOk, and cancel leaves everything as is.
        mPresenter.clickBack(new DialogUtils.DialogListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onOk() {
                clickBack();
            }
        });
    }

    private void clickBack() {
        finish();
        // Plays the slide-out transition instead of the default exit animation.
        overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_make_gif_camera);
        // Must run before findView, because findView reads mPresenter to pick the title and the
        // record hint.
        dealIntent(getIntent());
        findView();
        initView();
    }

    private void dealIntent(Intent intent) {
        // 1282 selects photo mode, anything else video mode
        int type = 1282;
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                type = bundle.getInt("make_gif_choose_view_type");
            }
        }

        if (type == 1282) {
            mPresenter = new PhotoPresenter(this);
        } else {
            mPresenter = new VideoPresenter(this);
        }
        // Clears leftover camera temp files and cache entries before any new capture starts.
        AbstractPresenter.cleanCameraTemp(this, mImageLoader);
    }

    private void findView() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mFLCamera = (FrameLayout) findViewById(R.id.fl_make_gif_camera);
        mFLVideo = (FrameLayout) findViewById(R.id.fl_show_video);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_show_photo);
        // Disabling item animations makes the frequent notifyDataSetChanged calls redraw the list
        // at once.
        mRecyclerView.setItemAnimator(null);

        ViewUtils.setVisibilityIfChanged(mRecyclerView, View.GONE);
        mFLBottom = (FrameLayout) findViewById(R.id.fl_bottom);
        mVTakePhoto = findViewById(R.id.view_take_photo);
        mTVDelete = (TextView) findViewById(R.id.tv_delete);
        // Delete starts disabled; its enabled state later doubles as the preview flag read by
        // isPreviewState and onRestart.
        mTVDelete.setEnabled(false);
        mTVNext = (TextView) findViewById(R.id.tv_page_title);
        mTVTitle = (TextView) findViewById(R.id.tv_title);
        if (mPresenter.isCameraPhoto()) {
            mTVTitle.setText(getResources().getString(R.string.make_gif_choose_photo));
        } else {
            mTVTitle.setText(getResources().getString(R.string.make_gif_choose_video));
        }
        mTVLeftTimeNote = (TextView) findViewById(R.id.tv_left_time_note);
        mTVChangeCamera = (TextView) findViewById(R.id.tv_change_camera);
        mGifImageViewPager = (ViewPager) findViewById(R.id.vp_image);
        mViewTapPhoto = findViewById(R.id.view_tap_to_photo);
        mViewPressToRecord = findViewById(R.id.view_press_to_record);
        // Only video mode shows the press-to-record hint from the start.
        if (mPresenter instanceof VideoPresenter) {
            ViewUtils.setVisibilityIfChanged(mViewPressToRecord, View.VISIBLE);
        }
        mViewUpToCancelRecord = findViewById(R.id.view_up_to_cancel_record);
        mFLBottomTag = (FrameLayout) findViewById(R.id.fl_view_tag);
        mProgressBar = (ProgressBar) findViewById(R.id.pb_record_progress);
        mProgressBar.setProgress(0);
        // A max of 10000 matches the millisecond progress units, about ten seconds while
        // recording; onReplay later resets it to the video length.
        mProgressBar.setMax(10000);
        mCircleWaveView = (CircleWaveView) findViewById(R.id.wave_button);
        ViewUtils.setVisibilityIfChanged(mCircleWaveView, View.GONE);
    }

    private void initView() {
        mIVBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ((FrameLayout.LayoutParams) mFLCamera.getLayoutParams()).width = ScreenUtils.screenWidth;
        ((FrameLayout.LayoutParams) mFLCamera.getLayoutParams()).height = ScreenUtils.screenWidth;
        ((FrameLayout.LayoutParams) mFLVideo.getLayoutParams()).width = ScreenUtils.screenWidth;
        ((FrameLayout.LayoutParams) mFLVideo.getLayoutParams()).height = ScreenUtils.screenWidth;

        // The camera and video containers have just been forced to a square of screenWidth; the
        // camera fragment is then placed into the camera container.
        mCameraFragment = CameraFragment.newInstance();
        addFragment(mCameraFragment, R.id.fl_make_gif_camera);

        mGifImageViewPager.getLayoutParams().width = ScreenUtils.screenWidth;
        mGifImageViewPager.getLayoutParams().height = ScreenUtils.screenWidth;
        mImagePageAdapter = new ImagePageAdapter();
        mGifImageViewPager.setAdapter(mImagePageAdapter);
        mGifImageViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Keeps the thumbnail list in step with the pager: swiping to page n selects item
                // n in the presenter and scrolls the list to it.
                if (null != mPresenter) {
                    mPresenter.clickPicAtPosition(mViewAdapter, arg0);
                    mRecyclerView.scrollToPosition(arg0);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        mViewTapPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The overlay tap leaves the photo preview and returns to the live camera view.
                refreshToPhoto();
            }
        });

        // The camera area ends at the top bar height plus the square side. The thumbnail list
        // starts one margin below it, and the progress bar is lifted by its own height to sit on
        // the camera area's bottom edge.
        int cameraBottom = getResources().getDimensionPixelSize(R.dimen.top_bar_item_height) + ScreenUtils.screenWidth;
        ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).topMargin = cameraBottom
                + getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_margin);

        ((FrameLayout.LayoutParams) mProgressBar.getLayoutParams()).topMargin = cameraBottom
                - getResources().getDimensionPixelSize(R.dimen.make_gif_video_progress_bar_height);

        // The bottom panel sits below the list height plus one margin, with a second margin added
        // on screens taller than 800 pixels.
        int topMargin = cameraBottom + getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_height)
                + getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_margin);
        if (ScreenUtils.screenHeight > 800) {
            topMargin += getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_margin);
        }
        ((FrameLayout.LayoutParams) mFLBottom.getLayoutParams()).topMargin = topMargin;
        // The tag row is placed higher than the bottom panel by the tab icon margin.
        topMargin -= getResources().getDimensionPixelSize(R.dimen.make_gif_tab_icon_bottom_margin);
        ((FrameLayout.LayoutParams) mFLBottomTag.getLayoutParams()).topMargin = topMargin;

        mPresenter.initTakePhotoBtn(mVTakePhoto);
        // Delete and switch-camera share the width left on either side of the take button. For
        // example, a 1080 width with a 240 button gives 420 each.
        int commWidth = (ScreenUtils.screenWidth - getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_take_height)) / 2;
        mTVDelete.getLayoutParams().width = commWidth;
        mTVChangeCamera.getLayoutParams().width = commWidth;

        mPresenter.initDeleteBtn(mTVDelete);
        // The presenter builds and owns the list adapter; the pager adapter reads its count and
        // items, so both views show the same data.
        mViewAdapter = mPresenter.initRecyclerView(mRecyclerView);

        mTVChangeCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching cameras is ignored while the camera is busy or while a captured photo
                // is being previewed.
                if (!mPresenter.isCameraRunning() && mViewTapPhoto.getVisibility() != View.VISIBLE) {
                    if (mCameraFragment != null) {
                        mCameraFragment.clickCamera();
                    }
                }
            }
        });

        // Posted rather than called directly, so the camera availability check runs after onCreate
        // returns.
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                setChangeCameraStatus();

            }
        });

        mTVNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The presenter continues with the captured material, then pingAtClickNext is
                // called on it.
                mPresenter.clickNext(getBaseActivity());
                mPresenter.pingAtClickNext();
            }
        });
    }

    private void setChangeCameraStatus() {
        // Switching is offered only when both a front and a back camera exist.
        if (CameraUtils.getInstance().hasFrontCamera() && CameraUtils.getInstance().hasBackCamera()) {
            mTVChangeCamera.setEnabled(true);
        } else {
            mTVChangeCamera.setEnabled(false);
        }
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public void onPhotoSelected(PicInfo info, int position) {
        if (info != null) {
            // Showing the pager over the camera switches to preview mode; delete now acts on the
            // selected photo, and the page jumps to it without animation.
            ViewUtils.setVisibilityIfChanged(mViewTapPhoto, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(mGifImageViewPager, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(mViewTapPhoto, View.VISIBLE);
            mTVDelete.setEnabled(true);
            mGifImageViewPager.setCurrentItem(position, false);
            ViewUtils.setVisibilityIfChanged(mTVLeftTimeNote, View.GONE);
        }
    }

    @Override
    public void onPhotoAdded(PicInfo info, boolean isStartSurface) {
        if (mViewAdapter != null) {
            // List and pager updates are posted through mHandler, so they run from its queue and
            // not inside this callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mViewAdapter.addObject(info);
                    mViewAdapter.notifyDataSetChanged();
                    ViewUtils.setVisibilityIfChanged(mRecyclerView, View.VISIBLE);
                    mImagePageAdapter.notifyDataSetChanged();
                    // Scrolls to the new last item. In photo mode the second photo, count 2 of
                    // MIN_CAMERA_PHOTO_SIZE, enables next.
                    mRecyclerView.scrollToPosition(mViewAdapter.getItemCount() - 1);
                    if (mPresenter.isCameraPhoto() && mViewAdapter.getItemCount() >= MIN_CAMERA_PHOTO_SIZE) {
                        updateNextStep(true);
                    }
                    updateLeftTimeNote();
                }
            });
        }
        // Restarts the camera preview right away, not from the posted runnable, when the caller
        // asks for it.
        if (isStartSurface) {
            if (mCameraFragment != null) {
                mCameraFragment.startPreView();
            }
        }
    }

    @Override
    public void onRecordStart(boolean isSuccess) {
        if (isSuccess) {
            ViewUtils.setVisibilityIfChanged(mViewPressToRecord, View.INVISIBLE);
            ViewUtils.setVisibilityIfChanged(mViewUpToCancelRecord, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(mProgressBar, View.VISIBLE);
            mProgressBar.setProgress(0);
            mProgressBar.setMax(10000);
            // The bar is reset to 0 of 10000 before ticking starts; switching cameras stays
            // disabled for the whole recording.
            updateProgress();
            mTVChangeCamera.setEnabled(false);

            mCircleWaveView.startAnimator();
            ViewUtils.setVisibilityIfChanged(mCircleWaveView, View.VISIBLE);

        }
    }

    @Override
    public void onRecordStop(boolean isSucess, String recordUrl) {
        // Stored whether or not the recording succeeded; onRestart replays it only when delete is
        // enabled, which happens just on success.
        mRecordUrl = recordUrl;
        ViewUtils.setVisibilityIfChanged(mCircleWaveView, View.GONE);
        mCircleWaveView.stopAnimator();
        ViewUtils.setVisibilityIfChanged(mViewPressToRecord, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mViewUpToCancelRecord, View.INVISIBLE);
        mProgressBar.setProgress(0);

        if (isSucess) {
            // On success the recording is shown in the video frame and the camera is released.
            // Delete, next (in video mode) and the hidden record hint move the screen into
            // preview.
            showVideo(mFLVideo, recordUrl, true);
            mTVDelete.setEnabled(true);
            mCameraFragment.releaseCamera();

            if (mPresenter.isCameraVideo()) {
                updateNextStep(true);
            }
            ViewUtils.setVisibilityIfChanged(mTVLeftTimeNote, View.GONE);
            ViewUtils.setVisibilityIfChanged(mViewPressToRecord, View.GONE);
        } else {
            // On failure the list and progress bar are cleared and ticking stops, so the user can
            // record again with camera switching rechecked.
            mViewAdapter.clear();
            mViewAdapter.notifyDataSetChanged();
            ViewUtils.setVisibilityIfChanged(mRecyclerView, View.GONE);
            ViewUtils.setVisibilityIfChanged(mProgressBar, View.GONE);
            cancelProgress();
            setChangeCameraStatus();
        }
    }

    private void showVideo(ViewGroup containerView, String recordUrl, boolean showVideo) {
        // Attaches the shared video player to the container only once; later calls reuse the
        // attached player.
        if (!SingleVideoHandler.isContainerView(containerView)) {
            SingleVideoHandler.getInstanceWithCorner(getBaseActivity(), false).addVideo(containerView, true);
        }
        SingleVideoHandler.getInstance(getBaseActivity()).setShowControl(false);
        SingleVideoHandler.getInstance(getBaseActivity()).setPlaybackCallback(new SingleVideoHandler.PlaybackCallback() {

            @Override
            public void onVideoPrepared() {
                DebugLog.log(TAG, DebugLog.isDebug()
                        ? "onPrepared:duration=" + SingleVideoHandler.getInstance(getBaseActivity()).getDuration()
                        : "");
                DebugLog.log(TAG, DebugLog.isDebug() ? "video onPrepared" : "");
            }

            @Override
            public void onVideoClicked() {
            }

            @Override
            public void onMobileDataWarning() {
            }

            @Override
            public void onVideoRemoved(int currentPosition) {
                DebugLog.log(TAG, DebugLog.isDebug() ? "video removeVideo:currentPosition=" + currentPosition : "");
            }

            @Override
            public void onReplay() {
                DebugLog.log(TAG, DebugLog.isDebug()
                        ? "startPlay:duration=" + SingleVideoHandler.getInstance(getBaseActivity()).getDuration()
                        : "");
                // On each replay the bar is restarted: the old tick chain is removed, and max
                // becomes the video duration, which the video presenter also receives. Progress
                // starts from the player's current position.
                cancelProgress();
                mProgressBar.setMax(SingleVideoHandler.getInstance(getBaseActivity()).getDuration());
                if (mPresenter instanceof VideoPresenter) {
                    ((VideoPresenter) mPresenter).setOrginalVideoTime(mProgressBar.getMax());
                }
                mProgressBar.setProgress(SingleVideoHandler.getInstance(getBaseActivity()).getCurrentPosition());
                updateProgress();
            }

            @Override
            public void onErrorAt(int errorPosition) {
            }

            @Override
            public void onCompleted(int completePosition) {
                DebugLog.log(TAG, DebugLog.isDebug()
                        ? "onComplete:duration=" + SingleVideoHandler.getInstance(getBaseActivity()).getDuration()
                        : "");
                // Filling the bar and calling replay makes the recording loop, which leads back
                // into onReplay.
                mProgressBar.setProgress(SingleVideoHandler.getInstance(getBaseActivity()).getDuration());
                SingleVideoHandler.getInstance(getBaseActivity()).replay();
            }

            @Override
            public void onBackClicked() {
            }
        });
        SingleVideoHandler.getInstance(getBaseActivity()).setReplayClickListener(new SingleVideoHandler.ReplayClickListener() {

            @Override
            public void onReplayClicked() {
                if (!SingleVideoHandler.isContainerView(containerView)) {
                }
            }
        });
        // With showVideo true and a non-empty URL, the video is center-cropped and played; with
        // false, full screen is left instead.
        if (showVideo) {
            if (!StringUtils.isEmpty(recordUrl)) {
                SingleVideoHandler.getInstance(getBaseActivity()).setCenterCrop(true);
                SingleVideoHandler.getInstance(getBaseActivity()).setVideoUrl(recordUrl);
                SingleVideoHandler.getInstance(getBaseActivity()).resume();
            }
        } else {
            SingleVideoHandler.exitFullScreen(false);
        }
    }

    private void cancelProgress() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "removeCallbacks " : "");
        // Removes any pending tick, ending the chain started by updateProgress.
        mHandler.removeCallbacks(updateProgressRunnable);
    }

    private void updateProgress() {
        // The first tick runs after one interval, not at once.
        mHandler.postDelayed(updateProgressRunnable, UPDATE_PROGRESS_TIME);
    }

    @Override
    public void refreshToPhoto() {
        // Position -1 is passed as the selection for leaving the photo preview; the pager and
        // overlay are hidden and delete is disabled.
        mPresenter.clickPicAtPosition(mViewAdapter, -1);
        ViewUtils.setVisibilityIfChanged(mGifImageViewPager, View.GONE);
        ViewUtils.setVisibilityIfChanged(mViewTapPhoto, View.GONE);
        mTVDelete.setEnabled(false);
        updateLeftTimeNote();
    }

    @Override
    public void onPhotoDeleted(PicInfo info) {
        if (mViewAdapter != null) {
            // Deletes the item the list adapter reports as current, not the info argument. Its
            // file path is cleared from disk and dropped from the image memory cache.
            int index = mViewAdapter.getPosition();
            PicInfo picInfo = (PicInfo) mViewAdapter.getItemPosition(index);
            if (picInfo != null) {
                AppFileDirs.clearDirectory(new File(picInfo.getPath()));
                if (mImageLoader != null) {
                    mImageLoader.removeFromMemCache(picInfo.getPath());
                }
            }
            mViewAdapter.removeAtPosition(index);
            mViewAdapter.notifyDataSetChanged();
            // POSITION_NONE in the pager adapter makes this rebuild every page, so removed photos
            // disappear from the pager too.
            mImagePageAdapter.notifyDataSetChanged();
            if (mPresenter.isCameraPhoto()) {
                DebugLog.log("MakeGifCameraActivity",
                        DebugLog.isDebug() ? "mViewAdapter.getItemCount() = " + mViewAdapter.getItemCount() : "");
                // Falling below two photos disables next again.
                if (mViewAdapter.getItemCount() < MIN_CAMERA_PHOTO_SIZE) {
                    updateNextStep(false);
                }
            }
            updateLeftTimeNote();
            if (mViewAdapter.getItemCount() == 0) {
                refreshToPhoto();
                ViewUtils.setVisibilityIfChanged(mRecyclerView, View.GONE);

            } else {
                // The next item slides into the freed index. When the last one was removed, the
                // one before it is chosen: with 3 items, deleting index 2 leaves 2, so index 1 is
                // selected.
                if (mViewAdapter.getItemCount() > index) {
                    mPresenter.clickPicAtPosition(mViewAdapter, index);
                } else {
                    mPresenter.clickPicAtPosition(mViewAdapter, index - 1);
                }
            }
        }
    }

    @Override
    public void onRecordVideoDeleted() {
        mViewAdapter.clear();
        mViewAdapter.notifyDataSetChanged();
        ViewUtils.setVisibilityIfChanged(mRecyclerView, View.GONE);
        mTVDelete.setEnabled(false);
        // The player is detached and its shared instance released, then a new 640 by 640 camera is
        // added so recording can start over.
        SingleVideoHandler.getInstance(getBaseActivity()).removeVideo(mFLVideo, true);
        SingleVideoHandler.releaseInstance();
        mCameraFragment.addCamera(this, new int[]{640, 640});
        if (mPresenter.isCameraVideo()) {
            updateNextStep(false);
        }
        ViewUtils.setVisibilityIfChanged(mTVLeftTimeNote, View.GONE);

        mProgressBar.setProgress(0);
        ViewUtils.setVisibilityIfChanged(mProgressBar, View.GONE);
        ViewUtils.setVisibilityIfChanged(mViewPressToRecord, View.VISIBLE);
        cancelProgress();
        setChangeCameraStatus();
    }

    @Override
    public void onVideoProgress(int time) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "time = " + time : "");
        // Only moves the bar forward, so a reported time below the ticked progress leaves it
        // unchanged.
        if (mProgressBar.getProgress() < time) {
            mProgressBar.setProgress(time);
        }
        updateLeftTimeNote();
    }

    private void updateLeftTimeNote() {
        boolean show = false;
        if (mPresenter.isCameraPhoto()) {
            // Photo mode shows a count out of 20 once 16 or more photos exist, such as 17/20.
            if (mViewAdapter.getItemCount() >= 16) {
                mTVLeftTimeNote.setText(mViewAdapter.getItemCount() + "/20");
                show = true;
            }
        } else {
            // Video mode shows whole seconds left once progress reaches 7000 ms, between two fixed
            // text pieces. For example, max 10000 and progress 7350 give 2650 / 1000 = 2 by
            // integer division.
            if (mProgressBar.getProgress() >= 7000) {
                mTVLeftTimeNote.setText("\u5269\u4f59" + (mProgressBar.getMax() - mProgressBar.getProgress()) / 1000 + "\u79d2");
                show = true;
            }
        }
        ViewUtils.setVisibilityIfChanged(mTVLeftTimeNote, show ? View.VISIBLE : View.GONE);
    }

    private void updateNextStep(boolean isEnabled) {
        // Calls setEnabled only when the state actually changes.
        if (mTVNext.isEnabled() != isEnabled) {
            mTVNext.setEnabled(isEnabled);
        }
    }

    /**
     * Pager over the same items as the thumbnail list, one full-size image view per photo.
     */
    public class ImagePageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            // The count mirrors the list adapter and is 0 before it exists.
            return mViewAdapter == null ? 0 : mViewAdapter.getItemCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone forces the pager to recreate all pages on each data
            // change.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            // Removes the page's image view from the pager when it is discarded.
            GifImageView imageView = (GifImageView) object;
            ((ViewPager) container).removeView(imageView);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            // Each page is a new full-size image view filled from the item's file path with center
            // crop; when no item exists at that position it stays empty.
            GifImageView imageView = new GifImageView(getActivity());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((ViewPager) container).addView(imageView);
            if (mViewAdapter != null) {
                PicInfo picInfo = (PicInfo) mViewAdapter.getItemPosition(position);
                if (picInfo != null) {
                    mImageLoader.loadImage(picInfo.getPath(), imageView, ImageView.ScaleType.CENTER_CROP);
                }
            }
            return imageView;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The memory cache is emptied on return and the list redrawn, so images reload from their
        // files.
        mImageLoader.clearMemCache();
        mViewAdapter.notifyDataSetChanged();
        if (mPresenter != null) {
            if (mPresenter.isCameraVideo()) {
                // In video mode with a recording in preview, the video is shown again after a
                // one-second delay.
                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (mTVDelete.isEnabled()) {
                            showVideo(mFLVideo, mRecordUrl, true);
                        }
                    }
                }, 1000);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImageLoader.clearMemCache();
    }

    @Override
    public void onCameraFinish(Bitmap bitmap) {
        if (mPresenter != null) {
            // The presenter receives the captured bitmap with the current photo count, 0 if the
            // list is not built yet.
            int cnt = 0;
            if (mViewAdapter != null) {
                cnt = mViewAdapter.getItemCount();
            }
            mPresenter.onPhotoFinished(this, bitmap, cnt);
        }
    }

    @Override
    public CameraFragment getCameraFragment() {
        return mCameraFragment;
    }

    @Override
    public Handler getActivityHandler() {
        return mHandler;
    }

    @Override
    public boolean isPreviewState() {
        // Preview state is read from delete being enabled, which happens only while a photo or
        // recording is being shown.
        return mTVDelete.isEnabled();
    }

    @Override
    public NormalMultiTypeAdapter getAdapter() {
        return mViewAdapter;
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }
}
