/*
 * Lets the user pick a time range of a video and turn it into a GIF. The video plays muted and
 * looping in mFLVideo through the SingleVideoHandler instance, with no controls.
 * VideoCropPresenter drives the thumbnail strip, the range seek bar and the position indicator,
 * and calls back through the IVideoCropView methods here. The path and crop flag come from the
 * arguments set in newInstance. onCreateView lays out the views, then onActivityCreated builds the
 * adapter and the presenter. makeGif pauses playback and hands the work to the presenter, and
 * goEditGif opens the result.
 */
package com.xp.lormetec.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.IVideoCropView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.VideoCropPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.multi.factory.VideoCropViewHolderFactory;
import com.xp.lormetec.widget.view.widget.RangeSeekBar;

public class VideoCropFragment extends BaseFragment implements IVideoCropView {
    private static final String TAG = "VideoCropFragment";
    private RecyclerView mRV;
    private VideoCropPresenter mPresenter;

    private NormalMultiTypeAdapter mAdapter;

    private FrameLayout mFLVideo;
    private FrameLayout mFLBottom;

    private View mViewPos;
    private TextView mTVCropDur;

    private RangeSeekBar mRangeSeekBar;

    private String videoPath;
    private boolean centerCrop;

    /**
     * Returns true only when the player was attached to mFLVideo by this call. onResume uses that
     * result to decide whether to resume playback. isFirst is passed on to addVideo unchanged.
     */
    private boolean addVideoView(boolean isFirst) {
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "addVideoView：videoPath"
                        + "=" + videoPath : "");
        boolean isAdd = false;
        if (!SingleVideoHandler.isContainerView(mFLVideo)) {
            SingleVideoHandler.getInstance(getBaseActivity()).addVideo(mFLVideo,
                    isFirst);
            // The player is set up with no controls, this fragment's path and crop mode, and a
            // transparent background.
            SingleVideoHandler.getInstance(getBaseActivity())
                    .setShowControl(false);
            SingleVideoHandler.getInstance(getBaseActivity()).setVideoUrl(videoPath);
            SingleVideoHandler.getInstance(getBaseActivity()).setCenterCrop(centerCrop);
            SingleVideoHandler.getInstance(getBaseActivity()).setBackgroundColor(Color.TRANSPARENT);
            SingleVideoHandler.getInstance(getBaseActivity()).setPlaybackCallback(
                    new SingleVideoHandler.PlaybackCallback() {

                        @Override
                        public void onVideoRemoved(int position) {
                        }

                        @Override
                        public void onVideoPrepared() {
                        }

                        @Override
                        public void onMobileDataWarning() {
                        }

                        @Override
                        public void onErrorAt(int position) {
                        }

                        @Override
                        public void onCompleted(int position) {
                            // Playback loops: completion triggers replay, and onReplay restarts
                            // the position animation.
                            SingleVideoHandler.getInstance(getBaseActivity()).replay();
                        }

                        @Override
                        public void onBackClicked() {
                        }

                        @Override
                        public void onVideoClicked() {
                        }

                        @Override
                        public void onReplay() {
                            // The position indicator animation restarts on every loop of the
                            // video.
                            if (mPresenter != null) {
                                mPresenter.animPos(mViewPos);
                            }
                            postPlayCheckRunnable();
                        }

                    });
            isAdd = true;
        }
        return isAdd;
    }

    private void initAdapter(){
        mAdapter = new NormalMultiTypeAdapter(getBaseActivity(), new VideoCropViewHolderFactory());
        mRV.setAdapter(mAdapter);
    }

    private void initData() {
        Bundle b = getArguments();
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "initData:bundle=" + b : "");
        // The arguments must come from newInstance. Without them b is null and this line throws.
        videoPath = b.getString("KEY_PATH");
        centerCrop = b.getBoolean("KEY_CENTER_CROP");
        // The presenter gets the same path and crop flag, and its scroll listener follows the
        // thumbnail strip.
        mPresenter = new VideoCropPresenter(this, videoPath, centerCrop);
        mRV.addOnScrollListener(mPresenter.getRecycleScrollListener());
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "initData:videoPath=" + videoPath : "");
        addVideoView(true);
    }

    private void initView(final View view) {
        mRV = (RecyclerView) view.findViewById(R.id.rv);
        // Thumbnails are shown in a single horizontal row.
        mRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mViewPos = view.findViewById(R.id.view_pos);
        mFLVideo = (FrameLayout) view.findViewById(R.id.fl_video);
        mFLBottom = (FrameLayout) view.findViewById(R.id.fl_bottom);
        mTVCropDur = (TextView) view.findViewById(R.id.tv_crop_dur);

        // The video area is square and vertically centred once the view is laid out
        final FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mFLVideo.getLayoutParams();
        // Worked example: a screen width of 1080 with left and right margins of 20 gives a height
        // of 1040.
        params.height = ScreenUtils.screenWidth - params.leftMargin - params.rightMargin;
        view.post(new Runnable() {
            @Override
            public void run() {
                DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "initView:view.height=" + view.getHeight() : "");
                // The post is needed because view.getHeight() is 0 until layout. For example, a
                // height of 1800 with a video height of 1040 and a bottom margin of 200 gives a
                // top margin of (1800 - 1040 - 200) / 2 = 280.
                params.topMargin = (view.getHeight() - params.height - params.bottomMargin) / 2;
                mFLVideo.setLayoutParams(params);
            }
        });

    }

    /**
     * The two keys set here are read back in initData.
     */
    public static VideoCropFragment newInstance(String path, boolean centerCrop) {
        VideoCropFragment fragment = new VideoCropFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PATH", path);
        bundle.putBoolean("KEY_CENTER_CROP", centerCrop);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void addBottomImage(Object object) {
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "addBottomImage:object=" + object + ",size=" + mAdapter.getItemCount(): "");
        if (mAdapter != null) {
            // Each thumbnail is appended at the end, so its index is the new count minus one. With
            // 3 items, the added item goes in at index 3.
            mAdapter.addObject(object);
            mAdapter.notifyItemInserted(mAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void addSeekBar(long videoDur) {
        // The range spans 0 to videoDur and starts fully selected. The selection cannot be
        // narrower than 500 in the same units as videoDur.
        mRangeSeekBar = new RangeSeekBar(getContext(), 0L, videoDur);
        mRangeSeekBar.setSelectedMinValue(0L);
        mRangeSeekBar.setSelectedMaxValue(videoDur);
        mRangeSeekBar.setMin_cut_time(500L);
        // The listener gets changes while the thumb is still being dragged. It is attached only if
        // the presenter exists.
        mRangeSeekBar.setNotifyWhileDragging(true);
        if (mPresenter != null) {
            mRangeSeekBar.setOnRangeSeekBarChangeListener(mPresenter.getSeekBarChangeListener());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.bottom_seekbar_height));
        mFLBottom.addView(mRangeSeekBar, params);
    }

    @Override
    public int getAllThumbImageWith() {
        FrameLayout.LayoutParams thumbImageParams = (FrameLayout.LayoutParams) mRV.getLayoutParams();
        // Worked example: a screen width of 1080, a strip margin of 30, and padding of 20 on each
        // side give 1080 - 60 - 20 - 20 = 980. The right margin is taken to equal the left margin.
        return ScreenUtils.screenWidth -thumbImageParams.leftMargin * 2
                - mFLBottom.getPaddingLeft() - mFLBottom.getPaddingRight();
    }

    @Override
    public long getCurrention() {
        return  SingleVideoHandler.getInstance(getBaseActivity()).getCurrentPosition();
    }

    @Override
    public Handler getHandler() {
        // Returns null once the fragment has no activity.
        return getBaseActivity() != null ? getBaseActivity().getHandler(): null;
    }

    @Override
    public long getSelectedMaxValue() {
        // Both selected values read 0 until addSeekBar has created the bar.
        return  mRangeSeekBar != null ? mRangeSeekBar.getSelectedMaxValue() : 0L;
    }

    @Override
    public long getSelectedMinValue() {
        return mRangeSeekBar != null ? mRangeSeekBar.getSelectedMinValue() : 0L;
    }

    @Override
    public int getSingleThumbHeight() {
        return ((FrameLayout.LayoutParams)mRV.getLayoutParams()).height;
    }

    @Override
    public int getViewPosLeft() {
        // The strip's left margin is reported as the left of the position indicator.
        return ((FrameLayout.LayoutParams) mRV.getLayoutParams()).leftMargin;
    }

    @Override
    public void goEditGif(PicInfo info) {
        if(mContext instanceof BaseActivity && !((BaseActivity) mContext).isFinishing()) {
            // The editor opens only for a BaseActivity that is not finishing. The mode value
            // passed depends on centerCrop.
            IPresenter.openPPicActivity(((BaseActivity) mContext), info, centerCrop ? 7 : 8);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            // Only MSG_SAVE_SUCCESS, which carries a thumbnail in obj, is handled. Other codes are
            // ignored.
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    addBottomImage(msg.obj);
                    break;
            }
        }
    }

    public void makeGif() {
        if (mPresenter != null) {
            // Pausing first also stops the position animation, so nothing moves while the loading
            // dialog is up.
            pauseVideo();
            showLoadingDialog();
            mPresenter.makeGif(videoPath, centerCrop);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is created before initData builds the presenter, so addBottomImage has an
        // adapter to add to.
        initAdapter();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_video_edit, container, false);
        initView(v);
        return v;
    }

    @Override
    public void onResume() {
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "onResume" : "");
        super.onResume();
        // Playback resumes only when the player had to be attached again here.
        if (addVideoView(false)) {
            resumeVideo();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The presenter is released only when the activity is gone or finishing. A plain stop
        // keeps it.
        if (getActivity() == null || getActivity().isFinishing()) {
            SingleVideoHandler.setBlackBackground();
            SingleVideoHandler.exitFullScreen(true);
            if (mPresenter != null) {
                mPresenter.release();
            }
        }
    }

    @Override
    public void pauseVideo() {
        SingleVideoHandler.getInstance(getBaseActivity()).pause();
        // Pausing also cancels the position animation, so the indicator stays where playback
        // stopped.
        removePlayCheckRunnable();
        if (mPresenter != null) {
            mPresenter.cancelanimPos();
        }
    }

    @Override
    public void postPlayCheckRunnable() {

    }

    @Override
    public void removePlayCheckRunnable() {

    }

    @Override
    public void resumeVideo() {
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "resumeVideo" : "");
        SingleVideoHandler.getInstance(getBaseActivity()).resume();
        // The volume is set to 0 on every resume, so the preview stays muted.
        SingleVideoHandler.getInstance(getBaseActivity()).setVolume(0f);
    }

    @Override
    public void seekTo(int seekPos) {
        SingleVideoHandler.getInstance(getBaseActivity()).seekTo(seekPos);
    }

    @Override
    public void startVideo() {
        // The position animation starts right after playback starts, so the two stay in step.
        SingleVideoHandler.getInstance(getBaseActivity()).start();
        if (mPresenter != null) {
            mPresenter.animPos(mViewPos);
        }
        postPlayCheckRunnable();
    }

    @Override
    public void updateCropDurText(String dur) {
        mTVCropDur.setText(dur);
    }
}
