package com.lormetec.video;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.xp.lormetec.log.DebugLog;

import java.io.IOException;

/**
 * Plays one video on a TextureView with a MediaPlayer, and keeps its MyMediaController in step.
 * The player is opened once both a path and the surface exist; start() before it is prepared
 * starts it as soon as it is.
 */
public class TextureVideoView extends TextureView implements MediaPlayerControl {
    private static final String TAG = "TextureVideoView";

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private String path;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private MyMediaController mediaController;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private SurfaceUpdateListener surfaceUpdateListener;
    private int videoWidth;
    private int videoHeight;
    private int currentBufferPercentage;
    private int seekWhenPrepared;
    private boolean buffering;
    private boolean centerCrop;
    private float volume = -1;

    /**
     * Told of every new frame drawn on the surface.
     */
    public interface SurfaceUpdateListener {
        void onSurfaceUpdated();
    }

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    private final SurfaceTextureListener surfaceTextureListener = new SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            openVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            applyTransform();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mediaController != null) {
                mediaController.hide(true);
            }
            if (mediaPlayer != null && isInPlaybackState()) {
                seekWhenPrepared = mediaPlayer.getCurrentPosition();
            }
            release(true);
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            if (surfaceUpdateListener != null) {
                surfaceUpdateListener.onSurfaceUpdated();
            }
        }
    };

    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (path == null || surface == null) {
            return;
        }
        release(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            currentBufferPercentage = 0;
            mediaPlayer.setDataSource(path);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            if (volume >= 0) {
                mediaPlayer.setVolume(volume, volume);
            }
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
            attachMediaController();
        } catch (IOException | IllegalArgumentException | IllegalStateException ex) {
            DebugLog.error(TAG, "Unable to open content: " + path + " " + ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            currentState = STATE_PREPARED;
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            applyTransform();
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            applyTransform();
        }
    };

    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            buffering = false;
            if (mediaController != null) {
                mediaController.hide(true);
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            DebugLog.error(TAG, "Error: " + what + "," + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            buffering = false;
            if (mediaController != null) {
                mediaController.hide(true);
            }
            return onErrorListener != null && onErrorListener.onError(mp, what, extra);
        }
    };

    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                buffering = true;
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = false;
            }
            return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            currentBufferPercentage = percent;
        }
    };

    /**
     * Scales the picture to the view keeping its aspect: inside the view, or filling it (cropped)
     * with center crop.
     */
    private void applyTransform() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth <= 0 || videoHeight <= 0 || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float sx = (float) viewWidth / videoWidth;
        float sy = (float) viewHeight / videoHeight;
        float scale = centerCrop ? Math.max(sx, sy) : Math.min(sx, sy);
        Matrix matrix = new Matrix();
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight,
                viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            applyTransform();
        }
    }

    public void setCenterCrop(boolean centerCrop) {
        this.centerCrop = centerCrop;
        applyTransform();
    }

    public void setMediaController(MyMediaController controller) {
        if (mediaController != null) {
            mediaController.hide(true);
        }
        mediaController = controller;
        attachMediaController();
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            View anchorView = getParent() instanceof View ? (View) getParent() : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    public void setControlCallBack(MyMediaController.ControlCallBack callBack) {
        if (mediaController != null) {
            mediaController.setControlCallBack(callBack);
        }
    }

    public void setIsShowControl(boolean isShowControl) {
        if (mediaController != null) {
            mediaController.setIsShowControl(isShowControl);
        }
    }

    public void setfullScreen(boolean fullScreen) {
        if (mediaController != null) {
            mediaController.setfullScreen(fullScreen);
        }
    }

    public void setControllerShown(boolean show) {
        if (mediaController != null && isInPlaybackState()) {
            if (show) {
                mediaController.showWithDefaultTimeout();
            } else {
                mediaController.hide(true);
            }
        }
    }

    public void toggleController() {
        if (mediaController != null && isInPlaybackState()) {
            setControllerShown(!mediaController.isShowing());
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        onInfoListener = l;
    }

    public void setMySurfaceUpdateListener(SurfaceUpdateListener l) {
        surfaceUpdateListener = l;
    }

    /**
     * Volume of both channels, 0 to 1; kept for players opened later.
     */
    public void setVolime(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Puts the view in the error state, as a player error does.
     */
    public void setErr() {
        currentState = STATE_ERROR;
        targetState = STATE_ERROR;
        buffering = false;
    }

    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
            buffering = false;
        }
    }

    public void release() {
        release(true);
    }

    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            buffering = false;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Opens the player again (after its surface was lost), at the position it had.
     */
    public void resume() {
        if (mediaPlayer != null && isInPlaybackState()) {
            seekWhenPrepared = mediaPlayer.getCurrentPosition();
        }
        openVideo();
    }

    /**
     * Goes on playing a paused video.
     */
    public void continuePlayback() {
        if (currentState == STATE_PAUSED) {
            start();
        }
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
            if (currentState == STATE_PLAYBACK_COMPLETED) {
                currentState = STATE_PAUSED;
            }
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer != null ? currentBufferPercentage : 0;
    }

    @Override
    public boolean canPause() {
        return isInPlaybackState();
    }

    @Override
    public boolean canSeekBackward() {
        return isInPlaybackState();
    }

    @Override
    public boolean canSeekForward() {
        return isInPlaybackState();
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    public boolean isBufferComplete() {
        return currentBufferPercentage >= 100;
    }

    public boolean isCompleted() {
        return currentState == STATE_PLAYBACK_COMPLETED;
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }
}
