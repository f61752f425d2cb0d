package com.xp.lormetec.utils.ffmpeg;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.xp.lormetec.log.DebugLog;

/**
 * Size, length and frames of a video file, read with the platform's MediaMetadataRetriever. Times
 * are in milliseconds; a value that cannot be read gives 0, a frame that cannot be read null.
 */
public class VideoMetadataRetriever {

    private static final String TAG = "VideoMetadataRetriever";

    private MediaMetadataRetriever retriever;

    public VideoMetadataRetriever(String path) {
        retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
        } catch (RuntimeException e) {
            DebugLog.e(TAG, e);
        }
    }

    private long getLong(int key) {
        try {
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public long getDuration() {
        return getLong(MediaMetadataRetriever.METADATA_KEY_DURATION);
    }

    public int getVideoWidth() {
        return (int) getLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    public int getVideoHeight() {
        return (int) getLong(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    public Bitmap getFirstFrame() {
        return getFrameAtTime(0);
    }

    public Bitmap getFrameAtTime(long timeMs) {
        try {
            return retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            DebugLog.e(TAG, e);
            return null;
        }
    }

    public void release() {
        try {
            retriever.release();
        } catch (Exception e) {
            DebugLog.e(TAG, e);
        }
    }
}
