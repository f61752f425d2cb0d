// Stand-in for the app's native ffmpeg: every command runs in Debian's ffmpeg program (README).
package com.xp.lormetec.utils.ffmpeg;

import android.graphics.BitmapFactory;

import com.xp.lormetec.log.DebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the ffmpeg commands that FfmpegCommands builds, and the GIF steps made of them. Each command
 * is handed to the ffmpeg program (Debian's ffmpeg package) in a process of its own; the first
 * element of a command names the program. Every method returns ffmpeg's exit code, 0 on success.
 */
public class FFmpegUtils {

    private static final String TAG = "FFmpegUtils";

    /** Side of the square frames that prepareFrames makes; the GIFs of picked photos are 240x240. */
    private static final int FRAME_SIZE = 240;

    public static int run(String[] commands) {
        if (commands == null || commands.length == 0) {
            return -1;
        }
        List<String> args = new ArrayList<String>(Arrays.asList(commands));
        // No prompt on stdin, and only errors on the output.
        args.addAll(1, Arrays.asList("-nostdin", "-hide_banner", "-loglevel", "error"));
        try {
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                DebugLog.log(TAG, DebugLog.isDebug() ? line : "");
            }
            reader.close();
            int ret = process.waitFor();
            DebugLog.log(TAG, DebugLog.isDebug() ? "run:ret=" + ret + ",commands=" + args : "");
            return ret;
        } catch (Exception e) {
            DebugLog.e(TAG, e);
            return -1;
        }
    }

    /** Filter that makes a palette from the frames and maps them onto it, for GIF output. */
    private static String withPalette(String filter) {
        return (filter == null ? "" : filter + ",") + "split[a][b];[a]palettegen[p];[b][p]paletteuse";
    }

    /**
     * Writes image1.png, image2.png, ... at frameRate frames a second from durationMs of the video
     * starting at startMs, scaled to w x h. A positive cropWidth first cuts a centred
     * cropWidth x cropHeight square.
     */
    public static int videoToPngs(String videoPath, String outDir, int startMs, int durationMs, int w, int h,
            int frameRate, int cropWidth, int cropHeight) {
        String filter = "fps=" + frameRate + ",scale=" + w + ":" + h;
        if (cropWidth > 0 && cropHeight > 0) {
            filter = "crop=" + cropWidth + ":" + cropHeight + "," + filter;
        }
        return run(new String[]{"ffmpeg",
                "-ss", FfmpegCommands.toSeconds(startMs),
                "-t", FfmpegCommands.toSeconds(durationMs),
                "-i", videoPath,
                "-vf", filter,
                "-y",
                outDir + File.separator + "image%d.png"});
    }

    /** Makes a GIF from image{start}.png to image{end}.png of dir, both included. */
    public static int pngsToGif(String dir, String gifPath, int frameRate, int start, int end) {
        return run(new String[]{"ffmpeg",
                "-framerate", String.valueOf(frameRate),
                "-start_number", String.valueOf(start),
                "-i", dir + File.separator + "image%d.png",
                "-frames:v", String.valueOf(end - start + 1),
                "-lavfi", withPalette(null),
                "-y",
                gifPath});
    }

    public static int makeGif(String dir, String gifPath, int frameRate, int start, int end) {
        return pngsToGif(dir, gifPath, frameRate, start, end);
    }

    public static int makeGifFromImages(String dir, String gifPath, int frameRate, int start, int end) {
        return pngsToGif(dir, gifPath, frameRate, start, end);
    }

    /**
     * Turns each picture prefix{start}.png to prefix{end}.png of dir into a square PNG of
     * FRAME_SIZE, cut from its centre, so the frames of a GIF share one size. The pictures may be
     * of any format ffmpeg reads.
     */
    public static int prepareFrames(String dir, String prefix, int start, int end) {
        int ret = 0;
        String tmp = dir + File.separator + prefix + "_frame.png";
        for (int i = start; i <= end; i++) {
            File frame = new File(dir, prefix + i + ".png");
            int r = run(new String[]{"ffmpeg",
                    "-i", frame.getAbsolutePath(),
                    "-vf", "scale=" + FRAME_SIZE + ":" + FRAME_SIZE + ":force_original_aspect_ratio=increase,crop="
                            + FRAME_SIZE + ":" + FRAME_SIZE,
                    "-frames:v", "1",
                    "-y",
                    tmp});
            if (r == 0 && new File(tmp).renameTo(frame)) {
                continue;
            }
            ret = r != 0 ? r : -1;
        }
        return ret;
    }

    public static int processImageSequence(String dir, String prefix, int start, int end) {
        return prepareFrames(dir, prefix, start, end);
    }

    public static int scaleGif(String inPath, String outPath, int width, int height) {
        return run(new String[]{"ffmpeg",
                "-i", inPath,
                "-lavfi", withPalette("scale=" + width + ":" + height),
                "-y",
                outPath});
    }

    public static int generatePalette(String videoPath, String palettePath) {
        return run(FfmpegCommands.generatePalette(videoPath, palettePath));
    }

    /**
     * Makes a GIF from the image%d.png frames of dir, delay milliseconds a frame, mapped onto the
     * palette at palettePath; without a palette there (256 pixels), one is made from the frames for
     * this GIF.
     */
    public static int framesToGif(String dir, String outPath, String palettePath, long delay, int threads) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(palettePath, size);
        if (palettePath != null && size.outWidth * size.outHeight == 256) {
            return run(FfmpegCommands.framesToGif(dir, outPath, palettePath, delay, threads));
        }
        String framesPalette = outPath + ".palette.png";
        int ret = generatePalette(dir + File.separator + "image%d.png", framesPalette);
        if (ret == 0) {
            ret = run(FfmpegCommands.framesToGif(dir, outPath, framesPalette, delay, threads));
        }
        new File(framesPalette).delete();
        return ret;
    }

    /**
     * Makes a GIF from the image%d.png frames of dir, delay milliseconds a frame, in the colours of
     * the GIF at srcGifPath.
     */
    public static int encodeGif(String dir, String outPath, String srcGifPath, long delay, int threads) {
        String palettePath = outPath + ".palette.png";
        int ret = generatePalette(srcGifPath, palettePath);
        if (ret == 0) {
            ret = run(FfmpegCommands.framesToGif(dir, outPath, palettePath, delay, threads));
        }
        new File(palettePath).delete();
        return ret;
    }

    /** Lays the picture at markPath over every frame of the GIF, in the palette at palettePath. */
    public static int encodeMarkedGif(String markPath, String inPath, String outPath, String palettePath) {
        return run(FfmpegCommands.addGifMark(markPath, inPath, outPath, palettePath));
    }
}
