package com.xp.lormetec.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.view.SurfaceView;

import com.xp.lormetec.util.ScreenUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * No job test catches a front camera whose display angle is not mirrored (CameraUtils.openCamera,
 * (360 - orientationDegree) % 360): no job test takes a picture with the phone's camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraUtilsTest {

    @Before
    public void twoCameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        ScreenUtils.screenHeight = 1920;
    }

    @After
    public void close() {
        CameraUtils.destroy();
        ShadowCamera.clearCameraInfo();
    }

    /**
     * The front camera opens first, with its picture turned back by the mirrored angle; sizes are
     * fitted to 4:3 within the width asked for, and a switch opens the back camera.
     */
    @Test
    public void opensFrontCameraFitsSizesAndSwitches() {
        CameraUtils utils = CameraUtils.getInstance();
        SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());
        assertTrue(utils.openCameraForHolder(surface.getHolder()) != null);
        assertTrue(utils.isFrontCamera());
        assertEquals(90, utils.getOrientationDegree());
        assertEquals(270, utils.getPicOrientationDegree());

        assertTrue(utils.fitParameters(480, 640));
        Camera.Size picture = utils.getCamera().getParameters().getPictureSize();
        assertEquals(picture.width * 3, picture.height * 4);
        assertTrue(picture.width <= 480);
        // No 4:3 picture size is this narrow.
        assertFalse(utils.fitParameters(100, 640));

        utils.switchCamera(surface.getHolder());
        assertFalse(utils.isFrontCamera());
        assertEquals(90, utils.getPicOrientationDegree());
    }

    /** A phone with only a back camera: a switch keeps the back camera open. */
    @Test
    public void switchWithOnlyABackCameraKeepsIt() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        CameraUtils utils = CameraUtils.getInstance();
        SurfaceView surface = new SurfaceView(RuntimeEnvironment.getApplication());

        assertTrue(utils.switchCamera(surface.getHolder()) != null);
        assertFalse(utils.isFrontCamera());
        assertEquals(90, utils.getOrientationDegree());
    }
}
