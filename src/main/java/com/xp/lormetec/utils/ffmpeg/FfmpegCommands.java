/*
 * Builds ffmpeg argument arrays, one per operation, with "ffmpeg" first and the output path last;
 * none of the methods runs ffmpeg itself. Several builders share numbered PNG frames named
 * image%d.png: extractFrames writes them, and framesToVideo, framesToGif and makeVideo read them
 * back at 1000 divided by a per-frame duration in milliseconds. GIF output uses a palette image
 * that generatePalette writes and that applyPalette, framesToGif and addGifMark read back.
 * markVideoCommand and makeVideo pass the input size through fitSize to choose the -s output size,
 * and most builders log each argument when debug logging is on.
 */
package com.xp.lormetec.utils.ffmpeg;

import java.io.File;
import java.util.Formatter;
import java.util.Locale;

import com.xp.lormetec.log.DebugLog;

public class FfmpegCommands {

    /**
     * Scales the size down to fit within 500 pixels, keeping both sides even.
     */
    public static int[] fitSize(int[] size){

        // The message is built only in debug mode; otherwise an empty string is passed, so normal
        // runs skip the concatenation.
        DebugLog.debug("FfmpegCommandCentre", DebugLog.isDebug() ? ("getSizeArr;input="+size[0]+","+size[1]) : "");

        // Works in place on the caller's array and returns that same array. The longer side
        // becomes 500 and the other side is scaled by the same ratio and truncated; equal sides
        // take this first branch. Example: 1920x1080 gives 1080/1920*500 = 281.25, truncated to
        // 281, so the size is 500x281 before the even-size step.
        if(size[0] >= size[1] && size[0] > 500){
            size[1] = (int) ((size[1] * 1.0 / size[0]) * 500);
            size[0] = 500;
        } else if(size[1] > size[0] && size[1] > 500){
            size[0] = (int) ((size[0] * 1.0 / size[1]) * 500);
            size[1] = 500;
        }
        // A very thin shape can truncate its short side to 0, e.g. 1000x1 gives 0.5 and then 0,
        // and that side is then set to 500. Sizes already within 500 skip scaling but still pass
        // through these checks.
        if(size[0] == 0) size[0] = 500;
        if(size[1] == 0) size[1] = 500;

        // Each odd side drops by one so both sides are even, so the 500x281 example ends as
        // 500x280.
        if(size[0] % 2 != 0) size[0] --;
        if(size[1] % 2 != 0) size[1] --;

        DebugLog.debug("FfmpegCommandCentre", DebugLog.isDebug() ? ("getSizeArr;output="+size[0]+","+size[1]) : "");
        return size;
    }

    /**
     * Writes every decoded frame as a PNG into toPath, numbered from image1.png by the %d pattern
     * that the frame-reading builders expect.
     */
    public static String[] extractFrames(String videoPath, String toPath) {
        String[] commands = new String[]{
                "ffmpeg",
                "-i", videoPath,
                "-c:v", "png",
                toPath + File.separator + "image%d.png"};
        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+6) + ",count=" + (index+6));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * Math.round scales the volume so that 1.0 maps to 256; 0.5 gives 128 and 1.5 gives 384. -y
     * overwrites an existing output file.
     */
    public static String[] adjustVolume(String videoPath, String toPath, float volume) {
        String[] commands = new String[]{"ffmpeg",
                "-i", videoPath,
                "-vol", String.valueOf(Math.round(volume * 256)),
                "-y",
                toPath};
        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+6) + ",count=" + (index+6));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * Fills exactly nine slots, matching the array length. The movie filter loads the mark image
     * and overlays it at the top-left corner, and the output is resized to fitSize of the given
     * input dimensions.
     */
    public static String[] markVideoCommand(String markPath, String toPath, int inputWidth, int inputHeight, String inputPath) {
        int index = 0;
        String[] commands = new String[9];
        commands[index++] = "ffmpeg";
        commands[index++] = "-i";
        commands[index++] = inputPath;
        commands[index++] = "-vf";
        commands[index++] = "movie=" + markPath + "[watermark];[in][watermark]overlay=0:0[out]";

        commands[index++] = "-y";
        commands[index++] = "-s";
        // fitSize changes the array it receives, so a fresh array is passed here.
        int[] sizeArr = fitSize(new int[]{inputWidth, inputHeight});
        commands[index++] = sizeArr[0]+"x"+sizeArr[1];

        commands[index++] = toPath;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + index + ",count=" + index);
            for(int i=0;i<index;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * duration is milliseconds per frame, so 40 gives a rate of 25.0. -r comes before -i, so it
     * sets the input rate of the image sequence. A duration of 0 makes the float division yield
     * Infinity.
     */
    public static String[] framesToVideo(String dir, String outPath, long duration, int threadsCount) {
        int index = 0;
        String[] commands = new String[]{
                "ffmpeg",
                "-r", String.valueOf(1000.0f/duration),
                "-threads", String.valueOf(threadsCount),
                "-c:v", "png",
                "-i", dir + File.separator + "image%d.png",
                "-y",
                outPath};
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+11) + ",count=" + (index+11));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * The second input is the palette; paletteuse maps the video's colours onto it with Bayer
     * dithering, and -s sets the output size to w x h.
     */
    public static String[] applyPalette(String videoPath, String pltPath, String outPath, int w, int h) {

        String[] commands = new String[]{
                "ffmpeg",
                "-i", videoPath,
                "-i", pltPath,
                "-lavfi", "paletteuse=bayer",
                "-s", w + "x" + h,
                "-y",
                outPath};
        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+11) + ",count=" + (index+11));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and the millisecond remainder; for example,
     * 3723456 gives 01:02:03:456. %02d only pads to at least two digits, so milliseconds can show
     * three digits and hours can grow past 99 without wrapping. Digits follow the default locale.
     */
    public static String formatTime(int millis) {
        int seconds = millis / 1000;
        int mills = millis % 1000;
        int sec, min, time;
        sec = seconds % 60;
        min = (seconds / 60) % 60;
        time = seconds / (60 * 60);
        StringBuilder sb = new StringBuilder();
        Formatter formatter = new Formatter(sb, Locale.getDefault());
        return formatter.format("%02d:%02d:%02d:%02d", time, min, sec, mills).toString();
    }

    /**
     * Both inputs are cut to duration, converted from milliseconds to seconds, and amix combines
     * the two audio streams. dropout_transition=0 sets a zero-length volume transition when one
     * input ends.
     */
    public static String[] mixAudio(String videoPath, String audioPath, String outPath, long duration) {
        String durationStr = toSeconds(duration);
        String[] commands = new String[]{
                "ffmpeg",
                "-t", durationStr,
                "-i", videoPath,
                "-t", durationStr,
                "-i", audioPath,
                "-y",
                "-filter_complex",
                "amix=inputs=2:dropout_transition=0",
                outPath};

        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+13) + ",count=" + (index+13));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * Converts milliseconds to seconds as float text: 1500 gives "1.5" and 2000 gives "2.0".
     */
    public static String toSeconds(long duration) {
        return String.valueOf(duration / 1000.0f);
    }

    /**
     * Combines framesToVideo's frame input with applyPalette's palette step in one command,
     * reading image%d.png at 1000/duration frames per second.
     */
    public static String[] framesToGif(String fDir, String outPath, String pltPath, long duration, int threadnum) {
        String[] commands = new String[]{
                "ffmpeg",
                "-r", String.valueOf(1000.0f/duration),
                "-threads", String.valueOf(threadnum),
                "-c:v", "png",
                "-i", fDir + File.separator + "image%d.png",
                "-i", pltPath,
                "-lavfi", "paletteuse=bayer",
                "-y",
                outPath};
        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+15) + ",count=" + (index+15));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * Input 0 is the GIF, input 1 the watermark and input 2 the palette. The graph overlays the
     * watermark at 0:0 into the label x, then dithers x onto the palette with Bayer scale 5.
     */
    public static String[] addGifMark(String watermarkPath, String filePath, String toPath, String palettePath) {
        DebugLog.debug("FfmpegCommandCentre", DebugLog.isDebug() ? ("gifAddMark:gifPath=" + filePath) : "");
        String[] commands = new String[]{
                "ffmpeg",
                "-i", filePath,
                "-i", watermarkPath,
                "-i", palettePath,
                "-lavfi", "[0:v][1:v]overlay=0:0[x];[x][2:v]paletteuse=bayer_scale=5:dither=bayer",
                "-y",
                toPath
        };
        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+11) + ",count=" + (index+11));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * Builds a video from either the numbered frames in dir or a single looped input, adding up to
     * two audio inputs and up to two watermarks, all cut to duration milliseconds.
     */
    public static String[] makeVideo(String watermarkPath, String watermarkPath2, String audioPath2, String
            audioPath1, String toPath, long duration, String dir, long eachDuration, int inputWidth, int
            inputHeight, String input) {
        DebugLog.debug("FfmpegCommandCentre", DebugLog.isDebug() ? ("makeVideo:dir=" + dir) : "");
        int index = 0;
        // count must be the exact argument total because the array has a fixed size. The base of 7
        // covers ffmpeg, -y, -s, the size, -t, the duration and toPath, and each audio input adds
        // -t, the duration, -i and the path. Example: a frames dir, one audio and one watermark
        // give 7+4+2+10 = 23.
        int count = 7;
        if (audioPath1 != null) {
            count += 4;
        }
        if (audioPath2 != null) {
            count += 4;
        }
        // Two watermarks share one -vf pair, so only 2 is added whether one or both paths are set.
        if (watermarkPath != null) {
            count += 2;
        }
        if (watermarkPath2 != null && watermarkPath == null) {
            count += 2;
        }
        // The frame branch adds ten arguments and the single-input branch adds eight, since it has
        // no -c:v png pair.
        if (dir != null) {
            count += 10;
        } else {
            count += 8;
        }
        String durationStr = toSeconds(duration);
        String[] commands = new String[count];
        commands[index++] = "ffmpeg";
        // -loop 1 repeats the input and the input's -t stops it at duration; frames run at
        // 1000/eachDuration per second.
        if (dir != null) {
            commands[index++] = "-loop";
            commands[index++] = "1";
            commands[index++] = "-r";
            commands[index++] = String.valueOf(1000.0f / eachDuration);
            commands[index++] = "-t";
            commands[index++] = durationStr;

            commands[index++] = "-c:v";
            commands[index++] = "png";
            commands[index++] = "-i";
            commands[index++] = dir + File.separator + "image%d.png";

        } else {
            commands[index++] = "-loop";
            commands[index++] = "1";
            commands[index++] = "-r";
            commands[index++] = "0";
            commands[index++] = "-t";
            commands[index++] = durationStr;

            commands[index++] = "-i";
            commands[index++] = input;
        }
        // audioPath1 is added before audioPath2, so when both are set audioPath1 becomes input 1
        // and audioPath2 input 2.
        if (audioPath1 != null) {
            commands[index++] = "-t";
            commands[index++] = durationStr;
            commands[index++] = "-i";
            commands[index++] = audioPath1;
        }
        if (audioPath2 != null) {
            commands[index++] = "-t";
            commands[index++] = durationStr;
            commands[index++] = "-i";
            commands[index++] = audioPath2;
        }
        // With both watermarks, the first overlay writes to tmp and the second is drawn on top of
        // it; both sit at the top-left corner.
        if (watermarkPath != null && watermarkPath2 != null) {
            commands[index++] = "-vf";
            commands[index++] = "movie=" + watermarkPath + "[watermark];movie=" + watermarkPath2 + "[watermark2];[in][watermark]overlay=0:0[tmp];[tmp][watermark2]overlay=0:0[out]";
        } else if (watermarkPath != null) {
            commands[index++] = "-vf";
            commands[index++] = "movie=" + watermarkPath + "[watermark];[in][watermark]overlay=0:0[out]";
        } else if (watermarkPath2 != null) {
            commands[index++] = "-vf";
            commands[index++] = "movie=" + watermarkPath2 + "[watermark];[in][watermark]overlay=0:0[out]";
        }
        commands[index++] = "-y";

        commands[index++] = "-s";
        int[] sizeArr = fitSize(new int[]{inputWidth, inputHeight});
        commands[index++] = sizeArr[0]+"x"+sizeArr[1];

        // The output-side -t also caps the result at duration.
        commands[index++] = "-t";
        commands[index++] = durationStr;
        commands[index++] = toPath;

        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + index + ",count=" + count);
            for(int i=0;i<index;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }

    /**
     * -sws_flags passes flag through as the scaling algorithm for the scale filter; this builder
     * logs nothing.
     */
    public static String[] scaleCommand(String videoPath, String toPath, int w, int h, String flag) {
        String[] commands = new String[]{
                "ffmpeg",
                "-i", videoPath,
                "-vf", "scale=" + w + ":" + h,
                "-sws_flags", flag,
                "-y",
                toPath};
        return commands;
    }

    /**
     * palettegen analyses the whole video and writes a single palette image to pltPath for the
     * paletteuse steps.
     */
    public static String[] generatePalette(String videoPath, String pltPath){
        String[] commands = new String[]{
                "ffmpeg",
                "-i", videoPath,
                "-vf", "palettegen",
                "-y",
                pltPath};
        int index = 0;
        if (DebugLog.isDebug()) {
            DebugLog.debug("FfmpegCommandCentre", "index=" + (index+7) + ",count=" + (index+7));
            for(int i=0;i<commands.length;i++){
                DebugLog.debug("FfmpegCommandCentre", "commend=" + commands[i]);
            }
        }
        return commands;
    }
}
