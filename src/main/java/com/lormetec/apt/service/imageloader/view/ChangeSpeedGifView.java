/*
 * Plays a GIF movie at an adjustable speed. setSpeedRate stores the rate, divides the frame delay
 * it first read by that rate, and restarts playback. updateMovieTime then multiplies elapsed time
 * by the rate before wrapping it into the movie duration.
 */
package com.lormetec.apt.service.imageloader.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.xp.lormetec.log.DebugLog;

/**
 * 更改播放的时间的view
 */
public class ChangeSpeedGifView extends GifImageView{
    private float speedRate = 1.0f;
    private int frameDelayOrig;
    public ChangeSpeedGifView(Context context) {
        super(context);
    }

    public ChangeSpeedGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangeSpeedGifView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void updateMovieTime() {
        long now = SystemClock.uptimeMillis();
        if (movieStartTime == 0) { // first time
            movieStartTime = now;
        }
        if (movieDuration == 0) {
            movieDuration = 3000;
        }
        // Elapsed time is scaled before the modulo. For example, rate 2 with 1000 ms elapsed and a
        // 3000 ms duration gives movie time 2000.
        movieTime = (int) (((now - movieStartTime) * speedRate)
                % movieDuration);
        if (movie != null) {
            movie.setTime(movieTime);
        }
    }

    public void setSpeedRate(float rate) {
        DebugLog.i("ChangeSpeedGifView", DebugLog.isDebug() ? "setSpeedRate:rate=" + rate + ","
                + "oriFrameDelayTime=" + frameDelayOrig : "");
        if (rate <= 0) {
            return;
        }
        speedRate = rate;
        // The base delay is captured once, so repeated calls divide the original delay and not one
        // already scaled by an earlier rate.
        if (frameDelayOrig <= 0) {
            frameDelayOrig = getmFrameDelayTime();
        }
        setmFrameDelayTime((int) (frameDelayOrig/rate));
        restart();
    }

    /**
     * Frame delays below 16 ms are clamped to 16 ms.
     * @param frameDelayTime
     */
    @Override
    public void setmFrameDelayTime(int frameDelayTime) {
        // For example, a 50 ms delay at rate 4 gives 12 ms, which becomes 16 ms.
        if(frameDelayTime < 16) {
            frameDelayTime = 16;
        }
        super.setmFrameDelayTime(frameDelayTime);
    }
}
