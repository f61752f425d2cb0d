package com.xp.lormetec.start;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * The device's media retriever, which the host lacks (robolectric.properties names this shadow):
 * it reads a video file set by its path as a phone's media framework does, its size and length
 * with Debian's ffprobe and a frame with ffmpeg. A file it can't read gives null, as on a phone.
 */
@Implements(MediaMetadataRetriever.class)
public class HostMediaRetriever extends ShadowMediaMetadataRetriever {

    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) {
        if (path == null || !new File(path).isFile()) {
            throw new IllegalArgumentException("no file " + path);
        }
        this.path = path;
    }

    @Implementation
    @Override
    protected String extractMetadata(int key) {
        String entry = key == MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH ? "stream=width"
                : key == MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT ? "stream=height"
                : key == MediaMetadataRetriever.METADATA_KEY_DURATION ? "format=duration" : null;
        if (path == null || entry == null) {
            return null;
        }
        String value = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=noprint_wrappers=1:nokey=1", path)).trim();
        if (!value.matches("[\\d.]+")) {
            return null;
        }
        // a length is said in milliseconds
        return entry.startsWith("format") ? String.valueOf((long) (Double.parseDouble(value) * 1000)) : value;
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (path == null) {
            return null;
        }
        byte[] png = run("ffmpeg", "-v", "error", "-ss", String.format(Locale.ROOT, "%.3f", Math.max(timeUs, 0) / 1e6),
                "-i", path, "-frames:v", "1", "-f", "image2pipe", "-c:v", "png", "-");
        return png.length == 0 ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    @Implementation
    @Override
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }

    /** What the program writes to its output; nothing if it can't run. */
    private static byte[] run(String... command) {
        try {
            Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            p.waitFor();
            return out.toByteArray();
        } catch (IOException | InterruptedException e) {
            return new byte[0];
        }
    }
}
