package com.lormetec.video;

/**
 * What MyMediaController drives: android.widget.MediaController.MediaPlayerControl plus the
 * pause and buffering state.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int pos);

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    int getAudioSessionId();

    boolean isPaused();

    /**
     * True while the player waits for data; a player that does not buffer never is.
     */
    default boolean isBuffering() {
        return false;
    }
}
