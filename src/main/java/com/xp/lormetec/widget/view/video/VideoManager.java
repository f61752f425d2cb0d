package com.xp.lormetec.widget.view.video;

import android.content.Context;
import android.view.ViewGroup;

import com.lormetec.video.single.SingleVideoHandler;

/**
 * The picture viewer's video player: the app's single video player (SingleVideoHandler), attached
 * to one container at a time, with an auto-play switch and listeners for its state and for play
 * starting and ending.
 */
public class VideoManager {

    public static final int STATE_PREPARED = 1;
    public static final int STATE_COMPLETED = 2;
    public static final int STATE_ERROR = 3;

    /**
     * The player's state changes: STATE_PREPARED, STATE_COMPLETED or STATE_ERROR.
     */
    public interface StateListener {
        void onStateChanged(int state);
    }

    /**
     * Playback starting (true) or stopping (false).
     */
    public interface PlayListener {
        void onPlayChanged(boolean playing);
    }

    private static VideoManager sInstance;
    private static boolean sPlaying;

    private final SingleVideoHandler handler;
    private boolean autoPlay = true;
    private StateListener stateListener;
    private PlayListener playListener;

    private final SingleVideoHandler.PlaybackCallback callback = new SingleVideoHandler.PlaybackCallback() {
        @Override
        public void onVideoClicked() {
        }

        @Override
        public void onCompleted(int currTime) {
            notifyState(STATE_COMPLETED);
            notifyPlaying(false);
        }

        @Override
        public void onMobileDataWarning() {
        }

        @Override
        public void onVideoPrepared() {
            notifyState(STATE_PREPARED);
            if (VideoManager.this.autoPlay) {
                play();
            }
        }

        @Override
        public void onErrorAt(int currTime) {
            notifyState(STATE_ERROR);
            notifyPlaying(false);
        }

        @Override
        public void onBackClicked() {
        }

        @Override
        public void onReplay() {
            play();
        }

        @Override
        public void onVideoRemoved(int currTime) {
            notifyPlaying(false);
        }
    };

    private VideoManager(SingleVideoHandler handler) {
        this.handler = handler;
    }

    public static VideoManager getInstance(Context context) {
        SingleVideoHandler handler = SingleVideoHandler.getInstance(context);
        if (sInstance == null || sInstance.handler != handler) {
            sInstance = new VideoManager(handler);
        }
        return sInstance;
    }

    /**
     * Whether the player now sits in this container.
     */
    public static boolean isAttached(ViewGroup container) {
        return SingleVideoHandler.isContainerView(container);
    }

    public static void setPlaying(boolean playing) {
        sPlaying = playing;
    }

    /**
     * Stops and detaches the player, releasing it when asked.
     */
    public static void removeVideo(boolean release) {
        SingleVideoHandler.exitFullScreen(release);
        sPlaying = false;
    }

    /**
     * Releases the player when it was built for this context (a screen that is finishing).
     */
    public static void release(Context context) {
        SingleVideoHandler.destroy(context);
        sInstance = null;
        sPlaying = false;
    }

    /**
     * Moves the player into this container; from now on its callbacks come here.
     */
    public void attachTo(ViewGroup container, boolean moveToFront) {
        handler.setPlaybackCallback(callback);
        handler.addVideo(container, moveToFront);
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShowControls(boolean show) {
        handler.setShowControl(show);
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public void setUrl(String url) {
        handler.setVideoUrl(url);
    }

    public void play() {
        handler.start();
        notifyPlaying(true);
    }

    private void notifyState(int state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void notifyPlaying(boolean playing) {
        sPlaying = playing;
        if (playListener != null) {
            playListener.onPlayChanged(playing);
        }
    }
}
