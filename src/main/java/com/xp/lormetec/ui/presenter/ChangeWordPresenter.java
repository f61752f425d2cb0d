/*
 * Drives the change-word screen. It asks the server for an image of the typed text and lets the
 * user place it as a touch-edit view. It then renders the views onto the template picture or GIF,
 * saves the result to a temp file, uploads it and opens the share screen with the returned id. The
 * view is held weakly; background steps run through ExecuteFactory and come back to the UI through
 * the view's Handler via runOnUi. The usual order is generateTextImg, then makePic, then
 * makeFinish on the UI thread, then uploadWork on a worker, with mangerWorking linking makePic to
 * makeFinish.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextUtils;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.touchedit.handler.EditHandler;
import com.xp.lormetec.touchedit.handler.GifEditHandler;
import com.xp.lormetec.touchedit.handler.HandlerFactory;
import com.xp.lormetec.touchedit.handler.PicEditHandler;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.callback.IChangeWordView;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;
import com.xp.lormetec.widget.view.touchedit.handler.TouchEditHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ChangeWordPresenter {
    private static final String TAG = "ChangeWordPresenter";
    /**
     * Placeholder text; when it is the current imageText, the input view is opened empty instead
     * of prefilled with it.
     */
    public static final String DEFAULT_TEXT = "请输入文字";
    /**
     * A weak reference, so the presenter does not keep a closed screen reachable; each use calls
     * get() again because it may turn null between calls.
     */
    private WeakReference<IChangeWordView> mChangeWordView;
    private TouchEditHandler picHandler;
    /**
     * Set only after a text image decodes successfully, to true when that request was not the
     * first one; false until then.
     */
    private boolean isNextEnable = false;
    /**
     * Text of the last text image that decoded successfully, null before that; generateTextImg
     * ignores a request whose text equals it.
     */
    private String imageText;
    /**
     * Handler of the latest makePic; makeFinish uploads only while this is non-null and reports
     * isDone.
     */
    private EditHandler mangerWorking;
    
    /**
     * Fixed file names in the temp dir, so each render overwrites the previous output of the same
     * kind.
     */
    private final String targetPngPath = AppFileDirs.getTempDir() + File.separator + "test.png";
    public final String targetGifPath = AppFileDirs.getTempDir() + File.separator + "test.gif";

    public ChangeWordPresenter(final IChangeWordView changeView) {
        mChangeWordView = new WeakReference<IChangeWordView>(changeView);
        // Of the listener callbacks only image edit acts: it opens the text input prefilled with
        // imageText, empty for the placeholder and null before any text image exists.
        picHandler = new TouchEditHandler(new TouchEditHandler.Listener() {

            @Override
            public void onViewTapped(TouchEditView touchEditView) {

            }

            @Override
            public void onViewRemoved() {

            }

            @Override
            public void onTextViewEdit() {

            }

            @Override
            public void onImageViewEdit() {
                if (mChangeWordView != null && mChangeWordView.get() != null) {
                    mChangeWordView.get().showInputView(DEFAULT_TEXT.equals(imageText) ? "" : imageText);
                }
            }

            @Override
            public void onEditViewChanged(TouchEditView view) {

            }
        });
    }

    /**
     * Runs on the UI thread, posted by makePic. It needs a live view, a non-null path, a template
     * and a finished current handler, and otherwise returns silently. uploadWork blocks, so it is
     * moved to a worker, and each of its outcomes is posted back to the UI.
     */
    private void makeFinish(final String picPath) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "makeFinish:path=" + picPath : "");
        if (mChangeWordView != null && mChangeWordView.get() != null && picPath != null
                && mangerWorking != null && mangerWorking.isDone()) {
            final PicChangeWordTemplate picInfo = mChangeWordView.get().getTemplate();
            if (picInfo != null) {
                ExecuteFactory.execute(new Runnable() {

                    @Override
                    public void run() {
                        uploadWork(picInfo.getUrl(), new RequestHandler() {

                            @Override
                            public void onHandlerSucc(Object... objs) {
                                // Describes the rendered file with the template's width and
                                // height; picType is fixed at 0 here.
                                final PicInfo info = new PicInfo();
                                info.setHeight(picInfo.getHeight());
                                info.setWidth(picInfo.getWidth());
                                info.setPicType(0);
                                info.setPath(picPath);
                                // uploadWork passes the parsed id as the only argument; a missing
                                // id arrives as a single null element, fails the instanceof check
                                // and leaves the id unset.
                                if (objs != null && objs.length > 0 && objs[0] instanceof Long) {
                                    info.setId((Long) objs[0]);
                                }
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mChangeWordView != null && mChangeWordView.get() != null) {
                                            mChangeWordView.get().closePressDialog();
                                            MakePicShareActivity.openActivity(mChangeWordView.get().getBaseActivity(),
                                                    info, 4);
                                            mChangeWordView.get().hideChangeView();
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onHandlerFail(Object... objs) {
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mChangeWordView != null && mChangeWordView.get() != null) {
                                            mChangeWordView.get().closePressDialog();
                                            mChangeWordView.get().showUploadFailToast();
                                        }
                                    }
                                });
                            }
                        }, picPath, imageText);
                    }
                });

            }
        }
    }

    /**
     * Posts to the view's Handler; if the view is gone or has no Handler, the runnable is dropped
     * and never runs.
     */
    private void runOnUi(Runnable run) {
        if (mChangeWordView != null && mChangeWordView.get() != null
                && mChangeWordView.get().getHandler() != null) {
            mChangeWordView.get().getHandler().post(run);
        }
    }

    /**
     * The branch depends on obj's runtime type: a BitmapDrawable is drawn as a still PNG, a Movie
     * is re-encoded from gifPath at gifW by gifH, and anything else reports failure. Returns with
     * no UI change when picHandler, obj, showRect or the view is missing.
     */
    public void makePic(final Object obj, final Rect showRect, final String gifPath,
            final int gifW, final int gifH) {
        if (picHandler != null && obj != null && showRect != null && mChangeWordView != null
                && mChangeWordView.get() != null) {
            if (mChangeWordView.get() != null) {
                mChangeWordView.get().showPressDialog();
            }
            // For any other obj type worker is null, and only the final failure branch runs, so
            // each cast below always matches its branch.
            final EditHandler worker = obj instanceof BitmapDrawable ? HandlerFactory.createPicHandler(49)
                    : obj instanceof Movie ? HandlerFactory.createGifHandler(65) : null;
            // Stored before the worker starts, so stopWork can reach this render while it runs.
            mangerWorking = worker;
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    if (obj instanceof BitmapDrawable) {
                        Bitmap bit = ((BitmapDrawable) obj).getBitmap();
                        if (bit != null) {
                            // Renders onto a mutable ARGB_8888 copy, so the bitmap behind the
                            // displayed drawable is not drawn on.
                            Bitmap target = ((PicEditHandler) worker).renderTouchViews(
                                    bit.copy(Bitmap.Config.ARGB_8888, true), showRect,
                                    picHandler.getViewList());
                            // A null render leaves picFile null, and makeFinish then returns
                            // without uploading.
                            final String picFile = target != null ? targetPngPath : null;
                            if (target != null) {
                                BitmapUtils.saveAsPng(target, picFile, 100);
                            }
                            runOnUi(new Runnable() {

                                @Override
                                public void run() {
                                    makeFinish(picFile);
                                }
                            });
                        } else {
                            runOnUi(new Runnable() {

                                @Override
                                public void run() {
                                    if (mChangeWordView != null && mChangeWordView.get() != null) {
                                        mChangeWordView.get().showMakeFailToast();
                                        mChangeWordView.get().closePressDialog();
                                    }
                                }
                            });
                        }
                    } else if (obj instanceof Movie) {
                        // The path returned by encodeGif, not target, is what gets uploaded;
                        // makeFinish skips a null one.
                        final String target = targetGifPath;
                        final String picFile = ((GifEditHandler) worker).encodeGif(gifPath,
                                target, showRect, picHandler.getViewList(), gifW, gifH);
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                makeFinish(picFile);
                            }
                        });
                    } else {
                        runOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (mChangeWordView != null && mChangeWordView.get() != null) {
                                    mChangeWordView.get().showMakeFailToast();
                                    mChangeWordView.get().closePressDialog();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Wraps drawable as a new touch-edit view managed by picHandler; returns null for a null
     * drawable.
     */
    public TouchEditView addTouchEditImage(Drawable drawable, Context context) {
        TouchEditView view = null;
        if (drawable != null && picHandler != null) {
            view = picHandler.createView(1, context, drawable);
        }
        return view;
    }

    /**
     * Clears the current selection; setSelectView with a view selects that view instead.
     */
    public void disSelectAll() {
        if (picHandler != null) {
            picHandler.setEditView(null);
        }
    }

    public void setSelectView(TouchEditView tView) {
        if (picHandler != null) {
            picHandler.setEditView(tView);
        }
    }
    
    /**
     * Only the handler from the latest makePic is stopped. It is also cleared, so makeFinish
     * uploads nothing even when the render began only after the stop.
     */
    public void stopWork() {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "stopWork" : "");
        if (mangerWorking != null) {
            mangerWorking.stop();
            mangerWorking = null;
        }
    }

    /**
     * Rebuilds the text as the EditText shows it, line by line, joining wrapped lines with a
     * literal backslash followed by n, two characters, not a newline. Example: "hello world"
     * wrapped after "hello " gives hello, a space, a backslash, n, then world. It reads
     * getLayout() directly, so the field must already be laid out.
     */
    public static String processInputText(EditText editText) {
        Layout layout = editText.getLayout();
        int count = layout.getLineCount();
        DebugLog.debug(TAG, DebugLog.isDebug() ? "processInputText:line=" + count : "");
        String text = layout.getText().toString();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            builder.append(text, layout.getLineStart(i), layout.getLineEnd(i));
            // No marker after the last line, so n lines give n-1 markers.
            if (i < count - 1) {
                builder.append("\\n");
            }
        }
        return builder.toString();
    }

    /**
     * Downloads the server-rendered image for url and taskId, decodes it off the UI thread and
     * hands it to the view as the paster image. text is only recorded, not sent. A null text, or
     * one equal to imageText, makes the call a no-op. first marks the initial request: any failure
     * then hides the change view, and success leaves next disabled.
     */
    public void generateTextImg(final String text, String url, long taskId, final boolean first) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "generateTextImg:text=" + text : "");
        if (mChangeWordView != null && mChangeWordView.get() != null && text != null
                && !text.equals(imageText)) {
            // When offline there is only a toast, and on the first request the change view is
            // closed.
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                AppUtils.showToast(R.string.no_network_connected_toast);
                if (first) {
                    mChangeWordView.get().hideChangeView();
                }
            } else {
                mChangeWordView.get().showPressDialog();
                HttpClient.downloadBytes(HttpUrls.getChangeWordUrl(url, taskId), null, new RequestHandler() {

                    @Override
                    public void onHandlerSucc(Object... objs) {
                        byte[] bs = null;
                        if (objs != null && objs.length > 0 && objs[0] instanceof byte[]) {
                            bs = (byte[]) objs[0];
                        }
                        DebugLog.debug(TAG,
                                DebugLog.isDebug() ? "generateTextImg:response=" + bs : "");
                        // Decoding runs on a worker; the bitmap is used on the UI thread through
                        // runOnUi.
                        if (bs != null) {
                            final byte[] res = bs;
                            ExecuteFactory.execute(new Runnable() {

                                @Override
                                public void run() {
                                    final Bitmap bitmap = BitmapFactory.decodeByteArray(res, 0,
                                            res.length);
                                    runOnUi(new Runnable() {

                                        @Override
                                        public void run() {
                                            if (bitmap != null) {
                                                mChangeWordView.get().closePressDialog();
                                                mChangeWordView.get().setPasterImage(bitmap);
                                                // imageText changes only here, after a successful
                                                // decode, so a failed attempt can be retried with
                                                // the same text without the duplicate check blocking
                                                // it.
                                                imageText = text;
                                                isNextEnable = !first;
                                                mChangeWordView.get().setNextEnable(isNextEnable);
                                            } else {
                                                mChangeWordView.get().closePressDialog();
                                                mChangeWordView.get().showMakeFailToast();
                                                if (first) {
                                                    mChangeWordView.get().hideChangeView();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        } else if (mChangeWordView != null && mChangeWordView.get() != null) {
                            mChangeWordView.get().closePressDialog();
                            mChangeWordView.get().showMakeFailToast();
                            if (first) {
                                mChangeWordView.get().hideChangeView();
                            }
                        }
                    }

                    @Override
                    public void onHandlerFail(Object... objs) {
                        if (mChangeWordView != null && mChangeWordView.get() != null) {
                            mChangeWordView.get().closePressDialog();
                            mChangeWordView.get().showMakeFailToast();
                            if (first) {
                                mChangeWordView.get().hideChangeView();
                            }
                        }
                    }
                }, IPresenter.addHeader());
            }
        }
    }

    private static Map getUploadParams(String url, String text) {
        Map params = null;
        int count = 0;
        if (!TextUtils.isEmpty(text)) {
            count++;
        }
        if (url != null && url.startsWith("http")) {
            count++;
        }
        if (count > 0) {
            params = new HashMap(2);
            DebugLog.debug(
                    TAG,
                    DebugLog.isDebug() ? "uploadWork:originalUrl=" + url + ",text="
                            + text : "");
            params.put("originalInfo",
                    count != 2 && (url == null || !url.startsWith("http")) ? null : url);
            params.put("text", text);
        }
        return params;
    }

    /**
     * Blocking: uploads the file and calls one of handler's callbacks on the calling thread.
     * Success needs the file to exist and a JSON reply whose code is 0; the id from its data
     * object is passed on, possibly null. An empty path, a missing file, an empty or unparsable
     * reply and any other code all go to onHandlerFail.
     */
    public static void uploadWork(String originalUrl, RequestHandler handler, String picPath, String text) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "uploadWork:picPath=" + picPath : "");
        if (TextUtils.isEmpty(picPath)) {
            uploadWorkFail(handler);
        } else {
            File file = new File(picPath);
            if (file != null && file.exists()) {
                String str = HttpClient.uploadFile(HttpUrls.UPLOAD_WORK, file, getUploadParams(originalUrl,text), "file");
                DebugLog.debug(TAG, DebugLog.isDebug() ? "uploadWork:result=" + str : "");
                if (!StringUtils.isEmpty(str)) {
                    JSONObject json = null;
                    try {
                        json = JSON.parseObject(str);
                    } catch (RuntimeException e) {
                        json = null;
                    }
                    if (json != null) {
                        Integer code = AppUtils.getIntJSONObject(json, "code");
                        if (code != null && code == 0) {
                            JSONObject data = AppUtils.getUtilsJSONObject(json, "data");
                            Long id = AppUtils.getLonJSONObject(data, "id");
                            uploadWorkSuccess(handler, id);
                            return;
                        }
                    }
                }
            }
            uploadWorkFail(handler);
        }
    }

    private static void uploadWorkFail(RequestHandler handler) {
        if (handler != null) {
            // Called with no arguments, so the handler receives an empty objs array.
            handler.onHandlerFail();
        }
    }

    private static void uploadWorkSuccess(RequestHandler handler, Object obj) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "uploadWorkSuccess:object=" + obj : "");
        if (handler != null) {
            handler.onHandlerSucc(obj);
        }
    }

    /**
     * Reports the flag set by the last successful text render.
     */
    public boolean getNextTextEnable() {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "getNextTextEnable=" + isNextEnable : "");
        return isNextEnable;
    }
    
    /**
     * Takes the rect that ViewUtils.computeFitRect fills for the template's width and height, then
     * shifts it by the image view's left and top. Example: a fitted rect (0,10,300,210) in a view
     * at left 20, top 50 becomes (20,60,320,260).
     */
    public Rect getLimitRect(PicChangeWordTemplate picInfo, GifImageView mImage) {
        Rect srcRect = new Rect();
        DebugLog.debug(
                TAG,
                DebugLog.isDebug() ? "picInfo.getRealWidth()=" + picInfo.getWidth()
                        + ",realHeight=" + picInfo.getHeight()
                        + ",view.getLeft()=" + mImage.getLeft() + "view.getTop()= "
                        + mImage.getTop() + ",view.getPaddingLeft="
                        + mImage.getPaddingLeft() : "");
        ViewUtils.computeFitRect(mImage, picInfo.getWidth(), picInfo.getHeight(), srcRect, 0, 0);
        srcRect.left += mImage.getLeft();
        srcRect.top += mImage.getTop();
        srcRect.right += mImage.getLeft();
        srcRect.bottom += mImage.getTop();
        return srcRect;
    }
}
