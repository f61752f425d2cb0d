/*
 * Cache entry for one image, holding either a bitmap drawable or a Movie with its byte count, plus
 * the source file path and the requested height and width. The state field decides which kind it
 * is: setBitmap sets it to 1, and getKey and getByteSize branch on it. writeTo streams the file at
 * path into a caller's stream.
 */
package com.lormetec.apt.service.imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.graphics.drawable.BitmapDrawable;

import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageEntry {

    private BitmapDrawable drawable;
    private String path;
    private Movie movie;
    private int movieBytes;
    private int quality = 50;
    // 1 means the entry holds a bitmap
    private int state;
    private String key;
    private int height;
    private int width;


    public ImageEntry(String key, int height ,int width) {
        this.key = key;
        this.height = height;
        this.width = width;
    }

    /**
     * For example, url "a.gif" with height 100 and width 200 gives "a.gif_100_200".
     */
    public static String buildKey(String url, int height, int width) {
        return url + "_" + height + "_" + width;
    }

    public String getKey() {
        // Bitmap entries fold their size into the key, so one source at two sizes gets two keys;
        // other entries return the raw key.
        if (isBitmap()) {
            return buildKey(key, height, width);
        }
        return key;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setBitmap(Bitmap bitmap, Resources resources) {
        setState(1);
        drawable = new BitmapDrawable(resources, bitmap);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    public void writeTo(OutputStream out) throws IOException {
        // Needs setPath first: a null path throws before any bytes are copied.
        InputStream in = new FileInputStream(path);
        BufferedOutputStream bos = new BufferedOutputStream(out);
        try {
            if (in != null) {
                int len;
                byte[] buf = new byte[1024];
                while ((len = in.read(buf)) != -1) {
                    bos.write(buf, 0, len);
                }
                bos.flush();
            }
        } finally {
            try {
                // Closing the buffered wrapper also closes the caller's stream; the nested finally
                // still closes the input if that close throws.
                bos.close();
            } finally {
                in.close();
            }
        }
    }


    public void setPath(String path) {
        this.path = path;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public void setMovieBytes(int movieBytes) {
        this.movieBytes = movieBytes;
    }

    public boolean isBitmap() {
        return state == 1;
    }

    public BitmapDrawable getDrawable() {
        return drawable;
    }

    public Movie getMovie() {
        return movie;
    }

    public int getByteSize() {
        int size = 0;
        // A bitmap's size comes from the first measure the ToastUtils checks allow; the last
        // fallback, rows times row bytes, gives 100 × 400 = 40000 for 100 rows of 400 bytes.
        if (state == 1) {
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null) {
                    if (ToastUtils.supportsAllocationByteCount()) {
                        size = bitmap.getAllocationByteCount();
                    }else if(ToastUtils.supportsByteCount()){
                        size = bitmap.getByteCount();
                    }else{
                        size = bitmap.getHeight() * bitmap.getRowBytes();
                    }
                }
            }
        } else {
            // A non-bitmap entry reports movieBytes only once a Movie is set, and zero otherwise.
            if (movie != null) size = movieBytes;
        }
        return size;
    }

    public String getPath() {
        return path;
    }

    public static boolean isGif(String path) {
        return BitmapUtils.isGifFile(path);
    }

    public static boolean isGif(InputStream in) throws IOException {
        return BitmapUtils.isGif(in);
    }
}
