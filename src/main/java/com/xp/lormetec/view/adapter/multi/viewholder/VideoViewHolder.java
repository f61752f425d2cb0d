/*
 * Binds a video item of the square list into a RecyclerView row and drives in-row playback.
 * onBindView sizes the row from cached pixel measurements, loads the cover, sets the title and
 * installs a fresh PlayClickListener on both the play button and the cover. playVideo obtains a
 * VideoPlayerView, attaches it inside videoFrame through showVideo and then wires play and status
 * listeners to it. recoverView restores the cover and play button and can release the player from
 * the frame, which onHolderAttach does each time the holder is attached. At most one watch
 * confirmation dialog is referenced at a time, and clicks on the top line are reported to the
 * adapter callback.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.NetworkUtils;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.video.VideoPlayerView;

import pl.droidsonroids.gif.GifImageView;

public class VideoViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener{

    /**
     * Divider above the item; it is the only view whose clicks this holder handles in onClick.
     */
    protected View topLine;

    private ImageView playImage;

    private final String TAG = "VideoViewHolder";

    public FrameLayout controlLayout;

    private FrameLayout videoFrame;

    GifImageView coverImage;

    /**
     * 内容
     */
    private TextView nameText;

    public FrameLayout itemRoot;

    public LinearLayout contentLayout;

    /**
     * Width available to the title: screen width minus twice the square_pic_margin_right
     * dimension, used when measuring text in updateHeight.
     */
    private int textWidth;
    private int personaInfoHeight;
    /**
     * Video area height at a 750:422 aspect of the screen width, computed once in the constructor.
     */
    private int videoHeight;
    private int jokeMargin;

    /**
     * A RecoVideoViewHolder gets a collapsed top line of height 0; every other holder delegates to
     * the superclass updateLineHeight. The result feeds the row height sum in updateHeight.
     */
    protected int getLineHeight(SquareInfo squareInfo, int dataPos, View lineView){
        int lineHeight;
        if(this instanceof RecoVideoViewHolder){
            lineView.getLayoutParams().height = 0;
            lineHeight = 0;
        }else{
            lineHeight = updateLineHeight(squareInfo, dataPos, lineView);
        }
        return lineHeight;
    }

    public VideoViewHolder(SquareMultiTypeAdapter adapter, View view) {
        super(adapter, view);
        itemRoot = (FrameLayout)view;
        ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
        // The root may not have layout params yet; later code writes their height directly, so
        // defaults of MATCH_PARENT by WRAP_CONTENT are created here.
        if(layoutParams == null){
            layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemRoot.setLayoutParams(layoutParams);
        }

        contentLayout = (LinearLayout)view.findViewById(R.id.ll_all);
        topLine = view.findViewById(R.id.top_line);

        videoFrame = (FrameLayout) view.findViewById(R.id.video_fl);
        // The cast assumes videoFrame sits directly in a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) videoFrame.getLayoutParams();
        // Integer math, e.g. a 1080 px screen gives 1080 * 422 / 750 = 607 px.
        videoHeight =
                ScreenUtils.screenWidth * 422 / 750;

        lp.height = videoHeight;

        coverImage = (GifImageView) view.findViewById(R.id.cover_image);
        coverImage.setStopAllTime(true);
        coverImage.setBackgroundColor(Color.BLACK);

        nameText = (TextView)view.findViewById(R.id.tv_name);

        playImage = (ImageView) view.findViewById(R.id.play_image);
        topLine.setOnClickListener(this);

        controlLayout = (FrameLayout)view.findViewById(R.id.fl_control);

        // Dimensions are read once here, so every bind reuses the same values.
        textWidth = ScreenUtils.screenWidth - this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right) * 2;

        personaInfoHeight = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_item_persona_info_height);
        jokeMargin = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_itme_joke_all_margin);

    }

    @Override
    public void onBindView(SquareInfo squareInfo, int dataPos) {
        DebugLog.logDebug(TAG, DebugLog.isEnabled()?"onBindView:squareInfo=" + squareInfo :"");
        // Items that are not VideoInfo are ignored, leaving the row showing whatever it held
        // before.
        if(adapter == null ||
                squareInfo == null || !(squareInfo instanceof VideoInfo)){
            return;
        }

        VideoInfo videoInfo = (VideoInfo)squareInfo;

        // Sizing runs before content is bound so the row already has its final height.
        updateHeight(videoInfo, dataPos);

        bindCounts(videoInfo);
        //获取预览图
        DebugLog.logDebug(TAG, DebugLog.isEnabled()?"getCoverImageUrl=" + videoInfo.getCoverImageUrl():"");
        if(adapter.getImageLoader() != null) {
            adapter.getImageLoader().loadImage(videoInfo.getCoverImageUrl(), coverImage,
                    ImageView.ScaleType.FIT_CENTER, 0, 0);
        }
        nameText.setText(videoInfo.getName());

        // A new listener per bind captures the current VideoInfo, so a recycled row never plays
        // the previous item's video.
        PlayClickListener cl = new PlayClickListener(this, videoInfo);
        playImage.setOnClickListener(cl);
        coverImage.setOnClickListener(cl);
    }

    /**
     * Replaced on each show; dismissWatchTipDialog clears it.
     */
    private Dialog watchTipDialog; //播放视频确认窗口

    private void showWatchTipDialog(final Context context, DialogUtils.DialogCallback dialogCallback){
        // A dialog is only built for a BaseActivity context; anything else returns silently.
        if(!(context instanceof BaseActivity)){
            return;
        }
        // Any earlier dialog is closed first so only one stays referenced.
        dismissWatchTipDialog();
        watchTipDialog = DialogUtils.createConfirmDialog(context, context.getString(R.string.watch_tip), new WatchTipDialogCallback(this, dialogCallback));
        // Showing is skipped while the activity is finishing; the dialog is still kept in
        // watchTipDialog.
        if (!(((BaseActivity)context).isFinishing()))
        {
            watchTipDialog.show();
        }
    }

    /**
     * @param newVideo 是否为新视频
     */
    private void showVideo(VideoPlayerView playerView, final VideoInfo videoInfo, final boolean newVideo){
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ?"showVideo:videoInfo=" + videoInfo.getVideoUrl() :"");
        // The player is attached even for an existing video, so the same call also re-shows a
        // player already in use.
        playerView.attachToFrame(videoFrame, newVideo);
        // Only a new video gets a URL, prepare and a cover; otherwise the player's current state
        // is left as is.
        if(newVideo) {
            playerView.setVideoUrl(videoInfo.getVideoUrl());
            playerView.prepare();
            if(adapter != null){
                playerView.setCoverImage(videoInfo.getVideoCoverUrl(), adapter.getImageLoader());
            }
        }
        //播放时隐藏播放按钮
        ViewUtils.setVisibility(playImage, View.GONE);
    }

    /**
     * 恢复封面和播放按钮的显示
     * @param remove 是否释放播放器
     */
    private void recoverView(boolean remove){
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ?"recoverView:remove=" + remove :"");
        ViewUtils.setVisibility(coverImage, View.VISIBLE);
        ViewUtils.setVisibility(playImage, View.VISIBLE);
        // Passing false only restores the cover and play button and leaves any player inside
        // videoFrame.
        if(remove) {
            VideoPlayerView.release(videoFrame, true);
        }
    }

    private void playVideo(final boolean newVideo, final VideoInfo videoInfo){
        if(adapter == null || videoInfo == null ){
            return;
        }

        DebugLog.logDebug(TAG, DebugLog.isEnabled()?"playVideo:newVideo=" + newVideo:"");

        // Without a network a toast is shown and no player is obtained.
        if(!NetworkUtils.isNetworkAvailable(MakePicConfig.getConfig().getApp())){
            Utils.showToast(adapter.getContext().getString(R.string.no_net_try_later));
            return;
        }

        try{
            VideoPlayerView videoPlayerView = VideoPlayerView.obtain(adapter.getContext());
            // Autoplay with sound on, so playback starts after prepare without another tap.
            videoPlayerView.setAutoPlay(true);
            videoPlayerView.setMuted(false);
            // The player is attached and prepared before the listeners are set.
            showVideo(videoPlayerView, videoInfo, newVideo);
            videoPlayerView.setOnPlayListener(new VideoPlayListener(this, videoInfo, videoPlayerView));
            videoPlayerView.setOnStatusListener(new VideoStatusListener(this, videoPlayerView, videoInfo));
        }
        catch(Exception e){
            e.printStackTrace();
            DebugLog.logDebug(TAG, DebugLog.isEnabled()?"playVideo:e=" + e:"");
        }
    }

    final boolean isVideoPlaying(){
        // Playback state is looked up by the frame, not by a held player reference.
        return VideoPlayerView.isPlaying(videoFrame);
    }

    final void dismissWatchTipDialog(){
        // Does nothing when no dialog is held; cancel runs before dismiss and the field is then
        // cleared.
        if(watchTipDialog != null){
            watchTipDialog.cancel();
            watchTipDialog.dismiss();
            watchTipDialog = null;
        }
    }

    protected int updateHeight(VideoInfo videoInfo, int dataPos){
        // The content column is forced to full screen width.
        if(contentLayout.getWidth() != ScreenUtils.screenWidth){
            contentLayout.getLayoutParams().width = ScreenUtils.screenWidth;
        }
        // The title is measured at textWidth and the returned height decides the text view's
        // height.
        int textHeight = ViewUtils.setTextAndMeasure(nameText,
                2,
                textWidth,
                videoInfo.getName(), 0);

        // Each check compares the current height and skips writes that would not change it.
        if(nameText.getHeight() != (int)textHeight){
            nameText.getLayoutParams().height = textHeight;
        }

        if(controlLayout.getHeight() != personaInfoHeight){
            controlLayout.getLayoutParams().height = personaInfoHeight;
        }

        if(videoFrame.getHeight() != videoHeight){
            videoFrame.getLayoutParams().height = videoHeight;
        }

        int lineHeight = getLineHeight(videoInfo, dataPos, topLine);
        int textLayoutHeight = lineHeight + personaInfoHeight + jokeMargin + textHeight;
        int height = textLayoutHeight + videoHeight;
        // The first row wraps its content instead of taking the computed height.
        if(dataPos == 0) {
            contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            itemRoot.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }else{
            if(contentLayout.getHeight() != height) {
                contentLayout.getLayoutParams().height = height;
            }
            if(itemRoot.getLayoutParams().height != height){
                ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
                layoutParams.height = height;
            }
        }

        DebugLog.logInfo(TAG, DebugLog.isEnabled()?"lineHeight = " + lineHeight + ", position = " + dataPos:"");
        return height;
    }

    @Override
    public void onHolderAttach(RecyclerView.ViewHolder holder, int squarePos) {
        //自动回收item上的播放视频
        recoverView(true);
    }

    @Override
    public void onClick(View v) {
        // Needs both an adapter and a callback; otherwise the click is dropped.
        if(adapter == null){
            return;
        }
        AdapterCallback callback = adapter.getCallback();
        if(callback == null){
            return;
        }
        int pos = getPosition();
        if(v == topLine){
            // Reports event 4112 for the holder position with -1 as the last argument.
            callback.onItemEvent(pos, 4112, -1);
        }
    }
}
