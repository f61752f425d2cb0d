/*
 * Turns either a live camera frame or a gallery photo into a cropped head picture and starts a set
 * of pictures and GIFs built from it. After the first global layout, initViews positions the
 * bottom bar, head list and dialog, adds a GL filter surface and a camera surface, then draws the
 * selected head outline and plays the opening cover animation. A capture from takePhoto or from
 * clickChoosePic ends in onCameraFinish. That method saves an effect-processed head, measures
 * brightness to set GpuImageConfig.brightnessFactor, and hands the bitmap to the GPU display for
 * FIRST_FILTER_TYPE. The handler waits for both FILTER_RUN_END and REQUEST_RENDER_EDN before
 * capturing the result; CREATE_PIC_* messages then let createHeader save the final head and open
 * DealHeadActivity. The static helpers reset and build GIF and picture models one after another,
 * steered by the shared mRunTag and mSleepTag flags and by download polling.
 */
package com.xp.lormetec.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.tugele.ui.DealHeadActivity;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.camera.CameraSurfaceView;
import com.xp.lormetec.camera.CameraUtils;
import com.xp.lormetec.camera.CameraCallback;
import com.xp.lormetec.camera.RectHelper;
import com.xp.lormetec.camera.effect.EffectFactory;
import com.xp.lormetec.compose.FrameComposer;
import com.xp.lormetec.database.object.BaseModel;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.database.object.ModelPic;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.gif.GifMaker;
import com.xp.lormetec.gpuimage.GpuImageConfig;
import com.xp.lormetec.gpuimage.display.GpuImageDisplay;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.MergerJsonDataHelper;
import com.xp.lormetec.http.json.GifJsonDataClient;
import com.xp.lormetec.http.json.ModelPicJsonDataClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imagefilter.FilterDispatcher;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.local.data.HistoryHeadData;
import com.xp.lormetec.local.data.pic.ImageParams;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.view.adapter.HeadPicAdapter;
import com.xp.lormetec.widget.view.widget.LockableScrollView;
import com.xp.lormetec.widget.view.widget.dragimage.GestureImageView;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class CameraActivity extends SogouInputBaseActivity implements CameraCallback
{
    private static final String TAG = "CameraActivity";

    /**
     * Request code that clickSysPic passes to startPicSwitch; onActivityResult only reads gallery
     * results that carry this code.
     */
    public static final int CAMERA_REQUEST_CODE = 8001;

    /**
     * Bundle key under which onSaveInstanceState stores the selected head position, read back by
     * onRestoreInstanceState.
     */
    private static final String SELECTED_HEAD = "selected_head";

    /**
     * Extra key for a picture path; when present the screen opens on that picture instead of the
     * live camera, and openDealHeadActivity forwards it.
     */
    public static final String SELECTED_PHOTO_PATH = "selected_photo_path";

    // UI控件
    protected FrameLayout mFLAll;

    /**
     * The top bar's height feeds computeCameraSize and initView; the bottom bar is pinned to the
     * screen bottom in the global layout listener.
     */
    protected RelativeLayout mRLTop, mRLBottom;

    /**
     * Area between the bars; its size drives computeCameraSize, the centring scroll in initView
     * and the sampling size in setBitmap.
     */
    protected FrameLayout mFLMiddle;

    /**
     * Scroll container for the camera frame; initView scrolls it once so an oversized preview is
     * centred, then locks scrolling.
     */
    protected LockableScrollView mSVCamera;
    /**
     * Sized by addCameraView; holds the GL surface and the camera surface, and onStop removes
     * both.
     */
    protected FrameLayout mFLCamera;

    /**
     * Null from onStop until the next addCameraView, which is why most users check it first.
     */
    protected CameraSurfaceView mCameraSV;

    /**
     * Parent into which setBitmap adds a fresh GestureImageView for each shown picture.
     */
    protected FrameLayout mFLChoosePic;

    /**
     * Horizontal list of head outlines; it is hidden while a capture is processed and shown again
     * by enablePage.
     */
    protected RecyclerView mRVHead;

    /**
     * Exists only while a gallery picture is shown; setBitmap replaces it and showCameraV removes
     * it, recycling its bitmap each time.
     */
    protected GestureImageView mGestureView;

    /**
     * Its background is the nine-patch head outline for the selected list item, set by setHeadbg.
     */
    protected FrameLayout mFLHeadbg;

    private final static int MIN = 19, MAX = 28;

    private final static int VALUE = 120;

    /**
     * Progress panel shown during processing; the layout listener moves it to the bottom of the
     * screen.
     */
    protected RelativeLayout mRLDialog;

    /**
     * Flips continuously with fade animations once initViews starts it.
     */
    protected ViewFlipper mFlipper;

    /**
     * Top and bottom covers; onStart gives them images in camera mode, and showCamera slides them
     * away and drops their backgrounds.
     */
    protected FrameLayout mFLCamearTop;

    protected FrameLayout mFLCamearBottom;

    /**
     * These buttons are disabled together by unEnablePage and re-enabled by enablePage, so only
     * one capture runs at a time.
     */
    protected ImageView mIVBack, mIVCamera, mIVSyspic, mIVTakepic;

    /**
     * Its position is the selected head outline, and every change is mirrored into
     * HeadPicDataHandler's selection.
     */
    private HeadPicAdapter mHeadAdapter;

    /**
     * Extra key for the page type; -1 when absent, and forwarded unchanged to DealHeadActivity.
     */
    public static final String CURRENT_PAGE_TYPE = "current_page_type";

    /**
     * Static density for the head outline, -1 until setHeadbg computes it once; it scales the
     * outline nine-patch, sizes the crop in clickChoosePic and is the inDensity in getBright, and
     * it keeps its value across activity instances.
     */
    public static int HEAD_IN_DPI = -1;

    /**
     * createHeader acts only on filter results whose arg1 equals FIRST_FILTER_TYPE, the filter
     * that onCameraFinish applies.
     */
    private static final int FIRST_FILTER_TYPE = 43, THIRD_FILTER_TYPE = 6;

    private static int SECOND_FILTER_TYPE_2 = 7, SECOND_FILTER_TYPE = 8;

    // 滤镜
    public static final int FILTER_RUN_END = 1, REQUEST_RENDER_EDN = 2;

    /**
     * Recreated on every addCameraView call and cleared in onStop, together with the display that
     * renders into it.
     */
    private GLSurfaceView glSurfaceView;

    private GpuImageDisplay mMagicImageDisplay;

    private int mOriBright;

    /**
     * Page type from the extras, -1 by default; it is only forwarded to DealHeadActivity.
     */
    protected int mType = -1;

    /**
     * Both flags are reset by createHeader, so each filter run must deliver both messages again.
     */
    private boolean mFilterRunEnd = false;

    private boolean mRequestRenderEnd = false;// 滤镜相关的两个end

    /**
     * Also overwritten by onActivityResult with the picked path, which makes needShowPic true from
     * then on and changes what clickBack does.
     */
    private String mPassedPicPath = null;

    /**
     * Width-to-height ratio of 3:4, used both for sizing the preview in computeCameraSize and for
     * the centre crop in clickChoosePic.
     */
    public static final float RATE = 0.75f;

    protected GifImageView mSysImageView;

    /**
     * getInt without a default gives 0 when the extra is missing; the value is only forwarded to
     * DealHeadActivity.
     */
    private int mDefaultFilterType = 0;// 默认的滤镜

    /**
     * Guard for clickCamera, so taps made while a camera switch is still running on the worker are
     * ignored.
     */
    private AtomicBoolean mChangeCamera = new AtomicBoolean(false);

    /**
     * Picked gallery path waiting to be shown once the activity comes back; onRestart, or onResume
     * on one brand, shows it and clears it.
     */
    private String mShowPicPath = null;

    /**
     * Set when a picture must be shown but the camera views do not exist yet; the delayed runnable
     * in initViews consumes it.
     */
    private boolean mNeedShowPic = false;

    private String mChoosedPicPath = null;

    public static final int CREATE_PIC_SUCC_END = 3, CREATE_PIC_FAIL_END = 4;

    private long testStartTime;

    /**
     * While true, createChooseType pauses before each model, polling every 100 ms; it is static,
     * so any code holding it can pause a running build.
     */
    public static final AtomicBoolean mSleepTag = new AtomicBoolean(false);

    /**
     * True while createModel builds models; when false, createChooseType marks models NONE instead
     * of building them, and a failed GIF becomes NONE rather than FAIL.
     */
    public static final AtomicBoolean mRunTag = new AtomicBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        DebugLog.log(TAG, "onCreate");
        if (getIntent() != null)
        {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null)
            {
                // -1 means no page type was passed.
                mType = bundle.getInt(CURRENT_PAGE_TYPE, -1);
                mPassedPicPath = bundle.getString(SELECTED_PHOTO_PATH, null);
                mDefaultFilterType = bundle
                        .getInt("default_recommand_filter_type");
                DebugLog.log(TAG, "mType = " + mType + ", mPassedPicPath = "
                        + mPassedPicPath);
                // needShowPic reads mPassedPicPath, so it must come after that field is filled
                // from the bundle.
                if (needShowPic())
                {
                    mNeedShowPic = true;
                }
            }
        }

        // Views must be found before initViews configures them; the handler callback is installed
        // before any filter message can arrive, since those only follow a capture.
        findViews();
        initViews();
        initHandler();
    }

    /**
     * 给CameraView添加GLSurfaceView以及CameraSurfaceView
     */
    private void addCameraView(int[] size)
    {
        // Called from the layout runnable and again from onRestart, because onStop throws both
        // surfaces away.
        DebugLog.log(TAG, "size[0] = " + size[0] + ", size[1] = " + size[1]);
        ViewGroup.LayoutParams p = mFLCamera.getLayoutParams();
        p.width = size[0];
        p.height = size[1];
        mFLCamera.setLayoutParams(p);
        // The globals are filled crosswise, maxWidth with the frame height and maxHeight with the
        // frame width; computeHeadDpi and getBright read them, so they depend on this call having
        // run first.
        BitmapUtils.maxWidth = size[1];
        BitmapUtils.maxHeight = size[0];
        // The GL surface is added before the camera surface, so the camera view is the later child
        // of the frame.
        addSurfaceView(size);
        addCameraSV(size);
    }

    private void addSurfaceView(int[] size)
    {
        glSurfaceView = new GLSurfaceView(this);
        // OpenGL ES 2 context with 8-bit RGBA, a 16-bit depth buffer and no stencil; the
        // translucent holder format keeps the alpha channel.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(size[0], size[1]);
        glSurfaceView.setLayoutParams(p1);
        mFLCamera.addView(glSurfaceView);
        // A new display is bound to each new GL surface; onStop nulls it, and queued runnables
        // check for null.
        mMagicImageDisplay = new GpuImageDisplay(this, glSurfaceView);
    }

    private void addCameraSV(int[] size)
    {
        mCameraSV = new CameraSurfaceView(this);
        // Preview fitting uses the same width and height as the frame.
        mCameraSV.setFitParams(size[0], size[1]);
        FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(size[0], size[1]);
        mCameraSV.setLayoutParams(p1);
        // All three callbacks are empty, so this renderer draws nothing itself.
        mCameraSV.setRenderer(new GLSurfaceView.Renderer()
        {

            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config)
            {
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height)
            {
            }

            @Override
            public void onDrawFrame(GL10 gl)
            {
            }
        });
        mFLCamera.addView(mCameraSV);
        // Media-overlay Z order puts the camera surface's window above the GL surface's window.
        mCameraSV.setZOrderMediaOverlay(true);
    }

    private int computeHeadDpi()
    {

        // 0xff, that is 255, is returned when the available width is large enough.
        int defaultDpi = 0xff;// 初始值
        int maxSize = getResources().getDimensionPixelSize(
                R.dimen.head_choose_view_height);
        int extra = getBaseContext().getResources().getDimensionPixelSize(
                R.dimen.make_pic_camera_head_list_bottom_margin);
        // Available width is BitmapUtils.maxWidth, which addCameraView filled from the frame
        // height, minus twice the head list height plus its bottom margin.
        int maxWidth = BitmapUtils.maxWidth - (maxSize + extra) * 2;
        // Example with screenDpi 480: s = 480*508/255 = 956; an available width of 900 is smaller,
        // so the density becomes 480*508/900 = 270, while 1000 keeps 255.
        int s = ScreenUtils.screenDpi * 508 / 255;
        if (maxWidth < s)
        {
            defaultDpi = ScreenUtils.screenDpi * 508 / maxWidth;
        }
        DebugLog.log(TAG, "indensity = " + defaultDpi);
        return defaultDpi;
    }

    private void createHeader(Message msg, boolean isSucc)
    {
        // Cleared first so the next filter run again needs both end messages before endRender
        // captures.
        mFilterRunEnd = false;
        mRequestRenderEnd = false;

        // Results from any other filter id are ignored, apart from the flag reset above.
        if (mMagicImageDisplay != null && msg.arg1 == FIRST_FILTER_TYPE)
        {
            // On success the filtered result replaces the display's bitmap and the old one is
            // recycled; on failure the unfiltered bitmap is used instead.
            if (isSucc
                    && !BitmapUtils.isUnusable(mMagicImageDisplay.getResultBitmap()))
            {
                BitmapUtils.recycle(mMagicImageDisplay.getBitmap());
                mMagicImageDisplay.setBitmap(mMagicImageDisplay.getResultBitmap());
            }
            if (!BitmapUtils.isUnusable(mMagicImageDisplay.getBitmap()))
            {
                // Brightness is measured on the handler thread before the worker starts, so the
                // worker receives only the number.
                final int bright = getBright(this,
                        mMagicImageDisplay.getBitmap());
                // 存入到本地，打开下一个activity
                final Bitmap copy = Bitmap
                        .createBitmap(mMagicImageDisplay.getBitmap());
                // On the worker, effect 1 and then filter 1 with the measured brightness are
                // applied; each intermediate bitmap is recycled once the next exists. The PNG is
                // saved to the head directory, and DealHeadActivity is opened from this worker
                // thread.
                ExecuteFactory.execute(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        Bitmap newBitmap = EffectFactory
                                .create(1)
                                .process(copy, getBaseContext());
                        BitmapUtils.recycle(copy);

                        Bitmap baomanHead = FilterDispatcher.apply(
                                newBitmap, 1, bright);
                        BitmapUtils.recycle(newBitmap);
                        BitmapUtils.saveAsPng(baomanHead,
                                AppFileDirs.getBaomanHeadDir());
                        BitmapUtils.recycle(baomanHead);
                        openDealHeadActivity();
                    }
                });
                DebugLog.log(TAG, "FIRST_FILTER_TYPE bright = " + bright);
            }
        }
    }

    protected void clickBack()
    {
        // Back only returns to the live camera when a camera view exists but is hidden and no
        // picture path is set; once a path is passed or picked, back finishes the screen with a
        // slide-out.
        if (mCameraSV != null && mCameraSV.getVisibility() != View.VISIBLE
                && mPassedPicPath == null)
        {
            showCameraV();
        } else
        {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left,
                    R.anim.zt_anim_slide_out_right);
        }
    }

    protected void clickCamera()
    {
        // compareAndSet lets only one switch be in flight; the flag is cleared on the worker after
        // openCamera returns, even if the camera view is gone.
        if (mChangeCamera.compareAndSet(false, true))
        {
            ExecuteFactory.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    if (mCameraSV != null)
                    {
                        mCameraSV.openCamera();
                    }
                    mChangeCamera.set(false);
                }
            });
        }
    }

    protected void clickChoosePic()
    {
        // Without a shown picture there is nothing to crop.
        if (mGestureView == null)
        {
            return;
        }
        // 显示dialog
        if (mRLDialog != null)
        {
            mRLDialog.setVisibility(View.VISIBLE);
        }
        // Controls stay disabled until openDealHeadActivity re-enables them.
        unEnablePage();
        ExecuteFactory.execute(new Runnable()
        {

            @Override
            public void run()
            {
                if (mGestureView != null)
                {
                    // The gesture view is drawn at its current size into a bitmap, so any pan and
                    // zoom the user applied are part of the crop.
                    int maxWidth = mGestureView.getWidth();
                    int maxheight = mGestureView.getHeight();
                    DebugLog.log(TAG, "begin width = " + maxWidth
                            + ", height = " + maxheight);
                    DebugLog.log(TAG, "CameraActivity.HEAD_IN_DPI = "
                            + CameraActivity.HEAD_IN_DPI);
                    Bitmap temp = Bitmap.createBitmap(maxWidth, maxheight,
                            Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(temp);
                    mGestureView.draw(c);
                    // 按3:4的比例截取中间部分
                    Rect source = new Rect();
                    // A centred 3:4 region is cut out. Example 1080x1200 (ratio 0.9): the crop is
                    // 900 wide from x=90 to 990, full height. Example 1080x1500 (ratio 0.72): the
                    // crop is 1440 tall from y=30 to 1470, full width. In the first branch the
                    // local named height holds a width, and in the second the local named width
                    // holds a height.
                    if ((float) maxWidth / maxheight > RATE)
                    {
                        int height = (int) (maxheight * RATE);
                        int left = (maxWidth - height) / 2;
                        source.left = left;
                        source.right = source.left + height;
                        source.top = 0;
                        source.bottom = maxheight;
                    } else
                    {
                        int width = (int) (maxWidth * 4.0f / 3.0f);
                        int top = (maxheight - width) / 2;
                        source.top = top;
                        source.bottom = source.top + width;
                        source.left = 0;
                        source.right = maxWidth;
                    }

                    Rect dest = new Rect();
                    dest.left = 0;
                    // The crop is rescaled from screen density to HEAD_IN_DPI, which setHeadbg
                    // must have set already. Example: a 900x1200 crop with HEAD_IN_DPI 255 and
                    // screenDpi 480 gives 900*255/480 = 478 by 1200*255/480 = 637.
                    dest.right = (source.right - source.left) * HEAD_IN_DPI
                            / ScreenUtils.screenDpi;
                    dest.top = 0;
                    dest.bottom = (source.bottom - source.top) * HEAD_IN_DPI
                            / ScreenUtils.screenDpi;
                    Bitmap head = Bitmap
                            .createBitmap(dest.right, dest.bottom,
                                    Bitmap.Config.ARGB_8888);
                    Canvas c2 = new Canvas(head);
                    c2.drawBitmap(temp, source, dest, new Paint());
                    BitmapUtils.recycle(temp);
                    // Joins the same path as a camera capture; onCameraFinish takes over the head
                    // bitmap, and the temporary bitmap is already recycled.
                    onCameraFinish(head);
                    DebugLog.log(TAG, "handle_pic_finished.set(true);");
                }
            }
        });

    }

    protected void clickSysPic()
    {
        startPicSwitch(this, CAMERA_REQUEST_CODE);
    }

    protected void takePhoto()
    {
        if (mCameraSV != null)
        {
            // No camera object leads to the permission dialog, and a camera that is not yet
            // initialised leads to a toast; only the third case captures and locks the controls.
            if (CameraUtils.getInstance().getCamera() == null)
            {
                showPermissionDialog(R.string.no_power_to_open_camera);
            } else if (!mCameraSV.isInitialized())
            {
                AppUtils.showToast(getResources().getString(
                        R.string.make_gif_camera_init_error));
            } else
            {
                mCameraSV.takePicture();
                unEnablePage();
            }
        }
    }

    /**
     * A made GIF counts when its file starts as a GIF and its first frame can be read.
     */
    public static boolean verifyGif(String path) {
        // A bounds-only decode reads the size without allocating pixels; it reports a width or
        // height of -1 when the file cannot be decoded, which the positive checks reject.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return BitmapUtils.isGifFile(path) && options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * 记录到history中
     */
    public static void addBitmapToHistory(final Bitmap bm)
    {

        // The record's size comes from the selected head parameters, with posX and posY stored as
        // the real width and height.
        ImageInfo head = new ImageInfo();
        head.setType(4);
        ImageParams params = HeadPicDataHandler.get().getSelectHead();
        head.setWidth(params.width);
        head.setHeight(params.height);
        head.setRealWidth(params.posX);
        head.setRealHeight(params.posY);
        // The uptime in milliseconds makes each file name differ from the previous ones in this
        // process.
        head.setPath(AppFileDirs.getHeadTmpDir()
                + File.separator + "head_"
                + SystemClock.uptimeMillis() + ".png");
        HistoryHeadData.getInstance().addHead(head);
        HeadPicDataHandler.get().setCurrentHeadModel(head);

        // The record is added to history before the PNG is written, and the bitmap is recycled
        // here, so the caller must not use it afterwards.
        BitmapUtils.saveAsPng(bm, head.getPath());
        BitmapUtils.recycle(bm);
    }

    private void enablePage()
    {
        mIVBack.setEnabled(true);
        mIVCamera.setEnabled(true);
        mIVSyspic.setEnabled(true);
        mRVHead.setEnabled(true);
        // The list is also made visible here, because onCameraFinish hides it, while unEnablePage
        // only disables it.
        mRVHead.setVisibility(View.VISIBLE);
        mIVTakepic.setEnabled(true);
    }

    private void endRender()
    {
        // The two end messages can arrive in either order; whichever arrives second triggers the
        // capture, which replies through mHandler.
        if (mFilterRunEnd && mRequestRenderEnd)
        {
            mMagicImageDisplay.captureResult(mHandler);
        }
    }

    private void findViews()
    {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mRLTop = (RelativeLayout) findViewById(R.id.rl_top);
        mRLBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        mFLMiddle = (FrameLayout) findViewById(R.id.fl_middle);
        mSVCamera = (LockableScrollView) findViewById(R.id.sv_camera);
        mFLCamera = (FrameLayout) findViewById(R.id.fl_camera);
        mFLChoosePic = (FrameLayout) findViewById(R.id.fl_choose_pic);
        mFLHeadbg = (FrameLayout) findViewById(R.id.fl_camera_head_bg);
        mRLDialog = (RelativeLayout) findViewById(R.id.rl_show_dialog);
        mFlipper = (ViewFlipper) findViewById(R.id.vf_make_biaoqing);
        mFLCamearTop = (FrameLayout) findViewById(R.id.fl_camera_top);
        mFLCamearBottom = (FrameLayout) findViewById(R.id.fl_camera_bottom);

        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clickBack();
            }
        });
        mIVCamera = (ImageView) findViewById(R.id.iv_camera);
        mIVCamera.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clickCamera();
            }
        });

        // This button runs clickChoosePic, which crops the picture currently shown.
        mIVSyspic = (ImageView) findViewById(R.id.iv_make_pic_sys_pic);
        mIVSyspic.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                clickChoosePic();
            }
        });
        mRVHead = (RecyclerView) findViewById(R.id.rv_head_pic);
        mSysImageView = (GifImageView) findViewById(R.id.iv_sys_pic);
        mSysImageView.setVisibility(View.GONE);
        // In picture mode the gallery button is shown, the camera-switch button is hidden, and the
        // choose area gets a plain background.
        if (needShowPic())
        {
            mIVSyspic.setVisibility(View.VISIBLE);
            mIVCamera.setVisibility(View.GONE);
            mFLChoosePic.setBackgroundResource(R.color.fragment_letu_peitu_bg);
        }

        mIVTakepic = (ImageView) findViewById(R.id.iv_make_pic_take_pic);
        mIVTakepic.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                takePhoto();
            }
        });
    }

    // 通过像素点的值获取亮度，灰度为0~255
    public static int getBright(Context context, Bitmap frame)
    {
        // Returns the average Rec. 601 luma, from 0 to 255, of a patch of 63 pixels near the lower
        // middle of the outline area in the frame.
        int frameWidth = frame.getWidth();
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();
        // The first pass only measures the resource whose id is params.rotation, with HEAD_IN_DPI
        // as its source density; the decode fills in the target density from the resources when it
        // is zero.
        optsDecode.inJustDecodeBounds = true;
        optsDecode.inDensity = HEAD_IN_DPI;
        ImageParams params = HeadPicDataHandler.get().getSelectHead();
        BitmapFactory.decodeResource(context.getResources(),
                params.rotation, optsDecode);
        // This works out to about frameWidth * target density / BitmapUtils.maxHeight. Example:
        // 478 * 480 / 1080 = 212, so the outline is scaled to the frame's width.
        int targetDensity = (int) ((float) (frameWidth * optsDecode.inTargetDensity)
                / (optsDecode.inDensity * BitmapUtils.maxHeight) * optsDecode.inDensity);
        DebugLog.log(TAG, "targetDensity = " + targetDensity);
        optsDecode.inJustDecodeBounds = false;
        optsDecode.inPreferredConfig = Bitmap.Config.ARGB_8888;
        optsDecode.inScaled = true;
        optsDecode.inTargetDensity = targetDensity;
        // The full decode exists only to obtain the scaled outline size in outWidth and outHeight;
        // its bitmap is recycled right after cropCenter uses that size.
        Bitmap m_hatBmpForEvethingElse = BitmapFactory.decodeResource(
                context.getResources(), params.rotation, optsDecode);
        Rect frameRect = RectHelper.cropCenter(frame.getWidth(),
                frame.getHeight(), optsDecode.outWidth, optsDecode.outHeight);
        BitmapUtils.recycle(m_hatBmpForEvethingElse);
        int[] xx = new int[7];
        // The columns lie in the middle third of the crop, at eighths 1 to 7 of that third.
        // Example: a 600-wide crop at left 0 gives x = 225, 250, and so on up to 375.
        int xstartIndex = frameRect.left
                + (frameRect.right - frameRect.left) / 3;
        int xPart = (frameRect.right - frameRect.left) / 3;
        xx[0] = xstartIndex + xPart * 1 / 8;
        xx[1] = xstartIndex + xPart * 2 / 8;
        xx[2] = xstartIndex + xPart * 3 / 8;
        xx[3] = xstartIndex + xPart * 4 / 8;
        xx[4] = xstartIndex + xPart * 5 / 8;
        xx[5] = xstartIndex + xPart * 6 / 8;
        xx[6] = xstartIndex + xPart * 7 / 8;
        int[] yy = new int[9];
        // The rows start half a third below the top third, at tenths 1 to 9 of a third. Example: a
        // 900-tall crop at top 0 starts at 450 and gives rows 480 to 720 in steps of 30.
        int ystartIndex = frameRect.top
                + (frameRect.bottom - frameRect.top) / 3
                + (frameRect.bottom - frameRect.top) / 3 * 2 / 4;
        int yPart = (frameRect.bottom - frameRect.top) / 3;
        yy[0] = ystartIndex + yPart * 1 / 10;
        yy[1] = ystartIndex + yPart * 2 / 10;
        yy[2] = ystartIndex + yPart * 3 / 10;
        yy[3] = ystartIndex + yPart * 4 / 10;
        yy[4] = ystartIndex + yPart * 5 / 10;
        yy[5] = ystartIndex + yPart * 6 / 10;
        yy[6] = ystartIndex + yPart * 7 / 10;
        yy[7] = ystartIndex + yPart * 8 / 10;
        yy[8] = ystartIndex + yPart * 9 / 10;
        Integer temp;
        double re = 0;
        int count = 0;
        for (int i = 0; i < xx.length; i++)
        {
            for (int j = 0; j < yy.length; j++)
            {
                // Alpha is forced to opaque before the channels are unpacked; only the red, green
                // and blue bytes enter the weighted sum.
                temp = frame.getPixel(xx[i], yy[j]) | 0xff000000; // 获得rgb值
                re = re + 0.299 * ((temp >> 16) & 0xff) + 0.587
                        * ((temp >> 8) & 0xff) + 0.114 * ((temp >> 0) & 0xff);
                count++;
            }
        }
        // Dividing by count, which is always 63 here, gives the mean; the cast to int truncates.
        return (int) (re / count);
    }

    public static NinePatchDrawable getNinePatchDrawable(Context context,
            int defaultDpi, int sourceId)
    {
        BitmapFactory.Options optsDecode = new BitmapFactory.Options();
        // Decoding with inDensity = defaultDpi and the screen as target scales the outline by
        // screenDpi/defaultDpi; for example 255 to 480 is about 1.88 times.
        optsDecode.inDensity = defaultDpi;
        optsDecode.inTargetDensity = ScreenUtils.screenDpi;
        optsDecode.inScaled = true;
        Bitmap decodeResource = BitmapFactory
                .decodeResource(context.getResources(),
                        sourceId,
                        optsDecode);
        // The size string is built only in debug builds; otherwise an empty message is logged.
        DebugLog.log(TAG, DebugLog.isDebug()
                ? "width = " + decodeResource.getWidth() + ", height = "
                        + decodeResource.getHeight() : "");
        // The drawable reuses the decoded bitmap's nine-patch chunk with empty padding, so the
        // chunk must survive the scaled decode.
        NinePatchDrawable nineDrawable = new NinePatchDrawable(
                context.getResources(), decodeResource, decodeResource
                        .getNinePatchChunk(), new Rect(), null);

        return nineDrawable;
    }

    private void unEnablePage()
    {
        // Only the enabled state changes; visibility is left as it is.
        mIVBack.setEnabled(false);
        mIVCamera.setEnabled(false);
        mIVSyspic.setEnabled(false);
        mRVHead.setEnabled(false);
        mIVTakepic.setEnabled(false);
    }

    private void initHandler()
    {
        // FILTER_RUN_END and REQUEST_RENDER_EDN each set one flag and try endRender, and the two
        // CREATE_PIC codes run createHeader with the matching success flag.
        mHandlerCallback = new BaseActivity.HandlerCallback()
        {

            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case FILTER_RUN_END:
                    mFilterRunEnd = true;
                    endRender();
                    break;
                case REQUEST_RENDER_EDN:
                    mRequestRenderEnd = true;
                    endRender();
                    break;
                case CREATE_PIC_SUCC_END:
                    createHeader(msg, true);
                    break;
                case CREATE_PIC_FAIL_END:
                    createHeader(msg, false);
                    break;
                default:
                    break;
                }
            }
        };
    }

    private void initView()
    {

        if (mFLCamera != null && mFLMiddle != null && mSVCamera != null)
        {
            // One of three cases applies. A wider frame is scrolled sideways by half its overflow.
            // A taller frame is scrolled down; for example, 1440 against 1200 scrolls by 120. A
            // shorter frame gets the top bar's height as the middle area's top margin.
            if (mFLCamera.getWidth() > mFLMiddle.getWidth())
            {
                int scrollX = (mFLCamera.getWidth() - mFLMiddle.getWidth()) / 2;
                mSVCamera.scrollBy(scrollX, 0);
            } else if (mFLCamera.getHeight() > mFLMiddle.getHeight())
            {
                int scrollY = (mFLCamera.getHeight() - mFLMiddle.getHeight()) / 2;
                mSVCamera.scrollBy(0, scrollY);
            } else if (mFLCamera.getHeight() < mFLMiddle.getHeight())
            {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFLMiddle
                        .getLayoutParams();
                lp.topMargin = mRLTop.getHeight();
            }
            // Scrolling is locked after centring, so the user cannot drag the preview away from
            // the centred crop.
            mSVCamera.setScrollingEnabled(false);
        } else
        {
            // Missing layout pieces close the screen.
            finish();
        }
    }

    private boolean needShowPic()
    {
        return mPassedPicPath != null;
    }

    private void openDealHeadActivity()
    {
        // The page type, default filter and picture path, if any, go on to DealHeadActivity.
        Bundle b = new Bundle();
        b.putInt(CURRENT_PAGE_TYPE, mType);
        b.putInt("default_recommand_filter_type",
                mDefaultFilterType);
        if (needShowPic())
            b.putString(SELECTED_PHOTO_PATH, mPassedPicPath);
        openActivity(DealHeadActivity.class, b);
        overridePendingTransition(R.anim.zt_anim_slide_in_right,
                R.anim.zt_anim_slide_out_left);
        // This method runs on a worker thread from createHeader, so restoring the list, dialog and
        // controls is posted to the handler; with no handler they stay disabled.
        if (mHandler != null)
        {
            mHandler.post(new Runnable()
            {

                @Override
                public void run()
                {
                    mRVHead.setVisibility(View.VISIBLE);
                    mRLDialog.setVisibility(View.GONE);
                    enablePage();
                }
            });
        }
    }

    private void recyclerDrawableOfImageView(ImageView iv)
    {
        if (iv != null && iv.getDrawable() != null
                && iv.getDrawable() instanceof BitmapDrawable)
        {
            BitmapUtils.recycle(((BitmapDrawable) iv.getDrawable()).getBitmap());
        }
    }

    private void recyclerNinePatchDrawable()
    {
        // The cast expects the nine-patch that setHeadbg installs; detaching its callback and
        // asking for a GC lets the old outline be released before the next one is decoded.
        if (mFLHeadbg.getBackground() != null)
        {
            ((NinePatchDrawable) mFLHeadbg.getBackground()).setCallback(null);
            System.gc();
        }
    }

    private void setBitmap(View mFLMiddle, String filePath)
    {
        // The previous picture view is torn down and its bitmap recycled before the new file is
        // loaded, so only one picture bitmap is held at a time.
        if (mGestureView != null)
        {
            recyclerDrawableOfImageView(mGestureView);
            mGestureView.setImageDrawable(null);
            mFLChoosePic.removeView(mGestureView);
            mGestureView = null;
        }
        // The file is sampled down to about the middle area's size; if loading yields null, no
        // gesture view exists and clickChoosePic returns early.
        Bitmap b = BitmapUtils.loadSampledBitmap(filePath,
                mFLMiddle.getWidth(),
                mFLMiddle.getHeight());
        if (b != null)
        {
            DebugLog.log(TAG, "HEIGHT = " + b.getHeight() + ", WIDTH = "
                    + b.getWidth());
            mGestureView = new GestureImageView(this);
            // -1 is MATCH_PARENT in both directions.
            FrameLayout.LayoutParams vcampars = new FrameLayout.LayoutParams(
                    -1, -1);
            mGestureView.setLayoutParams(vcampars);
            mFLChoosePic.addView(mGestureView);
            mGestureView.setImageDrawable(new BitmapDrawable(b));
        }
    }

    private void setHeadbg()
    {
        // Computed only once, after addCameraView has filled BitmapUtils.maxWidth, and then kept
        // in the static field.
        if (HEAD_IN_DPI == -1)
        {
            HEAD_IN_DPI = computeHeadDpi();
        }
        recyclerNinePatchDrawable();
        // Reads the adapter position, so callers must set the adapter position before calling; the
        // selected item's startY is used as the drawable resource id.
        ImageParams markId = mHeadAdapter.getItemPosition(mHeadAdapter
                .getPosition());
        mFLHeadbg.setBackgroundDrawable(getNinePatchDrawable(this,
                HEAD_IN_DPI, markId.startY));
    }

    private void showCamera()
    {
        // The top cover slides up and the bottom cover slides down; only the first animation has a
        // listener, which locks the controls at start and hides and clears both covers at the end.
        Animation mTranslateAction = AnimationUtils.loadAnimation(
                getBaseContext(),
                R.anim.zt_down_to_up);
        mTranslateAction
                .setAnimationListener(new Animation.AnimationListener()
                {

                    @Override
                    public void onAnimationStart(Animation animation)
                    {
                        unEnablePage();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation)
                    {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        mFLCamearTop.setVisibility(View.GONE);
                        mFLCamearTop.setBackgroundDrawable(null);
                        mFLCamearBottom.setVisibility(View.GONE);
                        mFLCamearBottom.setBackgroundDrawable(null);
                        // 播放完毕
                        enablePage();
                    }
                });
        Animation mTranslateAction2 = AnimationUtils.loadAnimation(
                getBaseContext(),
                R.anim.zt_up_to_down);
        // In picture mode the covers have no images, so a 10 ms duration removes them almost at
        // once.
        if (needShowPic())
        {
            mTranslateAction.setDuration(10);
            mTranslateAction2.setDuration(10);
        }
        mFLCamearTop.startAnimation(mTranslateAction);
        mFLCamearBottom.startAnimation(mTranslateAction2);
    }

    private void showCameraPic(String showPicPath2)
    {
        DebugLog.log(TAG, "showCameraPic");
        // Without a camera view, as after onStop before a rebuild, the path is parked for the
        // delayed runnable in initViews.
        if (mCameraSV != null)
        {
            showPic(showPicPath2);
        } else
        {
            mNeedShowPic = true;
            mChoosedPicPath = showPicPath2;
        }
    }

    private void showCameraV()
    {
        // Drops the picture view and its bitmap and restores the camera controls; the
        // camera-switch button returns and the gallery button hides.
        if (mGestureView != null)
        {
            recyclerDrawableOfImageView(mGestureView);
            mGestureView.setImageDrawable(null);
            mGestureView.setVisibility(View.GONE);
            mFLChoosePic.removeView(mGestureView);
            mGestureView = null;
        }
        mCameraSV.setVisibility(View.VISIBLE);
        mIVTakepic.setVisibility(View.VISIBLE);
        mIVCamera.setVisibility(View.VISIBLE);
        mIVSyspic.setVisibility(View.GONE);

    }

    private void showPic(String filePath)
    {
        // Each view changes only if it is not already in the target state, and then the picture is
        // loaded.
        if (mCameraSV != null && mCameraSV.getVisibility() != View.GONE)
        {
            mCameraSV.setVisibility(View.GONE);
        }
        if (mIVTakepic != null && mIVTakepic.getVisibility() != View.GONE)
        {
            mIVTakepic.setVisibility(View.GONE);
        }
        if (mIVCamera != null && mIVCamera.getVisibility() != View.GONE)
        {
            mIVCamera.setVisibility(View.GONE);
        }
        if (mIVSyspic != null && mIVSyspic.getVisibility() != View.VISIBLE)
        {
            mIVSyspic.setVisibility(View.VISIBLE);
        }
        setBitmap(mFLMiddle, filePath);
    }

    public static void startPicSwitch(Context context, int requestCode)
    {
        try
        {
            // The context is cast to Activity, so callers must pass one; if no gallery app handles
            // ACTION_PICK, a toast replaces the result.
            Intent pick = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) context).startActivityForResult(pick, requestCode);
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
            AppUtils.showToast(context.getResources().getString(
                    R.string.start_sys_pic_error));
        }
    }

    @Override
    public View getRootView()
    {
        return mFLAll;
    }

    public void initViews()
    {
        // A new screen starts with the run flag cleared, so any build loop still running marks its
        // remaining models NONE.
        mRunTag.set(false);
        
        final int extra = getBaseContext().getResources()
                .getDimensionPixelSize(
                        R.dimen.make_pic_camera_head_list_bottom_margin);
        LinearLayoutManager llM = new LinearLayoutManager(getBaseContext());
        llM.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVHead.setLayoutManager(llM);
        // With a spacing of twice the margin, SpaceItemDecoration gives each item a right gap and
        // the first item an equal left gap.
        mRVHead.addItemDecoration(new SpaceItemDecoration(extra * 2));
        mRVHead.setHasFixedSize(true);
        ((SimpleItemAnimator) mRVHead.getItemAnimator())
                .setSupportsChangeAnimations(false);

        // 初始化的时候默认位置在0，并且需要设置好头像框;

        mRLDialog.setVisibility(View.INVISIBLE);
        mHeadAdapter = new HeadPicAdapter(this);
        mHeadAdapter.appendList(HeadPicDataHandler.get().getData());
        mRVHead.setAdapter(mHeadAdapter);
        // The initial selection is index 0 in both the adapter and HeadPicDataHandler, and
        // setHeadbg later draws that outline.
        mHeadAdapter.setPosition(0);
        HeadPicDataHandler.get().setSelection(0);
        mHeadAdapter
                .setOnRecyclerViewListener(new OnRecyclerViewItemClickListener()
                {
                    @Override
                    public void onItemClick(int position, View view)
                    {
                        // The adapter position is set before setHeadbg because setHeadbg reads it;
                        // the data handler is updated after.
                        mHeadAdapter.setPosition(position);
                        setHeadbg();
                        HeadPicDataHandler.get().setSelection(position);
                    }
                });
        mFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
                android.R.anim.fade_in));
        mFlipper.setOutAnimation(AnimationUtils.loadAnimation(this ,
                android.R.anim.fade_out));
        mFlipper.startFlipping();

        // The listener removes itself on its first call, so the layout work below runs once per
        // activity.
        mRLBottom.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener()
                {

                    @Override
                    public void onGlobalLayout()
                    {
                        mRLBottom.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(
                                        this);
                        DebugLog.log(TAG, "onGlobalLayout");
                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mRLBottom
                                .getLayoutParams();
                        // The bottom bar is pinned to the bottom with a top margin of total height
                        // minus its own height. Example: 1920 - 300 = 1620.
                        lp.topMargin = mFLAll.getHeight()
                                - mRLBottom.getHeight();
                        mRLBottom.setLayoutParams(lp);
                        lp = (FrameLayout.LayoutParams) mRVHead.getLayoutParams();
                        // The head list sits just above the bottom bar, separated by the margin
                        // both above and below it.
                        lp.topMargin = mFLAll.getHeight()
                                - mRLBottom.getHeight()
                                - mRVHead.getHeight()
                                - extra;
                        lp.bottomMargin = extra;
                        mRVHead.setLayoutParams(lp);

                        lp = (FrameLayout.LayoutParams) mRLDialog.getLayoutParams();
                        lp.topMargin = mFLAll.getHeight()
                                - mRLDialog.getHeight();
                        mRLDialog.setLayoutParams(lp);
                        // The thread only posts back to the handler, so the camera setup runs in a
                        // later main-loop pass, after this layout pass finishes.
                        new Thread()
                        {
                            @Override
                            public void run()
                            {
                                if (mHandler != null)
                                {
                                    mHandler.post(new Runnable()
                                    {

                                        @Override
                                        public void run()
                                        {
                                            // The camera views are added only now, because
                                            // computeCameraSize reads bar and area sizes that must
                                            // already be laid out.
                                            addCameraView(computeCameraSize());
                                            if (mHandler != null)
                                            {
                                                // The 150 ms delay lets the new camera frame be laid
                                                // out, since initView compares its measured size
                                                // with the middle area.
                                                mHandler
                                                        .postDelayed(
                                                                new Runnable()
                                                                {

                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        initView();
                                                                        setHeadbg();
                                                                        // The passed path is copied so that a picture
                                                                        // requested in onCreate is shown once; both markers
                                                                        // are then cleared.
                                                                        mChoosedPicPath = mPassedPicPath;
                                                                        if (mNeedShowPic
                                                                                && mChoosedPicPath != null)
                                                                        {
                                                                            showPic(mChoosedPicPath);
                                                                            mNeedShowPic = false;
                                                                            mChoosedPicPath = null;
                                                                        }
                                                                        // The cover animation runs last, after the outline
                                                                        // and any picture are in place.
                                                                        showCamera();
                                                                    }

                                                                },
                                                                150);
                                            }
                                        }
                                    });
                                }
                            }
                        }.start();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CAMERA_REQUEST_CODE && resultCode == RESULT_OK
                && null != data)
        {
            // The MediaStore DATA column of the picked item gives its file path.
            Uri selectedImage = data.getData();

            if (null != selectedImage)
            {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);

                if (null != cursor)
                {
                    if (cursor.moveToFirst())
                    {
                        int columnIndex = cursor
                                .getColumnIndex(filePathColumn[0]);

                        // The cursor is closed in both the moveToFirst and the empty branch; an
                        // empty cursor ends silently with no toast.
                        String picturePath = cursor.getString(columnIndex);

                        cursor.close();
                        DebugLog.log(TAG, "picturePath = " + picturePath);
                        if (null != picturePath)
                        {
                            // The path waits in mShowPicPath until onRestart, or onResume on one
                            // brand, shows it; copying it to mPassedPicPath switches the screen
                            // into picture mode.
                            mShowPicPath = picturePath;
                            mPassedPicPath = mShowPicPath;
                            DebugLog.log(TAG, "set showPicPath = "
                                    + mShowPicPath);
                        } else
                        {
                            AppUtils
                                    .showToast(getResources().getString(
                                            R.string.choose_pic_error));
                        }
                    } else
                    {
                        cursor.close();
                    }
                } else
                {
                    AppUtils.showToast(getResources().getString(
                            R.string.choose_pic_error));
                }
            }
        }

    }

    @Override
    public void onBackPressed()
    {
        // Back is ignored while the controls are locked, so it cannot interrupt a capture in
        // progress.
        if (mIVBack.isEnabled())
        {
            clickBack();
        }
    }

    @Override
    public void onCameraFinish(Bitmap outputBitmap)
    {
        // The preview is stopped first, so the captured frame stays on screen while it is
        // processed.
        if (mCameraSV != null)
        {
            mCameraSV.stopPreview();
        }
        if (outputBitmap != null && !BitmapUtils.isUnusable(outputBitmap))
        {
            // 显示dialog
            if (mHandler != null)
            {
                // This may run on a worker thread, as when clickChoosePic calls it, so the list
                // and dialog changes are posted to the handler.
                mHandler.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        mRVHead.setVisibility(View.GONE);
                        mRLDialog.setVisibility(View.VISIBLE);
                    }
                });
            }
            testStartTime = SystemClock.uptimeMillis();
            int extra = getBaseContext().getResources().getDimensionPixelSize(
                    R.dimen.min_head_border_margin);
            // Example: screenWidth 1080 with a margin of 40 gives maxSize 1000; a 1200-wide bitmap
            // is redrawn at 750x1000 and the original is recycled.
            int maxSize = ScreenUtils.screenWidth - extra * 2;
            if (outputBitmap.getWidth() > maxSize)
            {
                Bitmap temp = createSpecialBitmap(outputBitmap, maxSize * 3 / 4, maxSize);
                BitmapUtils.recycle(outputBitmap);
                outputBitmap = temp;
            }

            if (outputBitmap != null && !outputBitmap.isRecycled())
            {
                // The effect runs on a same-size redrawn copy, and the PNG goes to the head
                // directory; the copy and the effect result are recycled, but outputBitmap is kept
                // for the filter.
                Bitmap tempBitmap = createSpecialBitmap(outputBitmap, outputBitmap.getWidth(),
                        outputBitmap.getHeight());
                Bitmap newBitmap = EffectFactory
                        .create(1)
                        .process(tempBitmap, getBaseContext());
                BitmapUtils.recycle(tempBitmap);
                BitmapUtils.saveAsPng(newBitmap,
                        AppFileDirs.getHeadDir());
                BitmapUtils.recycle(newBitmap);
            }
            DebugLog.log(TAG, DebugLog.isDebug()
                    ? "create pic width = " + outputBitmap.getWidth()
                            + ", height = " + outputBitmap.getHeight() : "");
            // Brightness selects a step in the table below. Example: 95 is under 100, giving 1.05;
            // 165 passes every test, giving 1.4.
            int bright = getBright(this, outputBitmap);
            DebugLog.log(TAG, DebugLog.isDebug() ? "begin bright = " + bright : "");

            mOriBright = bright;
            if (bright < 60)
            {
                GpuImageConfig.brightnessFactor = 0.8f;
            } else if (bright < 70)
            {
                GpuImageConfig.brightnessFactor = 0.9f;
            } else if (bright < 90)
            {
                GpuImageConfig.brightnessFactor = 1.0f;
            } else if (bright < 100)
            {
                GpuImageConfig.brightnessFactor = 1.05f;
            } else if (bright < 120)
            {
                GpuImageConfig.brightnessFactor = 1.10f;
            } else if (bright < 130)
            {
                GpuImageConfig.brightnessFactor = 1.20f;
            } else if (bright < 150)
            {
                GpuImageConfig.brightnessFactor = 1.3f;
            } else if (bright < 160)
            {
                GpuImageConfig.brightnessFactor = 1.35f;
            } else
            {
                GpuImageConfig.brightnessFactor = 1.4f;
            }
            if (mHandler != null)
            {
                // The display takes over this bitmap; createHeader later recycles it when a
                // filtered result replaces it.
                final Bitmap displayBitmap = outputBitmap;
                mHandler.postDelayed(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        if (!BitmapUtils.isUnusable(displayBitmap)
                                && mMagicImageDisplay != null)
                        {
                            mMagicImageDisplay.setBitmap(displayBitmap);
                            // The filter reports back through mHandler, which drives endRender and
                            // then createHeader.
                            mMagicImageDisplay.applyFilter(FIRST_FILTER_TYPE,
                                    mHandler);
                        }
                    }
                }, 0);
            }
        }
    }

    private Bitmap createSpecialBitmap(Bitmap outputBitmap, int width, int height)
    {
        // Stretches the whole source into a new ARGB_8888 bitmap of the given size; the source is
        // not recycled, so the caller stays its owner.
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas(newBitmap);
        Rect dest = new Rect();
        dest.left = 0;
        dest.right = newBitmap.getWidth();
        dest.top = 0;
        dest.bottom = newBitmap.getHeight();
        tempCanvas.drawBitmap(outputBitmap, null, dest, new Paint());
        return newBitmap;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        DebugLog.log(TAG, "onDestroy");
        // The picture bitmap is recycled and the shared camera utility state is torn down.
        recyclerDrawableOfImageView(mGestureView);
        CameraUtils.destroy();
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        DebugLog.log(TAG, "onRestart");
        // onStop removed both surfaces, so they are rebuilt from the current layout sizes before a
        // pending gallery path is shown and cleared.
        addCameraView(computeCameraSize());
        DebugLog.log(TAG, "mShowPicPath = " + mShowPicPath);
        if (mShowPicPath != null)
        {
            showCameraPic(mShowPicPath);
            mShowPicPath = null;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null)
        {
            int selectedPosition = savedInstanceState.getInt(SELECTED_HEAD);
            // The restored position is applied only if it is within the adapter's current item
            // count.
            if (selectedPosition >= 0
                    && selectedPosition < mHeadAdapter.getItemCount())
            {
                mHeadAdapter.setPosition(selectedPosition);
                HeadPicDataHandler.get().setSelection(selectedPosition);
            }
            ExecuteFactory.execute(new Runnable()
            {

                @Override
                public void run()
                {
                    // Picture data is reinitialised off the UI thread after a restore.
                    MakePicConfig.initMakePicData();
                }
            });
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.log(TAG, "onResume");
        // On this one brand a pending path is also handled here; whichever of onRestart and
        // onResume runs first shows it and clears it.
        if (Build.BRAND.toString().equalsIgnoreCase("Meizu"))
        {
            if (mShowPicPath != null)
            {
                showCameraPic(mShowPicPath);
                mShowPicPath = null;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {

        DebugLog.log(TAG, "onSaveInstanceState");
        // The position is written before the super call saves the rest of the state.
        outState.putInt(SELECTED_HEAD, mHeadAdapter.getPosition());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        DebugLog.log(TAG, "onStart");
        // Only camera mode gets cover images, which showCamera clears again after its animation.
        if (!needShowPic())
        {
            mFLCamearTop.setBackgroundResource(R.drawable.camear_lunch_top);
            mFLCamearBottom
                    .setBackgroundResource(R.drawable.camear_lunch_bottom);
        }

    }

    @Override
    public void onStop()
    {
        super.onStop();
        DebugLog.log(TAG, "onStop");
        // Both surfaces are removed and their references nulled, so the camera and GL resources
        // are released while the screen is hidden; queued runnables then find a null display and
        // skip.
        if (mCameraSV != null)
        {
            mFLCamera.removeView(mCameraSV);
            mCameraSV = null;
        }
        if (glSurfaceView != null)
        {
            mFLCamera.removeView(glSurfaceView);
            glSurfaceView = null;
            mMagicImageDisplay = null;
        }
    }

    /**
     * Puts each model back to a not-built state, deletes its created file and removes that path
     * from the image loader's memory cache.
     */
    public static class CreateStateModelDataHandler implements
            ModelDataHandler
    {

        public static final int CREATE_INIT = 1, ORIGINAL_INIT = 2;

        private int mInitState = CREATE_INIT;

        public CreateStateModelDataHandler(int initState)
        {
            this.mInitState = initState;
        }

        @Override
        public void handlerModel(BaseModel model)
        {
            if (model != null)
            {
                // ORIGINAL_INIT maps to NONE, and any other value, including CREATE_INIT, maps to
                // NONE_READY.
                if (mInitState == ORIGINAL_INIT)
                    model.setCreateState(BaseModel.CREATE_STATE.NONE);
                else
                    model
                            .setCreateState(BaseModel.CREATE_STATE.NONE_READY);
                File n = new File(model.getCreatePath());
                if (n.exists())
                {
                    n.delete();
                }
            }
            // The cache entry is dropped even when no file existed, so no stale image stays in
            // memory.
            if (model != null
                    && MakePicConfig.getConfig().getApp().getImageLoader() != null)
            {
                MakePicConfig.getConfig().getApp().getImageLoader()
                        .removeFromMemCache(model.getCreatePath());
            }
        }
    }

    /**
     * Callback that initAndCreateChooseType and initModelData apply to each model.
     */
    public interface ModelDataHandler
    {
        public void handlerModel(BaseModel model);
    }

    public static List<BaseModel> initAndCreateChooseType(int inputTypeId,
            ModelDataHandler handler)
    {
        // -1 is replaced by the first merged type's id; with no types the -1 is passed on
        // unchanged.
        if (inputTypeId == -1)
        {
            List<ModelType> types = MergerJsonDataHelper.mergeTypeLists();
            if (types != null && types.size() > 0)
            {
                inputTypeId = types.get(0).getType();
            }
        }
        List<BaseModel> models = MergerJsonDataHelper
                .getMergedModels(inputTypeId);
        int size = 0;
        if (models != null)
        {
            size = models.size();
            DebugLog.log(TAG, "size = " + size + ", type = " + inputTypeId);
            // The handler sees every list entry, null ones included, and the same list is
            // returned.
            for (int i = 0; i < size; i++)
            {
                BaseModel model = models.get(i);
                handler.handlerModel(model);
            }
        }
        return models;
    }

    public static void createModel(final int type, final BaseActivity activity)
    {
        // Every model of the type is reset, and the caller is replaced by DoutuActivity before
        // building starts. All builds then run on the calling thread before this method returns,
        // after which the head bitmap is recycled and the run flag cleared.
        mRunTag.set(true);
        List<BaseModel> models = initAndCreateChooseType(type,
                new CreateStateModelDataHandler(
                        CreateStateModelDataHandler.CREATE_INIT));
        activity.openActivity(DoutuActivity.class);
        activity.finish();
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_left,
                R.anim.zt_anim_slide_out_right);
        if (models != null)
        {
            createChooseType(models, mRunTag, mSleepTag);
        }
        HeadPicDataHandler.get().recyclerHeadBitmap();
        mRunTag.set(false);
    }

    public static void createChooseType(List<BaseModel> models,
            AtomicBoolean runTag, AtomicBoolean sleepTag)
    {
        if (models != null && models.size() != 0)
        {

            DebugLog.log(TAG, "===============createChooseType start");
            int size = models.size();
            for (int i = 0; i < size; i++)
            {
                // Between models the loop waits in 100 ms steps while the sleep flag is set.
                if (sleepTag != null)
                {
                    DebugLog.log(TAG, "sleepTag.get() = "
                            + sleepTag.get());
                    while (sleepTag.get())
                    {
                        AppUtils.sleep(100);
                    }
                }

                BaseModel baseModel = models.get(i);
                DebugLog.log(TAG, "baseModel.isDownload() = "
                        + baseModel.isDownloadFinished());
                // Only retryable models are touched; the others keep their state.
                if (baseModel.isCreateRetryable())
                {
                    {
                        // The old output is deleted only while building is still allowed.
                        if (runTag.get())
                        {
                            File n = new File(baseModel.getCreatePath());
                            if (n.exists())
                            {
                                n.delete();
                            }
                        }
                    }
                    if (runTag.get())
                    {
                        // Models that are neither GIF nor picture are not built, but their
                        // listener is still told, with the model's index in the list.
                        if (baseModel instanceof ModelGif)
                            createGif((ModelGif) baseModel, runTag,
                                    "camera");
                        else if (baseModel instanceof ModelPic)
                            createPic((ModelPic) baseModel, runTag);
                        BaseModel.OnCreateListener buttonCreateListener = baseModel
                                .getCreateListener();
                        if (buttonCreateListener != null)
                        {
                            buttonCreateListener.onCreateStatus(baseModel,
                                    i);
                        }
                    } else
                    {
                        // Once the run flag drops, the remaining retryable models are marked NONE
                        // instead of built.
                        baseModel.setCreateState(BaseModel.CREATE_STATE.NONE);
                    }
                }
            }

            DebugLog.log(TAG, "===============createChooseType end");
        }
    }

    public static void createGif(ModelGif model, AtomicBoolean runTag,
            String tag)
    {
        if (model != null)
        {
            DebugLog.log(TAG, "tag = " + tag
                    + ", start gif.getmCreateState() = "
                    + model.getCreateState() + ", id = "
                    + model.getId() + ", runTag.get() = "
                    + runTag.get() + ", time = "
                    + SystemClock.uptimeMillis());
            // Each build runs BEGIN, then download, then SUCCESS, FAIL or NONE.
            model.setCreateState(BaseModel.CREATE_STATE.BEGIN);
            boolean isSucc = false;
            // Without a preset path, the file goes into the picture temp directory under the
            // model's file name.
            if (model.getCreatePath() == null)
            {
                model.setCreatePath(AppFileDirs.getPicTmpDir()
                        + File.separator + model.getFileName());
            }
            needDownloadModel(model);
            // A model that has not finished downloading goes back to NONE without any build
            // attempt.
            if (!model.isDownloadFinished())
            {
                model.setCreateState(BaseModel.CREATE_STATE.NONE);
            } else
            {
                isSucc = GifMaker.createGif(model, model.getCreatePath());
                if (isSucc)
                {
                    model.setCreateState(BaseModel.CREATE_STATE.SUCCESS);
                } else
                {
                    // A failure after the run flag was cleared counts as NONE, so the model can be
                    // retried later instead of showing as failed.
                    if (runTag.get())
                    {
                        model.setCreateState(BaseModel.CREATE_STATE.FAIL);
                    } else
                    {
                        model.setCreateState(BaseModel.CREATE_STATE.NONE);
                    }
                }
                DebugLog.log(TAG, DebugLog.isDebug()
                        ? "tag = " + tag
                                + ", end gif.getmCreateState() = "
                                + model.getCreateState() + ", id = "
                                + model.getId() : "");

            }
        }
    }

    public static void createPic(ModelPic pic, AtomicBoolean runTag)
    {
        if (pic != null)
        {
            // Unlike createGif, no default path is set here, so the model must already have a
            // create path.
            pic.setCreateState(BaseModel.CREATE_STATE.BEGIN);
            boolean isSucc = false;
            needDownloadModel(pic);
            if (!pic.isDownloadFinished())
            {
                pic.setCreateState(BaseModel.CREATE_STATE.NONE);
            } else
            {

                Bitmap bitmap;
                bitmap = FrameComposer.compose(MakePicConfig
                        .getConfig().getApp(), pic);
                isSucc = BitmapUtils.saveAsPng(bitmap, pic.getCreatePath());
                BitmapUtils.recycle(bitmap);
                if (isSucc)
                {
                    File file = new File(pic.getCreatePath());
                    // A saved file counts as success only if it exists and is over 100 bytes.
                    if (file.exists() && file.length() > 100)
                    {
                        pic.setCreateState(BaseModel.CREATE_STATE.SUCCESS);
                    } else
                    {
                        pic.setCreateState(BaseModel.CREATE_STATE.FAIL);
                    }
                } else
                {
                    pic.setCreateState(BaseModel.CREATE_STATE.FAIL);
                }
            }
        }
    }

    public static void needDownloadModel(BaseModel model)
    {
        if (model != null)
        {
            long startTime = SystemClock.uptimeMillis();
            // Waits in 100 ms steps while a download is in progress, giving up after 60 seconds,
            // and then starts a download if the model is idle.
            while (model.isDownloadBegun())
            {
                AppUtils.sleep(100);
                if (SystemClock.uptimeMillis() - startTime > 60 * 1000)
                {
                    break;
                }
            }
            if (model.isDownloadIdle())
            {
                model.startDownload();
            }
        }
    }

    public static void createPicWithModel(final BaseActivity activity,
            int typeId, int id)
    {
        if (activity != null)
        {
            // The loading dialog is shown on the UI thread, while the build below runs on the
            // calling thread.
            activity.runOnUi(new Runnable()
            {
                @Override
                public void run()
                {
                    activity.showLoadingDialog();
                }
            });
        }
        if (typeId == -1)
        {
            List<ModelType> types = MergerJsonDataHelper.mergeTypeLists();
            if (types != null && types.size() > 0)
            {
                typeId = types.get(0).getType();
            }
        }
        List<BaseModel> baseModels = MergerJsonDataHelper
                .getMergedModels(typeId);
        final BaseModel baseModel;
        // id is an index into the merged list; anything out of range means there is no model and
        // nothing is built.
        if (baseModels != null && id >= 0 && id < baseModels.size())
            baseModel = baseModels.get(id);
        else
            baseModel = null;
        if (baseModel != null)
        {
            DebugLog.log(TAG, DebugLog.isDebug()
                    ? "CREATED PATH = " + baseModel.getCreatePath() : "");
            // The old file and its cache entry are removed first, so the result is always freshly
            // built.
            if (baseModel.getCreatePath() != null)
            {
                File file = new File(baseModel.getCreatePath());
                AppFileDirs.deleteFile(file);
                MakePicConfig.getConfig().getApp().getImageLoader()
                        .removeFromMemCache(baseModel.getCreatePath());
            }

            if (baseModel instanceof ModelGif)
            {
                // Builds use the shared mRunTag, so a failed GIF counts as NONE rather than FAIL
                // when no createModel run is active.
                createGif((ModelGif) baseModel, mRunTag, "camera");
            } else if (baseModel instanceof ModelPic)
            {
                createPic((ModelPic) baseModel, mRunTag);

            }
            if (baseModel.isCreateSuccess())
            {
                PicInfo info = new PicInfo();
                info.setPath(baseModel.getCreatePath());
                // Success opens the share screen with the created file and the model's show path.
                MakePicShareActivity
                        .openActivity(
                                activity,
                                info,
                                6,
                                baseModel.getShowPath(),
                                null,
                                activity instanceof SogouInputBaseActivity
                                        && ((SogouInputBaseActivity) activity)
                                                .isFromSogouInput());
            } else if (baseModel.isCreateFail())
            {
                // A state other than success or failure, such as a model that is not downloaded,
                // gives a toast only when there is no network.
                AppUtils.showToast(R.string.make_gif_fail);
            } else if (!HttpUtils.isNetworkConnected(MakePicConfig
                    .getConfig().getApp()))
            {
                AppUtils.showToast(R.string.no_network_connected_toast);
            }
        }
        // The dialog is hidden whether or not a model was found or built.
        if (activity != null)
        {
            activity.runOnUi(new Runnable()
            {

                @Override
                public void run()
                {
                    activity.hideLoadingDialog();
                }
            });
        }
    }

    public static void initModelData(ModelDataHandler handler)
    {
        // Runs the handler over every picture model from client 1 and then every GIF model from
        // client 2, reading each sparse array by index in key order.
        SparseArray<ModelPic> picMap = ((ModelPicJsonDataClient) DataClientManager
                .getInstance()
                .getClient(1)).getInfoMap();
        int size = picMap.size();
        for (int i = 0; i < size; i++)
        {
            handler.handlerModel(picMap.get(picMap.keyAt(i)));
        }
        SparseArray<ModelGif> gifMap = ((GifJsonDataClient) DataClientManager
                .getInstance()
                .getClient(2)).getInfoMap();
        size = gifMap.size();
        for (int i = 0; i < size; i++)
        {
            handler.handlerModel(gifMap.get(gifMap.keyAt(i)));
        }
    }

    public static class SpaceItemDecoration extends
            RecyclerView.ItemDecoration
    {
        private int space;

        public SpaceItemDecoration(int space)
        {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                RecyclerView parent, RecyclerView.State state)
        {
            // Each item gets the gap on its right and the first item also on its left, so the ends
            // and the spaces between items are equal.
            outRect.right = space;
            if (parent.getChildPosition(view) == 0)
            {
                outRect.left = space;
            }
        }
    }

    private int[] computeCameraSize()
    {
        int[] size = new int[2];
        // For two specific device models the preview takes the middle area's width and its height
        // minus the top bar.
        if (Build.MODEL.startsWith("MI 2")
                || Build.MODEL.equalsIgnoreCase("MC002"))
        {
            DebugLog.log(TAG, "this is MI 2");
            size[0] = mFLMiddle.getWidth();
            size[1] = mFLMiddle.getHeight() - mRLTop.getHeight();
        } else
        {
            // Otherwise the preview is sized to cover the middle area at 3:4. Example: 1080/1300 =
            // 0.83 gives 1080x1440. Example: 1080/1600 = 0.675 gives 1200x1600. initView then
            // centres the overflow.
            float curRate = (float) (mFLAll.getWidth())
                    / (mFLMiddle.getHeight());
            if (curRate > RATE)
            {
                size[1] = (int) ((mFLAll.getWidth()) / RATE);
                size[0] = mFLAll.getWidth();
            } else if (curRate < RATE)
            {
                size[0] = (int) ((mFLMiddle.getHeight()) * RATE);
                size[1] = mFLMiddle.getHeight();
            } else
            {
                size[0] = mFLMiddle.getWidth();
                size[1] = mFLMiddle.getHeight();
            }
        }
        return size;
    }

}
