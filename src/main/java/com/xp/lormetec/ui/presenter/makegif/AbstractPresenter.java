/*
 * Shared base for the camera capture presenters; subclasses supply the take-photo, delete,
 * recycler and next-step wiring. It holds the camera view weakly, along with a volatile
 * camera-running flag toggled by beginCamera and endCamera and the back-confirmation dialog.
 * Static helpers crop frames to a 240 by 240 square and clear the make_gif_dir cache folder,
 * evicting its files from the image memory cache. clickBack combines these, cleaning that folder
 * before leaving when captured work would be lost.
 */
package com.xp.lormetec.ui.presenter.makegif;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IMakeGifCameraView;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.DialogUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 功能: 制作 gif , 拍照 和 小视频录制
 */
public abstract class AbstractPresenter {
    private static final String TAG = "AbstractPresenter";

    private static final String MAKE_GIF_DIR = "make_gif_dir";
    /**
     * Output size of scaleBitmapTo480: every frame becomes a 240 by 240 square.
     */
    public static final int CAMERA_PIC_WIDTH = 240;
    public static final int CAMERA_PIC_HEIGHT = 240;
    /**
     * Volatile, so a change made on one thread is visible to reads on any other.
     */
    private volatile boolean isCameraRunning = false;
    public abstract void clickNext(BaseActivity  baseActivity);

    public abstract void initTakePhotoBtn(View takeBtn);

    public abstract void initDeleteBtn(TextView deleteView);
    public abstract NormalMultiTypeAdapter initRecyclerView(RecyclerView recyclerView);

    public abstract void pingAtClickNext();
    public void clickPicAtPosition(NormalMultiTypeAdapter adapter,int position){
    }
    public void endCamera() {
        isCameraRunning = false;
    }

    public void beginCamera() {
        isCameraRunning = true;
    }

    public boolean isCameraRunning() {
        return isCameraRunning;
    }

    /**
     * Decided by runtime subclass, so a subclass other than PhotoPresenter or VideoPresenter
     * answers false to both checks.
     */
    public boolean isCameraPhoto() {
        return this instanceof PhotoPresenter;
    }

    public boolean isCameraVideo() {
        return this instanceof VideoPresenter;
    }

    public static Bitmap scaleBitmapTo480(Bitmap bitmap) {
        // Recycles the source bitmap after drawing, so callers must not use it afterwards.
        return scaleBitmapTo480(bitmap, Boolean.TRUE);
    }

    public static Bitmap scaleBitmapTo480(Bitmap bitmap, boolean isRecycle) {
        // The target is created first, so an unusable source still yields a blank, fully
        // transparent 240 by 240 bitmap and is not recycled.
        Bitmap desBitmap = Bitmap.createBitmap(CAMERA_PIC_WIDTH, CAMERA_PIC_HEIGHT, Bitmap.Config.ARGB_8888);
        if(BitmapUtils.isUnusable(bitmap)) {
            return desBitmap;
        }
        Canvas canvas = new Canvas(desBitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect src = new Rect();
        // Takes the largest centred square of the source. Example: 640x480 gives src left 80,
        // right 560, top 0, bottom 480; a 480x640 portrait gives top 80, bottom 560.
        if(bitmap.getHeight() > bitmap.getWidth()) {
            src.left = 0;
            src.top = (bitmap.getHeight() - bitmap.getWidth()) / 2;
            src.right = bitmap.getWidth();
            src.bottom = src.top + bitmap.getWidth();
        } else {
            src.left = (bitmap.getWidth() - bitmap.getHeight()) / 2;
            src.top = 0;
            src.right = src.left + bitmap.getHeight();
            src.bottom = bitmap.getHeight();
        }
        Rect des = new Rect();
        des.left = 0;
        des.top = 0;
        des.right = CAMERA_PIC_WIDTH;
        des.bottom = CAMERA_PIC_HEIGHT;
        // Drawing the square into the 240 by 240 rect scales it, so a 480 square is halved in each
        // direction.
        canvas.drawBitmap(bitmap, src, des, paint);
        // Recycling comes only after drawing, because drawBitmap still needs the source pixels.
        if(isRecycle) {
            BitmapUtils.recycle(bitmap);
        }
        return desBitmap;
    }

    protected WeakReference<IMakeGifCameraView> mWeakReference;

    /**
     * Kept so cancelDialog can dismiss the confirmation raised by clickBack.
     */
    protected Dialog mBackDialog;

    public AbstractPresenter(IMakeGifCameraView cameraView) {
        mWeakReference = new WeakReference<IMakeGifCameraView>(cameraView);

    }

    protected void cancelDialog() {
        if(mBackDialog != null && mBackDialog.isShowing()) {
            mBackDialog.cancel();
        }
    }

    /**
     * No-op default for subclasses to override, taking the captured bitmap and its rotation.
     */
    public void onPhotoFinished(Context context, Bitmap bitmap, int rotate) {

    }

    public static void cleanCameraTemp(final Context context, final ImageService imageService) {
        // 删除文件夹
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread; each file name in the folder is turned back into its
                // full path and evicted from the image memory cache before the files are deleted,
                // so the cache keeps no entries for them.
                File makeGifFile = new File(getCacheDirPath(context));
                DebugLog.log(TAG, DebugLog.isEnabled() ? "makeGifFile = " + makeGifFile.getAbsolutePath() : "");
                String[] pics = makeGifFile.list();
                // A missing folder gives a null list and a null imageService skips eviction; in
                // both cases the folder is still cleared.
                if(pics != null && imageService != null) {
                    for(int i = 0; i < pics.length; i++) {
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "pics[" + i + "] = " + pics[i] : "");
                        imageService.removeFromMemCache(makeGifFile.getAbsolutePath() + File.separator + pics[i]);
                    }
                }
                AppFileDirs.clearDirectory(makeGifFile);
                // The folder is recreated if clearing removed it or it never existed, so it exists
                // afterwards.
                if(!makeGifFile.exists()) {
                    makeGifFile.mkdir();
                }
            }
        });

    }

    public static String getCacheDirPath(Context context) {
        // Always a fixed subfolder, named by MAKE_GIF_DIR, of the app's internal cache directory.
        String makeGifCacheDir = context.getCacheDir().getAbsolutePath() + File.separator + MAKE_GIF_DIR;
        return makeGifCacheDir;
    }

    public void clickBack(final DialogUtils.DialogListener listener) {
        // Does nothing, not even calling the listener, when there is no listener, the view is gone
        // or the view has no adapter.
        if(listener == null || mWeakReference.get() == null || mWeakReference.get().getAdapter() == null) {
            return;
        }
        // Asks for confirmation only when items were captured or a preview is shown; with nothing
        // to lose, the listener is called at once and the cache folder is not cleaned.
        if(mWeakReference.get().getAdapter().getItemCount() > 0 || mWeakReference.get().isPreviewState()) {
            mBackDialog = DialogUtils.createOkDialog(mWeakReference.get().getBaseActivity(), mWeakReference.get()
                    .getBaseActivity().getString(R.string.make_gif_camera_go), new DialogUtils.DialogListener() {

                @Override
                public void onOk() {
                    // On confirm, the temp folder is cleaned with the application context and its
                    // image loader before the listener proceeds.
                    AbstractPresenter.cleanCameraTemp(MakePicConfig.getConfig().getApp(), MakePicConfig.getConfig()
                            .getApp().getImageLoader());
                    listener.onOk();
                    cancelDialog();
                }

                @Override
                public void onCancel() {
                    cancelDialog();
                }
            });
            mBackDialog.show();

        } else {
            listener.onOk();
        }
    }
}
