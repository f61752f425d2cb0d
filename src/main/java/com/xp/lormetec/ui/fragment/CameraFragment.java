/*
 * Shows a camera surface whose height is four thirds of the screen width inside a square,
 * non-scrollable window, and centres that surface vertically in the window. onCreateView builds
 * the nested layouts. onStart attaches a fresh CameraSurfaceView through addCamera, and onStop
 * detaches it through releaseCamera, so addCamera needs onCreateView to have run first. The other
 * public methods forward to the current surface view and do nothing, or return false, when none is
 * attached.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.camera.CameraSurfaceView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.widget.LockableScrollView;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraFragment extends BaseFragment {
    private static final String TAG = "CameraFragment";
    private Context mContext;
    private FrameLayout cameraFrameLayout;
    protected CameraSurfaceView mSurfaceView;
    private FrameLayout mFLAll;
    protected LockableScrollView mScrollView;

    /**
     * 换摄像头按钮点击标记
     */
    private AtomicBoolean mChangeCamera = new AtomicBoolean(false);

    /**
     * Width is the screen width and height is four thirds of it, in integer arithmetic: a 1080
     * pixel wide screen gives 1080 x 1440.
     */
    private int[] getViewSize(){
        return new int[]{ScreenUtils.screenWidth,ScreenUtils.screenWidth * 4 / 3};
    }



    public static CameraFragment newInstance() {
        CameraFragment fragment = new CameraFragment();
        return fragment;
    }


    /**
     * 添加摄像头
     *
     * @param context 上下文
     * @param size    子view的大小 : width , height
     */
    public void addCamera(final Context context, final int[] size) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "addCamera" : "");
        //清除旧的资源
        releaseCamera();
        //创建新资源
        mSurfaceView = new CameraSurfaceView(context);
        // size reaches only setFitParams; the view's size on screen comes from getViewSize below.
        mSurfaceView.setFitParams(size[0], size[1]);

        // The callbacks are empty, so nothing is drawn through this renderer itself.
        mSurfaceView.setRenderer(new GLSurfaceView.Renderer() {

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });

        final int[] viewSize = getViewSize();
        DebugLog.log(TAG, DebugLog.isDebug() ? "viewSize[0] = " + viewSize[0] + ", viewSize[1] = " + viewSize[1] : "");
        FrameLayout.LayoutParams surfaceLP = new FrameLayout.LayoutParams(viewSize[0], viewSize[1]);
        mSurfaceView.setLayoutParams(surfaceLP);
        // Media-overlay ordering puts this surface above other surface views but still beneath the
        // window's own views.
        mSurfaceView.setZOrderMediaOverlay(true);

        cameraFrameLayout.addView(mSurfaceView);

        // Scrolls down by half the extra height to centre the taller surface in the square window:
        // for 1080 x 1440 that is (1440 - 1080) / 2 = 180 pixels. The scroll is posted to the
        // activity's handler rather than run here. It is skipped when mContext is not a
        // BaseActivity that has a handler.
        if (mContext != null && mContext instanceof BaseActivity && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollBy(0, (viewSize[1] - viewSize[0]) / 2);
                }
            });
        }

    }

    public void clickCamera() {
        // compareAndSet lets only the first click through until the task clears the flag again.
        if (mChangeCamera.compareAndSet(false, true)) {
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    // Read once into a local because releaseCamera can null the field while this
                    // task runs.
                    CameraSurfaceView surfaceView = mSurfaceView;
                    if (surfaceView != null) {
                        surfaceView.openCamera();
                    }
                    mChangeCamera.set(false);
                }
            });

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        DebugLog.log(TAG, DebugLog.isDebug() ? "onCreateView" : "");
        // Kept for later calls such as onStart, which passes it to addCamera, and takePhoto, which
        // uses it for the toast text.
        mContext = container.getContext();
        mFLAll = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mFLAll.setLayoutParams(layoutParams);

        mScrollView = new LockableScrollView(mContext);
        // The scroll view is a square of screen width, so it shows only part of the taller camera
        // frame placed inside it.
        FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, ScreenUtils.screenWidth);
        mScrollView.setLayoutParams(parentLayoutParams);
        mScrollView.setVerticalScrollBarEnabled(false);

        mFLAll.addView(mScrollView);

        final int[] viewSize = getViewSize();

        cameraFrameLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(viewSize[0], viewSize[1]);
        cameraFrameLayout.setLayoutParams(layoutParams2);
        mScrollView.addView(cameraFrameLayout);
        mScrollView.setScrollingEnabled(false);

        return mFLAll;
    }

    @Override
    public void onStart() {
        super.onStart();
        DebugLog.log(TAG, DebugLog.isDebug() ? "onStart" : "");
        // Passes 640 x 640 as the fit size. This runs on every start, paired with the
        // releaseCamera in onStop.
        addCamera(mContext , new int[]{640 , 640});
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.log(TAG, DebugLog.isDebug() ? "onStop" : "");
        releaseCamera();
    }

    /**
     * 释放资源
     */
    public void releaseCamera() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "releaseCamera" : "");
        // Does nothing when no surface is attached, so a repeated call, such as from addCamera
        // after onStop, changes nothing.
        if (mSurfaceView != null) {
            cameraFrameLayout.removeAllViews();
            mScrollView.scrollTo(0, 0);
            mSurfaceView = null;
        }
    }


    /**
     * 开始预览
     */
    public void startPreView() {
        if (mSurfaceView != null) {
            mSurfaceView.startPreview();
        }
    }

    /**
     * 拍照
     *
     * @return 是否支持拍照
     */
    public boolean takePhoto() {
        // Returns false silently when no surface exists, and false with a toast while the surface
        // is not initialized; it returns true only after takePicture has been called.
        if (mSurfaceView != null) {
            if (!mSurfaceView.isInitialized()) {
                AppUtils.showToast(mContext.getResources().getString(R.string.make_gif_camera_init_error));
            } else {
                mSurfaceView.takePicture();
                return true;
            }
        }
        return false;

    }



}
