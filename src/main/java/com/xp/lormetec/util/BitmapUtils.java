/*
 * Static helpers for Android bitmaps. They create and composite bitmaps, scale, rotate and flip
 * them, and decode files downsampled to a requested size. They also encode bitmaps to PNG files or
 * to size-capped JPEG bytes, and read GIF headers for the file type and the frame delay. The
 * transforms share one pattern: build a Matrix, make a new bitmap with Bitmap.createBitmap, then
 * recycle the source when the flag asks. After that the caller must use only the returned bitmap.
 * isUnusable and recycle are the shared guards against null or already-recycled bitmaps.
 */
package com.xp.lormetec.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.SystemClock;

import com.xp.lormetec.log.DebugLog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    public static int maxWidth = 640;
    public static int maxHeight = 480;
    /**
     * ARGB_8888 takes four bytes per pixel, so a 640x480 fill allocates 1,228,800 bytes;
     * eraseColor writes the color, alpha included, into every pixel.
     */
    public static Bitmap createFilledBitmap(int width, int height, int color) {
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        return bmp;
    }

    /**
     * 根据原始的图片，创建一副带有背景颜色的图片
     *
     * @param color  This is the bitmap color
     * @param bitmap This is the bitmap
     * @return This is the bitmap image with the background
     */
    public static Bitmap addBackgroundColor(int color, Bitmap bitmap) {
        if (isUnusable(bitmap)) {
            return null;
        }

        Paint bgPaint = new Paint();
        bgPaint.setColor(color);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());//背景图片
        Canvas canvas = new Canvas(newBitmap);
        // The rect is painted before the source, so transparent source pixels show the color; the
        // copy keeps the source's size and config, and the source is not recycled.
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), bgPaint);
        canvas.drawBitmap(bitmap, 0, 0, bgPaint);//画上去
        return newBitmap;
    }

    public static Bitmap scale(Bitmap bmp, float x, float y) {
        // Defaults to recycling the input, so the bitmap passed in must not be used after this
        // call.
        return scale(bmp,x,y,true);
    }

    public static Bitmap scale(Bitmap bmp, float x, float y, boolean recycle) {
        if (ObjectUtils.isNull(bmp) || bmp.isRecycled()) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setScale(x, y);
        Bitmap currentBmp = bmp;
        // The source is kept in currentBmp because bmp is reassigned here; with x = y = 0.8 a
        // 1000x800 bitmap becomes 800x640.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        if (recycle) {
            recycle(currentBmp);
        }
        return bmp;
    }

    public static Bitmap rotate(Bitmap bmp, float degree, boolean recycle) {
        Matrix matrix = new Matrix();
        matrix.reset();
        matrix.setRotate(degree);
        if (isUnusable(bmp)) {
            return null;
        }
        Bitmap currentBmp = bmp;
        try {
            // A RuntimeException from createBitmap yields null, yet the source is still recycled
            // below when recycle is true; a 90 degree turn makes a 400x300 bitmap 300x400.
            bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (RuntimeException e) {
            e.printStackTrace();
            bmp = null;
        }
        if (recycle) {
            recycle(currentBmp);
        }
        return bmp;
    }


    /**
     * 创建水平翻转bitmap
     *
     * @param bitmap
     * @param recycle
     * @return
     */
    public static Bitmap flipHorizontal(Bitmap bitmap, boolean recycle) {

        if (isUnusable(bitmap)) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mx = new Matrix();
        //水平翻转
        mx.postScale(-1F, 1F); //镜像水平翻转
        Bitmap currentBmp = bitmap;
        // Mirroring maps x to -x, and createBitmap shifts the transformed bounds back to the
        // origin, so the result keeps the same w and h.
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mx, true);
        if (recycle) {
            recycle(currentBmp);
        }
        return flippedBitmap;
    }

    public static Bitmap loadSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options dropOptions = new BitmapFactory.Options();
        dropOptions.inJustDecodeBounds = true;
        // options and dropOptions are one instance: the bounds-only decode fills
        // outWidth/outHeight without allocating pixels, and the same object is then switched to a
        // real decode with the computed sample size.
        BitmapFactory.Options options = dropOptions;
            BitmapFactory.decodeFile(path, dropOptions);
        options.inSampleSize = BitmapUtils.calculateInSampleSize(dropOptions, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bitmap = FileUtils.decodeBitmap(new File(path), options);
        return bitmap;
    }


    /**
     * Returns 1 when the image already fits both limits. Example: a 4000x3000 image with request
     * 800x600 has halves 2000 and 1500. The size doubles to 2, then 4, and stops because 375 is
     * not above 600. Then 12,000,000/16 = 750,000 pixels is within 800*600*2 = 960,000, so the
     * result is 4.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        //处理过大的图片
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        //使用inSampleSize要考虑两点：1.效率 2.质量，inSampleSize必须是2的n次幂，小依然可以decode，但那样效率和质量并没有得到提升。

        if (height > reqHeight || width > reqWidth) {

            int halfHeight = height / 2;
            int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            // This offers some additional logic in case the image has a strange
            // aspect ratio. For example, a panorama may have a much larger
            // width than height. In these cases the total pixels might still
            // end up being too large to fit into memory. So we should inSampleSize
            // more, so the total pixels will fit in the given memory.
            long totalPixels = height * width / (inSampleSize * inSampleSize);
            final long maxmemory = (reqWidth * reqHeight * 2);
            // Each halving of the pixel count doubles the sample size, so the result stays a power
            // of two. Example: a 20000x1000 panorama with request 800x600 skips the first loop
            // (500 is not above 600). It then needs 20,000,000 down to 625,000, that is five
            // halvings, giving 32.
            while (totalPixels > maxmemory) {
                totalPixels /= 2;
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Accepts null and already-recycled bitmaps, so it can be called more than once on the same
     * bitmap.
     */
    public static void recycle(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Encodes as JPEG at quality 90. While the bytes exceed maxSize, it shrinks to 80% per side
     * (about 64% of the pixels) and encodes again. The caller's bitmap is recycled in every
     * non-null case: by the first scale call, or at the end when no shrink was needed.
     */
    public static byte[] compressToMaxSize(Bitmap bmp, int maxSize) {
        if(bmp==null){
            return null;
        }
        // The ternary builds the message text only when logging is enabled; every DebugLog call in
        // this class uses that pattern.
        DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "bitmap width = " + bmp.getWidth() + ", height = " + bmp.getHeight() : "");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        byte[] array = stream.toByteArray();
        while(array.length > maxSize){
            DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "array.length = " + array.length : "");
            DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "width = " + bmp.getWidth() + ", height = " + bmp.getHeight() : "");
            bmp = scale(bmp, 0.8f, 0.8f);
            // reset empties the buffer, so array holds only the latest encoding and not a
            // concatenation of attempts.
            stream.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            array = stream.toByteArray();
        }
        recycle(bmp);
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "final array.length = " + array.length : "");
        DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "temp width = " + bmp.getWidth() + ", height = " + bmp.getHeight() : "");
        return array;
    }

    public static boolean isUnusable(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static boolean saveAsPng(Bitmap bitmap, String filePath) {
        boolean result = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                File tempFile = new File(filePath);
                if (tempFile.exists()) {
                    // An existing file is deleted first, so a shorter new image never leaves old
                    // trailing bytes.
                    tempFile.delete();
                }
                BufferedOutputStream os = null;
                os = new BufferedOutputStream(new FileOutputStream(tempFile));
                try {
                    // PNG is lossless, and Bitmap.compress ignores the quality value for it.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                    os.flush();
                } finally {
                    os.close();
                }
                // result becomes true once writing, flushing and closing finish without an
                // IOException.
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * Same as the two-argument version, except that the caller's quality is passed to compress.
     */
    public static boolean saveAsPng(Bitmap bitmap, String filePath, int quality) {
        boolean result = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                File tempFile = new File(filePath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                BufferedOutputStream os = null;
                os = new BufferedOutputStream(new FileOutputStream(tempFile));
                try {
                    bitmap.compress(Bitmap.CompressFormat.PNG, quality, os);
                    os.flush();
                } finally {
                    os.close();
                }
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static boolean isGif(InputStream inputStream) throws IOException {
        // Reads up to three bytes and checks the GIF signature; the read advances the stream, and
        // a short read gives false.
        byte[]b=new byte[3];
        int len = inputStream.read(b);
        return (len>=3&&b[0] == 'G' && b[1] == 'I' && b[2] == 'F');
    }

    public static float[] getImageSize(String path){

            // The 100x100 defaults are returned only when the path is empty or the bounds decode
            // throws.
            float[] size=new float[]{100,100};
        if(!StringUtils.isEmpty(path)) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds=true;
                BitmapFactory.decodeFile(path, options);
                size[0] = options.outWidth;
                size[1] = options.outHeight;
            } catch (Exception e) {

            }
        }
        return size;
    }


    @SuppressLint({"NewApi"})
    public static int getBitmapSize(Bitmap bit){
        int size=0;
        if(bit != null) {
            // Uses the most precise byte count that ToastUtils reports as available; the fallback
            // rowBytes*height gives 400*50 = 20,000 bytes for a 100x50 ARGB_8888 bitmap, and null
            // gives 0.
            if(ToastUtils.hasAllocationByteCount()){
                size=bit.getAllocationByteCount();
            }else if(ToastUtils.hasByteCount()){
                size=bit.getByteCount();
            }else{
                size=bit.getRowBytes() * bit.getHeight();
            }
        }
        return size;
    }

    public static void saveWithWhiteBackground(Bitmap bmp, String path) {
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        // Composites over white exactly as addBackgroundColor does; the boolean from saveAsPng is
        // discarded, and bmp is not recycled.
        Bitmap bitmap = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, bmp.getWidth(), bmp.getHeight(), paint);
        canvas.drawBitmap(bmp, 0, 0, paint);
        BitmapUtils.saveAsPng(bitmap, path);
    }

    public static boolean isGifFile(String path){
        long startTime=SystemClock.uptimeMillis();
        boolean isGif = false;
        // A null path, a missing file or an IOException all give false, and the stream is closed
        // in every case once it is open.
        if(path!=null){
            File file=new File(path);
            if(file.exists()){
                InputStream inputStream=null;
                try {
                    inputStream=new FileInputStream(file);
                    isGif=isGif(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }finally {
                    if(inputStream!=null){
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "isGif time = " + (SystemClock.uptimeMillis() - startTime) : "");
            }
        }
        return isGif;
    }

    public static byte[] toPngBytes(Bitmap ret, boolean isRecycle) {
        if(ret==null){
            // A null bitmap gives a one-byte array instead of null.
            return new byte[1];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ret.compress(Bitmap.CompressFormat.PNG, 100, baos);
        if(isRecycle){
            // Recycling after compress is allowed because the encoded bytes already sit in baos.
            ret.recycle();
        }
        byte[] bytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
    public static int getGifDelay(String path) {
        InputStream inputStream=null;
        int delay=50;
        try {
            inputStream=new FileInputStream(new File(path));
            // 跳过 GIF 头部(6 字节)和逻辑屏幕描述符(7 字节)
            inputStream.skip(6 + 7);

            // Scans byte by byte for the Graphic Control Extension, which the GIF format marks as
            // 0x21, then 0xF9, then block size 0x04; end of stream leaves the 50 ms default.
            while (true) {
                int c = inputStream.read();
                if (c == -1) {
                    delay = 50;
                    break;
                } else if (c != 0x21) {
                    continue;
                }

                c = inputStream.read();

                if (c == -1) {
                    delay = 50;
                    break;
                } else if (c != 0xF9) {
                    continue;
                }

                c = inputStream.read();


                if(c == -1){
                    delay = 50;
                    break;
                }else if(c != 0x04){
                    continue;
                }

                // Skips the packed-fields byte; the next two bytes are the frame delay in
                // hundredths of a second.
                inputStream.skip(1);
                byte[] buffer = new byte[2];
                inputStream.read(buffer, 0, buffer.length);
                // Multiplied by 10 to give milliseconds, so a stored value of 8 becomes 80 ms.
                delay = FileUtils.bytesToInt(buffer)*10;

                break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Clamps to 50..500 ms: a stored 3 (30 ms) becomes 50, and a stored 100 (1000 ms) becomes
        // 500.
        if(delay>=50){
            if(delay>500){
                delay=500;
            }
        }else{
            delay=50;
        }
        DebugLog.log("BitmapUtils", DebugLog.isEnabled() ? "delay = " + delay : "");
        return delay;
    }
}
