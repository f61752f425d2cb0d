package com.xp.lormetec.utils.soundtouch;

import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;

import java.util.Locale;

/**
 * Changes the tempo, the pitch, or both (speed) of a sound file. The work is done by ffmpeg's
 * rubberband filter (Debian's ffmpeg package), run through FFmpegUtils.
 */
public class SoundTouch {

    private static String errorString = "";

    private float tempo = 1.0f;
    private float pitchSemiTones = 0;
    private float speed = 1.0f;

    /** Tempo ratio: 1 keeps it, 2 plays twice as fast at the same pitch. */
    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    /** Pitch change in semitones, e.g. -4 is four semitones lower; the length stays. */
    public void setPitchSemiTones(float pitch) {
        this.pitchSemiTones = pitch;
    }

    /** Speed ratio: tempo and pitch change together, as when a tape runs faster. */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    /** Writes outFileName from inFileName; returns 0 on success, otherwise see getErrorString(). */
    public int processFile(String inFileName, String outFileName) {
        if (tempo <= 0 || speed <= 0) {
            errorString = "tempo and speed must be positive";
            return -1;
        }
        double pitch = Math.pow(2, pitchSemiTones / 12.0) * speed;
        String filter = String.format(Locale.US, "rubberband=tempo=%f:pitch=%f", tempo * speed, pitch);
        int ret = FFmpegUtils.run(new String[]{"ffmpeg", "-i", inFileName, "-af", filter, "-y", outFileName});
        errorString = ret == 0 ? "" : "ffmpeg failed with " + ret + " on " + inFileName;
        return ret;
    }

    public void close() {
    }

    public static String getErrorString() {
        return errorString;
    }
}
