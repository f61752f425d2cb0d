package com.xp.lormetec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowGLSurfaceView;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The device's camera app on the host that Robolectric provides (it has none): it answers
 * MediaStore.ACTION_IMAGE_CAPTURE with a photo of a plain scene (sky, grass, a sun), written as
 * JPEG to the EXTRA_OUTPUT URI (the app's callers all give one; the system has made it the media
 * store's item of the file).
 */
public class HostCamera extends Activity {

    /** Makes the package manager find this camera for ACTION_IMAGE_CAPTURE. */
    public static void install(Application app) {
        ComponentName camera = new ComponentName(app, HostCamera.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = scene(640, 480);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The plain scene the camera sees, in the given size. */
    static Bitmap scene(int width, int height) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.rgb(120, 180, 240));
        paint.setColor(Color.rgb(60, 160, 60));
        canvas.drawRect(0, height * 2 / 3, width, height, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(width * 3 / 4, height / 4, height / 8, paint);
        return photo;
    }

    /**
     * The phone's own camera (TestApp gives it a back and a front one), where Robolectric's hands
     * a shot over empty: it takes the scene as a JPEG of the picture size set.
     */
    @Implements(Camera.class)
    public static class Lens extends ShadowCamera {

        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                Camera.PictureCallback jpeg) {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                Camera.Size size = getParameters().getPictureSize();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                scene(size.width, size.height).compress(Bitmap.CompressFormat.JPEG, 90, out);
                jpeg.onPictureTaken(out.toByteArray(), camera);
            }
        }
    }

    /**
     * A surface view's surface, which a phone makes once the view is in a window and Robolectric
     * never does: a view that handles its own surface (the camera's preview) hears it made and
     * sized. A GL view's own handling wants GL, which the host has not, so it hears nothing.
     */
    @Implements(GLSurfaceView.class)
    public static class Preview extends ShadowGLSurfaceView {

        @RealObject
        private GLSurfaceView view;

        @Implementation
        @Override
        protected void onAttachedToWindow() {
            view.post(() -> {
                for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                    try {
                        if (callback.getClass().getMethod("surfaceCreated", SurfaceHolder.class)
                                .getDeclaringClass() == GLSurfaceView.class) {
                            continue;
                        }
                    } catch (NoSuchMethodException e) {
                        throw new IllegalStateException(e);
                    }
                    callback.surfaceCreated(getFakeSurfaceHolder());
                    callback.surfaceChanged(getFakeSurfaceHolder(), PixelFormat.RGBX_8888, view.getWidth(), view.getHeight());
                }
            });
        }
    }

    /**
     * The phone's video recorder, where Robolectric's writes nothing: stopped, a recorder given
     * the camera has written what it saw for as long as it ran (ffmpeg's test picture, in the size
     * set, MPEG-4).
     */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {

        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = SystemClock.uptimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            if (getCamera() == null || getOutputPath() == null) {
                return;
            }
            String seconds = String.format(Locale.ROOT, "%.2f", (SystemClock.uptimeMillis() - started) / 1000.0);
            try {
                new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=" + getVideoWidth()
                        + "x" + getVideoHeight() + ":r=30:d=" + seconds, "-pix_fmt", "yuv420p", getOutputPath())
                        .inheritIO().start().waitFor();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
