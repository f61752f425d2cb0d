/*
 * Shows the camera preview on a surface and turns a captured JPEG into an upright bitmap. Surface
 * callbacks drive the shared CameraUtils instance: creation opens the camera, each size change
 * stops the preview, refits preview and picture sizes and restarts it, and destruction closes the
 * camera. A capture goes from takePicture through CameraUtils to pictureCallback, which decodes
 * the JPEG on a worker, rotates and mirrors it with processBitmap, and hands it to the hosting
 * Context when that Context implements CameraCallback. The initialized flag records whether the
 * last fit succeeded, and readJpegOrientation parses the EXIF orientation on its own.
 */
package com.xp.lormetec.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;

public class CameraSurfaceView extends GLSurfaceView implements Camera.AutoFocusCallback,
        SurfaceHolder.Callback {
    private SurfaceHolder holder;

    /**
     * True only after fitParameters found usable sizes and the preview was restarted; it is set
     * both from the worker in surfaceChanged and from openCamera.
     */
    private boolean initialized = false;
    private Context context;
    /**
     * fitWidth caps the picture width: fitParameters picks the 4:3 picture size whose width is
     * closest to it without exceeding it. fitHeight is passed along but only logged there.
     */
    private int fitWidth = 480;
    private int fitHeight = 640;
    /**
     * Uptime in milliseconds taken when decoding of the latest capture starts; static, so it is
     * shared by all instances.
     */
    public static long lastCaptureTime = 0;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initHolder();
    }

    public CameraSurfaceView(Context context) {
        super(context);
        this.context = context;
        initHolder();
    }

    /**
     * Reads length bytes from offset into an int, first byte most significant, or walking
     * backwards when littleEndian is set. For bytes 0x12 0x34, big-endian gives 0x1234 and
     * little-endian gives 0x3412. Callers must keep offset + length inside the array.
     */
    private static int readInt(byte[] jpeg, int offset, int length, boolean littleEndian) {
        int ret = 0;
        int count = offset;
        int flag = 1;
        if (littleEndian) {
            // Start at the last byte and walk backwards.
            count += length - 1;
            flag = -1;
        }
        while (length-- > 0) {
            ret = (ret << 8) | (jpeg[count] & 0xFF);
            count += flag;
        }
        return ret;
    }

    /**
     * Returns rotation degrees (0, 90, 180 or 270). Null input, a malformed segment, a missing tag
     * or any other orientation value all give 0.
     */
    public static int readJpegOrientation(byte[] jpeg) {
        if(jpeg == null) {
            return 0;
        }
        // Parse orientation tag if this is JPEG.
        int offset = 0;
        int length = 0;
        // Each pass expects a 0xFF byte; the post-increment leaves offset on the marker byte, and
        // the offset + 3 guard keeps the marker and its two length bytes inside the array.
        while ((offset + 3 < jpeg.length) && (jpeg[offset++] & 0xFF) == 0xFF) {
            int marker = jpeg[offset] & 0xFF;
            // Check if the marker is a padding.
            if (marker == 0xFF) {
                // offset was not advanced, so the next pass reads this 0xFF again as the start of
                // a marker.
                continue;
            }
            offset++;
            // Check if the marker is SOI or TEM.
            if (marker == 0xD8 || marker == 0x01) {
                continue;
            }
            // Check if the marker is EOI or SOS.
            if (marker == 0xD9 || marker == 0xDA) {
                break;
            }
            // Get the length and check if it is reasonable.
            length = readInt(jpeg, offset, 2, false);
            if (length < 2 || offset + length > jpeg.length) {
                DebugLog.warn("CameraSurfaceView", "Invalid length");
                return 0;
            }
            // Break if the marker is EXIF in APP1.
            if (marker == 0xE1 && length >= 8
                    && readInt(jpeg, offset + 2, 4, false) == 0x45786966
                    && readInt(jpeg, offset + 6, 2, false) == 0) {
                // Steps over the 2 length bytes, 4 identifier bytes and 2 zero bytes, leaving
                // offset at the TIFF header and length as the bytes left in the segment.
                offset += 8;
                length -= 8;
                break;
            }
            // Skip other markers.
            offset += length;
            length = 0;
        }
        // Parse the TIFF header of the EXIF block.
        if (length > 8) {
            // Identify the byte order.
            int tag = readInt(jpeg, offset, 4, false);
            if (tag != 0x49492A00 && tag != 0x4D4D002A) {
                DebugLog.warn("CameraSurfaceView", "Invalid byte order");
                return 0;
            }
            boolean littleEndian = (tag == 0x49492A00);
            // Get the offset and check if it is reasonable.
            int count = readInt(jpeg, offset + 4, 4, littleEndian) + 2;
            if (count < 10 || count > length) {
                DebugLog.warn("CameraSurfaceView", "Invalid offset");
                return 0;
            }
            offset += count;
            length -= count;
            // Get the count and go through all the elements.
            count = readInt(jpeg, offset - 2, 2, littleEndian);
            while (count-- > 0 && length >= 12) {
                // Get the tag and check if it is orientation.
                tag = readInt(jpeg, offset, 2, littleEndian);
                if (tag == 0x0112) {
                    // The short value starts 8 bytes into the entry, after the 2-byte tag, 2-byte
                    // type and 4-byte count.
                    int orientation = readInt(jpeg, offset + 8, 2, littleEndian);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_NORMAL:
                            return 0;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            return 180;
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            return 90;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            return 270;
                    }
                    DebugLog.print("CameraSurfaceView", "Unsupported orientation");
                    return 0;
                }
                offset += 12;
                length -= 12;
            }
        }
        DebugLog.print("CameraSurfaceView", "Orientation not found");
        return 0;
    }

    /**
     * Rotates by the current camera's picture orientation and mirrors front-camera shots; the
     * input is returned untouched when data is null or the bitmap is unusable. It reads
     * CameraUtils state at call time, so a camera switch before this runs changes the result.
     */
    public static Bitmap processBitmap(byte[] data, Bitmap bitmap) {
        if (data == null || BitmapUtils.isUnusable(bitmap)) {
            return bitmap;
        }
        bitmap = BitmapUtils.rotate(bitmap, CameraUtils.getInstance().getPicOrientationDegree(), true);
        if (CameraUtils.getInstance().isFrontCamera()) {
            bitmap = BitmapUtils.flipHorizontal(bitmap, true);
        }
        return bitmap;
    }

    private void initHolder() {
        holder = getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    private void setInitoke(boolean bool) {
        initialized = bool;
        DebugLog.print("CameraSurfaceView", "setInitok = " + initialized);
    }

    /**
     * Receives the JPEG from CameraUtils.takePicture. When the Context is not a CameraCallback the
     * data is dropped; otherwise decoding and processing run in an ExecuteFactory task rather than
     * on the callback thread.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(final byte[] data, Camera camera) {
            DebugLog.print("CameraSurfaceView", "0 finish pic");
            if (context instanceof CameraCallback) {
                DebugLog.print("CameraSurfaceView", "1 finish pic");
                ExecuteFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        lastCaptureTime = SystemClock.uptimeMillis();
                        final BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        Bitmap ori = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        DebugLog.print("CameraSurfaceView",
                                "ori.width = " + ori.getWidth() + ", height = "
                                + ori.getHeight());
                        DebugLog.print("CameraSurfaceView",
                                "CameraUtils.get().getPicOrientationDegree() = "
                                + CameraUtils.getInstance().getPicOrientationDegree());
                        ((CameraCallback) context).onCameraFinish(processBitmap(data, ori));
                    }
                });
            }
        }
    };

    /**
     * Returns at once; the image arrives later through pictureCallback, and nothing arrives when
     * CameraUtils has no open camera.
     */
    public void takePicture() {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                CameraUtils.getInstance().takePicture(null, null, pictureCallback);
            }
        });

    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Calls switchCamera, so it changes to the other facing camera when one exists and reopens the
     * camera either way, then refits sizes and restarts the preview. A RuntimeException leaves
     * initialized unchanged.
     */
    public void openCamera() {
        try {
            CameraUtils.getInstance().switchCamera(getHolder());
            CameraUtils.getInstance().stopPreview();
            if (CameraUtils.getInstance().fitParameters(fitWidth, fitHeight)) {
                CameraUtils.getInstance().startPreview();
                setInitoke(true);
            } else {
                setInitoke(false);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void stopPreview() {
        try {
            CameraUtils.getInstance().stopPreview();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void startPreview() {
        CameraUtils.getInstance().startPreview();
    }

    /**
     * Takes a picture whether or not focusing succeeded, so passing this view as the autofocus
     * callback chains focus and capture.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        takePicture();
    }

    /**
     * Takes effect on the next fitParameters call, from openCamera or surfaceChanged; a running
     * preview is not reconfigured.
     */
    public void setFitParams(int width, int height) {
        this.fitWidth = width;
        this.fitHeight = height;
    }

    /**
     * Runs after surfaceCreated has opened the camera. The work happens on a worker, so
     * initialized may still hold its old value right after this returns.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        DebugLog.print("CameraSurfaceView", "surfaceChanged");
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                CameraUtils.getInstance().stopPreview();
                if (CameraUtils.getInstance().fitParameters(fitWidth, fitHeight)) {
                    CameraUtils.getInstance().startPreview();
                    setInitoke(true);
                } else {
                    setInitoke(false);
                }
            }
        });
    }

    /**
     * Opens the camera of the current facing on the calling thread and attaches it to this surface
     * before surfaceChanged configures sizes.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.print("CameraSurfaceView", "surfaceCreated");
        CameraUtils.getInstance().openCameraForHolder(holder);
    }

    /**
     * Closes and releases the camera; the next surfaceCreated opens it again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.print("CameraSurfaceView", "surfaceDestroyed");
        CameraUtils.getInstance().closeCamera();
    }
}
