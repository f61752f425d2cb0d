/*
 * Shows the detail screen of one official expression package. The launching Intent carries the
 * classify id, name, cover, source page and update flag, which are passed to a detail fragment
 * inside a title bar with save and share buttons. The fragment reports back through getRootView
 * and hadGetData, and only then does the bottom bar appear with the saved state it supplies.
 * Saving posts a JSON request and flips hadSave on success. Sharing opens a bottom dialog whose
 * entries go to ShareHelper or start a background export of disk-cached images, reported through
 * mProgressListener, which drives a full-screen progress popup via mHandler.
 */
package com.xp.lormetec.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.qqpinyin.thirdexpress.library.OnThirdExpressionCallback;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.activity.LoadingProgressDialog;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.fragment.OfficialExpPackageDetialFragment;
import com.xp.lormetec.ui.presenter.DetailSecondCategoryActivityPresenter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.request.ExpPackageSaveRequest;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.EmptyViewUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the fragment's ActivityCallBack and as the click listener for the back, share and save
 * views.
 */
public class OfficialExpPackageDetailActivity extends AppBaseActivity implements View.OnClickListener, OfficialExpPackageDetialFragment.ActivityCallBack {


    private static final String TAG = "OfficialExpPackageDetailActivity";
    /**
     * Intent extra keys: openDetailActivity writes them and onCreate reads them back, so both
     * sides must use these constants.
     */
    public static final String CLASSIFY_ID = "CLASSIFY_ID";
    public static final String CLASSIFY_NAME = "CLASSIFY_NAME";
    public static final String CLASSIFY_COVER = "CLASSIFY_COVER";
    public static final String FROM_PAGE = "FROM_PAGE";
    public static final String IS_UPDATA = "IS_UPDATA";


    /**
     * A null context makes this a no-op, so no pingback is sent either. The slide-in transition is
     * applied only when the caller is a BaseActivity, and the pingback is reported after
     * startActivity has been issued.
     */
    public static void openDetailActivity(Context context, int fromPage, long classifyId, String classifyName, String classifyCover, boolean isUpdata){
        if(context == null){
            return;
        }
        Intent i = new Intent(context, OfficialExpPackageDetailActivity.class);
        i.putExtra(CLASSIFY_ID, classifyId);
        i.putExtra(CLASSIFY_NAME, classifyName);
        i.putExtra(CLASSIFY_COVER, classifyCover);
        i.putExtra(FROM_PAGE, fromPage);
        i.putExtra(IS_UPDATA, isUpdata);
        context.startActivity(i);
        if(context instanceof BaseActivity){
            ((BaseActivity)context).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
        ExpPackagePingback.reportExpPackageAlt(1, classifyId, classifyName, fromPage, -1, null);
    }



    /**
     * The -1 default matches the fallback onCreate uses when the CLASSIFY_ID extra is missing.
     */
    private long classifyId = -1l;
    private String classifyName = "";
    private String coverUrl;
    private FrameLayout mFLAll;
    private OfficialExpPackageDetialFragment mDetialSecondCategroyFragment;
    private ImageView mIVBack;
    private TextView mTVTitle;
    protected PopupWindow mPWProgressBar;
    private LinearLayout mLLBottom;
    private LinearLayout mLLShare;
    private TextView mTVSave;
    protected TextView mTVProgress;
    private View mLoading;
    private DetailSecondCategoryActivityPresenter mPresenter;
    /**
     * Built by setShareBtn during initViews, so it is non-null once onCreate has finished. The
     * same instance is handed to the exporter in addToQQInPut.
     */
    private QQInputExporter.ProgressCallback mProgressListener;

    /**
     * mShareUrl and mShareText are set in initViews. mShareImage and mShareImageUrl are filled in
     * by clickShare, and preExport also overwrites mShareImage while it scans.
     */
    private String mShareText = null;
    private String mShareImage = null;
    private String mShareUrl = null;
    private String mShareImageUrl = null;
    private int mSubType = 0;
    private int mType = 1;

    private int fromPage;
    private boolean isUpdata;
    /**
     * Mirrors the save button state and is changed only through setSaveStatus. It decides whether
     * paySave asks to save or unsave, and whether the save pingback fires.
     */
    private boolean hadSave = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detial_second_categroy);
        // Missing extras fall back to -1 for the id, 48 for the source page and false for the
        // update flag. The name and cover stay null.
        classifyId = getIntent().getLongExtra(CLASSIFY_ID, -1L);
        classifyName = getIntent().getStringExtra(CLASSIFY_NAME);
        coverUrl = getIntent().getStringExtra(CLASSIFY_COVER);
        fromPage = getIntent().getIntExtra(FROM_PAGE, 48);
        isUpdata = getIntent().getBooleanExtra(IS_UPDATA, false);
        // The message is built only in debug builds, so release builds skip the string
        // concatenation.
        DebugLog.log(TAG, DebugLog.isDebug() ? "classifyId = " + classifyId + ", classifyName = " + classifyName + ", coverUrl = " + coverUrl + ", fromPage = " + fromPage + ", isUpdata = " + isUpdata : "");
        // Order matters. findViews must run before initFragment and initViews because the fragment
        // callback hadGetData and initViews both use the views found there. The callback is
        // registered before the fragment is shown.
        mPresenter = new DetailSecondCategoryActivityPresenter(this);
        findViews();
        initFragment();
        initViews();
    }


    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mLLBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mLLShare = (LinearLayout) findViewById(R.id.ll_share);
        mTVSave = (TextView) findViewById(R.id.tv_save_exp);
    }

    private void initFragment() {
        mDetialSecondCategroyFragment = OfficialExpPackageDetialFragment.newInstance(fromPage, classifyId, classifyName, coverUrl, isUpdata);
        mDetialSecondCategroyFragment.setActivityCallBack(this);
        showModelFragment(mDetialSecondCategroyFragment, R.id.fl_fragment);
    }

    private void initViews() {
        mTVTitle.setText(classifyName);
        mIVBack.setOnClickListener(this);
        mTVSave.setOnClickListener(this);
        mLLShare.setOnClickListener(this);

        findViewById(R.id.iv_camera).setVisibility(View.GONE);
        // The share URL is computed once here, from the type, subtype and the classifyId already
        // read from the Intent.
        mShareUrl = HttpUrls.buildShareUrl(mType, mSubType, classifyId);
        mShareText = getResources().getString(R.string.biaoqing_share_content);
        setShareBtn();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback is resumed half a second after onResume through the handler. Nothing is
        // scheduled when mHandler is null.
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDetialSecondCategroyFragment != null) {
                        mDetialSecondCategroyFragment.startOrstopPlay(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // startOrstopPlay(true) is paired with pausing here and with export start;
        // startOrstopPlay(false) is used on resume and when the progress popup closes.
        if (mDetialSecondCategroyFragment != null) {
            mDetialSecondCategroyFragment.startOrstopPlay(true);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mDetialSecondCategroyFragment != null) {
            // On returning from a stopped state the fragment is asked to postUpdate. It was told
            // setImageNull in onStop.
            mDetialSecondCategroyFragment.postUpdate();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDetialSecondCategroyFragment != null) {
            mDetialSecondCategroyFragment.setImageNull();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_share:
                clickShare();
                break;
            case R.id.tv_save_exp:
                // The network check comes first, so when offline neither the pingback nor the
                // login prompt happens.
                if(!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
                    AppUtils.showToast(getString(R.string.no_network_connected_toast));
                    break;
                }
                // The pingback is reported only when the click is a save, not an unsave.
                if(!hadSave){
                    ExpPackagePingback.reportExpPackage(49, 53, fromPage, 1, classifyId, classifyName, -1, null);
                }
                // If the user is not logged in, paySave runs only from the login success callback,
                // and a failed login does nothing. The return leaves onClick directly instead of
                // falling through to paySave.
                if(!IPresenter.checkUserLoginStatus()) {
                    IPresenter.showLoginWin(this, new ILoginHandler() {
                        @Override
                        public void onLoginSucc() {
                            paySave();
                        }

                        @Override
                        public void onLoginFail() {
                        }
                    }, -1);

                    return;
                }
                paySave();
                break;
            default:
                break;
        }
    }

    private void paySave() {
        // The body has one field, "classify", holding a JSON string. For example, with classifyId
        // 123 it holds id 123 and module 1.
        Map<String, String> postDatas = new HashMap<String, String>();
        JSONObject object = new JSONObject();
        object.put("id", classifyId);
        object.put("module", 1);
        postDatas.put("classify", object.toJSONString());
        ExpPackageSaveRequest expPackageSaveRequest = new ExpPackageSaveRequest();
        // The request asks for the opposite of the current state: a save when hadSave is false, an
        // unsave when it is true.
        expPackageSaveRequest.setSave(!hadSave);

        expPackageSaveRequest.setRequestHandler(new RequestHandler() {
            @Override
            public void onHandlerFail(Object... params) {
                // A toast appears only for an Integer failure code other than 2. Other failures
                // are silent. The loading dialog is hidden in every case.
                if (params != null && params.length > 0 && params[0] instanceof Integer) {
                    int code = (Integer) params[0];
                    if (code != 2) {
                        AppUtils.showToast(getString(R.string.server_not_ready_toast));
                    }
                }
                hideLoadingDialog();
            }

            @Override
            public void onHandlerSucc(Object... params) {
                // The toast is chosen from the value before the flip: an unsave message when it
                // was saved, a saved message otherwise. setSaveStatus then inverts hadSave and
                // restyles the button.
                if(hadSave){
                    AppUtils.showToast("已取消收藏");
                }else{
                    AppUtils.showToast("表情包已收藏");
                }
                setSaveStatus(!hadSave);
                hideLoadingDialog();
            }
        });
        // The loading dialog is shown before the post so that it covers the whole request.
        showLoadingDialog();
        expPackageSaveRequest.postJsonData(false, this, postDatas);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the activity is finishing or while the export progress popup is
        // showing. Otherwise it finishes with the reverse of the slide used in openDetailActivity.
        if (!isFinishing() && (mPWProgressBar == null || !mPWProgressBar.isShowing())) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public void hadGetData(boolean hadSave) {
        if (mLLBottom != null) {
            mLLBottom.setVisibility(View.VISIBLE);
            mLLBottom.startAnimation(Animations.createFadeInAnimation(800));
            setSaveStatus(hadSave);
        }
    }

    /**
     * This is the only place hadSave is assigned, so the flag and the button text and colours
     * always change together.
     */
    private void setSaveStatus(boolean hadSave){
        this.hadSave = hadSave;
        if(hadSave){
            mTVSave.setText(getString(R.string.had_save_exp_package));
            mTVSave.setTextColor(ContextCompat.getColor(this, R.color.exp_package_had_save_text));
            mTVSave.setBackgroundColor(ContextCompat.getColor(this, R.color.exp_package_had_save));
            return;
        }
        mTVSave.setText(getString(R.string.save_exp_package));
        mTVSave.setTextColor(ContextCompat.getColor(this, R.color.exp_package_save_text));
        mTVSave.setBackgroundColor(ContextCompat.getColor(this, R.color.exp_package_save));
    }


    /**
     * These bounds drive preExport: it waits until at least 1 image is cached and stops collecting
     * at 31 paths.
     */
    private static final int MIN_IMPORT_NUM = 1;// 最少导入数量
    private static final int MAX_IMPORT_NUM = 31;// 最多导入数量

    /**
     * Only builds the progress callback; the share button itself is wired in initViews. onProgress
     * is invoked from the export worker and from the exporter, so all view work is posted to
     * mHandler.
     */
    private void setShareBtn() {
        mProgressListener = new QQInputExporter.ProgressCallback() {
            @Override
            public void onProgress(final int progress) {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (DebugLog.isDebug() && mTVProgress != null) {
                                DebugLog.log(TAG, "mTVProgress.isShown() = " + mTVProgress.isShown());
                            }
                            // Reopens the popup when its text is not on screen, for example on the
                            // first report or after it was dismissed.
                            if (mTVProgress == null || !mTVProgress.isShown()) {
                                showProgressBar(true);
                            }
                            if (mTVProgress != null) {
                                mTVProgress.setText(progress + " %");
                            }
                        }
                    });
                }
                // This check runs on the calling thread. Hiding is delayed 300 ms after the 100
                // report is posted.
                if (progress == 100) {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {// 延时隐藏进度条
                            @Override
                            public void run() {
                                showProgressBar(false);
                            }
                        }, 300);
                    }
                }
            }
        };
    }

    /**
     * The popup shows at 1 % and playback stops. A worker thread then collects cached files in
     * preExport, which can block for about 8 s, and reports 5 %. On null it hides the popup and
     * shows a toast. Otherwise checkValid checks the channel, and status 0 sends the images on
     * another worker while the exporter's own progress reports lead to the hide at 100. Any other
     * status just hides the popup.
     */
    private void addToQQInPut() {
        showProgressBar(true);
        if (mProgressListener != null) {
            mProgressListener.onProgress(1);
        }
        if (mDetialSecondCategroyFragment != null) {
            mDetialSecondCategroyFragment.startOrstopPlay(true);
        }
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                DebugLog.log(TAG, "begin export");
                final List<String> exportPaths = preExport();// 导出表情包
                if (mProgressListener != null) {
                    mProgressListener.onProgress(5);
                }
                DebugLog.log(TAG, "end export");
                if (exportPaths == null) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showProgressBar(false);
                            }
                        });
                    }
                    AppUtils.showToast("添加失败，请稍后重试");
                    return;
                }
                final QQInputExporter exporter = getQQInputUtil();
                exporter.checkValid(new OnThirdExpressionCallback() {// 检测通路是否正常，正常后导出表情包到输入法

                    @Override
                    public void onFinish(final int i) {
                        DebugLog.log(TAG, "statusCode = " + i);
                        if (i == 0) {
                            // This is the fragment's total item count. It can be larger than the
                            // number of exported paths, which preExport caps at 31.
                            final int allCount = mDetialSecondCategroyFragment.getAllCount();
                            DebugLog.log(TAG, "getAllCount: " + allCount);
                            ExecuteFactory.execute(new Runnable() {
                                @Override
                                public void run() {
                                    DebugLog.log(TAG, "hasPermission: " + i);
                                    exporter.sendTab(
                                            QQInputExporter.combineFlags(Integer.MIN_VALUE,
                                                    (int) classifyId), classifyName,
                                            exportPaths, allCount, mProgressListener);
                                }
                            });
                        } else {
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        DebugLog.log(TAG, "set progressbar visible false");
                                        showProgressBar(false);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 点击分享
     */
    protected void clickShare() {
        // With no fragment, no adapter or an empty list, the toast tells a missing network apart
        // from a server that is not ready, and no dialog opens.
        if (isFinishing()) {
            return;
        }
        List<?> datas = null;
        if (mDetialSecondCategroyFragment == null || mDetialSecondCategroyFragment.getAdapter() == null || (datas = mDetialSecondCategroyFragment.getAdapter().getDataList()).size() == 0) {
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                AppUtils.showToast(getResources().getString(R.string.no_net_try_later));
            } else {
                AppUtils.showToast(getResources().getString(R.string.server_not_ready_toast));
            }
            return;
        }
        PicInfo info;
        // mShareImageUrl always takes the first item's remote path. mShareImage becomes the local
        // path of the first item found in the disk cache. For example, if item 0 is uncached and
        // item 1 is cached, the URL comes from item 0 and the image from item 1. If nothing is
        // cached, mShareImage ends as null.
        for (int i = 0; i < datas.size(); i++) {
            info = (PicInfo) datas.get(i);
            if (i == 0) {
                mShareImageUrl = info.getPath();
            }
            mShareImage = mImageLoader.getLocalPathFromDiskCache(info.getPath());
            if (mShareImage != null) {
                break;
            }
        }
        DebugLog.log(TAG, "mShareUrl = " + mShareUrl);
        final ShareHelper shareHelper = ShareDialogUtils.createShareChooseListener(
                this, classifyName, mShareText, mShareImage, mShareImageUrl, mShareUrl);

        // The platform share entries come first, and the input-method export entry is appended
        // last.
        ArrayList<BottomActionDialog.ActionItem> items = ShareDialogUtils.createShareActionItems(this);
        BottomActionDialog.ActionItem additem = new BottomActionDialog.ActionItem();
        additem.type = BottomActionDialog.ActionType.add_to_qq_input;
        additem.text = getString(R.string.share_to_qq_input);
        additem.iconRes = R.drawable.add_to_qq_input_bg;
        items.add(additem);
        new BottomActionDialog.Builder(this)
                .setTitle(getString(R.string.share_to_page))
                .setItems(items)
                .setCanceledOnTouchOutside(true)
                .setListener(new BottomActionDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick(BottomActionDialog.ActionType actionType) {
                        // Each share entry passes its own type number to shareByType and reports
                        // pingback 9. The export entry runs addToQQInPut and reports 15.
                        switch (actionType) {
                            case share_sinaweibo:
                                shareHelper.shareByType(5);
                                mPresenter.pingbackHere(9, (int) classifyId);
                                break;
                            case share_wechat:
                                shareHelper.shareByType(1);
                                mPresenter.pingbackHere(9, (int) classifyId);
                                break;
                            case share_wechat_moment:
                                shareHelper.shareByType(2);
                                mPresenter.pingbackHere(9, (int) classifyId);
                                break;
                            case share_qq:
                                shareHelper.shareByType(3);
                                mPresenter.pingbackHere(9, (int) classifyId);
                                break;
                            case share_qq_zone:
                                shareHelper.shareByType(4);
                                mPresenter.pingbackHere(9, (int) classifyId);
                                break;
                            case add_to_qq_input:
                                addToQQInPut();
                                mPresenter.pingbackHere(15, (int) classifyId);
                                break;
                        }
                    }
                }).create().show();
        // This pingback fires as soon as the dialog is shown, whatever the user picks afterwards.
        ExpPackagePingback.reportExpPackage(49, 54, fromPage, 1, classifyId, classifyName, -1, null);
    }

    /**
     * 等待表情图片缓存到本地，最多等待8秒
     *
     * @return 图片的本地路径
     */
    private List<String> preExport() {
        // Runs on the worker thread started by addToQQInPut. A null return tells that caller to
        // abort the export.
        if (isFinishing()) {
            return null;
        }
        List<?> datas = null;
        if (mDetialSecondCategroyFragment == null || mDetialSecondCategroyFragment.getAdapter() == null || (datas = mDetialSecondCategroyFragment.getAdapter().getDataList()).size() == 0) {
            AppUtils.showToast(getResources().getString(R.string.server_not_ready_toast));
            return null;
        }
        // Each pass rebuilds the list from scratch and then sleeps 100 ms, for up to 8000 ms of
        // uptime. For example, if the first pass finds 3 cached files, the loop exits after one
        // sleep and returns those 3 paths. If nothing appears within 8 s, the result is null.
        int count = 0;
        List<String> localImagePaths = new ArrayList<String>();
        PicInfo info = null;
        long startTime = SystemClock.uptimeMillis();
        long endTime = SystemClock.uptimeMillis();
        // 循环收集已缓存到本地的表情图片
        while (count < MIN_IMPORT_NUM && endTime - startTime < 8000) {
            count = 0;
            localImagePaths.clear();
            for (int i = 0; i < datas.size(); i++) {
                info = (PicInfo) datas.get(i);
                // Null items and items without a path are skipped. If mImageLoader is null, every
                // item is skipped, so the loop waits the full 8 s and returns null.
                if (info == null || info.getPath() == null || mImageLoader == null) {
                    continue;
                }
                mShareImage = mImageLoader.getLocalPathFromDiskCache(info.getPath());
                if (mShareImage == null) {
                    continue;
                }
                DebugLog.log("QQInput", "info path: " + info.getPath());
                if (!new File(mShareImage).exists()) {// 没下载完成
                    continue;
                }
                localImagePaths.add(mShareImage);
                count++;
                if (count >= MAX_IMPORT_NUM) {
                    break;
                }
            }
            AppUtils.sleep(100);// 睡眠0.1秒
            endTime = SystemClock.uptimeMillis();
        }
        // The list is returned only when the minimum was reached. It holds at most 31 entries
        // because of the break at MAX_IMPORT_NUM.
        return count < MIN_IMPORT_NUM ? null : localImagePaths;
    }


    /**
     * The popup is created lazily on the first call and reused afterwards. It is built focusable
     * and then set non-focusable. On show, the loading animation starts only if
     * showPopupAtLocation reports success. On hide, the animation stops and fragment playback
     * resumes only if dismissPopup reports that it actually dismissed, so repeated hide calls do
     * not resume playback twice.
     */
    @SuppressLint("InflateParams")
    protected synchronized void showProgressBar(boolean show) {
        if (mPWProgressBar == null) {
            RelativeLayout rlRoot = (RelativeLayout) LoadingProgressDialog.getLoadingView(this);
            mTVProgress = (TextView) rlRoot.findViewById(R.id.tv_progress);
            mLoading = rlRoot.findViewById(R.id.view_loading);
            ViewUtils.setVisibilityIfChanged(mTVProgress, View.VISIBLE);
            mPWProgressBar = new PopupWindow(rlRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPWProgressBar.setBackgroundDrawable(null);
            mPWProgressBar.setFocusable(false);
        }
        if (show) {
            if (PopupWindowUtils.showPopupAtLocation(this, mPWProgressBar, mFLAll, Gravity.CENTER, 0, 0)) {
                EmptyViewUtils.startLoading(mLoading);
            }
        } else {
            if (PopupWindowUtils.dismissPopup(this, mPWProgressBar)) {
                EmptyViewUtils.stopLoading(mLoading);
                if (mDetialSecondCategroyFragment != null) {
                    mDetialSecondCategroyFragment.startOrstopPlay(false);
                }
            }
        }
    }


}
