/*
 * Backs a picture-editing screen on which text and sticker overlays are placed over a still image
 * or a GIF, then saved or uploaded. A TouchEditHandler owns the overlay views and tells the
 * presenter which view is selected; the presenter forwards each change to the screen through a
 * weak IPPicView reference, so any call can find the screen gone. Slow work such as fetching
 * stickers, rendering, encoding, uploading and caching runs through ExecuteFactory, and results
 * return to the UI through runOnUi. A save sets mangerWorking and targetPath on the worker thread,
 * and makeFinish later reads them on the UI thread to report success or failure. Overlay
 * attributes and the picture are cached when the screen may be lost, can be read back and rebuilt,
 * and are cleared once the share page opens.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.touchedit.handler.GifEditHandler;
import com.xp.lormetec.touchedit.handler.EditHandler;
import com.xp.lormetec.touchedit.handler.HandlerFactory;
import com.xp.lormetec.touchedit.handler.PicEditHandler;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PasterDataClient;
import com.xp.lormetec.http.json.object.PasterInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.PPicActivity;
import com.xp.lormetec.ui.SogouInputBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IPPicView;
import com.xp.lormetec.ui.fragment.MakePicDataFragment;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.CategoryPingback;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.lormetec.widget.view.touchedit.TouchEditAttribute;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditText;
import com.xp.lormetec.widget.view.touchedit.TouchEditTextImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;
import com.xp.lormetec.widget.view.touchedit.handler.TouchEditHandler;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PPicPresenter {
    private static final String TAG = "PPicPresenter";
    /**
     * Lazily built background choices for a selected sticker, filled by getPasterBgList.
     */
    protected List<Object> pasterBgList;
    /**
     * Lazily built background choices for text overlays; getSelectViewBgIndex searches this list.
     */
    protected List<Object> bgList;
    private final int COLOR_SIZE = 6;
    /**
     * Cached default sticker size in pixels; zero or less means not yet read from resources.
     */
    private int mDefaultTiezhiWidth;
    private final int BG_SIZE = 7;
    protected List<Object> colorList;
    /**
     * Cache key under which saveWhileAccident stores the PicInfo and getSavedPic reads it.
     */
    private static final String picFileName = "picFileName";
    /**
     * Cache key for the list of overlay attributes stored for later rebuilding.
     */
    private static final String viewAttrFileName = "viewAttrFileName";
    private final int PASTER_BG_SIZE = 5;
    /**
     * Output path for a still picture; save sets targetPath to it after rendering.
     */
    private final String targetPngPath = AppFileDirs.getPicTmpDir()
            + File.separator + "lormetec_p_pic.png";
    /**
     * Output path for an encoded GIF; makeNewGif sets targetPath to it.
     */
    public static final String targetGifPath = AppFileDirs.getPicTmpDir()
            + File.separator + "lormetec_p_pic.gif";
    /**
     * Held weakly so the presenter does not keep the screen alive; every use checks get() for null
     * first.
     */
    protected WeakReference<IPPicView> mPPicView;
    protected TouchEditHandler picHandler;
    public static final int MODE_TYPE_PASTER = 1;
    public static final int MODE_TYPE_TEXT = 2;
    public static final int MODE_TYPE_SPEED = 3;
    /**
     * Handler of the save in progress; set on a worker thread and read and cleared by makeFinish
     * on the UI thread.
     */
    protected EditHandler mangerWorking;
    /**
     * Path of the last output written, passed to makeSuccess when mangerWorking reports done.
     */
    protected String targetPath;
    /**
     * Sticker items from every PasterInfo in the last fetched list, appended by getPasterModel.
     */
    protected List<Object> pasterLists;

    public PPicPresenter(IPPicView view) {
        mPPicView = new WeakReference<IPPicView>(view);
        // The listener maps selection changes to which operation panel the screen shows.
        picHandler = new TouchEditHandler(new TouchEditHandler.Listener() {
            @Override
            public void onEditViewChanged(TouchEditView editView) {
                DebugLog.debug(TAG, DebugLog.isDebug() ? "choosedView:" + editView
                        : "");
                if (mPPicView.get() != null) {
                    // A null editView fails both instanceof tests and falls through to closing the
                    // text panel.
                    if (editView instanceof TouchEditText) {
                        mPPicView.get().showTextOpView();
                    } else if (editView instanceof TouchEditImage) {
                        mPPicView.get().showPasterOpView();
                    } else {
                        mPPicView.get().closeTextOpView();
                    }
                }
            }

            @Override
            public void onTextViewEdit() {
                editText();
            }

            @Override
            public void onViewRemoved() {
                // 不做任何操作
            }

            @Override
            public void onImageViewEdit() {
                // 不做任何操作
            }

            @Override
            public void onViewTapped(TouchEditView touchEditView) {
                // Only taps on image overlays are reported; taps on text overlays are ignored
                // here.
                if (touchEditView instanceof TouchEditImage) {

                    CategoryPingback.reportMaterialDone();
                }
            }
        });
    }

    public void getPaster(final BaseActivity mActivity) {
        // The request and list building run off the UI thread; only the screen update is posted
        // back.
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                final PasterDataClient mClient = (PasterDataClient) DataClientManager
                        .getInstance().getClient(67);
                // Blocks until the request finishes, so the list read next reflects that fetch.
                mClient.request(true);
                final List<ModelType> mList = new ArrayList<ModelType>(3);
                // A failed fetch with nothing cached leaves no list of stickers.
                final List<ModelType> pasters = mClient.getList(1);
                // Builds the sticker tab and, as a side effect, fills pasterLists from the fetched
                // models.
                mList.add(getPasterModel(pasters));
                mList.add(getTextModel());
                mList.add(getSpeedModel());

                // Posting needs the activity's handler; if it has none, neither the tabs nor an
                // error is shown.
                runOnUi(mActivity, new Runnable() {

                    @Override
                    public void run() {
                        IPPicView mPView = mPPicView.get();

                        // The three tabs are shown only when the sticker fetch gave a list; a null
                        // list turns into an error.
                        if (mPView != null && pasters != null
                                && mList.size() > 0) {
                            mPView.showPasterInfo(mList);
                        } else {
                            if (mPView != null) {
                                // Error code 0 means the device has no network, 1 means it has one
                                // but the fetch still failed.
                                if (!HttpUtils
                                        .isNetworkConnected(MakePicConfig
                                                .getConfig().getApp())) {
                                    mPView.getPasterError(0);
                                } else {
                                    mPView.getPasterError(1);
                                }
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Adds a text overlay only for non-empty text; createView type 2 is the type used for text
     * here.
     */
    public void addTouchEditText(String text, Context context) {
        if (!TextUtils.isEmpty(text) && picHandler != null) {

            TouchEditView editText = picHandler.createView(
                    2, context, text);
            // The text click is reported only after the view was created and added to a live
            // screen.
            if (mPPicView.get() != null && editText != null) {
                mPPicView.get().addView(editText);
                pingClickText();
            }
        }
    }

    /**
     * Hook that reports a text add; subclasses may override it.
     */
    protected void pingClickText() {
        ImagePingback.reportUserEnd();
    }

    /**
     * Returns null rather than an empty list when there is no handler.
     */
    public List<TouchEditView> getViewList() {
        if (picHandler != null) {
            return picHandler.getViewList();
        }
        return null;
    }

    /**
     * Builds the click handler for the text-style grid, which uses the same adapter for colors and
     * backgrounds.
     */
    public OnComplexItemClickListener createTextEditClickListener() {
        return new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int position, int type, int SubType) {
                IPPicView mPView = null;
                if (mPPicView != null) {
                    mPView = mPPicView.get();
                }

                NormalMultiTypeAdapter mAdapter;
                if (mPView != null) {
                    mAdapter = mPView.getTextEditAdapter();
                    // Only clicks of item type 1 are handled; other types are ignored.
                    if (mAdapter != null && type == 1) {
                        mAdapter.setPosition(position);
                        // The screen's edit type picks the list the position refers to: 1 for text
                        // color, 2 for background.
                        if (mPView.getTextEditType() == 1) {
                            Object mInteObject = mAdapter
                                    .getItemPosition(position);
                            // The adapter item is the ARGB value itself, so a non-Integer item is
                            // skipped.
                            if (mInteObject instanceof Integer) {
                                setSelectViewColor(((Integer) mInteObject)
                                        .intValue());
                            }
                        } else if (mPView.getTextEditType() == 2) {
                            Object mInteObject = mAdapter
                                    .getItemPosition(position);
                            if (mInteObject instanceof Integer) {
                                setSelectViewBg(((Integer) mInteObject)
                                        .intValue());
                            }
                        }

                    }
                }
            }
        };
    }

    /**
     * Built once on first call; the six opaque ARGB colors keep this order, which
     * getSelectViewColorIndex relies on.
     */
    public List<Object> getColorList() {
        if (colorList == null) {
            colorList = new ArrayList<Object>(COLOR_SIZE);
            colorList.add(Integer.valueOf(0xFF000000));// 黑
            colorList.add(Integer.valueOf(0xFFFFFFFF));// 白
            colorList.add(Integer.valueOf(0xFFFF0000));// 红
            colorList.add(Integer.valueOf(0xFFFFFF00));// 黄
            colorList.add(Integer.valueOf(0xFF0000FF));// 蓝
            colorList.add(Integer.valueOf(0xFF00FF00));// 绿
        }
        return colorList;
    }

    /**
     * With a sticker selected the sticker palette is returned, so its contents depend on the
     * selection at call time.
     */
    public List<Object> getBgList() {
        {
            if (getSelectView() instanceof TouchEditImage) {
                return getPasterBgList();
            }
            // The text palette is built once; its first entry is fully transparent, meaning no
            // background.
            if (bgList == null) {
                bgList = new ArrayList<Object>(BG_SIZE);
                bgList.add(Integer.valueOf(Color.TRANSPARENT));// 透明
                bgList.add(Integer.valueOf(0xFFFFFFFF));// 白
                bgList.add(Integer.valueOf(0xFF000000));// 黑
                bgList.add(Integer.valueOf(0xFFFF0000));// 红
                bgList.add(Integer.valueOf(0xFFFFFF00));// 黄
                bgList.add(Integer.valueOf(0xFF0000FF));// 蓝
                bgList.add(Integer.valueOf(0xFF00FF00));// 绿

            }

            return bgList;
        }
    }

    /**
     * Hook for subclasses; here no other edit is counted as a change.
     */
    public boolean hasChangedOthers() {
        return false;
    }

    /**
     * Returns 0 when there is no handler, which clickBack treats as nothing to save.
     */
    public int getEditViewCount() {
        if (picHandler != null) {
            return picHandler.getViewCount();
        }
        return 0;
    }

    /**
     * Opens the input popup preset with the selected text view's current text; does nothing for
     * other views.
     */
    public void editText() {
        TouchEditView editView = getSelectView();
        if (editView instanceof TouchEditText && mPPicView.get() != null) {
            mPPicView.get().showInputPopu(
                    ((TouchEditText) editView).getText().toString(),
                    1);
        }
    }

    /**
     * The returned tab carries only a name and type; its own sticker list is left unset.
     */
    private ModelType getPasterModel(List<ModelType> plist){
        PasterInfo mModelType = new PasterInfo();
        mModelType.setName("贴纸");
        mModelType.setType(MODE_TYPE_PASTER);
        // Each PasterInfo's sticker list is appended; a null plist leaves pasterLists unchanged.
        if (plist != null) {
            for (ModelType model : plist) {
                if (model instanceof PasterInfo) {
                    if (pasterLists == null) {
                        pasterLists = new ArrayList<Object>();
                    }
                    pasterLists.addAll(((PasterInfo) model).getTiezhiList());
                }
            }

        }
       return mModelType;
    }

    private ModelType getSpeedModel() {
        ModelType mModelType = new ModelType();
        mModelType.setName("调速");
        mModelType.setType(MODE_TYPE_SPEED);
        return mModelType;
    }

    private ModelType getTextModel() {
        ModelType mModelType = new ModelType();
        mModelType.setName("加字");
        mModelType.setType(MODE_TYPE_TEXT);
        return mModelType;
    }

    /**
     * Adds a sticker only when drawable, size info and handler are all present; createView type 1
     * is used for images.
     */
    public void addTouchEditImage(Drawable drawable, SizedItem tieZhiInfo,
            Context context) {

        if (drawable != null && tieZhiInfo != null && picHandler != null) {
            TouchEditView editView = picHandler.createView(
                    1, context, drawable);
            if (editView != null) {
                setTiezhiWidth(tieZhiInfo, editView, context);
                ((TouchEditImage) editView).setTiezhiUrl(tieZhiInfo.getName());
                // If the screen is gone the view has still been created in the handler, but
                // nothing adds it to the layout.
                if (mPPicView.get() != null) {
                    mPPicView.get().addView(editView);
                }
            }
        }

    }

    /**
     * Sizes the sticker so its longer side is at most the default width while keeping its aspect
     * ratio.
     */
    private void setTiezhiWidth(SizedItem tieZhiInfo, TouchEditView editView,
                                Context context) {
        if (tieZhiInfo != null && editView != null && context != null) {
            // Reads the dimension once and keeps it for later stickers.
            if (mDefaultTiezhiWidth <= 0) {
                mDefaultTiezhiWidth = context.getResources()
                        .getDimensionPixelSize(R.dimen.default_tiezhi_width);
            }
            // Square stickers always take the default size on both sides, whatever their real
            // size.
            if (tieZhiInfo.getHeight() == tieZhiInfo.getWidth()) {
                editView.setContentSize(mDefaultTiezhiWidth,
                        mDefaultTiezhiWidth);
            }else{
                int  minSizeInReal;
                if (tieZhiInfo.getHeight()<tieZhiInfo.getWidth()){
                    minSizeInReal = tieZhiInfo.getHeight();
                }else{
                    minSizeInReal = tieZhiInfo.getWidth();
                }
                int maxSizeInReal ;
                if(tieZhiInfo.getHeight()>tieZhiInfo.getWidth()){
                    maxSizeInReal = tieZhiInfo.getHeight();
                }else {
                    maxSizeInReal = tieZhiInfo.getWidth();
                }
                if(tieZhiInfo.getHeight()>tieZhiInfo.getWidth()){
                    // Tall sticker: with default 300 and a real size of 200 wide by 600 high, the
                    // short side becomes 200*300/600 = 100, giving (300, 100).
                    if(maxSizeInReal>mDefaultTiezhiWidth){
                        int  minSizeInScreen = minSizeInReal*mDefaultTiezhiWidth/maxSizeInReal;
                        editView.setContentSize(mDefaultTiezhiWidth,
                                minSizeInScreen);
                    }else{
                        // A sticker that already fits keeps its real sides, longer one first as in
                        // the scaled case.
                        editView.setContentSize(maxSizeInReal,minSizeInReal);
                    }
                }else{
                    // Wide sticker: the scaled short side goes first; with default 300, 600 wide
                    // by 200 high gives (100, 300).
                    if(maxSizeInReal>mDefaultTiezhiWidth){
                        int  minSizeInScreen = minSizeInReal*mDefaultTiezhiWidth/maxSizeInReal;
                        editView.setContentSize(minSizeInScreen,
                                mDefaultTiezhiWidth);
                    }else{
                        // Integer division floors the scaled side, so it can lose up to one pixel.
                        editView.setContentSize(minSizeInReal,maxSizeInReal);
                    }
                }
            }

        }
    }

    /**
     * The selection lives in the handler; null when nothing is selected or there is no handler.
     */
    public TouchEditView getSelectView() {
        if (picHandler != null) {
            return picHandler.getEditView();
        }
        return null;
    }

    /**
     * Source code passed to the share page; subclasses may override it.
     */
    protected int getPicSource() {
        return -1;
    }

    /**
     * Opens the share page for a picture already saved at saveFilePath, without uploading it.
     */
    public void goMakeShareActivity(PicInfo picInfo, String saveFilePath,
                                    Context context) {
        if (picInfo != null && context != null) {
            // The original picture path is passed separately as the source id, while the new info
            // points at the saved file.
            String sourceId = picInfo.getPath();
            PicInfo mInfo = new PicInfo();
            mInfo.setRealHeight(picInfo.getRealHeight());
            mInfo.setRealWidth(picInfo.getRealWidth());
            mInfo.setWorkPicType(0);
            mInfo.setPath(saveFilePath);
            // The extra true flag is passed only when the context is that base activity type and
            // its check returns true.
            if (context instanceof SogouInputBaseActivity) {

                if (((SogouInputBaseActivity) context).isFromSogouInput()) {
                    MakePicShareActivity.openActivity(context, mInfo,
                            getPicSource(), sourceId, getInputText(), true);
                } else {
                    MakePicShareActivity.openActivity(context, mInfo,
                            getPicSource(), sourceId, getInputText());
                }
            } else {
                MakePicShareActivity.openActivity(context, mInfo,
                        getPicSource(), sourceId, getInputText());
            }
            // Once the share page is opened, the cached recovery data is no longer needed and is
            // removed.
            cleanSaveView();

        }

    }

    /**
     * Uploads the saved work and then opens the share page with the id the server returned.
     */
    public void uploadPicAndOpenSharePage(final PicInfo picInfo,
                                          final String path, final Context context) {
        // The context must be a BaseActivity, because it is cast without a check before
        // isFinishing is called.
        if (context != null && !((BaseActivity) context).isFinishing()
                && picInfo != null) {
            if (mPPicView != null && mPPicView.get() != null) {
                // Without a network only a toast is shown and no dialog is opened.
                if (!HttpUtils.isNetworkConnected(context)) {
                    AppUtils.showToast(R.string.no_net_try_later);
                } else {
                    mPPicView.get().showPPicDialog();
                   ExecuteFactory.execute(new Runnable() {

                        @Override
                        public void run() {
                            // The upload reads picInfo's own path, while the share page is later
                            // given the path parameter.
                            ChangeWordPresenter.uploadWork(picInfo.getPath(),
                                    new RequestHandler() {

                                        @Override
                                        public void onHandlerSucc(Object... objs) {
                                            final PicInfo mInfo = new PicInfo();
                                            mInfo.setRealHeight(picInfo
                                                    .getRealHeight());
                                            mInfo.setRealWidth(picInfo
                                                    .getRealWidth());
                                            mInfo.setWorkPicType(0);
                                            mInfo.setPath(path);
                                            // The first callback value is taken as the work id
                                            // only when it is a Long; otherwise the id stays
                                            // unset.
                                            if (objs != null && objs.length > 0) {
                                                Object stId = objs[0];
                                                if (stId instanceof Long) {
                                                    mInfo.setId(((Long) stId)
                                                            .longValue());
                                                }
                                            }
                                            // Callbacks may arrive off the UI thread, so dialog
                                            // and navigation changes are posted through the
                                            // activity.
                                            runOnUi(context, new Runnable() {

                                                @Override
                                                public void run() {
                                                    if (mPPicView != null
                                                            && mPPicView.get() != null) {
                                                        mPPicView
                                                                .get()
                                                                .closePPicDialog();
                                                    }
                                                    // The share page opens even if the screen reference
                                                    // has been cleared; only the dialog close needs the
                                                    // screen.
                                                    MakePicShareActivity.openActivity(
                                                            context, mInfo,
                                                            getPicSource());
                                                    cleanSaveView();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onHandlerFail(Object... objs) {
                                            // On failure the cache is kept, so the edit can still
                                            // be recovered later.
                                            runOnUi(context, new Runnable() {

                                                @Override
                                                public void run() {

                                                    if (mPPicView != null
                                                            && mPPicView.get() != null) {
                                                        mPPicView
                                                                .get()
                                                                .closePPicDialog();
                                                        mPPicView.get()
                                                                .makeFail();
                                                    }
                                                }
                                            });
                                        }
                                    }, path, getInputText());
                        }
                    });
                }

            }
        }
    }

    /**
     * Returns 0 for null; a stored real height wins, and otherwise it is derived from the height
     * and real width.
     */
    public static int getRealHeight(PicInfo picInfo) {
        if (picInfo == null) {
            return 0;
        }
        if (picInfo.getRealHeight() != 0) {
            return picInfo.getRealHeight();
        }
        // With height 100 and real width 400 this gives 100*400/200 = 200; integer division floors
        // the result.
        return picInfo.getHeight() * picInfo.getRealWidth()
                / 200;
    }

    /**
     * Sizes an image view to the picture's aspect ratio, scaling small pictures up to minSize and
     * large ones down to fit the view.
     */
    public static void setImageParams(GifImageView imageView,
                                      final PicInfo picInfo, final int minSize) {
        if (picInfo != null && imageView != null) {
            // Fills in the real size first, so the height computed next can use it.
            getPicRealSize(picInfo);
            int realHeight = getRealHeight(picInfo);
            DebugLog.debug(TAG, DebugLog.isDebug() ? "minSize = " + minSize
                    + ",realHeight=" + realHeight + "picInfo.getRealWidth()="
                    + picInfo.getRealWidth() : "");
            // Pictures with an unknown or zero size leave the layout unchanged.
            if (realHeight > 0 && picInfo.getRealWidth() > 0) {

                // Both sides below minSize: the longer side is set to minSize; with minSize 200
                // and 100 wide by 50 high, width becomes 200 and height 200/100*50 = 100.
                if (realHeight < minSize && picInfo.getRealWidth() < minSize) {
                    DebugLog.debug(TAG, DebugLog.isDebug() ? "if" : "");
                    if (realHeight > picInfo.getRealWidth()) {
                        imageView.getLayoutParams().height = minSize;
                        imageView.getLayoutParams().width = (int) (minSize * 1.0
                                / realHeight * picInfo.getRealWidth());
                    } else {
                        imageView.getLayoutParams().width = minSize;
                        imageView.getLayoutParams().height = (int) (minSize
                                * 1.0 / picInfo.getRealWidth() * realHeight);
                    }
                } else {
                    DebugLog.debug(TAG, DebugLog.isDebug() ? "else" : "");
                    // The view's current measured size is the upper bound, so this branch needs a
                    // view that has already been laid out.
                    int maxWidth = imageView.getWidth();
                    int maxHeight = imageView.getHeight();
                    DebugLog.debug(TAG, DebugLog.isDebug() ? "maxWidth=" + maxWidth
                            + ",maxHeight=" + maxHeight : "");
                    // A picture that fits within the view keeps its real size.
                    if (realHeight <= maxHeight
                            && picInfo.getRealWidth() <= maxWidth) {
                        imageView.getLayoutParams().width = picInfo
                                .getRealWidth();
                        imageView.getLayoutParams().height = realHeight;
                    } else {
                        double scalX = picInfo.getRealWidth() * 1.0 / maxWidth;
                        double scalY = realHeight * 1.0 / maxHeight;
                        DebugLog.debug(TAG, DebugLog.isDebug() ? "scalX=" + scalX
                                + ",scalY=" + scalY : "");
                        // The axis that overflows more is pinned to the view; a 400x300 view and
                        // an 800x300 picture give scalX 2 and scalY 1, so width 400 and height
                        // 150.
                        if (scalX > scalY) {
                            imageView.getLayoutParams().width = maxWidth;
                            imageView.getLayoutParams().height = (int) (realHeight / scalX);
                        } else {
                            imageView.getLayoutParams().height = maxHeight;
                            imageView.getLayoutParams().width = (int) (picInfo
                                    .getRealWidth() / scalY);
                        }
                    }
                }
                // Setting layout params fields in place has no effect until a new layout is
                // requested.
                imageView.requestLayout();

            }
        }
    }

    /**
     * Gives the area the picture takes inside the view, used to bound where overlays may be
     * placed.
     */
    public Rect getLimitRect(PicInfo picInfo, GifImageView imageView) {
        // picInfo and imageView must be non-null, as both are used without a check.
        getPicRealSize(picInfo);
        int realHeight = getRealHeight(picInfo);
        Rect mLimitRect = new Rect();
        DebugLog.debug(TAG,
                DebugLog.isDebug() ? "picInfo.getRealWidth()="
                        + picInfo.getRealWidth() + ",realHeight="
                        + realHeight + ",view.getLeft()="
                        + imageView.getLeft() + "view.getTop()= "
                        + imageView.getTop() + ",view.getPaddingLeft="
                        + imageView.getPaddingLeft() : "");
        ViewUtils.computeFitRect(imageView, picInfo.getRealWidth(),
                realHeight, mLimitRect, 0, 0);
        // Each edge is shifted by the view's position within its parent, moving the rect into the
        // parent's frame.
        mLimitRect.left = mLimitRect.left + imageView.getLeft();
        mLimitRect.top = mLimitRect.top + imageView.getTop();
        mLimitRect.right = mLimitRect.right + imageView.getLeft();
        mLimitRect.bottom = mLimitRect.bottom + imageView.getTop();

        return mLimitRect;
    }

    /**
     * Saves the picture and overlay attributes so the edit can be restored if the screen is lost.
     */
    public void saveWhileAccident(final PicInfo picInfo) {
        if (picHandler != null && picHandler.getViewCount() > 0) {
            // Saves only when the app's created activity is a PPicActivity, so other screens never
            // write this cache.
            if (!(MakePicConfig.getConfig().getApp().hasCreateActivity() instanceof PPicActivity)) {
                return;
            }
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Attributes are read from the live views on the worker thread, at the
                        // time the task runs rather than at the call.
                        ArrayList<TouchEditAttribute> list = getviewAttrList(picHandler
                                .getViewList());
                        // Nothing is written when no attributes remain, for example when every
                        // view is a TouchEditTextImage.
                        if (list != null && list.size() > 0) {
                            CacheManager mCacheManager = CacheManager
                                    .getInstance(MakePicConfig.getConfig()
                                            .getApp());
                            mCacheManager.putObject(picFileName, picInfo);
                            DebugLog.debug(TAG, DebugLog.isDebug() ? "saveWhileAccident:list="+list : "");
                            mCacheManager.putObject(viewAttrFileName, list);
                            DebugLog.debug(TAG, DebugLog.isDebug() ? "saveWhileAccident" : "");

                        }
                    } catch (Exception e) {
                        DebugLog.debug(TAG, DebugLog.isDebug() ? "saveWhileAccident:e=" + e
                                : "");
                    }
                }
            });
        }
    }

    /**
     * Returns null when nothing is cached or the read or cast fails; needRemove deletes the entry
     * after reading.
     */
    public static PicInfo getSavedPic(boolean needRemove) {
        PicInfo mInfo = null;
        try {
            CacheManager mCacheManager = CacheManager.getInstance(MakePicConfig
                    .getConfig().getApp());
            mInfo = (PicInfo) mCacheManager.getObject(picFileName);
            if (needRemove) {
                mCacheManager.remove(picFileName);
            }
        } catch (Exception e) {
            mInfo = null;
        }
        return mInfo;
    }

    /**
     * Same contract as getSavedPic for the list of overlay attributes; the unchecked cast can fail
     * on the wrong stored type, which gives null.
     */
    public static ArrayList<TouchEditAttribute> getSavedView(boolean needRemove) {
        try {
            CacheManager mCacheManager = CacheManager.getInstance(MakePicConfig
                    .getConfig().getApp());
            ArrayList<TouchEditAttribute> attr = (ArrayList<TouchEditAttribute>) mCacheManager
                    .getObject(viewAttrFileName);
            DebugLog.debug(TAG, DebugLog.isDebug()?"getSavedView="+attr:"");
            if (needRemove) {
                mCacheManager.remove(viewAttrFileName);
            }
            return attr;
        } catch (Exception e) {
            DebugLog.debug(TAG, DebugLog.isDebug()?"getSavedView:e="+e:"");
        }
        return null;
    }

    /**
     * Rebuilds each saved overlay in list order, skipping null entries.
     */
    public void reloadView(List<TouchEditAttribute> attrs, Context context) {
        if (attrs != null) {
            for (TouchEditAttribute attr : attrs) {
                if (attr != null) {
                    recoverTouchEditView(attr, context);
                }
            }
        }
    }

    /**
     * picHandler must be non-null here; the attribute's own type picks the kind of view created.
     */
    public void recoverTouchEditView(TouchEditAttribute attr, Context context) {
        TouchEditView editView = picHandler.createView(attr.getType(), context,
                attr);
        if (mPPicView.get() != null && editView != null) {
            mPPicView.get().addView(editView);
        }
    }

    /**
     * Clearing the handler's edit view removes the selection, so the screen's listener should
     * close the panels.
     */
    public void disSelectedAll() {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "disSelectedAll" : "");
        if (picHandler != null) {
            picHandler.setEditView(null);
        }
    }

    /**
     * With overlays present the screen asks whether to save before leaving; otherwise it closes at
     * once.
     */
    public void clickBack(BaseActivity activity) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "getEditViewCount()="+getEditViewCount() : "");
        if (getEditViewCount() > 0) {
            if (mPPicView.get() != null) {
                mPPicView.get().showSaveTipView();
            }
        } else {
            if (mPPicView.get() != null) {
                mPPicView.get().finish();
            }
        }

    }

    /**
     * Replaces the selected text view's text; empty text is ignored.
     */
    public void changeText(String text) {
        if (!TextUtils.isEmpty(text) && picHandler != null) {
            TouchEditView editView = picHandler.getEditView();
            if (editView instanceof TouchEditText) {
                ((TouchEditText) editView).setText(text);
            } else {
                AppUtils.showToast(MakePicConfig.getConfig().getApp()
                        .getResources().getString(R.string.server_is_down));
            }
        }
    }

    /**
     * Asks MakePicDataFragment to fill in the size only when either real side is zero; a known
     * size is left alone.
     */
    public static void getPicRealSize(PicInfo picInfo) {
        if (picInfo != null) {
            if (picInfo.getRealWidth() == 0 || picInfo.getRealHeight() == 0) {
                MakePicDataFragment.setPicInfo(picInfo, picInfo.getPath());
            }
        }

    }

    /**
     * Receives the list item value, which for the color list is an ARGB color, not an index.
     */
    public void setSelectViewColor(int position) {
        TouchEditView editView = getSelectView();
        if (editView instanceof TouchEditText) {
            ((TouchEditText) editView).setTextColor(position);
        }
    }

    /**
     * Usage is reported only when setBgColor returns true, split by whether a sticker or a text
     * view was changed.
     */
    public void setSelectViewBg(int position) {
        TouchEditView editView = getSelectView();
        if (editView != null) {
            if(editView.setBgColor(position)){
                if(editView instanceof TouchEditImage){
                    CategoryPingback.reportMaterialTypeTwo();
                }else if(editView instanceof TouchEditText){
                    CategoryPingback.reportMaterialTypeOne();
                }
            }
        }
    }

    /**
     * Returns the selected text color's index in colorList, or -1 when not found or the list was
     * never built.
     */
    public int getSelectViewColorIndex() {
        TouchEditView editView = getSelectView();
        if (editView instanceof TouchEditText && colorList != null) {
            int textColor = ((TouchEditText) editView).getTextColor();
            for (int i = 0; i < colorList.size(); i++) {
                if (colorList.get(i) instanceof Integer
                        && textColor == ((Integer) colorList.get(i))
                        .intValue()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Matches against the text palette only, so it returns -1 before getBgList has built that
     * list.
     */
    public int getSelectViewBgIndex() {
        TouchEditView editView = getSelectView();
        if (editView != null && bgList != null) {
            int bgColor = editView.getBgColor();
            for (int i = 0; i < bgList.size(); i++) {
                if (bgList.get(i) instanceof Integer
                        && bgColor == ((Integer) bgList.get(i)).intValue()) {
                    return i;
                }
            }

        }
        return -1;
    }

    public ArrayList<TouchEditAttribute> getviewAttrList() {

        if (picHandler != null && picHandler.getViewCount() > 0) {
            return getviewAttrList(picHandler.getViewList());
        }
        return null;
    }

    /**
     * Returns null for a null list; TouchEditTextImage views are never included, so the result can
     * be shorter than the input.
     */
    public ArrayList<TouchEditAttribute> getviewAttrList(List<TouchEditView> mList) {

        ArrayList<TouchEditAttribute> mAttrList=null;
        if (mList != null) {
            mAttrList = new ArrayList<TouchEditAttribute>(mList.size());
            for (TouchEditView view : mList) {
                if (view != null&&!(view instanceof TouchEditTextImage)) {
                    mAttrList.add(view.getAttribute());
                }
            }
        }
        return mAttrList;
    }

    /**
     * Runs on the calling thread, which from save is the worker thread; only the completion is
     * posted to the UI.
     */
    protected void makeNewGif(final Rect rect, final String sourcePath,
                              final int width, final int height,
                              final BaseActivity activity) {
        // targetPath is set before encoding so makeFinish reports the GIF path.
        targetPath = targetGifPath;
        // mangerWorking is replaced before encoding, so stopWork and makeFinish act on this
        // handler.
        mangerWorking = HandlerFactory
                .createGifHandler(65);
        ((GifEditHandler) mangerWorking).encodeGif(sourcePath, targetPath,
                rect, picHandler.getViewList(), width, height);
        runOnUi(activity, new Runnable() {

            @Override
            public void run() {
                makeFinish();

            }
        });

    }

    /**
     * Posts through the activity's handler; for any other context, or with no handler, the
     * runnable is silently dropped.
     */
    protected void runOnUi(Context context, Runnable runnable) {
        if (context instanceof BaseActivity
                && ((BaseActivity) context).getHandler() != null) {
            ((BaseActivity) context).getHandler().post(runnable);
        }

    }

    /**
     * Joins the text of TouchEditTextImage views in list order; texts "a" and "b" give "$$a$$b",
     * and no such views give null.
     */
    private String getInputText() {
        StringBuilder mBuilder = new StringBuilder();
        List<TouchEditView> viewList = getViewList();
        if (viewList != null && viewList.size() > 0) {
            for (TouchEditView editView : viewList) {
                if (editView instanceof TouchEditTextImage) {
                    // 各段文字以$$分隔
                    mBuilder.append("$$" + ((TouchEditTextImage) editView).getImageText());
                }
            }

        }
        if (mBuilder.length() > 0) {
            return mBuilder.toString();
        } else {
            return null;
        }
    }

    /**
     * Renders overlays onto a still picture or re-encodes a GIF, depending on the runtime type of
     * gifContent.
     */
    public void save(final Object gifContent, final Rect rect,
                     final BaseActivity activity, final String sourcePath,
                     final int width, final int height) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "gifContent=" + gifContent+",rect="+rect : "");
        // The network check comes first, so even a local save is refused while offline.
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(R.string.no_net_try_later);
            return;
        }
        if (picHandler == null || gifContent == null || rect == null) {
            return;
        }
        // The progress dialog opens before the work starts; every path after this closes it
        // through makeFinish or a failure post.
        if (mPPicView.get() != null) {
            mPPicView.get().showPPicDialog();
        }
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {

                if (gifContent instanceof BitmapDrawable) {
                    Bitmap bitmap = ((BitmapDrawable) gifContent).getBitmap();
                    if (bitmap != null) {
                        mangerWorking = HandlerFactory
                                .createPicHandler(49);
                        // Works on a mutable ARGB_8888 copy rather than the drawable's own bitmap.
                        bitmap = ((PicEditHandler) mangerWorking)
                                .renderTouchViews(bitmap.copy(Bitmap.Config.ARGB_8888, true),
                                        rect, picHandler.getViewList());
                        if (bitmap != null) {
                            // The PNG path is recorded only when rendering returned a bitmap.
                            targetPath = targetPngPath;
                            BitmapUtils.saveAsPng(bitmap,
                                    targetPath);
                        }
                        // makeFinish runs even if rendering failed; success is then decided by
                        // mangerWorking.isDone.
                        runOnUi(activity, new Runnable() {

                            @Override
                            public void run() {
                                makeFinish();
                            }
                        });

                    } else {
                        runOnUi(activity, new Runnable() {

                            @Override
                            public void run() {
                                if (mPPicView.get() != null) {
                                    mPPicView.get().closePPicDialog();
                                    mPPicView.get().makeFail();
                                }
                            }
                        });
                    }
                } else if (gifContent instanceof Movie) {
                    makeNewGif(rect, sourcePath, width, height, activity);
                } else {
                    runOnUi(activity, new Runnable() {

                        @Override
                        public void run() {
                            IPPicView mPView = mPPicView.get();
                            if (mPView != null) {
                                mPView.closePPicDialog();
                                mPView.makeFail();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Does nothing while the back-save prompt is shown, leaving mangerWorking set so
     * saveIfMakeFinish can finish later.
     */
    protected void makeFinish() {
        if (mPPicView.get() != null && !mPPicView.get().isBackTipShow()) {
            mPPicView.get().closePPicDialog();
            // Success needs a handler that reports done; a stopped or missing handler leads to
            // makeFail.
            if (mangerWorking != null && mangerWorking.isDone()) {
                mPPicView.get().makeSuccess(targetPath);
            } else {
                mPPicView.get().makeFail();
            }
            // Clearing the handler ensures one save is reported only once.
            mangerWorking = null;
        }
    }

    /**
     * Completes a save whose report was held back, once its handler is done.
     */
    public void saveIfMakeFinish() {
        if (mangerWorking != null && mangerWorking.isDone()) {
            makeFinish();
        }
    }

    /**
     * Asks the running handler to stop; it stays set, so a later makeFinish reports failure unless
     * isDone is true.
     */
    public void stopWork() {
        if (mangerWorking != null) {
            mangerWorking.stop();
        }
    }

    /**
     * Removes both recovery entries on a worker thread; errors are only logged.
     */
    public void cleanSaveView() {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    CacheManager mCacheManager = CacheManager
                            .getInstance(MakePicConfig.getConfig().getApp());
                    mCacheManager.remove(picFileName);
                    mCacheManager.remove(viewAttrFileName);
                    DebugLog.debug(TAG, DebugLog.isDebug()?"cleanSaveView":"");
                } catch (Exception e) {
                    DebugLog.debug(TAG, DebugLog.isDebug()?"cleanSaveView="+e:"");
                }

            }
        });

    }

    /**
     * Built once with transparent and white first; the six resource colors are added only when the
     * app context exists.
     */
    protected List<Object> getPasterBgList(){
        if (pasterBgList == null) {

            pasterBgList = new ArrayList<Object>(PASTER_BG_SIZE);
            pasterBgList.add(Integer.valueOf(Color.TRANSPARENT));// 透明
            pasterBgList.add(Integer.valueOf(0xFFFFFFFF));// 白
            Context context = MakePicConfig.getConfig().getApp();
            if (context != null) {
                pasterBgList.add(Integer.valueOf(context.getResources().getColor(
                        R.color.paster_bg_1)));
                pasterBgList.add(Integer.valueOf(context.getResources().getColor(
                        R.color.paster_bg_2)));
                pasterBgList.add(Integer.valueOf(context.getResources().getColor(
                        R.color.paster_bg_3)));
                pasterBgList.add(Integer.valueOf(context.getResources().getColor(
                        R.color.paster_bg_4)));
                pasterBgList.add(Integer.valueOf(context.getResources().getColor(
                        R.color.paster_bg_5)));
                pasterBgList.add(Integer.valueOf(context.getResources().getColor(
                        R.color.paster_bg_6)));
            }
        }
        return pasterBgList;
    }
}
