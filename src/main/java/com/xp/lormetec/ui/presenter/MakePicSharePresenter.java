/*
 * Drives the page shown after a picture is made: sharing the file to a chosen channel, sending it
 * to the in-app publish page, and saving it as a work. A save goes save, then the login-check
 * aspect, then doSave, then an upload on a worker thread, then setWorkSecret (a second request
 * only when the view reports private), then lastSaveToAlbum, then doneAndFinish, which closes
 * activities according to the view's picture source. The view is held weakly and re-read at each
 * step, so a step that finds it gone simply stops. The loading dialog opened in doSave is hidden
 * either by a failure callback or by lastSaveToAlbum.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.aop.login.CheckLoginAspectJ;
import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.Navigator;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.pic.ImageSize;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IMakePicShareView;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SetWorkPublicRequest;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.FileUtils;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MakePicSharePresenter {
    private final String TAG = "MakePicSharePresenter";

    /**
     * Weak so the presenter never keeps a finished page alive; read it through getView, which
     * yields null once the view is collected.
     */
    private WeakReference<IMakePicShareView> mView;
    /**
     * Created lazily on the first share, inside doShare's worker task, with that call's context,
     * and reused by later shares.
     */
    private ShareHelper mActionListener;

    public MakePicSharePresenter(IMakePicShareView view) {
        mView = new WeakReference<>(view);

    }

    /**
     * Maps the view's picture source code to a route path. Codes 1, 2, 3, 5 and 6 have one; any
     * other code, 4 included, yields null, which sends doneAndFinish down its back-press branch
     * instead of its unwind-to-route branch.
     */
    private String getPageUrlFromSource(int picSource) {
        String url = null;
        switch (picSource) {
            case 1:
                url = "/home/makegif";
                break;
            case 2:
                url = "/home/changepic";
                break;
            case 3:
                url = "/home/biaoqingword";
                break;
            case 5:
                url = "/home/boardexp";
                break;
            case 6:
                url = "/home/doutu";
                break;
        }
        return url;
    }

    /**
     * Last step of a save: copies to the gallery when the view asks for it, hides the dialog on
     * the UI thread, then runs doneAndFinish. Only the dialog work is posted; the gallery copy and
     * doneAndFinish run on the calling thread, which after a private save is the secret request's
     * success callback.
     */
    private void lastSaveToAlbum(final IMakePicShareView view) {
        if (view != null) {
            if (view.isSaveToPhotos()) {
                saveToAlbum(view.getPic());
            }
            view.runOnUi(new Runnable() {
                @Override
                public void run() {
                    view.hideLoadingDialog();
                }
            });
            doneAndFinish();
        }
    }

    private void saveToAlbum(PicInfo picInfo) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "saveToAlbum:thread:"
                + Thread.currentThread().getId() : "");
        if (picInfo != null) {
            // The title is the fixed prefix, an underscore and the current epoch millis; for
            // example, millis 1000 gives tugeleapp_1000.
            String title = "tugeleapp" + "_" + System.currentTimeMillis();
            ShareHelper.saveImageToGallery(MakePicConfig.getConfig().getApp(), new File(picInfo.getPath()), title);
        }
    }

    /**
     * Called by doSave with the work id returned by the upload. A public work needs no further
     * request and finishes at once, while a private one first sends the SET_WORK_SECRET request
     * for that id and continues only on success. On failure the user gets a toast and the dialog
     * is hidden, but nothing is saved to the gallery and no page is closed.
     */
    final void setWorkSecret(final long id) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "setWorkSecret:thread:"
                + Thread.currentThread().getId() : "");
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "setWorkSecret:id=" + id : "");
        final IMakePicShareView view = getView();
        if (view != null) {
            if (!view.isPrivate()) {
                lastSaveToAlbum(view);
            } else {
                // The factory returns a general client, so this cast relies on SET_WORK_SECRET
                // producing a SetWorkPublicRequest.
                SetWorkPublicRequest request = (SetWorkPublicRequest) RequestClientFactory
                        .createRequestClient(RequestClientFactory.SET_WORK_SECRET);
                request.send(MakePicConfig.getConfig().getApp(), String.valueOf(id),
                        "7", false, new RequestHandler() {
                            @Override
                            public void onHandlerFail(Object... result) {
                                view.runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        AppUtils.showToast(R.string.server_not_ready_toast);
                                        view.hideLoadingDialog();
                                    }
                                });
                            }

                            @Override
                            public void onHandlerSucc(Object... result) {
                                lastSaveToAlbum(view);
                            }
                        });
            }
        }
    }

    /**
     * True only when current is non-null and has a non-empty path naming an existing file. Every
     * false result also shows the deleted-work toast, so callers just return; context must be
     * non-null on that path because its resources supply the text.
     */
    public boolean checkPicIfExixt(Context context, PicInfo current) {
        boolean picIsExist = false;
        if (current != null && !StringUtils.isEmpty(current.getPath())
                && new File(current.getPath()).exists()) {
            picIsExist = true;
        } else {
            AppUtils.showToast(context.getResources().getString(R.string.work_is_delete));
            picIsExist = false;
        }
        return picIsExist;
    }

    /**
     * Shares a copy of the picture's file through ShareHelper. A missing file gets the toast from
     * checkPicIfExixt and a null shareType does nothing. With no network the user gets a toast,
     * unless the channel code is 8, the one entry from getShareTypes that is shared without a
     * network check.
     */
    public void doShare(final Context context, final PicInfo current, final boolean isGif,
                        final ImageSize shareType) {
        if (checkPicIfExixt(context, current)) {
            if (shareType != null) {
                if (shareType.getWidth() == 8
                        || HttpUtils.isNetworkConnected(context)) {
                    if (current.getPath() == null) {
                        return;
                    }
                    File file = new File(current.getPath());
                    if (!file.exists()) {
                        return;
                    }
                    // Copying and sharing run off the UI thread, and the caller gets no result or
                    // callback.
                    ExecuteFactory.execute(new Runnable() {

                        @Override
                        public void run() {
                            if (mActionListener == null) {
                                mActionListener = new ShareHelper(context);
                            }
                            // Name handed to shareLocalImage: the current millis, with .gif
                            // appended for GIFs, so 1000 or 1000.gif.
                            String temp = "" + System.currentTimeMillis();
                            if (isGif) {
                                temp += ".gif";
                            }

                            // 先拷贝到临时目录，再分享拷贝出的文件
                            String outPath = AppFileDirs.getTempDir() + File.separator + "lormetec_" + System.currentTimeMillis()
                                    + ".png";
                            FileUtils.copyFile(current.getPath(), outPath);

                            mActionListener.shareLocalImage(shareType, outPath, temp, "");
                        }

                    });
                } else {
                    AppUtils.showToast(context.getResources().getString(
                            R.string.no_network_connected_toast));
                }
            }
        }
    }

    /**
     * Sends a single picture to the publish page as a one-element list built through a new
     * MainPresenter.
     */
    public void shareToUgc(BaseActivity context, PicInfo current, boolean isGif) {
        if (!checkPicIfExixt(context, current)) {
            return;
        }
        if (current == null || StringUtils.isEmpty(current.getPath())) {
            return;
        }
        // The limit is 5 * 1024 * 1024 = 5,242,880 bytes, so a 6,000,000-byte GIF is refused with
        // a toast. Non-GIF pictures get no size check here.
        if (isGif && AppFileDirs.getFileSizeByPath(current.getPath()) > 5 * 1024 * 1024) {
            AppUtils.showToast(context.getString(R.string.can_not_choose_gif_max_size));
            return;
        }
        ArrayList<PicInfo> picInfos = new ArrayList<>();
        picInfos.add(current);
        new MainPresenter().openMakePicPublishActivity(context, picInfos);
    }

    /**
     * Builds the channel buttons in display order; each ImageSize carries the channel code in
     * width and the background drawable id in height. With isShareToUgc the codes are 3, 1, 4, 8.
     * Otherwise 2 is inserted at index 2, giving 3, 1, 2, 4, 8, and then 5 at index 4, giving 3,
     * 1, 2, 4, 5, 8.
     */
    public List<ImageSize> getShareTypes(boolean isShareToUgc) {
        int size = isShareToUgc ? 4 : 6;
        List<ImageSize> mShareTypes = new ArrayList<ImageSize>(size);

        ImageSize type = new ImageSize();
        type.setWidth(3);
        type.setHeight(R.drawable.my_product_share_qq_bg);
        mShareTypes.add(type);

        type = new ImageSize();
        type.setWidth(1);
        type.setHeight(R.drawable.my_product_share_wechat_bg);
        mShareTypes.add(type);

        type = new ImageSize();
        type.setWidth(4);
        type.setHeight(R.drawable.my_product_share_qzone_bg);
        mShareTypes.add(type);

        type = new ImageSize();
        type.setWidth(8);
        type.setHeight(R.drawable.my_product_share_qq_input_bg);
        mShareTypes.add(type);

        // The two insert positions depend on each other: index 4 for code 5 assumes code 2 already
        // sits at index 2, so swapping these adds changes the order.
        if (!isShareToUgc) {
            type = new ImageSize();
            type.setWidth(2);
            type.setHeight(R.drawable.my_product_share_wechat_moment_bg);
            mShareTypes.add(2, type);

            type = new ImageSize();
            type.setWidth(5);
            type.setHeight(R.drawable.my_product_share_weibo_bg);
            mShareTypes.add(4, type);
        }
        return mShareTypes;
    }

    public IMakePicShareView getView() {
        return mView == null ? null : mView.get();
    }

    /**
     * Closes pages after a save. With no route for the view's source, it finishes the activity
     * just below the view's own in the app's activity list and then backs out of the view. With a
     * route, it finishes activities from the top down until one of the route's class is reached.
     */
    public void doneAndFinish() {
        IMakePicShareView view = getView();
        if (view != null) {
            DebugLog.info(TAG, DebugLog.isEnabled() ? "getPicSource = " + view.getPicSource() : "");
            String url = getPageUrlFromSource(view.getPicSource());
            if (StringUtils.isEmpty(url)) {
                BaseActivity activity = null;
                List<WeakReference<BaseActivity>> activities = MakePicConfig.getConfig().getApp()
                        .getAppActivityList();
                if (activities != null) {
                    // Scans from the newest down to index 1, so i - 1 is always valid. For a list
                    // A, B, C with the view's activity C at index 2, it finishes B, and
                    // onBackPressed then closes C. If the view's activity is at index 0 or absent,
                    // only the back press happens.
                    for (int i = activities.size() - 1; i > 0; --i) {
                        WeakReference<BaseActivity> activityWek = activities.get(i);
                        if (activityWek.get() != null) {
                            DebugLog.info(
                                    TAG,
                                    DebugLog.isEnabled() ? "activity = "
                                            + activityWek.get().getClass().getName() : "");
                            if(activityWek.get() == view.getBaseActivity()){
                                activity = activities.get(i - 1).get();
                                break;
                            }
                        }
                    }
                }
                if (activity != null) {
                    activity.finish();
                }
                view.onBackPressed();

            } else {
                // Every activity above the first match from the top is finished, the view's own
                // included, and the match stays. Index 0 is never finished, so with no match
                // everything but the bottom activity closes. Entries whose reference is cleared
                // are skipped.
                String className = Navigator.getClassName(url);
                List<WeakReference<BaseActivity>> lst = MakePicConfig
                        .getConfig().getApp().getAppActivityList();
                if (lst != null) {
                    for (int i = lst.size() - 1; i > 0; --i) {
                        WeakReference<BaseActivity> item = lst.get(i);
                        if (item.get() != null) {
                            DebugLog.info(
                                    TAG,
                                    DebugLog.isEnabled() ? "activity = "
                                            + item.get().getClass().getName() : "");
                            if (item.get().getClass().getName().equals(className)) {
                                break;
                            }
                            item.get().finish();
                        }
                    }
                }
            }
        }

    }

    /**
     * Reports a share to MakeVideoPingback; a null size reports nothing. Channel 8 is reported as
     * an operation rather than a share. The other channels are remapped because report codes
     * differ from channel codes: 3 to 1, 1 to 2, 2 to 3, 4 to 4, 5 to 5, and any other width sends
     * -1.
     */
    public void pingShare(ImageSize size, int source) {
        if (size != null) {
            if (size.getWidth() == 8) {
                MakeVideoPingback.reportVideoOperation(source);
            } else {
                int shareType = -1;
                if (size.getWidth() == 3) {
                    shareType = 1;
                } else if (size.getWidth() == 2) {
                    shareType = 3;
                } else if (size.getWidth() == 5) {
                    shareType = 5;
                } else if (size.getWidth() == 1) {
                    shareType = 2;
                } else if (size.getWidth() == 4) {
                    shareType = 4;
                }
                MakeVideoPingback.reportVideoShare(shareType, source);

            }
        }
    }


    static {
        // Must run before save is first called, because save builds its join point from
        // SAVE_JOIN_POINT.
        initJoinPoints();
    }


    /**
     * Public entry for saving a work; the annotation's loginType and phone flag are inputs to the
     * login check. The body does not save directly: it wraps the arguments in a closure and hands
     * it to CheckLoginAspectJ.checkLogin. The save itself happens only when that closure's run
     * executes and calls doSave.
     */
    @CheckLoginAnnotation(loginType = 16,needCheckPhone = false)
    public void save(PicInfo picInfo,String oriUrl,String text) {
        try {
            JoinPoint joinPoint = Factory.makeJP(SAVE_JOIN_POINT, this, this,new Object[]{picInfo,oriUrl,text});
            // The state array is ordered this, picInfo, oriUrl, text, joinPoint, and run reads it
            // back by index. So state[2] is oriUrl and state[3] is text, and both sides must
            // change together.
            CheckLoginAspectJ.aspectOf().checkLogin(new AroundClosure(new Object[]{this, picInfo,oriUrl,text, joinPoint}) {
                @Override
                public Object run(Object[] paramArrayOfObject)
                {
                    MakePicSharePresenter localMakePicSharePresenter = ((MakePicSharePresenter)this.state[0]);
                    PicInfo localpicInfo = ((PicInfo)this.state[1]);
                    String localSpecial = ((String)this.state[2]);
                    String localIsVisible = ((String)this.state[3]);
                    JoinPoint localStanceJoinPoint = (JoinPoint)this.state[4];
                    MakePicSharePresenter.doSave(localMakePicSharePresenter, localpicInfo,localSpecial,localIsVisible, localStanceJoinPoint);
                    return null;
                }
            }
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the check or from doSave is rethrown unchanged, checked ones
            // included, even though save declares none.
            throw rethrow(throwable);
        }
    }

    // 原样抛出检查登录切面中的异常，不做包装
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // At the call site T is inferred as RuntimeException, so the unchecked cast is erased and
        // the original object is thrown as is. The RuntimeException return type is never produced;
        // it only lets save write throw rethrow(...).
        throw (T) thrown;
    }

    /**
     * Static so the closure can call it with the presenter passed explicitly. It returns quietly
     * when the view is gone or picInfo is null, and when offline it only shows a toast, before any
     * dialog appears. Otherwise it shows the loading dialog and uploads picInfo's file with oriUrl
     * and text on a worker thread.
     */
    final static void doSave(final MakePicSharePresenter thisPresenter,final PicInfo picInfo,final String oriUrl,final String text,JoinPoint joinPoint){
        final IMakePicShareView view = thisPresenter.getView();
        if (view != null) {
            if (picInfo == null) {
                return;
            }
            DebugLog.debug(thisPresenter.TAG, DebugLog.isEnabled() ? "save:thread:"
                    + Thread.currentThread().getId() : "");
            final Context context = MakePicConfig.getConfig().getApp();
            if (!HttpUtils.isNetworkConnected(context)) {
                AppUtils.showToast(R.string.no_network_connected_toast);
            } else {
                view.showLoadingDialog();
                ExecuteFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        ChangeWordPresenter
                                .uploadWork(oriUrl,
                                        new RequestHandler() {

                                            @Override
                                            public void onHandlerFail(
                                                    Object... result) {
                                                view.runOnUi(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AppUtils.showToast(R.string.server_not_ready_toast);
                                                        view.hideLoadingDialog();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onHandlerSucc(
                                                    Object... result) {
                                                // Success must carry a Long work id as its first
                                                // result. Anything else goes through the failure
                                                // path, so the dialog is hidden with a toast instead
                                                // of being left open.
                                                if (result != null
                                                        && result.length > 0 && result[0] instanceof Long) {
                                                    thisPresenter.setWorkSecret((Long) result[0]);
                                                } else {
                                                    onHandlerFail(new Object[0]);
                                                }
                                            }

                                        }, picInfo.getPath(), text);

                    }
                });
            }
        }
    }
    /**
     * Describes save's signature for the join point. The class name, parameter types and parameter
     * names here must match save's declaration.
     */
    private final static void initJoinPoints() {
        Factory factory = new Factory("MakePicSharePresenter.java",MakePicSharePresenter.class);
        SAVE_JOIN_POINT = factory.makeSJP("method-execution", factory.makeMethodSig("1", "save", "com.xp.lormetec.ui.presenter.MakePicSharePresenter", "com.xp.lormetec.http.json.object.PicInfo:java.lang.String:java.lang.String", "picInfo:oriUrl:text", "", "void"), 244);
    }
    /**
     * Must stay without an initializer. Static initialization runs in text order, so an
     * initializer here would run after the static block and overwrite the value initJoinPoints
     * set.
     */
    private static JoinPoint.StaticPart SAVE_JOIN_POINT;


}
