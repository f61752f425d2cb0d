/*
 * Drives a picture-with-text editor: text typed in a dialog is sent with the template id, and for
 * static pictures with color, font and size, to a draw service, and the returned image is cached
 * and previewed; for GIFs the returned frames are built into a GIF on a background executor first.
 * Results are named by an MD5 of their parameters, so sendWordMakeRequest looks first in an
 * in-memory history list, then in the picture database, and only then goes to the network. The
 * last history entry is the current picture, and the list keeps at most 20 entries, deleting the
 * oldest file. The history list, the text pair mLastSavedText/mOldText and the server-reported
 * font size are shared by the UI thread and executor tasks, and list changes are synchronized on
 * the fragment. setWordModel must be called before onActivityCreated, which runs initView and then
 * restoreView; afterwards the current picture can be downloaded, saved as a work or shared.
 */
package com.xp.lormetec.ui.fragment.abs;

import com.xp.lormetec.http.HttpUrls;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.gif.WordGifMaker;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.local.data.LocalPicFiles;
import com.xp.lormetec.ui.EditWordActivity;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.SogouInputBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.BaseFragment;
import com.xp.lormetec.ui.fragment.GifWordMakeFragment;
import com.xp.lormetec.ui.fragment.JingtaiWordMakeFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.BasePingbackParams;
import com.xp.tugele.utils.pingback.params.PageParams;
import com.xp.tugele.utils.pingback.params.WordModeParams;
import com.xp.tugele.utils.pingback.params.WordParams;
import com.xp.tugele.utils.stat.CategoryPingback;
import com.xp.lormetec.widget.view.ThrottledClickListener;
import com.xp.lormetec.widget.view.dialogfragment.WorkMakeDialogFragment;
import com.xp.lormetec.widget.view.widget.DrawRectRelativeLayout;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared base for template-text editing screens: subclasses add their own controls through
 * addView, while instanceof checks on JingtaiWordMakeFragment and GifWordMakeFragment decide which
 * request parameters are sent and how GIF playback is paused.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseWordMakeFragment extends BaseFragment {
    private static final String TAG = "BaseWordMakeFragment";
    /**
     * Subfolder of the app cache directory that holds generated pictures; getTmpDir joins it onto
     * the cache path, and onDestroy empties it unless the activity is being recreated.
     */
    private static final String WORD_TMP_PATH = "word_tmp";

    // 最近制作历史列表最大容量
    private static final int MAX_TEMP_FILE_NUM = 20;
    /**
     * Both the first delay and the period, in milliseconds, of the reload check started by
     * initTimerTask: the first check runs 2 s after a preview starts and repeats every 2 s until
     * cancelled.
     */
    public static final int DELAY_TIME = 2000;
    // 发送请求消息类型
    protected static final int CHANGE_TEXT = 1;
    /**
     * Values stored in mChangeType. A positive value is sent as changeType on static requests, and
     * CHANGE_COLOR also stops handleHeaders from showing the server hint.
     */
    protected static final int CHANGE_FONT_SIZE = 2;
    protected static final int CHANGE_FONT_STYLE = 3;
    protected static final int CHANGE_COLOR = 4;
    // 制作历史列表
    protected List<HistoryModel> mMakedWordModelList = new ArrayList<>();
    /**请求参数**/
    // 制作gif时所用的默认颜色
    private static final String GIF_DEFAULT_COLOR = "gif_default_color";
    // 制作gif时所用的默认字体样色
    private static final String GIF_DEFAULT_FONT_TYPE = "gif_default_font_type";
    /**
     * Font size that downloadCurPic uses when naming GIF files, and the resize tag that
     * sendWordMakeRequest passes for GIF requests; with 0 as the tag, downloadPreviewPic does not
     * ask for a font size check.
     */
    private static final int GIF_DEFAULT_SIZE = 0;
    // 模板id
    private static final String PARAM_ID = "id";
    // 文字
    private static final String PARAM_STRING = "string";
    // 字体id
    private static final String PARAM_FONTNAME = "fontname";
    // 颜色
    private static final String PARAM_COLOR = "color";
    // 字体大小
    private static final String PARAM_FONT_SIZE = "fontsize";
    // 重制标志
    private static final String PARAM_RESIZE = "resize";
    // 变化类型
    private static final String PARAM_CHANGE_TYPE = "changeType";

    /**响应信息**/
    // 提示信息
    private static final String HINT_MESSAGE = "hintMsg";
    // 字号标识
    private static final String FLAG_FONT_LIMIT = "flag";

    // 字号信息
    private static final String FONT_SIZE = "fontsize";

    // 图片预览区域
    protected DrawRectRelativeLayout mDRRLPreviewArea;
    // 图片预览区控件
    protected GifImageView mGIVpic;
    // 输入区域
    protected FrameLayout mFLEditArea;
    // 最上方view
    protected RelativeLayout mRLUpperView;
    //重新拉取图片
    protected TextView mTVReloadBtn;
    // 所有内容的ScrollView
    protected ScrollView mSVContent;
    // 整个fragment的view
    protected View mViewAll;
    // 退出dialog
    protected Dialog mExitDialog;

    // 改变按钮
    protected Button mBtnChange;
    // 编辑内容dialog
    protected WorkMakeDialogFragment addTextDialogFragment;


    // 控件参数模板
    protected WordModel mWordModel;

    // 自动拉取文件的任务
    private TimerTask mTimerTask;
    /**
     * Timer created by initTimerTask. It is null when no check is scheduled, and cancelTimerTask
     * cancels and clears it before showPreviewPic starts a new one, because a cancelled Timer
     * cannot schedule again.
     */
    private Timer mTimer;
    /**
     * Built on the thread that calls initTimerTask, so timer ticks change the reload button on
     * that thread rather than on the timer thread.
     */
    private Handler mTimerHandler;
    /**
     * Text of the picture last passed to showPreviewPic. handleFail copies it back into
     * mLastSavedText, so a failed request drops the unsent edit, and onSaveInstanceState stores it
     * as current_text.
     */
    private String mOldText;
    // 上一次保存的文字
    private String mLastSavedText;
    // 上一次保存的字
    private String mHintText = "";
    /**
     * Kind of the latest change, 0 for none; getParamString sends it only when it is above 0.
     */
    protected int mChangeType = 0;
    /**
     * Set to true when a draw request succeeds; from then on the reload check hides the button
     * even if the previewed path is not in the disk cache.
     */
    private boolean mHasDone = false;

    /**
     * Last flag header value; it is passed to onGetResponse, and static fragments save and restore
     * it across recreation.
     */
    private int mResponseFlag = 0;
    /**
     * Font size reported by the server, or the template size seeded by initView; Integer.MIN_VALUE
     * means neither, and getParamString then sends the template size. It also goes into every
     * cache name computed for requests, so a new size changes the names that are looked up.
     */
    private int mResponseFontSize = Integer.MIN_VALUE;

    /**
     * Header map of the latest successful response, which handleHeaders reads.
     */
    private Map<String, String> mByteArrayRequest = null;

    // 上一次显示键盘的时间
    private long lastShowTime = 0;

    // pingback 字段
    protected long mStartTime;
    /**
     * Operation id stored by pingbackOp and reported by pingback type 13; the value 4 also sends
     * the URL-encoded text.
     */
    private int mOpId;

    // 历史记录model类，记录图片文件名，以及是否为数据库里的图片（下载文件夹里的文件）
    public static class HistoryModel implements Serializable {
        /**
         * History entry: name is the hashed file name from getTmpName, and isInDatabase selects
         * the folder it lives in, the picture directory when true and the temp folder from
         * getImageFilePath when false.
         */
        private static final long serialVersionUID = 1L;
        public boolean isInDatabase;
        public String name;
        {
            isInDatabase = false;
        }
    }

    /**
     * 取消自动取图片的时钟
     */
    private void cancelTimerTask() {
        // Cancelling stops further ticks, and clearing the field lets initTimerTask create a fresh
        // Timer.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 获取最后生成（列表中最后）的图片名的model
    private synchronized HistoryModel getCurPicNameFromHistoryList() {
        // Entries are appended, and a cache hit in isExistInMakedWordModelList moves its entry to
        // the end, so the last entry is the most recent picture. An empty list gives null, which
        // callers read as no edited picture yet, so they fall back to the template.
        int length = mMakedWordModelList.size();
        return length == 0 ? null : mMakedWordModelList.get(length - 1);
    }

    // 查询historymolist中是否包含该model，若有则返回其index
    private int getHistoryModelByName(String name) {
        // A null name matches nothing and gives -1; otherwise the index of the first entry whose
        // name is equal is returned.
        if (name != null) {
            // The scan is synchronized on this fragment. The other list changes in this class take
            // the same lock.
            synchronized (this) {
                int length = mMakedWordModelList.size();
                for (int i = 0; i < length; i++) {
                    if (mMakedWordModelList.get(i).name.equals(name)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * 根据图片名获取path
     */
    private String getImageFilePath(String name) {
        // mkdir creates only the last folder level, and the joined path is returned whether or not
        // creation succeeded.
        File f = new File(getTmpDir());
        if (!f.exists()) {
            f.mkdir();
        }
        return f.getAbsolutePath() + File.separator + name;
    }

    /**
     * 根据请求参数获得请求
     */
    private String getParamString(boolean isGif, boolean isOriginalFontSize, int id, String color, String fontName,
            String text, int fontSizeType) {
        // GIF requests, and requests from fragments that are not static, carry only id and string.
        // Static requests also carry color, resize, fontname, changeType when it is set, and
        // fontsize when isOriginalFontSize is true.
        Map<String, String> map = new HashMap<>();
        // 模板id
        map.put("id", String.valueOf(id));
        // 文字
        map.put("string", text);

        // 如果为gif 不添加字体大小，颜色，字体id
        if (!isGif && this instanceof JingtaiWordMakeFragment) {
            // 颜色
            map.put("color", color);
            // 字体大小标识
            map.put("resize", String.valueOf(fontSizeType));
            map.put("fontname", fontName);
            if (mChangeType > 0) {
                map.put("changeType", String.valueOf(mChangeType));
            }
            // 如果fontsize参数有效
            if (isOriginalFontSize) {
                // 有响应字体大小，则用响应的字体大小；否则，用原始model
                if (mResponseFontSize > Integer.MIN_VALUE) {
                    map.put("fontsize", String.valueOf(mResponseFontSize));
                } else {
                    map.put("fontsize", String.valueOf(mWordModel.getFontSize()));
                }
            }
        }

        // HashMap has no fixed key order, so pairs can come out in any order; each value is
        // URI-encoded and followed by '&'. Example: id 7 and text hi on a GIF request give
        // "id=7&string=hi&" or "string=hi&id=7&", and downloadPreviewPic appends that after the
        // '?' of the draw URL.
        Iterator<String> iterator = map.keySet().iterator();
        StringBuilder sb = new StringBuilder();
        String key;
        for (; iterator.hasNext();) {
            key = iterator.next();
            sb.append(key).append("=");
            sb.append(Uri.encode(map.get(key))).append("&");
        }
        return sb.toString();
    }

    /**
     * Path of the picture to share. It is the current entry in the picture folder when it is in
     * the database, otherwise in the temp folder; with no history it is the disk-cache copy of the
     * template picture, and it is null without an image loader.
     */
    private String getSavePath(){
        String imagePath;
        HistoryModel historyModel = getCurPicNameFromHistoryList();
        if (historyModel != null) {
            imagePath = historyModel.isInDatabase ? AppFileDirs.getPicDir() + File.separator + historyModel.name
                    : getImageFilePath(historyModel.name);
        } else {
            // 如果用户没有点击文字修改
            if (mImageLoader != null) {
                imagePath = mImageLoader.getLocalPathFromDiskCache(mWordModel.getPicUrl());
            } else {
                imagePath = null;
            }
        }
        return imagePath;
    }

    /**
     * 临时图片目录
     */
    private String getTmpDir() {
        // When mContext is null, a fixed path under /data/data is built instead, so names can
        // still be resolved.
        return mContext != null ? mContext.getCacheDir() + File.separator + WORD_TMP_PATH
                : File.separator + "data" + File.separator + "data" + File.separator + "com.xp.lormetec" + File.separator
                        + "cache" + File.separator + WORD_TMP_PATH;
    }

    /**
     * Cache name shared by the history list, the temp folder and the database lookup: the MD5 of
     * the concatenated key plus .gif or .png. Example: id 12, size 30, color red, style f1 and
     * text hi hash the string "42redf1hi". Equal inputs give equal names, which is what lets the
     * two lookups find earlier results.
     */
    private String getTmpName(int id, int fontSize, String color, String fontStyle, String text, boolean isGif) {
        StringBuilder sBuilder = new StringBuilder();
        // id 与字号按数值相加
        sBuilder.append(id + fontSize);
        sBuilder.append(color);
        sBuilder.append(fontStyle).append(text);
        String md5String = StringUtils.md5(sBuilder.toString());

        StringBuilder sb = new StringBuilder();
        sb.append(md5String);
        if (isGif) {
            sb.append(".gif");
        } else {
            sb.append(".png");
        }
        return sb.toString();
    }

    /**
     * Rolls back after a failed request: mLastSavedText returns to the last shown text, the
     * progress dialog closes, and a toast appears only when isNeedTip is true.
     */
    private void handleFail(boolean isNeedTip) {
        mLastSavedText = mOldText;
        showProgressBar(false);
        if (isNeedTip) {
            AppUtils.showToast(mContext.getResources().getString(R.string.server_not_ready_toast));
        }

    }

    /**
     * 检查并获取header信息
     * @return 是否已显示提示信息
     */
    private boolean handleHeaders(Map<String, String> responseHeader, boolean isGif, boolean isToCheckFontSize) {
        // Each header name is checked: fontsize and flag are parsed as integers into the fields,
        // and hintMsg is URL-decoded as UTF-8 and shown as a top notice. The method returns true
        // only when a hint was shown, which downloadPreviewPic uses to skip a second failure
        // toast; null or empty headers give false and skip onGetResponse.
        boolean isHintHandled = false;
        if (responseHeader != null && responseHeader.size() > 0) {
            Set<String> headerSet = responseHeader.keySet();
            Iterator<String> iterator = headerSet.iterator();
            String name, value;
            while (iterator.hasNext()) {
                name = iterator.next();
                DebugLog.log(TAG, DebugLog.isDebug() ? "header name = " + name: "");
                switch (name) {
                // 字号信息
                case FONT_SIZE:
                    mResponseFontSize = Integer.parseInt(responseHeader.get(name));
                    break;
                // 取字失败标识
                case FLAG_FONT_LIMIT:
                    mResponseFlag = Integer.parseInt(responseHeader.get(name));
                    break;
                // 提示信息
                case HINT_MESSAGE:
                    value = responseHeader.get(name);
                    if (value != null && value.length() > 0) {
                        try {
                            value = URLDecoder.decode(value, "UTF-8");
                            // 修改颜色时不用显示服务器返回的文字
                            if (mChangeType != CHANGE_COLOR) {
                                showTopNotify(value);
                                isHintHandled = true;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                }
            }

            // The stored flag reaches the subclass hook even when this response had no flag
            // header, so an earlier flag can be reported again.
            if (!isGif) {
                onGetResponse(mResponseFlag, isToCheckFontSize);
            }
        } else {
            isHintHandled = false;
        }
        return isHintHandled;
    }

    /**
     * Appends without a duplicate check or a file write; it is used after a GIF has already been
     * written to the temp folder under this name.
     */
    protected synchronized void addMakedWordList(String name) {
        HistoryModel historyModel = new HistoryModel();
        historyModel.name = name;
        historyModel.isInDatabase = false;
        mMakedWordModelList.add(historyModel);
        trimHistoryList();
    }

    protected synchronized void addMakedWordList(byte[] data, int id, int fontSize, String color, String fontStyle,
            String text, boolean isGif) {
        String name = getTmpName(id, fontSize, color, fontStyle, text, isGif);
        // The picture is added only when neither lookup finds it. Both lookups leave the match as
        // the last entry, since the list lookup moves it and the database lookup appends a
        // database entry, so the current picture matches these parameters either way. The database
        // is consulted only when the list misses, because || stops at the first hit.
        if (isExistInMakedWordModelList(id, fontSize, color, fontStyle, text, isGif) != null
                || isExistInDatabase(id, fontSize, color, fontStyle, text, isGif) != null) {
        } else {
            HistoryModel historyModel = new HistoryModel();
            historyModel.name = name;
            historyModel.isInDatabase = false;
            mMakedWordModelList.add(historyModel);
            // Bytes are written to the temp folder under the same name as the entry.
            AppFileDirs.saveBytes(getImageFilePath(name), data);
        }
        // Each add is followed by one trim, so the list stays at 20 entries or fewer.
        trimHistoryList();
    }

    /**
     * Always appends and writes the file. sendWordMakeRequest has already run both lookups before
     * downloading, which is why downloadPreviewPic takes this path when needCheck is false.
     */
    protected synchronized void addMakedWordListNoCheck(byte[] data, int id, int fontSize, String color, String fontStyle,
            String text, boolean isGif) {
        String name = getTmpName(id, fontSize, color, fontStyle, text, isGif);
        HistoryModel historyModel = new HistoryModel();
        historyModel.name = name;
        historyModel.isInDatabase = false;
        mMakedWordModelList.add(historyModel);
        AppFileDirs.saveBytes(getImageFilePath(name), data);
        trimHistoryList();
    }

    /**
     * Called at the end of onCreateView, after the shared views are found, so the subclass can add
     * its own controls to the layout.
     */
    protected abstract void addView(LayoutInflater inflater, ViewGroup container);

    public boolean canSave() {
        return true;
    }

    protected void closeExitDialog() {
        // While the host activity is finishing, the dialog is not dismissed and the field keeps
        // its value.
        if (mExitDialog != null) {
            if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
                mExitDialog.dismiss();
                mExitDialog.cancel();
                mExitDialog = null;
            }
        }
    }

    public void closeInputPopu() {
        // Only a dialog that is attached and not already being removed is closed. Besides being
        // dismissed it is removed in its own transaction, and the field is cleared so that the
        // next showInputPopu builds a fresh dialog; the state-loss variants allow this after state
        // has been saved.
        if (addTextDialogFragment != null  && mContext != null && !((BaseActivity) mContext).isFinishing() && addTextDialogFragment.isAdded() && !addTextDialogFragment.isRemoving()) {
            addTextDialogFragment.dismissAllowingStateLoss();
            FragmentManager fm = ((BaseActivity) mContext).getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(addTextDialogFragment);
            ft.commitAllowingStateLoss();
            addTextDialogFragment = null;
        }
    }

    /**
     * 保存当前图片到本地
     */
    protected boolean downloadCurPic() {
        // Returns true when the file already exists in the download folder or the copy succeeds;
        // newly copied files are passed to the media scanner.
        boolean isDownload = false;

        // 将该图片保存到本地文件夹
        HistoryModel historyModel = getCurPicNameFromHistoryList();
        // The current entry is copied from the picture folder or from the temp folder, depending
        // on isInDatabase, and keeps its hashed name in the download folder.
        if (historyModel != null) {
            String desPath = AppFileDirs.getDownloadDir() + File.separator + historyModel.name;
            File desFile = new File(desPath);
            if (desFile.exists()) {
                isDownload = true;

            } else {
                if (historyModel.isInDatabase) {
                    isDownload = AppFileDirs.copyFile(AppFileDirs.getPicDir() + File.separator + historyModel.name,
                        desPath);
                    if(isDownload ){
                        AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), desFile);
                    }
                } else {
                    isDownload = AppFileDirs.copyFile(getImageFilePath(historyModel.name), desPath);
                    if(isDownload){
                        AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), desFile);
                    }
                }
            }
        } else {
            // 如果用户没有点击文字修改
            if (mWordModel != null) {
                // With no edits, the template picture is named as getTmpName would name it for the
                // template's own values, using the GIF defaults for GIF templates, so repeated
                // downloads of it map to one file.
                String picName;
                if (mWordModel.isGif()) {
                    picName = getTmpName(mWordModel.getId(), GIF_DEFAULT_SIZE,
                        GIF_DEFAULT_COLOR, GIF_DEFAULT_FONT_TYPE, mWordModel.getText(), true);
                }else {
                    picName = getTmpName(mWordModel.getId(), mWordModel.getFontSize(),
                        mWordModel.getColor(), mWordModel.getFontStyle(), mWordModel.getText(), false);
                }
                String desPath = AppFileDirs.getDownloadDir() + File.separator + picName;
                File desFile = new File(desPath);
                if (desFile.exists()) {
                    isDownload = true;

                } else {
                    // The source is the image loader's disk-cache copy of the template URL; when
                    // that is missing, nothing is copied and the result stays false.
                    String sourcePath = mImageLoader.getLocalPathFromDiskCache(mWordModel.getPicUrl());

                    // 判断是否复制成功
                    if (sourcePath != null && AppFileDirs.copyFile(sourcePath, desFile.getAbsolutePath())) {
                        AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), desFile);
                        isDownload = true;
                    }
                }
            }
        }

        return isDownload;
    }

    // 下载预览图
    protected void downloadPreviewPic(final boolean needCheck, final boolean needCheckFontSize, final int id,
            final String color, final String fontStyleId, final String text, final boolean isGif,
            final int fontSizeType) {
        // Without a network connection a toast is shown, the progress dialog is hidden and no
        // request is made.
        if (!HttpUtils.isNetworkConnected(mContext)) {
            AppUtils.showToast(mContext.getResources().getString(R.string.no_network_connected_toast));
            showProgressBar(false);
        } else {
            StringBuilder sb = new StringBuilder();
            // The handler below receives the body bytes as params[0] and the response headers as
            // params[1].
            sb.append(HttpUrls.HOST + "/anonymous/call/lormetec/draw?");
            sb.append(getParamString(isGif, needCheckFontSize, id, color, fontStyleId, text, fontSizeType));
            HttpClient.requestBytes(sb.toString(), null, new RequestHandler() {

                @Override
                @SuppressWarnings("unchecked")
                public void onHandlerSucc(Object... params) {
                    mHasDone = true;
                    byte[] responseBody = null;
                    long time0;
                    boolean isHandled;

                    // Values of other types are ignored; a missing header map leaves the previous
                    // one in mByteArrayRequest.
                    if (params != null && params.length > 0 && params[0] instanceof byte[]) {
                        responseBody = (byte[]) params[0];
                    }
                    if (params != null && params.length > 1 && params[1] instanceof Map) {
                        mByteArrayRequest = (Map<String, String>) params[1];
                    }
                    if (responseBody == null) {
                        onHandlerFail();
                    } else {
                        time0 = SystemClock.uptimeMillis();
                        // Headers are handled before the body so that mResponseFontSize already
                        // holds the server size when the file name is computed below. The font
                        // size check is requested only when a nonzero resize tag was sent.
                        isHandled = handleHeaders(mByteArrayRequest, isGif,
                                fontSizeType > Integer.MIN_VALUE && fontSizeType != 0);

                        DebugLog.log(TAG, DebugLog.isDebug() ? "responseBody length: " + responseBody.length : "");

                        // Bodies of two bytes or fewer are treated as a failure.
                        if (responseBody.length > 2) {
                            if (isGif) {
                                // 判断获取的是错误--gif
                                String responseString = new String(responseBody);
                                // A GIF body is expected to hold frames, so text containing both
                                // error and hintMsg is taken as a server error; the toast is
                                // skipped when handleHeaders has already shown the hint.
                                if (responseString.contains("error") && responseString.contains("hintMsg")) {
                                    handleFail(!isHandled);
                                    return;
                                }
                                DebugLog.log(TAG, "time 0 = " + (SystemClock.uptimeMillis() - time0));
                                final byte[] finalResponseBody = responseBody;
                                // Frame decoding and GIF encoding run on the executor; only the
                                // failure paths are posted to the activity handler, and
                                // showCurrentPic posts the preview itself.
                                ExecuteFactory.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        long time;
                                        time = SystemClock.uptimeMillis();
                                        List<Bitmap> bitmapList = AppUtils.transferToBitmaps(finalResponseBody);
                                        DebugLog.log(TAG, "time 1 = " + (SystemClock.uptimeMillis() - time));
                                        time = SystemClock.uptimeMillis();
                                        String backPath = (mImageLoader == null ? null: mImageLoader.getLocalPathFromDiskCache(mWordModel.getPicUrl()));
                                        // The template picture from the disk cache goes to the GIF
                                        // maker as its palette. With no frames or no cached picture,
                                        // the failure is handled on the activity handler.
                                        if (bitmapList.size() > 0 && backPath != null) {
                                            // 生成gif
                                            String name = getTmpName(id, mResponseFontSize, color, fontStyleId, text, true);
                                            // The GIF is named with the server font size together
                                            // with the color and style strings of this request.
                                            String destPath = getImageFilePath(name);
                                            boolean isCreated = WordGifMaker.createGif(bitmapList, destPath, mWordModel.getGifConfig(),backPath);

                                            DebugLog.log(TAG, "time 2 = " + (SystemClock.uptimeMillis() - time));
                                            time = SystemClock.uptimeMillis();

                                            if (isCreated) {
                                                // The new GIF is appended as the current picture,
                                                // then displayed.
                                                addMakedWordList(name);
                                                showCurrentPic();
                                            } else if (((BaseActivity) mContext).getHandler() != null) {
                                                ((BaseActivity) mContext).getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        handleFail(true);
                                                    }
                                                });
                                            }

                                            DebugLog.log(TAG, "time 3 = " + (SystemClock.uptimeMillis() - time));
                                        }else if(((BaseActivity)mContext).getHandler() != null){
                                            ((BaseActivity)mContext).getHandler().post(new Runnable(){

                                                @Override
                                                public void run() {
                                                    handleFail(true);
                                                }

                                            });
                                        }
                                    }
                                });
                            } else {
                                final byte[] finalResponseBody = responseBody;
                                // The static picture is stored on the executor and then shown;
                                // with needCheck false, as sendWordMakeRequest passes it, the
                                // bytes are written and appended without any lookup.
                                ExecuteFactory.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 将图片插入制作列表
                                        if (needCheck) {
                                            addMakedWordList(finalResponseBody, id, mResponseFontSize, color, fontStyleId, text, false);
                                        } else {
                                            addMakedWordListNoCheck(finalResponseBody, id, mResponseFontSize, color, fontStyleId, text, false);
                                        }
                                        showCurrentPic();
                                    }
                                });
                            }
                        } else {
                            // A body of two bytes or fewer rolls back with a toast.
                            handleFail(true);
                        }
                    }
                }

                @Override
                public void onHandlerFail(Object... params) {
                    // Transport or server failures roll back with a toast.
                    handleFail(true);
                }
            }, IPresenter.addHeader());
        }
    }

    /**
     * Lets the hosting EditWordActivity route back presses to mOnBackPressedListener.
     */
    public EditWordActivity.OnBackPressedListener getOnBackPressedListener() {
        return mOnBackPressedListener;
    }

    /**
     * Returns the text for the next request, or null when none is set. Real line breaks become a
     * backslash followed by n, so a then newline then b becomes the four characters a\nb, and
     * cache names and requests both use this escaped form.
     */
    protected String getParamText() {
        String text = null;
        if (mLastSavedText != null) {
            text = mLastSavedText;
        }
        if (text != null) {
            text = text.replace("\n", "\\n");
        }
        return text;
    }

    // 检查是否已经存在于数据库中
    protected synchronized String isExistInDatabase(int id, int fontSize, String color, String fontStyle, String text,
            boolean isGif) {
        String name = getTmpName(id, fontSize, color, fontStyle, text, isGif);
        DebugLog.log(TAG, "2 name: " + name);
        // The database is keyed by the path the name would have in the picture folder.
        PicInfo info = DatabaseHelper.getPicInfo(AppFileDirs.getPicDir() + File.separator + name);
        // When the record's file exists, a database entry is appended as the current picture and
        // the record's own path is returned; a record whose file is gone is deleted and null is
        // returned.
        if (info != null) {
            String path = info.getPath();
            File file = new File(path);

            // 如果该图已经存在与diy文件夹
            if (file.exists()) {
                HistoryModel model = new HistoryModel();
                model.name = name;
                model.isInDatabase = true;
                mMakedWordModelList.add(model);
                trimHistoryList();

                return path;
            } else {
                DatabaseHelper.deletePicInfo(info);
                return null;
            }
        } else {
            return null;
        }
    }

    // 检查是否已经存在于制作列表
    protected synchronized String isExistInMakedWordModelList(int id, int fontSize, String color, String fontStyle,
            String text, boolean isGif) {
        String name = getTmpName(id, fontSize, color, fontStyle, text, isGif);

        DebugLog.log(TAG, "1 name: " + name);
        int index = getHistoryModelByName(name);
        // On a hit the entry moves to the end, so the least recently used entries sit at the front
        // where trimHistoryList removes them. The path returned is in the temp folder.
        if (index >= 0) {
            // 产生lru效果,淘汰lru
            HistoryModel model = mMakedWordModelList.remove(index);
            mMakedWordModelList.add(model);
            return getImageFilePath(name);
        } else {
            return null;
        }
    }

    /**
     * 判断当前图片是否需要保存
     */
    protected boolean needSaveCurPic(boolean btnClick) {
        // Tells whether leaving should ask the user first. A current picture in the temp folder
        // counts as unsaved and one already in the database does not; with no history the answer
        // is false for the back press (btnClick true) and true otherwise.
        HistoryModel historyModel = getCurPicNameFromHistoryList();
        if (historyModel != null) {
            if (historyModel.isInDatabase) {
                return false;

            } else {

                return true;
            }
        } else if (btnClick) {
            // 之前没有对图片进行预览
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first: it creates mClickListener, which restoreView assigns, and it
        // seeds text and font size from the template, which restoreView then overrides with the
        // saved values.
        initView();
        restoreView(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewAll = inflater.inflate(R.layout.fragment_base_word_make, container, false);
        mFLEditArea = (FrameLayout) mViewAll.findViewById(R.id.fl_edit_area);
        mDRRLPreviewArea = (DrawRectRelativeLayout) mViewAll.findViewById(R.id.rl_preview);
        mGIVpic = (GifImageView) mViewAll.findViewById(R.id.giv_pic);
        // Color 0 makes the picture view's background transparent.
        mGIVpic.setBackgroundColor(0);
        mRLUpperView = (RelativeLayout) mViewAll.findViewById(R.id.rl_upper);
        mTVReloadBtn = (TextView) mViewAll.findViewById(R.id.tv_reload_btn);
        mSVContent = (ScrollView) mViewAll.findViewById(R.id.sv_word_make);
        mBtnChange = (Button) mViewAll.findViewById(R.id.bt_change_word);

        addView(inflater, container);
        return mViewAll;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showProgressBar(false);
        cancelTimerTask();
        // On a configuration change the temp folder is kept, because the saved history names point
        // to files there; otherwise every file in it is deleted on the executor.
        if (getActivity() != null && getActivity().isChangingConfigurations()) {
            return;
        }
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // 删除临时缓存
                File file = new File(getTmpDir());
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++) {
                            if (files[i] != null) {
                                files[i].delete();
                            }
                        }
                    }
                }
            }
        });
    }

    // 处理返回的字号标识
    protected void onGetResponse(int flag, boolean isCheckFontSize) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Start time of the visible period, kept for pingbacks.
        mStartTime = SystemClock.uptimeMillis();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The list is copied under the same lock that the list-changing methods hold, since
        // executor tasks may append while state is being saved.
        synchronized (this) {
            outState.putSerializable("history_list", new ArrayList<>(mMakedWordModelList));
        }
        // mOldText is saved rather than mLastSavedText, so text whose request has not yet produced
        // a picture is not kept.
        outState.putString("current_text", mOldText);
        if (this instanceof JingtaiWordMakeFragment) {
            outState.putInt("current_font_size", mResponseFontSize);
            outState.putInt("current_font_flag", mResponseFlag);
        }

    }

    public void pingbackHere(int pingbackType) {
        int id = mWordModel.getId();

        int opId = mOpId;
        String para = getParamText();
        String picUrl = mWordModel.getPicUrl();

        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                switch (pingbackType) {
                case 1:
                    AppPingback.sendPingbackWithProduct(new PageParams(pingbackType, 7));
                    break;
                case 3:
                case 4:
                case 5:
                    AppPingback.sendPingbackWithProduct(new WordModeParams(pingbackType, 4, 0, picUrl, id));
                    break;
                case 11:
                    AppPingback.sendPingbackWithProduct(new BasePingbackParams(pingbackType));
                    break;
                case 13:
                    if (opId == 4) {
                        try {
                            String encodedPara = URLEncoder.encode(para, "UTF-8");
                            AppPingback.sendPingbackWithProduct(new WordParams(pingbackType, 4, encodedPara));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    } else {
                        AppPingback.sendPingbackWithProduct(new WordParams(pingbackType, opId));
                    }
                    break;
                case 16:
                    AppPingback.sendPingbackWithProduct(new WordModeParams(pingbackType, 4, 0, picUrl, id));
                    break;
                default:
                    break;
                }
            }
        });

    }

    protected void pingbackOp(int opId) {
        mOpId = opId;
        pingbackHere(13);
    }

    protected synchronized void resetHistory() {
        if (mMakedWordModelList != null && mMakedWordModelList.size() > 0) {
            mMakedWordModelList = new ArrayList<>();
        }
    }

    // 恢复之前的状态
    @SuppressWarnings("unchecked")
    public void restoreView(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String text = savedInstanceState.getString("current_text");
            if (text != null) {
                // The restored text becomes the request text, and the change button gets its
                // listener again.
                mLastSavedText = text;
                // 给文字修改控件赋予事件
                mBtnChange.setOnClickListener(mClickListener);
            }

            List list = (List) savedInstanceState.getSerializable("history_list");
            if (list != null && list.size() > 0) {
                // Saved history replaces the list only when it is not empty.
                mMakedWordModelList = list;
            }

            // 设置字体大小
            if (!mWordModel.isGif()) {
                // Bundle.getInt gives 0 for a key that was not saved, so templates that are not
                // GIFs but were shown by a fragment that is not static restore 0 for both values.
                mResponseFontSize = savedInstanceState.getInt("current_font_size");
                mResponseFlag = savedInstanceState.getInt("current_font_flag");
                onGetResponse(mResponseFlag, false);
            }


            if (getCurPicNameFromHistoryList() != null) {
                final String path = getImageFilePath(getCurPicNameFromHistoryList().name);

                DebugLog.log(TAG, "get out image path: " + path);
                // The current picture is shown from its temp folder path through the activity
                // handler rather than straight away; without a handler nothing is shown here.
                if (((BaseActivity) mContext).getHandler() != null) {
                    ((BaseActivity) mContext).getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            showPreviewPic(path, mWordModel);
                        }
                    });
                }
            }

        }
    }

    /**
     * 保存作品
     */
    public PicInfo savePicToWorks() {
        PicInfo info = new PicInfo();
        info.setWidth(mWordModel.getWidth());
        info.setHeight(mWordModel.getHeight());
        if (mWordModel.getWidth() != 0) {
            // The display height is scaled to a width of 200 with integer math: a 300 by 450
            // template gives 450*200/300 = 300. A width of 0 leaves it unset.
            info.setShowHeight(mWordModel.getHeight() * 200 / mWordModel.getWidth());
        }
        info.setPicType(1);

        // 将该图片保存到表情包
        HistoryModel historyModel = getCurPicNameFromHistoryList();
        if (historyModel != null) {

            info.setPath(getImageFilePath(historyModel.name));
            // Marking the entry as in the database makes needSaveCurPic return false for it from
            // now on; the path still points into the temp folder.
            historyModel.isInDatabase = true;

        } else {
            // 用户没有点击预览或修改文字
            if (mImageLoader != null) {
                // Without edits the cached template picture is saved; if it is not cached, or
                // there is no image loader, null is returned and nothing is saved.
                String sourcePath = mImageLoader.getLocalPathFromDiskCache(mWordModel.getPicUrl());

                if (!StringUtils.isEmpty(sourcePath)) {
                    info.setPath(sourcePath);
                } else {
                    // 图片不存在，直接返回null
                    return null;
                }

            } else {
                // mImageLoader为null，直接返回null
                return null;
            }
        }

        // The picture is recorded through LocalPicFiles and then handed to the media scanner if
        // its file exists.
        LocalPicFiles.saveToLocal(info, null);
        File file = new File(info.getPath());
        if (file.exists()) {
            AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), file);
        }

        return info;
    }

    protected void sendWordMakeRequest(boolean isGif, boolean isOriginalFontSize) {
        // The progress dialog opens first; empty text closes it again and sends nothing.
        showProgressBar(true);

        int id = mWordModel.getId();
        String paramText = getParamText();
        // 如果文字为空
        if (paramText == null || paramText.length() < 1) {
            showProgressBar(false);
            return;
        }
        // GIF defaults apply unless a static fragment replaces them with its current choices,
        // falling back to the template's color and style when the user has not chosen any.
        String currentColor = GIF_DEFAULT_COLOR;
        String currentFontStyle = GIF_DEFAULT_FONT_TYPE;
        int fontSizeType = GIF_DEFAULT_SIZE;
        String tempPath = null;
        if (!isGif) {
            if (this instanceof JingtaiWordMakeFragment) {
                currentColor = ((JingtaiWordMakeFragment)this).getCurColor();
                currentFontStyle = ((JingtaiWordMakeFragment)this).getCurFontStyle();
                fontSizeType = ((JingtaiWordMakeFragment)this).getCurFontSizeTag();
                // 若currentColor为空，则说明没有修改过颜色，就取模板中传过来的颜色
                if (currentColor == null) {
                    currentColor = mWordModel.getColor();
                }

                // 若当前currentFontType为空，则说明没有修改过字体，就取模板中传过来的字体
                if (currentFontStyle == null) {
                    currentFontStyle = mWordModel.getFontStyle();
                }
                // 检查制作历史中有无相同的图片
                tempPath = isExistInMakedWordModelList(id, mResponseFontSize, currentColor, currentFontStyle, paramText, false);
            }
        } else {
            if (this instanceof GifWordMakeFragment) {
                ((GifWordMakeFragment)this).stopGifPlay(true);
                tempPath = isExistInMakedWordModelList(id, mResponseFontSize, GIF_DEFAULT_COLOR, GIF_DEFAULT_FONT_TYPE,
                    paramText, true);
            }
        }

        DebugLog.log(TAG, DebugLog.isDebug() ? "request: "
            + " ID: " + id
            + " fontResize: " + fontSizeType
            + " color: " + currentColor
            + " fontStyle: " + currentFontStyle
            + " text: " + paramText
            + " fontSize: " + mResponseFontSize : "");

        // Lookup order is history list, database, network. A hit in either cache shows that file
        // and sends pingback 11 with no request; non-GIF fragments that are not static skip the
        // list lookup because tempPath stays null.
        if (tempPath != null) {
            showPreviewPic(tempPath, mWordModel);
            pingbackHere(11);
        } else {
            // 检查是否已存在于图片数据库中
            String path = isExistInDatabase(id, mResponseFontSize, currentColor, currentFontStyle, paramText, isGif);

            if (path == null) {
                // 下载预览图
                downloadPreviewPic(false, isOriginalFontSize, id, currentColor, currentFontStyle, paramText, isGif, fontSizeType);
            } else {
                // 显示并插入制作列表
                showPreviewPic(path, mWordModel);
                pingbackHere(11);
            }
        }
    }

    // 设置显示限制
    protected void setLimit() {
        if (mWordModel != null) {
            tipSub = mWordModel.getTipSub();
            // An empty tip or the literal text null is left as it is; otherwise each escaped
            // backslash-n becomes a real line break.
            if (tipSub != null && tipSub.length() > 0 && !tipSub.equalsIgnoreCase("null")) {
                tipSub = tipSub.replace("\\n", "\n");
            }
        }
    }

    public void setWordModel(WordModel model, int modelIndex) {
        // Must be called before onActivityCreated, since initView reads mWordModel without a null
        // check; the dialog's initial text is cleared for the new template.
        mWordModel = model;
        mLastSavedText = mWordModel.getText();
        mHintText = "";
    }

    /**
     * Runs on executor tasks and posts only the display to the activity handler; nothing happens
     * when the list is empty, the temp file is missing or there is no handler.
     */
    private void showCurrentPic() {
        // 将该图片显示在预览区
        HistoryModel historyModel = getCurPicNameFromHistoryList();
        if (historyModel != null) {
            final String path = getImageFilePath(historyModel.name);
            File file = new File(path);
            if (file.exists() && ((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        showPreviewPic(path, mWordModel);
                        pingbackHere(11);
                    }

                });
            }
        }
    }

    protected void showExitDialog(int msgId, DialogUtils.DialogListener listener) {
        // Any earlier dialog is closed first so only one is referenced, and the new one is not
        // shown while the activity is finishing.
        closeExitDialog();
        mExitDialog = DialogUtils.createOkDialog(mContext,
            mContext.getResources().getString(msgId), listener);
        if (!((BaseActivity) mContext).isFinishing()) {
            mExitDialog.show();
        }
    }

    /**
     * 点击“添加词句”
     */
    public void showInputPopu() {

        // Calls within one second of the previous one are ignored. The time is updated before the
        // other checks, so even an early return below starts a new one-second window, and the open
        // event is reported before them.
        if (System.currentTimeMillis() - lastShowTime < 1000L){
            return;
        }

        lastShowTime = System.currentTimeMillis();

        CategoryPingback.reportCategoryOpen();

        if (mWordModel == null) {
            return;
        }

        String hintSub = mWordModel.getText();

        // A template with no text of its own does not open the dialog.
        if (StringUtils.isEmpty(hintSub)) {
            return;
        }

        if (addTextDialogFragment == null) {
            // The first opening builds the dialog with its callbacks, and later openings reuse it,
            // refreshing only the initial text, hint and tips. onAdd and onUpdate both store the
            // entered text as the request text and as the next initial text, then start a request.
            addTextDialogFragment = WorkMakeDialogFragment.newInstance(new WorkMakeDialogFragment.AddTextCallBack() {

                @Override
                public void onCancel() {
                    closeInputPopu();
                }

                @Override
                public void onAdd(String text) {
                    mLastSavedText = text;
                    mHintText = text;
                    onDoneButtonClicked();
                }

                @Override
                public void onUpdate(String text) {
                    mLastSavedText = text;
                    mHintText = text;
                    onDoneButtonClicked();
                }
            }, mHintText, mWordModel.getText().replace("\\n", "\n"), tipSub, -1);
        } else {
            addTextDialogFragment.setInitText(mHintText);
            addTextDialogFragment.setHintText(mWordModel.getText().replace("\\n", "\n"));
            addTextDialogFragment.setTipsText(tipSub, -1);
        }

        // The dialog is added only when it is not attached, visible or being removed; any fragment
        // already under the dialog tag is removed in the same transaction so that only one is
        // present.
        if (mContext != null && !((BaseActivity) mContext).isFinishing() && !addTextDialogFragment.isAdded()
                && !addTextDialogFragment.isVisible() && !addTextDialogFragment.isRemoving()) {
            FragmentManager fm = ((BaseActivity) mContext).getSupportFragmentManager();
            Fragment mFragment = fm.findFragmentByTag("dialog");
            FragmentTransaction ft = fm.beginTransaction();
            if (mFragment != null) {
                ft.remove(mFragment);
            }
            ft.add(addTextDialogFragment, "dialog");
            ft.commitAllowingStateLoss();
        }

    }


    // 显示图片
    protected void showPreviewPic(String path, WordModel wordModel) {
        // The progress dialog is hidden and mOldText is updated before the null checks, so even an
        // early return marks the current text as shown.
        showProgressBar(false);

        mOldText = mLastSavedText;

        if (wordModel == null || path == null || mContext == null || mGIVpic == null
                || mDRRLPreviewArea == null) {
            return;
        }
        // GIF templates are capped at the initial preview height instead of the maximum.
        int maxPreviewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.max_preview_view_height);
        if (wordModel.isGif()) {
            maxPreviewHeight = mContext.getResources().getDimensionPixelSize(R.dimen.init_preview_view_height);
        }
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mDRRLPreviewArea.getLayoutParams();
        int screenWidth = ScreenUtils.screenWidth - mDRRLPreviewArea.getPaddingLeft()
                - mDRRLPreviewArea.getPaddingRight();
        // Example: screen width 1080 with no padding and a 400 by 300 template gives 300*1080/400
        // = 810; with a cap of 600 the area becomes 600 high. A width of 0 is divided as 1.
        int height = wordModel.getHeight() * screenWidth / (wordModel.getWidth() != 0 ? wordModel.getWidth() : 1)
                + mDRRLPreviewArea.getPaddingTop() + mDRRLPreviewArea.getPaddingBottom();
        if (height < maxPreviewHeight) {
            lp.height = height;
        } else {
            lp.height = maxPreviewHeight;
        }

        DebugLog.log(TAG, "lp.height = " + lp.height);


        // 决定图片控件进行绘制的矩形范围
        Rect rect = new Rect();
        // Continuing the example: the draw height is 600, the draw width 600*400/300 = 800 and the
        // left edge (1080-800)/2 = 140, so the rect runs from 140 to 940 across, with top and
        // bottom inset by the left padding.
        int previewRealDrawHeight = lp.height - mDRRLPreviewArea.getPaddingTop()
                - mDRRLPreviewArea.getPaddingBottom();
        int previewRealDrawWidth = previewRealDrawHeight * wordModel.getWidth()
                / (wordModel.getHeight() != 0 ? wordModel.getHeight() : 1);

        int leftWidth = (ScreenUtils.screenWidth - previewRealDrawWidth) / 2;
        int upSpaceHeightInPreviewViewTop =  mDRRLPreviewArea.getPaddingLeft();
        rect.left = leftWidth;
        rect.top = upSpaceHeightInPreviewViewTop;
        rect.right = ScreenUtils.screenWidth - leftWidth;
        rect.bottom = lp.height - upSpaceHeightInPreviewViewTop;

        mDRRLPreviewArea.setRect(rect);
        mDRRLPreviewArea.invalidate();
        // Each preview restarts the reload check for its own path.
        cancelTimerTask();
        initTimerTask(path);
        if (mImageLoader != null) {
            mImageLoader.loadImage(path, mGIVpic, ImageView.ScaleType.FIT_CENTER);
        }
    }

    // 点击done按钮
    private void onDoneButtonClicked() {
        DebugLog.log(TAG, "clicked done button!");
        mChangeType = CHANGE_TEXT;
        // isOriginalFontSize is false, so no fontsize parameter is sent for a text change.
        sendWordMakeRequest(mWordModel.isGif(), false);

        CategoryPingback.reportCategoryClose();
    }


    protected synchronized void showProgressBar(boolean isShow) {
        if (isShow) {
            showLoadingDialog();
        } else {
            hideLoadingDialog();
            // When hiding, GIF fragments also get stopGifPlay(false), the counterpart of the
            // stopGifPlay(true) call in sendWordMakeRequest.
            if (this instanceof GifWordMakeFragment) {
                ((GifWordMakeFragment)this).stopGifPlay(false);
            }
        }
    }

    protected void showTopNotify(String info) {
        // Only an EditWordActivity host shows the notice; for other hosts it is dropped.
        if (mContext instanceof EditWordActivity) {
            ((EditWordActivity) mContext).showTopNotify(info);
        }
    }

    /**
     * 上传图片,并且跳转到分享页面
     */
    public void uploadPicAndOpenSharePage() {
        // The share data is built as in savePicToWorks, but the path comes from getSavePath and
        // can be null, and mLastSavedText goes along as the text. The extra true argument is
        // passed only when the host activity reports isFromSogouInput.
        if (mContext != null && !((BaseActivity) mContext).isFinishing() && mWordModel != null) {
            PicInfo info = new PicInfo();
            info.setWidth(mWordModel.getWidth());
            info.setHeight(mWordModel.getHeight());
            if (mWordModel.getWidth() != 0) {
                info.setShowHeight(mWordModel.getHeight() * 200 / mWordModel.getWidth());
            }
            info.setPicType(1);
            info.setPath(getSavePath());
            if(mContext instanceof SogouInputBaseActivity && ((SogouInputBaseActivity) mContext).isFromSogouInput()){
                MakePicShareActivity.openActivity(mContext, info, 3, mWordModel.getPicUrl(), mLastSavedText, true);
            }else{
                MakePicShareActivity.openActivity(mContext, info, 3, mWordModel.getPicUrl(), mLastSavedText);
            }

        }
    }

    private void initTimerTask(final String path) {
        // A Handler made with the no-argument constructor binds to the calling thread's Looper, so
        // this must run on a thread that has one.
        mTimerHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                DebugLog.log(TAG, DebugLog.isDebug() ? "handler message" : "");
                // Checking stops and the button hides when there is no image loader, the path is
                // in the disk cache or a draw response has arrived; otherwise the button is shown
                // and the ticks continue.
                if (mImageLoader == null || !(mImageLoader.getLocalPathFromDiskCache(path) == null && !mHasDone)) {
                    mTVReloadBtn.setVisibility(View.GONE);
                    cancelTimerTask();
                } else if(mTVReloadBtn != null) {
                    mTVReloadBtn.setVisibility(View.VISIBLE);
                }
            }
        };
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // The timer thread only sends a message; all view changes happen in the handler.
                Message message = new Message();
                message.what = 1;
                mTimerHandler.sendMessage(message);
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, DELAY_TIME, DELAY_TIME);
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // One throttled listener serves both the reload button and the change button.
        mClickListener = new ThrottledClickListener() {

            @Override
            public void onThrottledClick(View v) {
                switch (v.getId()) {
                case R.id.tv_reload_btn:
                    // Reload works only with a network: it retries the template picture, hides the
                    // button and, 2000 ms later, asks a GIF fragment for suggestions.
                    if (HttpUtils.isNetworkConnected(mContext)) {
                        if (mWordModel != null) {
                            showPreviewPic(mWordModel.getPicUrl(), mWordModel);
                        }
                        mTVReloadBtn.setVisibility(View.GONE);
                        if(((BaseActivity) mContext).getHandler() != null){
                            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable(){

                                @Override
                                public void run() {
                                    loadSuggest();
                                }
                            }, 2000);
                        }
                    }
                    break;
                case R.id.bt_change_word:
                    DebugLog.log(TAG, "click input_area!");
                    showInputPopu();
                    break;
                }
            }
        };

        // 点击重加载控件，重新为图片控件赋予图片
        mTVReloadBtn.setOnClickListener(mClickListener);

        // 给文字修改控件赋予事件
        mBtnChange.setOnClickListener(mClickListener);

        setLimit();
        mViewAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so this runs on the first layout only; the template
                // is shown only when the history is empty, so a picture restored by restoreView is
                // not replaced.
                mViewAll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (mMakedWordModelList.size() == 0 && mWordModel != null) {
                    showPreviewPic(mWordModel.getPicUrl(), mWordModel);
                }
            }
        });

        // Template values are seeded here, and restoreView, which runs after this method, may
        // override them.
        mResponseFontSize = mWordModel.getFontSize();
        mLastSavedText = mWordModel.getText();
        mOldText = mLastSavedText;
        showProgressBar(false);
    }

    private void loadSuggest(){
        if(this instanceof GifWordMakeFragment){
            ((GifWordMakeFragment)this).loadSuggest(mWordModel.getId());
        }
    }

    /**
     * 历史列表超过MAX_TEMP_FILE_NUM张图片时，删除最早的图片（同时从列表中删去该元素）
     */
    private synchronized void trimHistoryList() {
        // One entry is removed per call, which is enough because each add appends one entry; its
        // file is deleted at the temp folder path for its name if present.
        if (mMakedWordModelList.size() > MAX_TEMP_FILE_NUM) {
            HistoryModel model = mMakedWordModelList.remove(0);
            if (model != null) {
                String name = model.name;
                File f = new File(getImageFilePath(name));
                if (f.exists()) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Created in initView and shared by the reload and change buttons.
     */
    private View.OnClickListener mClickListener;


    /**
     * Tips text prepared by setLimit and passed to the input dialog.
     */
    String tipSub;

    /**
     * On back press, when needSaveCurPic(true) holds, an exit dialog is shown and true is returned
     * to consume the press; OK finishes the host with a slide animation and cancel only closes the
     * dialog. Returning false lets the host handle the press itself.
     */
    protected EditWordActivity.OnBackPressedListener mOnBackPressedListener = new EditWordActivity.OnBackPressedListener() {

        @Override
        public boolean onBackPressed() {
            // 若有做图预览
            if (needSaveCurPic(true)) {
                DebugLog.log(TAG, "need save");
                // 显示需要保存的弹窗
                DialogUtils.DialogListener l = new DialogUtils.DialogListener() {

                    @Override
                    public void onOk() {
                        closeExitDialog();

                        ((BaseActivity)mContext).finish();
                        ((BaseActivity)mContext).overridePendingTransition(R.anim.zt_anim_slide_in_left,R.anim.zt_anim_slide_out_right);
                    }

                    @Override
                    public void onCancel() {
                        closeExitDialog();
                    }
                };
                showExitDialog(R.string.leave_make_word_pic_note, l);

                return true;
            } else {
                return false;
            }
        }
    };
}
