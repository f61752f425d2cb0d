/*
 * Renders one video item in a square feed list and plays it inline through the shared
 * SingleVideoHandler instance. bindData sizes the item with layoutItem, loads the cover and wires
 * a click on the cover and the play button. That click checks the network, may ask for consent
 * through showWatchTip, then calls playVideo. playVideo attaches the player to videoFrame via
 * showVideo and registers callbacks that save the play position in the VideoInfo, switch full
 * screen and orientation, and restore the cover when the player is removed. The static
 * SingleVideoHandler.mobileNetTipEnabled flag is shared by every holder, and onPostBind detaches
 * the player from this frame after each bind.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.video.MyMediaController;
import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.VideoPingback;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * 视频ViewHolder
 */
public class VideoViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener{
    private final String tag = "VideoViewHolder";
    protected View topLine;
    /**
     * Container the shared player is added to; isVideoShowing and removeVideoIfCurrent recognise
     * this item by this frame.
     */
    private FrameLayout videoFrame;
    public FrameLayout root;
    public LinearLayout allLayout;
    private GifImageView coverImage;
    private TextView nameText;
    private ImageView playImage;
    public FrameLayout controlLayout;
    /**
     * The confirm dialog currently tracked, or null; showWatchTip replaces it and dismissWatchTip
     * clears it.
     */
    private Dialog watchTipDialog;
    /**
     * Width available to the name text: screen width minus twice the right picture margin, e.g.
     * 1080 - 2 * 24 = 1032 pixels.
     */
    private int contentWidth;
    /**
     * Video frame height at a 422:750 ratio of the screen width, set here and re-applied in
     * layoutItem.
     */
    private int videoHeight;
    private int personaInfoHeight;
    private int jokeMargin;
    public VideoViewHolder(SquareMultiTypeAdapter adapter, ViewGroup viewGroup, int viewType) {
        super(adapter, viewGroup, viewType);
        // The item view must be a FrameLayout; it gets MATCH_PARENT by WRAP_CONTENT params only
        // when it has none, so layoutItem can later write root's height.
        root = (FrameLayout) viewGroup;
        if (root.getLayoutParams() == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            root.setLayoutParams(layoutParams);
        }
        allLayout = (LinearLayout) viewGroup.findViewById(R.id.ll_all);
        topLine = viewGroup.findViewById(R.id.top_line);
        videoFrame = (FrameLayout) viewGroup.findViewById(R.id.video_fl);
        LinearLayout.LayoutParams videoFrameLayoutParams = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
        // Integer division truncates: a 1080 pixel screen gives 1080 * 422 / 750 = 455760 / 750 =
        // 607 pixels.
        videoHeight = ScreenUtils.screenWidth * 422 / 750;
        videoFrameLayoutParams.height = videoHeight;
        coverImage = (GifImageView) viewGroup.findViewById(R.id.cover_image);
        coverImage.setStopAllTime(true);
        coverImage.setBackgroundColor(0xff000000);
        nameText = (TextView) viewGroup.findViewById(R.id.tv_name);
        playImage = (ImageView) viewGroup.findViewById(R.id.play_image);
        // topLine is the only view given this holder as its click listener, so onClick handles
        // that view alone.
        topLine.setOnClickListener(this);
        controlLayout = (FrameLayout) viewGroup.findViewById(R.id.fl_control);
        contentWidth = ScreenUtils.screenWidth
                - adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right) * 2;
        personaInfoHeight = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_persona_info_height);
        jokeMargin = adapter.getAppContext().getResources()
                .getDimensionPixelSize(R.dimen.square_itme_joke_all_margin);
    }
    /**
     * Returns the top line height; for a RecoVideoViewHolder the line is collapsed to 0 and 0 is
     * returned, otherwise the result of calculateHeight is used.
     */
    protected int layoutTopLine(SquareInfo squareInfo, int type, View v) {
        int topHeight = 0;
        if(this instanceof RecoVideoViewHolder) {
            v.getLayoutParams().height = 0;
            return topHeight;
        }
        return calculateHeight((BaseSquareInfo)squareInfo, type, v);
    }

    /**
     * Computes the item's pixel height and writes it into the layout params; type is the adapter
     * position passed from bindData. Each height is written only when it differs from the current
     * value.
     */
    protected int layoutItem(VideoInfo item, int type) {
        if(allLayout.getLayoutParams().width != ScreenUtils.screenWidth) {
            allLayout.getLayoutParams().width = ScreenUtils.screenWidth;
        }
        // Height the video name needs in nameText at contentWidth, with 2 passed as the line
        // count, so longer names get a taller text box.
        int nameHeight = ViewUtils.getTextHeight(nameText, 2, contentWidth, item.getVideoName(), 0);
        if(nameText.getLayoutParams().height != nameHeight) {
            nameText.getLayoutParams().height = nameHeight;
        }
        if(controlLayout.getLayoutParams().height != personaInfoHeight) {
            controlLayout.getLayoutParams().height = personaInfoHeight;
        }
        if(videoFrame.getLayoutParams().height != videoHeight) {
            videoFrame.getLayoutParams().height = videoHeight;
        }
        int lineHeight = layoutTopLine(item, type, topLine);
        int totalHeight = lineHeight + nameHeight + personaInfoHeight + videoHeight + jokeMargin;
        if(type == 0) {
            allLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            root.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        }else {
            totalHeight = nameHeight + lineHeight + videoHeight + personaInfoHeight + jokeMargin;
            if(allLayout.getLayoutParams().height != totalHeight) {
                allLayout.getLayoutParams().height = totalHeight;
            }
            if(root.getLayoutParams().height != totalHeight) {
                root.getLayoutParams().height = totalHeight;
            }
        }
        DebugLog.i(tag, DebugLog.isDebug() ? "lineHeight = " + lineHeight + ", position = " + type : "");
        return totalHeight;
    }

    /**
     * Layout runs before the cover load and the listener setup, and the listener captures this
     * item, so a reused holder plays the item most recently bound.
     */
    @Override
    public void bindData(final BaseSquareInfo squareInfo, int position) {
        DebugLog.d(tag, DebugLog.isDebug() ? "onBindView:squareInfo=" + squareInfo : "");
        // Ignores calls without an adapter and any item that is not a VideoInfo.
        if (adapter == null || squareInfo == null || !(squareInfo instanceof VideoInfo)) {
            return;
        }
        final VideoInfo info = (VideoInfo) squareInfo;
        layoutItem(info, position);
        updateStats(info);
        DebugLog.d(tag, DebugLog.isDebug() ? "getCoverImageUrl=" + info.getCoverImageUrl() : "");
        if (adapter.getImageLoader() != null) {
            adapter.getImageLoader()
                    .loadImage(info.getCoverImageUrl(), coverImage, ImageView.ScaleType.FIT_CENTER);
        }
        nameText.setText(info.getVideoName());
        // One listener instance serves both the play button and the cover image.
        ThrottledClickListener clickListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                DebugLog.d(tag, DebugLog.isDebug() ? "isPlayVideo()=" + isVideoShowing() : "");
                // Taps are ignored while the player already sits in this item's videoFrame, so
                // touching the cover during playback does not restart it.
                if (!isVideoShowing()) {
                    // The URL report is made before the network check, so it happens even when
                    // playback is refused.
                    VideoPingback.reportVideoUrl(info == null
                            ? null
                            : info.getVideoUrl());
                    if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig()
                            .getApp())) {
                        AppUtils.showToast(adapter.getAppContext().getString(R.string.no_net_try_later));
                    } else {
                        DebugLog.d(tag, DebugLog.isDebug() ? "SingleVideoHandler.mobileNetTip=" + SingleVideoHandler.mobileNetTipEnabled : "");
                        // Asks for consent when the static tip flag is still set and
                        // isNetworkAvailableSafe returns false; accepting clears the flag for
                        // every holder and plays, cancelling does nothing.
                        if (SingleVideoHandler.mobileNetTipEnabled && adapter != null && !HttpUtils.isNetworkAvailableSafe(adapter.getAppContext())) {
                            showWatchTip(adapter.getAppContext(), new DialogUtils.DialogListener() {
                                @Override
                                public void onOk() {
                                    SingleVideoHandler.mobileNetTipEnabled = false;
                                    playVideo(true, info);
                                }
                                @Override
                                public void onCancel() {
                                }
                            });
                        }else {
                            // Without the tip, playback starts directly as a new video.
                            playVideo(true, info);
                        }
                    }
                }
            }
        };
        playImage.setOnClickListener(clickListener);
        coverImage.setOnClickListener(clickListener);
    }
    @Override
    public void onPostBind(RecyclerView.ViewHolder holder, int position) {
        // Runs after each bind: shows the cover and play button again and, with true, asks
        // SingleVideoHandler to remove the player if it is attached to this videoFrame, so a
        // reused holder does not show another item's video.
        recoverView(true);
    }
    /**
     * Builds and shows a confirm dialog only when the context is a BaseActivity; for any other
     * context nothing appears and listener is never called. Both buttons dismiss the dialog before
     * forwarding to listener, which may be null.
     */
    private void showWatchTip(final Context context,final DialogUtils.DialogListener listener) {
        if (context instanceof BaseActivity) {
            // Drops any earlier tip so at most one dialog is tracked in watchTipDialog.
            dismissWatchTip();
            watchTipDialog = DialogUtils.createConfirmDialog(context,
                    context.getString(R.string.watch_tip), new DialogUtils.DialogListener() {
                @Override
                public void onOk() {
                    dismissWatchTip();
                    if(listener != null) {
                        listener.onOk();
                    }
                }
                @Override
                public void onCancel() {
                    dismissWatchTip();
                    if(listener != null) {
                        listener.onCancel();
                    }
                }
            });
            // A finishing activity leaves the dialog unshown, though it stays in watchTipDialog
            // until dismissed.
            if (!((BaseActivity) context).isFinishing()) {
                watchTipDialog.show();
            }
        }
    }

    /**
     * Adds the player to videoFrame and hides the play button. sameUrl carries playVideo's
     * newVideo flag: true also sets the URL, resumes and loads the watermark cover; false, as from
     * onBackClicked, only re-attaches the running player.
     */
    private void showVideo(final SingleVideoHandler handler, final VideoInfo videoInfo , boolean sameUrl) {
        DebugLog.d(tag, DebugLog.isDebug() ? "showVideo:videoInfo=" + videoInfo.getVideoUrl() : "");
        handler.addVideo(videoFrame, sameUrl);
        if(sameUrl) {
            handler.setVideoUrl(videoInfo.getVideoUrl());
            handler.resume();
            if (adapter != null) {
                handler.loadCoverImage(videoInfo.getWaterMarkUrl(), adapter.getImageLoader());
            }
        }
        ViewUtils.setVisibilityIfChanged(playImage, View.GONE);
    }

    /**
     * Shows the cover and play button again; sameUrl true also asks SingleVideoHandler to remove
     * the player from videoFrame. onVideoRemoved passes false because the handler is already
     * removing the video.
     */
    private void recoverView(boolean sameUrl) {
        DebugLog.d(tag, DebugLog.isDebug() ? "recoverView:remove=" + sameUrl : "");
        ViewUtils.setVisibilityIfChanged(coverImage, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(playImage, View.VISIBLE);
        if(sameUrl) {
            SingleVideoHandler.removeVideoIfCurrent(videoFrame, true);
        }
    }

    /**
     * Prepares the shared handler for this item: controls on, setRemainReplay(false), player
     * attached, then both callbacks replaced, so the last item to play owns them. Returns early on
     * a null adapter or item or no network; any exception during setup is only printed and logged.
     */
    private void playVideo(boolean newVideo, final VideoInfo videoInfo) {
        if (adapter == null) {
            return;
        }
        if(videoInfo == null) {
            return;
        }
        DebugLog.d(tag, DebugLog.isDebug() ? "playVideo:newVideo=" + newVideo : "");
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(adapter.getAppContext().getString(R.string.no_net_try_later));
            return;
        }
        try {
            final SingleVideoHandler handler = SingleVideoHandler.getInstance(adapter.getAppContext());
            handler.setShowControl(true);
            handler.setRemainReplay(false);
            showVideo(handler, videoInfo, newVideo);
            handler.setPlaybackCallback(new SingleVideoHandler.PlaybackCallback() {
                @Override
                public void onVideoRemoved(int currentPosition) {
                    DebugLog.d(tag, DebugLog.isDebug() ? "removeVideo:currentPosition=" + currentPosition : "");
                    recoverView(false);
                    if (videoInfo != null) {
                        // The saved position is what onVideoPrepared seeks to on the next play of this
                        // item.
                        videoInfo.setCurrentPosition(currentPosition);
                    }
                }
                @Override
                public void onVideoPrepared() {
                    handler.seekTo(videoInfo.getCurrentPosition());
                }
                // Leaving full screen: rotates the activity back, re-attaches the running player
                // to videoFrame with false so nothing reloads, then exits full screen mode.
                @Override
                public void onBackClicked() {
                    DebugLog.d(tag, DebugLog.isDebug() ? "quitFullScreen" : "");
                    if (adapter != null) {
                        Context context = adapter.getAppContext();
                        if (context instanceof BaseActivity) {
                            SingleVideoHandler.toggleOrientation(((BaseActivity)context));
                            showVideo(handler, videoInfo, false);
                            handler.exitFullScreenMode();
                        }
                    }
                }
                @Override
                public void onErrorAt(int currentPosition) {
                    // A playback error stores its position so the next play of this item resumes
                    // there.
                    if (videoInfo != null) {
                        videoInfo.setCurrentPosition(currentPosition);
                    }
                }
                // Mobile data prompt from the handler: OK starts the player if it is not playing
                // and turns the tip off for all holders; cancel records the refusal with
                // setMobileNetRefused.
                @Override
                public void onMobileDataWarning() {
                    if(adapter != null) {
                        showWatchTip(adapter.getAppContext(), new DialogUtils.DialogListener() {
                            @Override
                            public void onOk() {
                                if (!handler.isPlaying()) {
                                    handler.start();
                                }
                                SingleVideoHandler.mobileNetTipEnabled = false;
                            }
                            @Override
                            public void onCancel() {
                                SingleVideoHandler.setMobileNetRefused(true);
                            }
                        });
                    }
                }
                @Override
                public void onCompleted(int position) {
                    VideoPingback.reportVideoUrlEnd(videoInfo == null ? null : videoInfo.getVideoUrl());
                }
                @Override
                public void onReplay() {
                    DebugLog.d(tag, DebugLog.isDebug() ? "startPlay" : "");
                    ViewUtils.setVisibilityIfChanged(coverImage, View.GONE);
                }
                @Override
                public void onVideoClicked() {
                    DebugLog.d(tag, DebugLog.isDebug() ? "clickVideo" : "");
                }
            });
            handler.setControlCallback(new MyMediaController.ControlCallBack() {
                
                // Entering full screen: registers a full() hook that moves the player into the
                // activity root view and calls enterFullScreen, then toggles the orientation;
                // addVideo gets false, so the video is not reloaded.
                @Override
                public void onEscClick() {
                    VideoPingback.reportVideoStart();
                    if(adapter != null) {
                        Context context = adapter.getAppContext();
                        if (context instanceof BaseActivity) {
                            ((AppBaseActivity)context).setFullScreen(new AppBaseActivity.IFullScreen() {
                                @Override
                                public void full() {
                                    handler.addVideo((ViewGroup) ((BaseActivity)context).getRootView(), false);
                                    DebugLog.d(tag, DebugLog.isDebug() ? "clickESC videoInfo.getCurrentPosition()=" + videoInfo.getCurrentPosition() : "");
                                    handler.enterFullScreen((BaseActivity)context);
                                }
                            });
                            SingleVideoHandler.toggleOrientation(((BaseActivity)context));
                        }
                    }
                }                
                // The back button shows only while the controls are visible and the activity is in
                // landscape.
                @Override
                public void onVisibilityChanged(boolean visible) {
                    DebugLog.d(tag, DebugLog.isDebug() ? "isShowControl:hide=" + visible : "");
                    DebugLog.d(tag, DebugLog.isDebug() ? "isShowControl:SingleVideoHandler.isLandspace()=" + SingleVideoHandler.isActivityLandscape() : "");
                    handler.setBackButtonVisible(visible && SingleVideoHandler.isActivityLandscape());
                }
                
                // A play or pause tap hides the overlays and the loading indicator.
                @Override
                public void onPlayPauseClick() {
                    handler.hideOverlays();
                    handler.hideLoading();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.d(tag, DebugLog.isDebug() ? "playVideo:e=" + e : "");
        }
    }

    /**
     * True when the shared player's container is this item's videoFrame.
     */
    private boolean isVideoShowing() {
        return SingleVideoHandler.isContainerView(videoFrame);
    }
    /**
     * Cancels and dismisses the tracked dialog, then clears the field so later calls do nothing.
     */
    private void dismissWatchTip() {
        if(watchTipDialog != null) {
            watchTipDialog.cancel();
            watchTipDialog.dismiss();
            watchTipDialog = null;
        }
    }

    /**
     * Reports a tap on topLine to the adapter's item listener with the fixed code 4112 and -1;
     * skipped when there is no adapter or listener or the holder has no adapter position, as when
     * it is not bound to a current item.
     */
    @Override
    public void onClick(View v) {
        if(adapter != null) {
            OnComplexItemClickListener listener = adapter.getItemClickListener();
            if(listener != null) {
                int itemPosition = getAdapterPosition();
                if(itemPosition != RecyclerView.NO_POSITION) {
                    if(v == topLine) {
                        listener.onItemClick(itemPosition, 4112, -1);
                    }
                }
            }
        }
    }
}
