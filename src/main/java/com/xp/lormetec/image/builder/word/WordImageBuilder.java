package com.xp.lormetec.image.builder.word;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.gif.WordGifMaker;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.utils.ffmpeg.FfmpegCommands;
import com.xp.lormetec.widget.view.edit.SGTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the words the user placed over a picture into the picture itself: a still picture gives a
 * bitmap, a GIF gives a new GIF with the words on every frame. The words are drawn as their text
 * views draw themselves (font, colours, outline), at the place, size and angle they have over the
 * picture shown fit-centred in the GifImageView.
 */
public class WordImageBuilder {

    private static final String TAG = "WordImageBuilder";

    /** Only type 1 gives a builder, a new one on each call; any other type returns null. */
    public static BitmapBuilder getBitmapBuilder(int type) {
        return type == 1 ? new BitmapBuilder() : null;
    }

    /** Only type 201 gives a builder; any other type returns null. */
    public static GifBuilder getGifBuilder(int type) {
        return type == 201 ? new GifBuilder() : null;
    }

    /** Draws each text view onto canvas, a picture of width x height shown in view. */
    static void drawWords(Canvas canvas, int width, int height, View view, List<SGTextView> textViews) {
        Rect viewRect = new Rect();
        if (textViews == null || view == null || !view.getGlobalVisibleRect(viewRect)
                || viewRect.width() <= 0 || viewRect.height() <= 0) {
            return;
        }
        // The picture is shown fit-centred: one scale for both sides, centred on the other.
        float scale = Math.min(viewRect.width() / (float) width, viewRect.height() / (float) height);
        float left = viewRect.left + (viewRect.width() - width * scale) / 2;
        float top = viewRect.top + (viewRect.height() - height * scale) / 2;
        for (SGTextView textView : textViews) {
            Rect textRect = new Rect();
            if (textView == null || !textView.getGlobalVisibleRect(textRect)) {
                continue;
            }
            canvas.save();
            canvas.translate((textRect.exactCenterX() - left) / scale, (textRect.exactCenterY() - top) / scale);
            canvas.scale(1 / scale, 1 / scale);
            // The degree is counter-clockwise; the canvas turns clockwise.
            canvas.rotate(-textView.getDegree());
            canvas.translate(-textView.getWidth() / 2f, -textView.getHeight() / 2f);
            textView.setShowBoarder(false); // the words alone, without the box's frame
            textView.draw(canvas);
            textView.setShowBoarder(true);
            canvas.restore();
        }
    }

    public static class BitmapBuilder {

        /** Returns the picture at originPath with the words on it, or null when it cannot be read. */
        public Bitmap buildBitmap(Context context, String originPath, GifImageView view, List<SGTextView> textViews) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
            if (BitmapUtils.isUnusable(bitmap)) {
                return null;
            }
            drawWords(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight(), view, textViews);
            return bitmap;
        }
    }

    public static class GifBuilder {

        /**
         * Writes outPath, the GIF at gifPath with the words on every frame, and returns it, or null
         * on failure. The frames keep the GIF's delay; their colours come from the GIF's palette, or
         * with isUseOld from a palette made of the new frames.
         */
        public String buildGif(Context context, String gifPath, String outPath, GifImageView view,
                List<SGTextView> textViews, boolean isUseOld) {
            File framesDir = new File(context.getCacheDir(), "word_gif_frames");
            AppFileDirs.clearDirectory(framesDir);
            framesDir.mkdirs();
            String palettePath = null;
            try {
                if (FFmpegUtils.run(FfmpegCommands.extractFrames(gifPath, framesDir.getAbsolutePath())) != 0) {
                    return null;
                }
                if (!isUseOld) {
                    palettePath = new File(context.getCacheDir(), "word_gif_palette.png").getAbsolutePath();
                    if (FFmpegUtils.generatePalette(gifPath, palettePath) != 0) {
                        return null;
                    }
                }
                List<Bitmap> frames = new ArrayList<Bitmap>();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // extractFrames numbers the frames from 1.
                for (int i = 1; ; i++) {
                    File frame = new File(framesDir, "image" + i + ".png");
                    if (!frame.exists()) {
                        break;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(frame.getAbsolutePath(), options);
                    if (BitmapUtils.isUnusable(bitmap)) {
                        break;
                    }
                    drawWords(new Canvas(bitmap), bitmap.getWidth(), bitmap.getHeight(), view, textViews);
                    frames.add(bitmap);
                }
                DebugLog.log(TAG, DebugLog.isDebug() ? "buildGif:frames=" + frames.size() : "");
                boolean ok = WordGifMaker.createGif(frames, outPath, BitmapUtils.getGifDelay(gifPath), palettePath);
                return ok ? outPath : null;
            } finally {
                AppFileDirs.clearDirectory(framesDir);
                if (palettePath != null) {
                    new File(palettePath).delete();
                }
            }
        }
    }
}
