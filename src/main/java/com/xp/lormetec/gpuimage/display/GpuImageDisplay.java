// Stand-in for the GPU work: each filter is computed on the CPU, as Robolectric has no GL (README).
package com.xp.lormetec.gpuimage.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xp.lormetec.gpuimage.GPUImageFilter;
import com.xp.lormetec.gpuimage.GpuImageConfig;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Shows a picture through a filter on a GLSurfaceView. The filter is worked out on the CPU, off the
 * main thread; the surface draws the result as a texture through GPUImageFilter. The handler given
 * with a filter gets FILTER_RUN_END when the result is ready and REQUEST_RENDER_END once the
 * surface was asked to draw it; a capture then sends CAPTURE_SUCCESS (or CAPTURE_FAIL without a
 * result) with the filter type in arg1.
 */
public class GpuImageDisplay {

    private static final String TAG = "GpuImageDisplay";

    public static final int FILTER_RUN_END = 1, REQUEST_RENDER_END = 2, CAPTURE_SUCCESS = 3, CAPTURE_FAIL = 4;

    private final Context context;
    private GLSurfaceView surfaceView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap sourceBitmap;
    private volatile Bitmap resultBitmap;
    private int filterType = 0;
    private boolean baomanMode = false;
    /** Counts filter runs, so that only the newest run hands on its result. */
    private int runCount = 0;

    private GPUImageFilter drawFilter;
    private int textureId = -1;
    private Bitmap shownBitmap;
    private boolean textureDirty = false;

    public GpuImageDisplay(Context context, GLSurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        surfaceView.setRenderer(new Renderer());
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    public void setImage(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    public Bitmap getSourceBitmap() {
        return getBitmap();
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public int getFilterType() {
        return filterType;
    }

    public boolean isBaomanMode() {
        return baomanMode;
    }

    public void setBaomanMode(boolean baomanMode) {
        this.baomanMode = baomanMode;
    }

    /** Runs filter type on the picture set last; the result replaces the one before. */
    public void applyFilter(final int type, final Handler handler) {
        filterType = type;
        final Bitmap source = sourceBitmap;
        final int run = ++runCount;
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = BitmapUtils.isUnusable(source) ? null : filter(source, type);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (run != runCount) {
                            BitmapUtils.recycle(result);
                            return;
                        }
                        resultBitmap = result;
                        sendMessage(handler, FILTER_RUN_END, type);
                        show(result);
                        sendMessage(handler, REQUEST_RENDER_END, type);
                    }
                });
            }
        });
    }

    public void setFilter(int type, Handler handler) {
        applyFilter(type, handler);
    }

    /** Hands the result of the last filter to handler. */
    public void captureResult(Handler handler) {
        sendMessage(handler, BitmapUtils.isUnusable(resultBitmap) ? CAPTURE_FAIL : CAPTURE_SUCCESS, filterType);
    }

    public void captureBitmap(Handler handler) {
        captureResult(handler);
    }

    public void destroy() {
        runCount++;
        synchronized (this) {
            if (resultBitmap != sourceBitmap) {
                BitmapUtils.recycle(resultBitmap);
            }
        }
        resultBitmap = null;
        sourceBitmap = null;
        final GLSurfaceView view = surfaceView;
        surfaceView = null;
        if (view != null) {
            view.queueEvent(new Runnable() {
                @Override
                public void run() {
                    if (drawFilter != null) {
                        drawFilter.release();
                        drawFilter = null;
                    }
                    deleteTexture();
                }
            });
        }
    }

    private static void sendMessage(Handler handler, int what, int type) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.arg1 = type;
            handler.sendMessage(msg);
        }
    }

    private void show(Bitmap bitmap) {
        GLSurfaceView view = surfaceView;
        if (view == null) {
            return;
        }
        synchronized (this) {
            shownBitmap = bitmap;
            textureDirty = true;
        }
        view.requestRender();
    }

    private void deleteTexture() {
        if (textureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }
    }

    /** A new bitmap with the filter's colours; type 0 (and any type without a filter) copies it. */
    static Bitmap filter(Bitmap source, int type) {
        if (type == 22) {
            return sketch(source);
        }
        ColorMatrix matrix = new ColorMatrix();
        switch (type) {
            case 2: // sunrise: warm
                scale(matrix, 1.1f, 1.05f, 0.9f, 10);
                break;
            case 6: // beautiful: lighter
                scale(matrix, 1.08f, 1.08f, 1.08f, 8);
                break;
            case 7:
            case 8: // health: livelier colours
                saturate(matrix, 1.3f);
                scale(matrix, 1.05f, 1.0f, 1.0f, 0);
                break;
            case 13: // antique: sepia
                matrix.set(new float[]{
                        0.393f, 0.769f, 0.189f, 0, 0,
                        0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0,
                        0, 0, 0, 1, 0});
                break;
            case 17: // tender: soft and pink
                contrast(matrix, 0.85f);
                scale(matrix, 1.05f, 1.0f, 1.02f, 12);
                break;
            case 21: // crayon: strong colours
                saturate(matrix, 1.6f);
                contrast(matrix, 1.3f);
                break;
            case 24: // brannan: faded yellow
                saturate(matrix, 0.7f);
                contrast(matrix, 1.2f);
                scale(matrix, 1.05f, 1.05f, 0.9f, 0);
                break;
            case 32: // lomo
                saturate(matrix, 1.2f);
                contrast(matrix, 1.25f);
                break;
            case 35: // pixar: bright and cool
                saturate(matrix, 1.2f);
                scale(matrix, 1.0f, 1.05f, 1.1f, 10);
                break;
            case 37: // sierra: faded
                saturate(matrix, 0.8f);
                contrast(matrix, 0.8f);
                scale(matrix, 1.0f, 1.0f, 1.0f, 15);
                break;
            case 43: // camera: grey, brightness evened out by brightnessFactor, more contrast
                saturate(matrix, 0);
                scale(matrix, 1 / GpuImageConfig.brightnessFactor, 1 / GpuImageConfig.brightnessFactor,
                        1 / GpuImageConfig.brightnessFactor, 0);
                contrast(matrix, 1.5f);
                break;
            default:
                break;
        }
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    private static void scale(ColorMatrix matrix, float r, float g, float b, float add) {
        matrix.postConcat(new ColorMatrix(new float[]{
                r, 0, 0, 0, add,
                0, g, 0, 0, add,
                0, 0, b, 0, add,
                0, 0, 0, 1, 0}));
    }

    private static void saturate(ColorMatrix matrix, float saturation) {
        ColorMatrix s = new ColorMatrix();
        s.setSaturation(saturation);
        matrix.postConcat(s);
    }

    private static void contrast(ColorMatrix matrix, float c) {
        float t = 128 * (1 - c);
        matrix.postConcat(new ColorMatrix(new float[]{
                c, 0, 0, 0, t,
                0, c, 0, 0, t,
                0, 0, c, 0, t,
                0, 0, 0, 1, 0}));
    }

    /** Pencil lines: white where the grey picture is flat, darker the steeper its edges. */
    private static Bitmap sketch(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] px = new int[w * h];
        source.getPixels(px, 0, w, 0, 0, w, h);
        int[] grey = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            grey[i] = (((p >> 16) & 0xff) * 299 + ((p >> 8) & 0xff) * 587 + (p & 0xff) * 114) / 1000;
        }
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int gx = grey[y * w + Math.min(x + 1, w - 1)] - grey[y * w + Math.max(x - 1, 0)];
                int gy = grey[Math.min(y + 1, h - 1) * w + x] - grey[Math.max(y - 1, 0) * w + x];
                int v = 255 - Math.min(255, Math.abs(gx) + Math.abs(gy));
                out[y * w + x] = (px[y * w + x] & 0xff000000) | (v << 16) | (v << 8) | v;
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Draws the shown bitmap over the whole surface. */
    private class Renderer implements GLSurfaceView.Renderer {

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0, 0, 0, 0);
            drawFilter = new GPUImageFilter();
            drawFilter.initialize();
            textureId = -1;
            synchronized (GpuImageDisplay.this) {
                textureDirty = true;
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            if (drawFilter != null) {
                drawFilter.setOutputSize(width, height);
            }
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            synchronized (GpuImageDisplay.this) {
                if (textureDirty) {
                    textureDirty = false;
                    deleteTexture();
                    if (!BitmapUtils.isUnusable(shownBitmap)) {
                        int[] textures = new int[1];
                        GLES20.glGenTextures(1, textures, 0);
                        textureId = textures[0];
                        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
                        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, shownBitmap, 0);
                    }
                }
            }
            if (drawFilter != null && textureId != -1) {
                drawFilter.drawFrame(textureId);
            }
        }
    }
}
