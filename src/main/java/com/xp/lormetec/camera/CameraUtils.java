/*
 * Holds the one Camera handle and every operation on it: choosing the front or back sensor,
 * opening it on a surface with the right display rotation, fitting 4:3 preview and picture sizes,
 * and running preview, capture and release. All state (the open camera, chosen facing, orientation
 * and chosen sizes) lives in a single lazily created instance. Callers open through
 * openCameraForHolder or switchCamera, then call fitParameters, then startPreview. Many failures
 * release the camera, after which camera calls do nothing and fitParameters returns false until
 * the camera is reopened.
 */
package com.xp.lormetec.camera;

import android.annotation.SuppressLint;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.view.SurfaceHolder;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 需要注意线程安全
 *
 */
public class CameraUtils {

    public static enum CAMERA_TYPE {
        FRONT, BACK
    }

    private Camera camera;
    /**
     * Camera ids found at construction; -1 when no camera of that facing exists.
     */
    private int frontIndex = -1, backIndex = -1;
    private CAMERA_TYPE cameraType = CAMERA_TYPE.FRONT;
    /**
     * Rotation passed to setDisplayOrientation, computed by openCamera from the sensor
     * orientation.
     */
    private int orientationDegree = 0;

    /**
     * Volatile, so the double-checked creation in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile CameraUtils instance;

    public static CameraUtils getInstance() {
        if (instance == null) {
            synchronized ("CameraUtils") {
                if (instance == null) {
                    instance = new CameraUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the camera and drops the instance; the next getInstance builds a new one and scans
     * the sensors again.
     */
    public static void destroy() {
        if (instance != null) {
            instance.closeCamera();
        }
        instance = null;
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.release();
        }
        camera = null;
    }

    @SuppressLint("NewApi")
    private CameraUtils() {
        // Scans every camera id, and when several share a facing the highest id wins. A
        // RuntimeException from getCameraInfo stops the scan but keeps the ids found so far.
        // Without a front camera the back one is the default, even when backIndex is still -1.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int index = 0; index < numberOfCameras; index++) {
            try {
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    frontIndex = index;
                } else if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    backIndex = index;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                break;
            }
        }
        if (hasFrontCamera()) {
            cameraType = CAMERA_TYPE.FRONT;
        } else {
            cameraType = CAMERA_TYPE.BACK;
        }
        DebugLog.print("CameraUtils",
                DebugLog.isEnabled() ? "mFrontIndex = " + frontIndex + ", mBackIndex = "
                        + backIndex : "");
    }

    /**
     * Closes any open camera first, so each call yields a fresh Camera of the current facing,
     * attached to the holder. Returns null if opening or attaching fails; when attaching fails the
     * new camera is released.
     */
    public Camera openCameraForHolder(SurfaceHolder holder) {
        if (holder == null) {
            throw new RuntimeException("SurfaceHolder must not null!");
        }

        closeCamera();
        openCamera(cameraType);
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.setDisplayOrientation(orientationDegree);
                if (ToastUtils.shouldDisableShutterSound()) {
                    camera.enableShutterSound(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
            }
        }
        return camera;
    }

    @SuppressLint("NewApi")
    private Camera openCamera(CAMERA_TYPE type) {
        if (camera == null) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            orientationDegree = 0;
            int ratation = 0;
            try {
                DebugLog.print("CameraUtils_camera", DebugLog.isEnabled() ? "camera open" : "");
                if (type == CAMERA_TYPE.FRONT) {
                    camera = Camera.open(frontIndex);
                    Camera.getCameraInfo(frontIndex, cameraInfo);
                    orientationDegree = cameraInfo.orientation % 360;
                    orientationDegree = (360 - orientationDegree) % 360;
                    ratation = (cameraInfo.orientation + 360) % 360;
                } else {
                    camera = Camera.open(backIndex);
                    Camera.getCameraInfo(backIndex, cameraInfo);
                    orientationDegree = (cameraInfo.orientation + 360) % 360;
                    ratation = cameraInfo.orientation % 360;
                }
                DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "mOrientationDegree = "
                        + orientationDegree + ", ratation = " + ratation : "");
                return camera;
            } catch (Exception e) {
                e.printStackTrace();
                releaseCamera();
            }
        }
        return camera;
    }

    /**
     * Passes the callbacks straight to Camera.takePicture; a RuntimeException releases the camera.
     */
    public void takePicture(Camera.ShutterCallback shutterCallback, Camera.PictureCallback rawCallback, Camera.PictureCallback jpegCallback) {
        if (camera != null) {
            try {
                camera.takePicture(shutterCallback, rawCallback, jpegCallback);
            } catch (RuntimeException e) {
                e.printStackTrace();
                releaseCamera();
            }
        }
    }

    /**
     * Sizes chosen by the last fitParameters call; both are reset to null at its start.
     */
    private Size mCurrentPreSize = null;
    private Size mCurrentPicSize = null;

    public boolean hasFrontCamera() {
        return frontIndex >= 0;
    }

    public boolean hasBackCamera() {
        return backIndex >= 0;
    }

    /**
     * Returns true only when both sizes were found and a camera is open. A RuntimeException while
     * applying them is logged but does not change the result.
     */
    public synchronized boolean fitParameters(int picWidth, int picHeight) {
        if (picWidth <= 0) {
            picWidth = 720;
        }
        DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "fitCameraParameter width = " + picWidth
                + ", height = " + picHeight : "");
        boolean result = true;
        mCurrentPreSize = null;
        mCurrentPicSize = null;
        List<Size> preList = getPreviewSizes();
        int displayHeight = ScreenUtils.screenHeight;
        for (Iterator<Size> iter = preList.iterator(); iter.hasNext();) {
            Size item = iter.next();
            DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "prewidth = " + item.width + ", preheight = "
                    + item.height : "");
            // width * 3 == height * 4 keeps only 4:3 sizes such as 640x480. Among those no taller
            // than the screen, the height closest to the screen height wins, so on a 1920 screen
            // 1440x1080 beats 960x720; on a tie the earlier entry stays.
            if (item.width * 3 == item.height * 4 && item.height <= displayHeight) {
                if (mCurrentPreSize == null) {
                    mCurrentPreSize = item;
                } else if (Math.abs(item.height - displayHeight) < Math.abs(mCurrentPreSize.height
                        - displayHeight)) {
                    mCurrentPreSize = item;
                }
            }
        }
        if (mCurrentPreSize != null) {
            DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "mCurrentPreSize.width = " + mCurrentPreSize.width
                    + ", mCurrentPreSize.height = " + mCurrentPreSize.height : "");
        }
        result = result && mCurrentPreSize != null;

        List<Size> picList = getPictureSizes();
        for (Iterator<Size> ite = picList.iterator(); ite.hasNext();) {
            Size item = ite.next();
            DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "picwidth = " + item.width + ", picheight = "
                    + item.height : "");
            // Same 4:3 test, but the width must not exceed picWidth and the closest width wins.
            // For picWidth 480 and sizes 640x480, 480x360 and 320x240 the choice is 480x360.
            if (item.width * 3 == item.height * 4) {
                if (item.width <= picWidth && mCurrentPicSize == null) {
                    mCurrentPicSize = item;
                } else if (item.width <= picWidth && mCurrentPicSize != null) {
                    if (Math.abs(item.width - picWidth) < Math.abs(mCurrentPicSize.width - picWidth)) {
                        mCurrentPicSize = item;
                    }
                }
            }
        }
        if (mCurrentPicSize != null) {
            DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "mCurrentPicSize.width = " + mCurrentPicSize.width
                    + ", mCurrentPicSize.height = " + mCurrentPicSize.height : "");
        } else {
            result = false;
        }
        result = result && camera != null;
        if (camera != null && mCurrentPreSize != null && mCurrentPicSize != null) {
            try {
                Parameters cameraPara = camera.getParameters();
                DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "set pre width = " + mCurrentPreSize.width +
                        ", height = " + mCurrentPreSize.height : "");
                DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "set pic width = " + mCurrentPicSize.width +
                        ", height = " + mCurrentPicSize.height : "");
                cameraPara.setPreviewSize(mCurrentPreSize.width, mCurrentPreSize.height);
                cameraPara.setPictureSize(mCurrentPicSize.width, mCurrentPicSize.height);
                // Sizes are applied first, and the back camera then gets continuous-video focus in
                // a second setParameters call, so a failure there leaves the sizes in place.
                camera.setParameters(cameraPara);
                DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "mCameraType = " + cameraType : "");
                if (cameraType != CAMERA_TYPE.FRONT) {
                    DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "set focuse parameter" : "");
                    cameraPara.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    camera.setParameters(cameraPara);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        DebugLog.print("CameraUtils", DebugLog.isEnabled() ? "result = " + result : "");
        return result;
    }

    /**
     * Toggles the facing only when the other kind exists, then reopens the camera in every case,
     * which also recomputes the display rotation.
     */
    public Camera switchCamera(SurfaceHolder holder) {
        if (cameraType == CAMERA_TYPE.FRONT) {
            if (hasBackCamera()) {
                cameraType = CAMERA_TYPE.BACK;
            }
        } else if (hasFrontCamera()) {
            cameraType = CAMERA_TYPE.FRONT;
        }
        return openCameraForHolder(holder);
    }

    public Camera getCamera() {
        return camera;
    }

    public boolean isFrontCamera() {
        return cameraType == CAMERA_TYPE.FRONT;
    }

    public CAMERA_TYPE getCameraType() {
        return cameraType;
    }

    public int getOrientationDegree() {
        return orientationDegree;
    }

    /**
     * Rotation for captured pictures. For the front camera it is 360 minus the display rotation,
     * so 90 gives 270 and 0 gives 360, a full turn.
     */
    public int getPicOrientationDegree() {
        if (cameraType == CAMERA_TYPE.FRONT) {
            return 360 - orientationDegree;
        }
        return orientationDegree;
    }

    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch(RuntimeException e) {
                e.printStackTrace();
                releaseCamera();
            }
        }
    }

    /**
     * Any failure releases the camera without logging.
     */
    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                releaseCamera();
            }
        }
    }

    /**
     * Clears the preview callback, stops the preview and releases the camera; camera becomes null
     * even when those calls throw.
     */
    public void closeCamera() {
        if (camera != null) {
            DebugLog.print("CameraUtils_camera", DebugLog.isEnabled() ? "camera release" : "");
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        camera = null;
    }

    /**
     * Returns an empty list when no camera is open. A failure reading parameters releases the
     * camera and also returns the empty list, and fitParameters then returns false.
     */
    public List<Size> getPictureSizes() {
        List<Size> picSize = new ArrayList<Size>();

        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                picSize = parameters.getSupportedPictureSizes();
            } catch (Exception e) {
                releaseCamera();
            }
        }

        return picSize;
    }

    /**
     * Works like getPictureSizes but for preview sizes, and logs the failure.
     */
    public List<Size> getPreviewSizes() {
        List<Size> picSize = new ArrayList<Size>();

        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                picSize = parameters.getSupportedPreviewSizes();
            } catch (Exception e) {
                releaseCamera();
                e.printStackTrace();
            }
        }

        return picSize;
    }

}
