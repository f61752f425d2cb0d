package com.xp.lormetec.ui.presenter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.callback.ICutPicView;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.UploadPicRequest;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class CutPicPresenter extends IPresenter {
    private static final String TAG = "CutPicPresenter";

    private WeakReference<ICutPicView> mCutPicViewRef;

    public CutPicPresenter(ICutPicView cutPicView) {
        mCutPicViewRef = new WeakReference<ICutPicView>(cutPicView);
    }

    /**
     * Renders the view, crops a centered square whose side equals the view width, scales it to a
     * 400x400 PNG and uploads it. The temporary file is deleted after both success and failure.
     */
    public void changeHeadImage(final AppBaseActivity activity, final View view) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(MakePicConfig.getConfig().getApp().getString
                    (R.string.has_no_network_image));
            ICutPicView iCutPicView = mCutPicViewRef.get();
            iCutPicView.onEditFail();
            return;
        }
        final int width = view.getWidth();
        final int height = view.getHeight();
        // The view must already be laid out, because createBitmap rejects a width or
        // height of 0.
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {

                Bitmap headBitmap = Bitmap.createBitmap(
                        400
                        , 400
                        , Bitmap.Config.ARGB_8888);
                Canvas canvas2 = new Canvas(headBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect src = new Rect();
                src.left = 0;
                src.right = width;
                // Centers the square vertically. For a 1080x1920 view, top = (1920 - 1080) / 2 =
                // 420 and bottom = 1500.
                src.top = (height - width) / 2;
                src.bottom = src.top + width;
                Rect dest = new Rect();
                dest.left = 0;
                dest.right = 400;
                dest.top = 0;
                dest.bottom = 400;
                canvas2.drawBitmap(bitmap, src, dest, paint);
                // The full render is no longer needed once it is drawn into headBitmap, so it is
                // recycled before the PNG is written.
                BitmapUtils.recycle(bitmap);

                // A millisecond timestamp keeps consecutive uploads from sharing a file name.
                String resultPath = AppFileDirs.getBaseDir() + System.currentTimeMillis() + ".png";
                BitmapUtils.saveAsPng(headBitmap, resultPath);
                BitmapUtils.recycle(headBitmap);
                final File uploadFile = new File(resultPath);
                DebugLog.i(TAG, DebugLog.isDebug() ? "uploadFile = " + uploadFile.getAbsolutePath() +
                        ", length = " + uploadFile.length() : "");
                UploadPicRequest uploadPicRequest =
                        (UploadPicRequest) RequestClientFactory.
                                createRequestClient(RequestClientFactory.UPLOAD_PIC_RESQUEST);
                uploadPicRequest.setRequestHandler(new RequestHandler() {
                    @Override
                    public void onHandlerSucc(Object... obj) {
                        AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.edit_pic_succ));
                        // The first result is expected to be a JSONObject carrying the new
                        // "avatar" value.
                        if (obj != null && obj.length > 0) {
                            String avatar = ((JSONObject) obj[0]).getString("avatar");
                            ICutPicView cutPicView = mCutPicViewRef.get();
                            if (cutPicView != null) {
                                cutPicView.onEditSucc(avatar);
                            }
                        }
                        AppFileDirs.clearDirectory(uploadFile);
                    }

                    @Override
                    public void onHandlerFail(Object... obj) {
                        AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.edit_pic_fail));
                        ICutPicView cutPicView = mCutPicViewRef.get();
                        if (cutPicView != null) {
                            cutPicView.onEditFail();
                        }
                        AppFileDirs.clearDirectory(uploadFile);
                        if (activity != null) {
                            dealLogoutDialog(activity, obj);
                        }
                    }
                });
                uploadPicRequest.postFileSync(uploadFile);
            }
        });
    }
}
