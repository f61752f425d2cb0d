package com.xp.lormetec.gpuimage.display;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xp.lormetec.gpuimage.GpuImageConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GpuImageDisplayTest {

    private final List<String> messages = new ArrayList<String>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(msg.what + ":" + msg.arg1);
        }
    };

    private void waitForMessages(int count) throws InterruptedException {
        for (int i = 0; i < 200 && messages.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The camera's filter ends with "filter run" and "render requested"; the capture that follows
     * hands on a grey result, with the filter type, as the camera screen expects.
     */
    @Test
    public void filterThenCaptureGivesTheResult() throws Exception {
        GpuImageDisplay display = new GpuImageDisplay(RuntimeEnvironment.getApplication(),
                new GLSurfaceView(RuntimeEnvironment.getApplication()));
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 100, 50));
        display.setBitmap(photo);
        GpuImageConfig.brightnessFactor = 1.0f;
        display.applyFilter(43, handler);
        waitForMessages(2);
        display.captureResult(handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:43, 2:43, 3:43]", messages.toString());
        int pixel = display.getResultBitmap().getPixel(4, 4);
        assertEquals(Color.red(pixel), Color.green(pixel));
        assertEquals(Color.green(pixel), Color.blue(pixel));
        assertEquals(photo, display.getBitmap());
    }

    /** Without a picture the capture fails. */
    @Test
    public void captureWithoutPictureFails() throws Exception {
        GpuImageDisplay display = new GpuImageDisplay(RuntimeEnvironment.getApplication(),
                new GLSurfaceView(RuntimeEnvironment.getApplication()));
        display.setFilter(2, handler);
        waitForMessages(2);
        display.captureBitmap(handler);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[1:2, 2:2, 4:2]", messages.toString());
    }
}
