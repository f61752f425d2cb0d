/*
 * Shows one sticker package's detail screen and lets the user act on it according to whether the
 * current user owns it. The hosted ExpPackageDetailFragment loads the package and calls back into
 * getDataSucc or getdataFial, which set up the bottom bar, the more button and the publish entry.
 * Button taps go to ExpPackageActivityPresenter, which reports results back through the
 * IExpPackageActivityView callbacks in this class. Pictures picked, rearranged or deleted in other
 * screens return through onActivityResult and are sent on to the presenter. Importing into the QQ
 * input method runs on worker threads, and a full-screen progress popup tracks its progress.
 */
package com.xp.lormetec.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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

import com.tencent.qqpinyin.thirdexpress.library.OnThirdExpressionCallback;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.activity.LoadingProgressDialog;
import com.xp.lormetec.ui.callback.IExpPackageActivityView;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.ui.fragment.ExpPackageDetailFragment;
import com.xp.lormetec.ui.presenter.ExpPackageActivityPresenter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.EmptyViewUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.HomePingback;
import com.xp.lormetec.widget.view.PublishDialogView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情包二级分类页
 */
public class ExpPackageDetailActivity extends AppBaseActivity implements View.OnClickListener,
        IExpPackageActivityView, ExpPackageDetailFragment.ActivityCallBack {

    /**
     * Upper limit on pictures in one package; canAddExpMaxSize clamps its result to this value.
     */
    private final static int MAX_EXP_COUNT = 100;
    /**
     * Largest number of cached picture paths preExport collects for one import.
     */
    private final static int MAX_IMPORT_NUM = 31;
    /**
     * Fewest cached pictures preExport needs to find before an import can go ahead.
     */
    private static final int MIN_IMPORT_NUM = 1;
    /**
     * Intent extra keys read in onCreate and written by openDetailActivity.
     */
    public static final String CLASSIFY_ID = "CLASSIFY_ID";
    public static final String IS_UPDATA = "IS_UPDATA";
    public static final String FROM_PAGE = "FROM_PAGE";
    protected TextView mTvPublic;
    private int fromPage;
    /**
     * Built in setShareBtn and passed to the exporter; it may be called from worker threads, so it
     * posts all UI work to mHandler.
     */
    private QQInputExporter.ProgressCallback mProgressListener;
    private FrameLayout mFLAll;
    private ExpPackageActivityPresenter mPresenter;
    private ImageView mIVMore;
    private ImageView mIVBack;
    private LinearLayout mLLBottom;
    private TextView mTVSave;
    private ExpPackageDetailFragment mFragment;
    private TextView mTVProgress;
    private LinearLayout mLLShare;
    private LinearLayout mLLPublic;
    private ImageView mIVPublic;
    /**
     * Progress popup, created on the first showProgressBar call and reused after that; while it
     * shows, onBackPressed does nothing.
     */
    private PopupWindow mPWProgressBar;
    /**
     * Id of the package on screen, from the CLASSIFY_ID extra; stays -1 when the extra is absent.
     */
    private long classifyId = -1L;
    /**
     * Whether the current user has saved the package; set only by setSaveStatus and passed to
     * paySave so the presenter knows the current state.
     */
    private boolean hadSave = false;
    /**
     * Set when the user logs in from the save button; the next getDataSucc clears it and carries
     * out the save the login interrupted.
     */
    private boolean loginAndPaySave = false;
    private View mLoading;
    private View guideView;
    private boolean isUpdata;
    /**
     * Upload dialog shown during onActivityResult uploads; while it shows, onBackPressed does
     * nothing, and closeExitDialog clears it.
     */
    private Dialog mDialog;
    /**
     * True when the launch extra FROM_PAGE was -2; after a successful publish the screen then
     * closes by itself.
     */
    private boolean isFromPublic = false;

    /**
     * Holds the last disk cache path that preExport looked up, whether or not the file existed.
     */
    private String mShareImage = null;

    /**
     * 判断当前分类下最多可增加多少表情，上限为MAX_EXP_COUNT
     */
    private int canAddExpMaxSize() {
        // Returns 0 when the fragment or its list is not ready yet, and clickBottom then shows the
        // "full" toast.
        int ret = 0;
        if (mFragment != null && mFragment.getAdapter() != null && mFragment.getAdapter().getDataList() != null) {
            // With 40 entries: 100 - 40 + 1 = 61; with 101 entries the result is 0.
            ret = MAX_EXP_COUNT - mFragment.getAdapter().getDataList().size() + 1;
            // An empty list would give 101, so the result is clamped back to 100.
            ret = ret > MAX_EXP_COUNT ? MAX_EXP_COUNT : ret;
        }
        return ret;
    }

    private void clickBottom() {

        // Nothing can happen until the fragment has loaded the package info.
        if (mPresenter == null || mFragment == null || mFragment.getExpPackageInfo() == null) {
            return;
        }
        // Owners add pictures with this button, while other users save or unsave the package with
        // it.
        if (mFragment.getExpPackageInfo().getOwner().isCurrentUser()) {
            // 添加表情
            int addMaxSize = canAddExpMaxSize();
            if (addMaxSize > 0) {
                mPresenter.addExps(this, addMaxSize);
            } else {
                AppUtils.showToast("表情已满100张，放不下啦");
            }
            EditorPingback.reportExpPackage();
        } else {

            // Saving needs the server, so the check fails fast with a toast.
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                AppUtils.showToast(getString(R.string.no_network_connected_toast));
                return;
            }
            // The save-click pingback is sent only when the package is not saved yet, so taps that
            // unsave are not counted.
            if (!hadSave) {
                ExpPackagePingback.reportExpPackage(49, 53, fromPage, 2, classifyId,
                        mFragment.getExpPackageInfo().getName(), -1, null);
            }
            boolean isLogin = IPresenter.checkUserLoginStatus();
            if (isLogin) {
                mPresenter.paySave(this, hadSave, classifyId);
            } else {

                // After login the package is reloaded rather than saved at once; getDataSucc then
                // sees loginAndPaySave and calls paySave with the fresh owner and saved state.
                IPresenter.showLoginWin(this, new ILoginHandler() {

                    @Override
                    public void onLoginSucc() {
                        if (mFragment != null) {
                            loginAndPaySave = true;
                            mFragment.beginRefresh();
                        }
                    }

                    @Override
                    public void onLoginFail() {

                    }
                }, -1);

            }
        }
    }

    /**
     * 关闭正在等待的Dialog
     */
    private void closeExitDialog() {
        // The isFinishing check avoids dismissing a dialog whose window is already being torn
        // down; clearing the field lets onBackPressed close the screen again.
        if (mDialog != null && !isFinishing()) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Must run before initViews, which sets listeners on these views.
     */
    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mIVMore = (ImageView) findViewById(R.id.iv_camera);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mLLBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        mTvPublic = (TextView) findViewById(R.id.tv_public);
        mIVPublic = (ImageView) findViewById(R.id.iv_public);
        mLLShare = (LinearLayout) findViewById(R.id.ll_share);
        mLLPublic = (LinearLayout) findViewById(R.id.ll_public);
        mTVSave = (TextView) findViewById(R.id.tv_save_exp);

    }

    private void initFragment() {
        // The fragment gets the same page, id and update flag that onCreate read from the intent.
        mFragment = ExpPackageDetailFragment.newInstance(fromPage, classifyId, isUpdata);
        mFragment.setActivityCallBack(this);
        showModelFragment(mFragment, R.id.fl_fragment);

    }

    private void initViews() {
        mIVBack.setOnClickListener(this);
        mTVSave.setOnClickListener(this);
        mIVMore.setOnClickListener(this);
        mLLPublic.setOnClickListener(this);
        mLLShare.setOnClickListener(this);
        // The more button stays hidden until getDataSucc shows it for owners of editable packages.
        mIVMore.setVisibility(View.GONE);
        mIVMore.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        View headTitle = findViewById(R.id.tv_page_title);
        headTitle.setVisibility(View.GONE);
        // This only builds the progress callback for the QQ input import; it does not bind a click
        // listener.
        setShareBtn();
    }

    private boolean isGuideViewShowing() {
        // The guide is showing only while it is still a child of the root layout; removal in its
        // click handler ends this.
        return guideView != null && mFLAll != null && mFLAll.indexOfChild(guideView) >= 0;
    }

    /**
     * 外部源页面打开表情包二级页
     *
     * @param ctx
     * @param fromPage
     * @param classify
     * @param classifyname
     *            二级分类名称
     * @param isUpdate
     *            是否更新入口
     */
    public static void openDetailActivity(Context ctx, int fromPage, long classify, String classifyname,
                                          boolean isUpdate) {
        // A null context is ignored, so no activity starts and no pingback is sent.
        if (ctx != null) {
            Intent intent = new Intent(ctx, ExpPackageDetailActivity.class);
            intent.putExtra(CLASSIFY_ID, classify);
            intent.putExtra(FROM_PAGE, fromPage);
            intent.putExtra(IS_UPDATA, isUpdate);
            ctx.startActivity(intent);
            // The slide-in animation is applied only when the caller is a BaseActivity, because
            // overridePendingTransition needs an Activity.
            if (ctx instanceof BaseActivity) {
                ((BaseActivity) ctx).overridePendingTransition(R.anim.zt_anim_slide_in_right,
                        R.anim.zt_anim_slide_out_left);
            }
            // The value -2 marks a launch from the publish flow; the pingback records it as -1, as
            // onCreate does.
            ExpPackagePingback.reportExpPackageAlt(2, classify, classifyname,
                    (fromPage == -2 ? -1 : fromPage), -1, null);
        }
    }

    /**
     * Runs on a worker thread from addToQQInPut and may block for up to about 8 seconds while
     * pictures reach the disk cache; returns null when none can be used.
     */
    private List<String> preExport() {
        if (isFinishing()) {
            return null;
        }
        if (mFragment == null || mFragment.getExpPackageInfo() == null) {
            AppUtils.showToast(getResources().getString(R.string.server_not_ready_toast));
            return null;
        }
        List<PicInfo> picList = mFragment.getExpPackageInfo().getPicList();
        List<String> tempList = new ArrayList<String>();
        int availableminimportnum = 0;
        long st = SystemClock.uptimeMillis();
        long interval = st;
        // 从磁盘缓存获取图片，直到获取到最少导入数量或超过8秒
        while (availableminimportnum < MIN_IMPORT_NUM && interval - st < 8 * 1000) {
            // Each pass starts over, because pictures cached since the last pass may now count.
            availableminimportnum = 0;
            tempList.clear();
            for (int i = 0; i < picList.size(); i++) {
                PicInfo item = picList.get(i);
                // Only pictures already in the image loader's disk cache are used; this method
                // does not download anything.
                if (item != null && item.getUrl() != null && mImageLoader != null) {
                    mShareImage = mImageLoader.getLocalPathFromDiskCache(item.getUrl());
                    File file = mShareImage != null ? new File(mShareImage) : null;
                    if (file != null && file.exists()) {
                        tempList.add(mShareImage);
                        availableminimportnum++;
                        // At most 31 paths are kept, so with 50 cached pictures only the first 31
                        // in list order are taken.
                        if (availableminimportnum >= MAX_IMPORT_NUM) {
                            break;
                        }
                    }
                }
            }
            // Every pass ends with a 100 ms sleep, even when the first pass already succeeded, so
            // the call takes at least 100 ms.
            AppUtils.sleep(100);
            interval = SystemClock.uptimeMillis();
        }

        // The minimum is 1, so a single cached picture is enough to return the list.
        return availableminimportnum < MIN_IMPORT_NUM ? null : tempList;
    }

    /**
     * Not published with pictures gives a black, enabled entry. Published gives a grey, disabled
     * "published" entry. An empty unpublished package gets the grey look but stays enabled.
     */
    private void setPublicStatus(boolean ispublic) {
        if (ispublic) {
            mTvPublic.setText("已发布");
            mTvPublic.setTextColor(ContextCompat.getColor(this, R.color.verification_code_text_color_gray));
            mIVPublic.setImageResource(R.drawable.exp_package_had_public);
            mLLPublic.setEnabled(false);
        } else {
            if (mFragment != null && mFragment.getExpPackageInfo() != null
                    && mFragment.getExpPackageInfo().getPicCount() > 0) {
                mTvPublic.setText("发布");
                mTvPublic.setTextColor(ContextCompat.getColor(this, R.color.black_text_color));
                mIVPublic.setImageResource(R.drawable.exp_package_public);
                mLLPublic.setEnabled(true);
            } else {
                mTvPublic.setText("发布");
                mTvPublic.setTextColor(ContextCompat.getColor(this, R.color.verification_code_text_color_gray));
                mIVPublic.setImageResource(R.drawable.exp_package_had_public);
                mLLPublic.setEnabled(true);
            }

        }
    }

    private void setSaveStatus(boolean hadsave) {
        // The field is updated before any view, so later clicks and saveSucc read the new state.
        hadSave = hadsave;
        if (mFragment != null && mFragment.getExpPackageInfo() != null
                && mFragment.getExpPackageInfo().getOwner().isCurrentUser()) {
            mTVSave.setText(getString(R.string.add_exp));
            mTVSave.setTextColor(ContextCompat.getColor(this, R.color.exp_package_save_text));
            mTVSave.setBackgroundColor(ContextCompat.getColor(this, R.color.exp_package_save));
            ViewUtils.setVisibilityIfChanged(mLLPublic, View.VISIBLE);
            setPublicStatus(mFragment.getExpPackageInfo().isPublished());
        } else {
            // Non-owners cannot publish, so the entry is hidden and the button shows saved or
            // unsaved.
            ViewUtils.setVisibilityIfChanged(mLLPublic, View.GONE);
            if (hadsave) {
                mTVSave.setText(getString(R.string.had_save_exp_package));
                mTVSave.setTextColor(ContextCompat.getColor(this, R.color.exp_package_had_save_text));
                mTVSave.setBackgroundColor(ContextCompat.getColor(this, R.color.exp_package_had_save));
            } else {
                mTVSave.setText(getString(R.string.save_exp_package));
                mTVSave.setTextColor(ContextCompat.getColor(this, R.color.exp_package_save_text));
                mTVSave.setBackgroundColor(ContextCompat.getColor(this, R.color.exp_package_save));
            }
        }
    }

    private void setShareBtn() {
        // 导入qq输入法
        mProgressListener = new QQInputExporter.ProgressCallback() {

            @Override
            public void onProgress(final int progress) {
                // Posting to mHandler moves the update onto the main thread, because the exporter
                // may report from a worker.
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // If the popup was closed or never shown, a progress report reopens
                            // it.
                            if (mTVProgress == null || !mTVProgress.isShown()) {
                                showProgressBar(true);
                            }
                            if (mTVProgress != null) {
                                mTVProgress.setText(progress + " %");
                            }
                        }
                    });
                }
                // At 100% the bar closes 300 ms later, so the final value stays visible briefly.
                if (progress == 100) {
                    if (mHandler != null) {
                        mHandler.postDelayed(new Runnable() {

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

    private void showGuideView(ExpPackageInfo info) {
        // The guide appears only to owners, only while the stored preference reads true, and never
        // twice at once.
        if (info.getOwner().isCurrentUser() && SharedPreferencesUtils.isPublicExpPackageGuideShown(this)
                && !isGuideViewShowing()) {
            // The flag is cleared before the guide is inflated, so it shows once even if the user
            // leaves without tapping it.
            SharedPreferencesUtils.savePublicExpPackageGuideShown(this, false);
            guideView = View.inflate(this, R.layout.layout_publish_exp_package_guide, null);
            if (mFLAll != null) {
                mFLAll.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View iKnow = guideView.findViewById(R.id.view_i_know);
                iKnow.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mFLAll.removeView(guideView);
                        guideView = null;
                    }
                });
            }
        }
    }

    @Override
    public void addToQQInPut() {
        // Import needs a non-empty package; both the count and the loaded list must be non-zero.
        final ExpPackageInfo expPackageInfo = mFragment.getExpPackageInfo();
        if (expPackageInfo == null || expPackageInfo.getPicCount() == 0 || expPackageInfo.getPicList().size() == 0) {
            AppUtils.showToast("表情包为空，无法导入");
            return;
        }

        // The bar goes up and the 1% report happens on the main thread right away, so the user
        // gets feedback before the blocking lookup starts.
        showProgressBar(true);

        if (mProgressListener != null) {
            mProgressListener.onProgress(1);
        }

        if (mFragment != null) {
            // Playback stops during the import; showProgressBar(false) starts it again when the
            // bar closes.
            mFragment.startOrstopPlay(true);
        }

        // The work runs off the main thread, because preExport sleeps and polls the disk cache.
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                final List<String> paths = preExport();
                if (mProgressListener != null) {
                    // Reports 5% once the path lookup has ended, even when it found nothing.
                    mProgressListener.onProgress(5);
                }
                if (paths == null) {
                    if (mHandler != null) {
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                showProgressBar(false);
                            }
                        });
                    }
                    // On failure the bar is closed on the main thread and the toast is shown.
                    AppUtils.showToast("添加失败，请稍后重试");
                    return;
                }
                final QQInputExporter qqInputUtil = getQQInputUtil();
                // The exporter checks first that the target can accept an import; code 0 means it
                // can, and sendTab then runs on another worker.
                qqInputUtil.checkValid(new OnThirdExpressionCallback() {

                    @Override
                    public void onFinish(int code) {
                        if (code == 0) {
                            final int expCount = expPackageInfo.getPicCount();
                            ExecuteFactory.execute(new Runnable() {

                                @Override
                                public void run() {
                                    qqInputUtil.sendTab(
                                            QQInputExporter.combineFlags(1073741824,
                                                    (int) classifyId), expPackageInfo.getName(), paths,
                                            expCount, mProgressListener);
                                }
                            });

                        } else {
                            // If the validity check fails, the bar is closed without a toast.
                            if (mHandler != null) {
                                mHandler.post(new Runnable() {

                                    @Override
                                    public void run() {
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

    protected void clickShare() {
        // The share needs the loaded package and the image loader, and it needs the screen to
        // still be alive.
        if (isFinishing() || mFragment == null || mImageLoader == null
                || mFragment.getExpPackageInfo() == null) {
            return;
        }
        if (mPresenter != null) {
            // doShare is static; the presenter only acts as the guard that the screen is fully set
            // up.
            ExpPackageActivityPresenter.doShare(this, mImageLoader, mFragment.getExpPackageInfo(), this);
        }
        // The share pingback is sent whenever the guards pass, even when mPresenter is null.
        ExpPackagePingback.reportExpPackage(49, 54, fromPage, 2, classifyId,
                mFragment.getExpPackageInfo().getName(), -1, null);
    }

    @Override
    public void deleteExpFail() {
        hideLoadingDialog();
        AppUtils.showToast(getString(R.string.server_not_ready_toast));
    }

    @Override
    public void deleteExpPackageFail() {
        hideLoadingDialog();
        AppUtils.showToast(getString(R.string.server_not_ready_toast));
    }

    @Override
    public void deleteExpPackageSucc() {
        hideLoadingDialog();
        AppUtils.showToast("表情包已删除");
        if (mFragment != null && mFragment.getExpPackageInfo() != null) {
            // The shared info object is marked deleted before leaving, so screens holding the same
            // object can notice.
            mFragment.getExpPackageInfo().setDeleted(true);
        }
        // onBackPressed leaves only when no popup or dialog is open; otherwise the screen stays.
        onBackPressed();
    }

    @Override
    public void deleteExpSucc() {
        hideLoadingDialog();
        AppUtils.showToast("已删除");
        if (mFragment != null) {
            // A reload is the only way the removed pictures leave the grid.
            mFragment.beginRefresh();
        }
    }

    @Override
    public void getDataSucc(ExpPackageInfo info) {
        if (info != null) {
            ViewUtils.setVisibilityIfChanged(mLLBottom, View.VISIBLE);
            // The bottom bar fades in over 800 ms the first time data arrives.
            mLLBottom.startAnimation(Animations.createFadeInAnimation(800));
            setSaveStatus(info.isSaved());
            showGuideView(info);
            // The more button, which leads to edit actions, is shown only to owners of packages
            // that are not read-only.
            if (!info.isReadOnly() && info.getOwner().isCurrentUser()) {
                mIVMore.setImageResource(R.drawable.selector_word_make_more_btn);
                ViewUtils.setVisibilityIfChanged(mIVMore, View.VISIBLE);
                mIVMore.startAnimation(Animations.createFadeInAnimation(800));
            } else {
                // This completes a save that a login interrupted; after the login refresh, a user
                // who turns out to own the package skips this branch and the flag stays set.
                if (!hadSave && loginAndPaySave) {
                    loginAndPaySave = false;
                    mPresenter.paySave(this, false, classifyId);
                }
            }
        }
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public void getdataFial() {
        // INVISIBLE keeps the bar's layout space, while GONE removes the more button from layout.
        ViewUtils.setVisibilityIfChanged(mLLBottom, View.INVISIBLE);
        ViewUtils.setVisibilityIfChanged(mIVMore, View.GONE);
    }

    /**
     * Exposes the hosted fragment, which initFragment creates and which stays null until then.
     */
    public ExpPackageDetailFragment getmFragment() {
        return mFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4610 is handled whatever its result code; the other four codes count only
        // with RESULT_OK. All five carry a picked picture list to upload.
        if (requestCode == 4610
                || (requestCode == 4612 && resultCode == Activity.RESULT_OK)
                || (requestCode == 4611 && resultCode == Activity.RESULT_OK)
                || (requestCode == 4613 && resultCode == Activity.RESULT_OK)
                || (requestCode == 4614 && resultCode == Activity.RESULT_OK)) {
            // 保存
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // Unchecked cast: the caller must put a Serializable List of PicInfo under
                    // this key.
                    List<PicInfo> chooseList = (List<PicInfo>) extras
                            .getSerializable("choose_pic_list");
                    if (mPresenter != null && chooseList != null && chooseList.size() > 0) {
                        final PublishDialogView publishDialog = new PublishDialogView(this);
                        publishDialog.setmResultSuccText("添加成功");
                        publishDialog.setmResultFailText("添加失败");
                        // The handler drives the upload dialog: it shows the dialog before upload,
                        // updates its progress text, then shows the result.
                        IPublishSquareHandler handler = new IPublishSquareHandler() {

                            @Override
                            public void onPrePublish() {
                                mDialog = DialogUtils.createPublishDialog(ExpPackageDetailActivity.this,
                                        publishDialog);
                                mDialog.show();
                            }

                            @Override
                            public void onPostPublish(boolean isSucc) {
                                if (isSucc) {
                                    publishDialog.showPublishResult(true);
                                } else {
                                    publishDialog.showPublishResult(false);

                                }

                                if (mHandler != null) {
                                    // The result stays on screen for 1 second; then the dialog
                                    // closes and the grid reloads.
                                    mHandler.postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            closeExitDialog();
                                            if (mFragment != null) {
                                                mFragment.beginRefresh();
                                            }
                                        }
                                    }, 1000);
                                }

                            }

                            @Override
                            public void onPublishProgress(Object... progress) {
                                // The first progress argument must be a String, or the cast
                                // throws.
                                publishDialog.setUploadProgress((String) progress[0]);
                            }
                        };
                        mPresenter.uploadExps(this, handler, classifyId, chooseList);
                    }
                }
            }
        } else if (requestCode == RearrangePicActivity.REARRANGE_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            // 保存
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    List<PicInfo> resultList = (List<PicInfo>) extras
                            .getSerializable(RearrangePicActivity.REARRANGE_LIST_DATA);
                    if (mPresenter != null && resultList != null && resultList.size() > 0) {

                        // Sends the new order to the server; rearrangeSucc or rearrangeFial
                        // reports the outcome.
                        mPresenter.sendRearrangeRequest(this, classifyId, resultList);

                    }
                }
            }
        } else if (requestCode == DeletePicActivity.DELETE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    List<PicInfo> resultList = (List<PicInfo>) extras
                            .getSerializable(DeletePicActivity.DELETE_LIST_DATA);
                    if (mPresenter != null && resultList != null && resultList.size() > 0) {

                        // Sends the chosen pictures for deletion; deleteExpSucc or deleteExpFail
                        // reports the outcome.
                        mPresenter.sendDeleteExpRequest(this, classifyId, resultList);

                    }
                }
            }
        } else if (requestCode == EditExpPackageInfoActivity.EDIT_REQUEST_CODE
                && resultCode == Activity.RESULT_OK) {
            if (mFragment != null) {
                // After the package info is edited, the page reloads to show the new data.
                mFragment.beginRefresh();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the guide, the upload dialog or the progress popup shows, so
        // those flows cannot be left half done.
        if (!isGuideViewShowing() && !isFinishing() && (mDialog == null || !mDialog.isShowing())
                && (mPWProgressBar == null || !mPWProgressBar.isShowing())) {
            this.finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tappable view from findViews maps to one action; the more button uses the
        // R.id.iv_camera view.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.ll_share:
                clickShare();
                break;
            case R.id.ll_public:
                // Publishing and the more menu both need the loaded package info.
                if (mPresenter != null && mFragment != null && mFragment.getExpPackageInfo() != null) {
                    mPresenter.publicExpPackage(this, mFragment.getExpPackageInfo());
                }
                break;
            case R.id.tv_save_exp:
                clickBottom();
                break;
            case R.id.iv_camera:
                if (mPresenter != null && mFragment != null && mFragment.getExpPackageInfo() != null) {
                    mPresenter.clickMore(this, mFragment.getExpPackageInfo());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detial_second_categroy);
        // Without extras, the id is -1, the page is 48 and the update flag is false.
        classifyId = getIntent().getLongExtra(CLASSIFY_ID, -1);
        fromPage = getIntent().getIntExtra(FROM_PAGE, 48);
        isUpdata = getIntent().getBooleanExtra(IS_UPDATA, false);
        // The value -2 means the publish flow opened this screen; it is stored as -1 for
        // reporting, and isFromPublic keeps the fact.
        if (fromPage == -2) {
            fromPage = -1;
            isFromPublic = true;
        }
        // The presenter must exist before the fragment's callbacks can reach the view interface.
        mPresenter = new ExpPackageActivityPresenter(this, this);
        findViews();
        initFragment();
        initViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mFragment != null) {
            // Playback stops whenever the screen leaves the foreground.
            mFragment.startOrstopPlay(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (mFragment != null) {
            // On return from another screen, the fragment is asked to bring its data up to date.
            mFragment.postUpdate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHandler != null) {
            // Playback restarts 500 ms after resume instead of at once.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mFragment != null) {
                        mFragment.startOrstopPlay(false);
                    }
                }
            }, 500);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mFragment != null) {
            // Image references are released while the screen is hidden.
            mFragment.setImageNull();
        }
    }

    @Override
    public void publicFail() {
        // The publish entry is enabled again so the user can retry.
        mLLPublic.setEnabled(true);

    }

    @Override
    public void publicSucc() {
        HomePingback.reportHomeTab(49);
        setPublicStatus(true);
        // When opened from the publish flow, a successful publish closes the screen and refreshes
        // the square publish status counter.
        if (isFromPublic) {
            onBackPressed();
            UnreadCountManager.getInstance().refreshByKey("squarePublishStatus");
        }
    }

    @Override
    public void rearrangeFial() {
        hideLoadingDialog();
        AppUtils.showToast(getString(R.string.server_not_ready_toast));
    }

    @Override
    public void rearrangeSucc() {
        hideLoadingDialog();
        AppUtils.showToast("已保存");
        if (mFragment != null) {
            mFragment.beginRefresh();
        }
    }

    @Override
    public void saveSucc() {
        // The toast depends on the state before the change: when the package was saved, the
        // success means it was unsaved.
        if (hadSave) {
            AppUtils.showToast("已取消收藏");
        } else {
            AppUtils.showToast("表情包已收藏");
        }
        // The saved flag flips, so the button text and colours toggle.
        setSaveStatus(!hadSave);
        hideLoadingDialog();
    }

    @Override
    public void savefail() {
        hideLoadingDialog();

    }

    @Override
    public void shareStatusFail() {

    }

    @Override
    public void shareStatusSuccess(Object... obj) {

    }

    @SuppressLint("InflateParams")
    protected synchronized void showProgressBar(boolean show) {
        if (mPWProgressBar == null) {
            RelativeLayout pwView = (RelativeLayout) LoadingProgressDialog.getLoadingView(this);
            mTVProgress = (TextView) pwView.findViewById(R.id.tv_progress);
            mLoading = pwView.findViewById(R.id.view_loading);
            ViewUtils.setVisibilityIfChanged(mTVProgress, View.VISIBLE);
            mPWProgressBar = new PopupWindow(pwView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPWProgressBar.setBackgroundDrawable(null);
            // The popup takes full-screen size but not focus.
            mPWProgressBar.setFocusable(false);
        }
        if (show) {
            // The loading animation starts only when the helper reports that the popup was shown.
            if (PopupWindowUtils.showPopupAtLocation(ExpPackageDetailActivity.this, mPWProgressBar,
                    mFLAll, Gravity.CENTER, 0, 0)) {
                EmptyViewUtils.startLoading(mLoading);
            }
        } else {
            // Playback resumes only when a showing popup was dismissed, which pairs with the stop
            // in addToQQInPut.
            if (PopupWindowUtils.dismissPopup(ExpPackageDetailActivity.this, mPWProgressBar)) {
                EmptyViewUtils.stopLoading(mLoading);
                if (mFragment != null) {
                    mFragment.startOrstopPlay(false);
                }
            }
        }
    }
}
