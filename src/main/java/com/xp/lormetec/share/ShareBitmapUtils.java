package com.xp.lormetec.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.ByteArrayOutputStream;

/**
 * Bitmaps and files for the share handlers: the thumbnail sent with a share, and the folder that
 * holds share copies.
 */
public class ShareBitmapUtils {

    /**
     * Decodes the image at path to fit maxWidth x maxHeight, then shrinks it until its PNG bytes
     * stay within maxBytes (the thumbnail limit of the share targets). Null when the path is empty
     * or does not decode.
     */
    public static Bitmap decodeScaledBitmap(Context context, String path, int maxWidth, int maxHeight, int maxBytes) {
        if (path == null || path.length() == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        while (true) {
            int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
            int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
            Bitmap scaled = (w == bitmap.getWidth() && h == bitmap.getHeight()) ? bitmap
                    : Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (pngSize(scaled) <= maxBytes || (w == 1 && h == 1)) {
                if (scaled != bitmap) {
                    bitmap.recycle();
                }
                return scaled;
            }
            if (scaled != bitmap) {
                scaled.recycle();
            }
            scale *= 0.8f;
        }
    }

    /** The folder for share copies, made when missing. */
    public static String ensureShareDir() {
        return AppFileDirs.getShareDir();
    }

    private static int pngSize(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.size();
    }
}
