package com.xp.lormetec.utils.ffmpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the ffmpeg command that turns a picture (a still or a GIF, looped) and a sound into an
 * mp4 video.
 */
public class FFmpegCommandBuilder {

    /**
     * @param picPath    the picture
     * @param recordTime the length of the recording in milliseconds, as text
     * @param audioPath  the sound
     * @param outPath    the video to write
     * @param width      picture width, fitted by FfmpegCommands.fitSize
     * @param height     picture height
     * @param fitSound   true: the video lasts as long as the sound; false: as long as the recording
     */
    public static String[] build(String picPath, String recordTime, String audioPath, String outPath,
            int width, int height, boolean fitSound) {
        List<String> commands = new ArrayList<String>();
        commands.add("ffmpeg");
        commands.add("-stream_loop");
        commands.add("-1");
        commands.add("-i");
        commands.add(picPath);
        commands.add("-i");
        commands.add(audioPath);
        if (fitSound) {
            // Ends with the sound; the two flags keep the looped picture from running past it.
            commands.add("-shortest");
            commands.add("-fflags");
            commands.add("+shortest");
            commands.add("-max_interleave_delta");
            commands.add("100M");
        } else {
            commands.add("-t");
            commands.add(FfmpegCommands.toSeconds(Long.parseLong(recordTime.trim())));
        }
        int[] size = FfmpegCommands.fitSize(new int[]{width, height});
        commands.add("-s");
        commands.add(size[0] + "x" + size[1]);
        commands.add("-pix_fmt");
        commands.add("yuv420p");
        commands.add("-y");
        commands.add(outPath);
        return commands.toArray(new String[commands.size()]);
    }
}
