package com.xp.lormetec.ui.presenter.scandetialpic;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.ui.request.PayOperationRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SetUsedPicsRequest;
import com.xp.lormetec.ui.request.SetWorkPublicRequest;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.widget.view.widget.ShareHelper;
import com.xp.lormetec.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Logic of one page of the picture viewer: the picture it shows, collect, download, share, praise
 * and the work actions. Subclasses change what collecting means and which buttons show for the
 * list the viewer was opened from.
 */
public class ScanDetialPicPresenter {
    private static final String TAG = "ScanDetialPicPresenter";
    private static final int MAX_SAVE_PIC_COUNT = 1000;

    protected PicInfo mPicInfo;

    protected WeakReference<IScanDetialPicView> mViewWeakReference;

    protected int mRootType;

    private int mDefaultBiaoqingWidth;

    /**
     * Picks the presenter for the page the viewer was opened from.
     */
    public static ScanDetialPicPresenter createPresenter(IScanDetialPicView view, int type) {
        if (type == 43) {
            return new SaveScanDetialPicPresenter(view, type);
        } else if (type == 21 || type == 12 || type == 13 || type == 15 || type == 41 || type == 31) {
            return new SquareScanDetialPicPresenter(view, type);
        } else if (type == 35 || type == 39 || type == 34 || type == 26 || type == 27 || type == 28) {
            return new PengyouquanScanDetialPicPresenter(view, type);
        } else if (type == 62 || type == 93) {
            return new MyProductionDetialPicPresenter(view, type);
        } else if (type == 10) {
            return new MakeScanDetialPicPresenter(view, type);
        } else if (type == 83) {
            return new MakeVideoScanDetialPicPresenter(view, type);
        }
        return new BiaoqingScanDetialPicPresenter(view, type);
    }

    public ScanDetialPicPresenter(IScanDetialPicView view, int rootType) {
        mViewWeakReference = new WeakReference<IScanDetialPicView>(view);
        mRootType = rootType;
    }

    /**
     * Called once the host activity is created; nothing to prepare by default.
     */
    public void initData() {
    }

    /**
     * Called when the viewer closes; nothing to release by default.
     */
    public void onClose() {
    }

    public PicInfo getPicInfo() {
        return mPicInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        mPicInfo = picInfo;
        updateUI();
    }

    /**
     * Shows the current picture and the state of its buttons. Does nothing until both the picture
     * and the page's views are there.
     */
    public void updateUI() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (view == null || mPicInfo == null || view.getCollectBtn() == null) {
            return;
        }
        view.updateImageSize(computeImageSize(mPicInfo));
        updateCollectBtn();
        updateDownloadBtn();
        updateMoreBtn();
        updatePraiseView(mPicInfo.isLiked());
        view.getRelateFlView().setVisibility(hideSayButton() ? View.GONE : View.VISIBLE);
        String source = mPicInfo.getSourceName();
        view.getImageSrouceText().setVisibility(StringUtils.isEmpty(source) ? View.GONE : View.VISIBLE);
        view.getImageSrouceText().setText(source);
        SoundsWorks.Subject subject = mPicInfo instanceof SoundsWorks ? ((SoundsWorks) mPicInfo).getSubject() : null;
        if (subject != null) {
            view.getVideoSubjectText().setVisibility(View.VISIBLE);
            view.getVideoSubjectText().setText(subject.getTitle());
            view.getVideoDesText().setVisibility(View.VISIBLE);
            view.getVideoDesText().setText(subject.getDesc());
        } else {
            view.getVideoSubjectText().setVisibility(View.GONE);
            view.getVideoDesText().setVisibility(View.GONE);
        }
    }

    /**
     * After delayMillis, tells the user when the original of a remote picture is still not loaded
     * and the same picture is still shown.
     */
    public void checkLoadSucc(int delayMillis) {
        final PicInfo picInfo = mPicInfo;
        IScanDetialPicView view = mViewWeakReference.get();
        if (picInfo == null || view == null || view.getBaseActivity() == null
                || view.getBaseActivity().getHandler() == null
                || !StringUtils.startsWith(picInfo.getPath(), "http")) {
            return;
        }
        view.getBaseActivity().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (picInfo == mPicInfo && getRealLocalPath(picInfo) == null) {
                    Utils.showToast(R.string.original_pic_load_fail);
                }
            }
        }, delayMillis);
    }

    /**
     * Praises the current work, or cancels the praise when it is praised already. The count and
     * the button change only when the server agrees (PraiseHandler / CancelPraiseHandler).
     */
    public void clickPraise() {
        if (!(mPicInfo instanceof UserPicWorks)) {
            return;
        }
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            Utils.showToast(R.string.no_network_connected_toast);
            return;
        }
        IScanDetialPicView view = mViewWeakReference.get();
        if (view == null) {
            return;
        }
        UserPicWorks works = (UserPicWorks) mPicInfo;
        String type = works.isSoundsWorks() ? "6" : "8";
        if (works.isLiked()) {
            PayOperationRequest.send(new CancelPraiseHandler(this, works), view.getBaseActivity(), works.getId(),
                    PayOperationRequest.Action.digg, type, true, 0);
        } else {
            PayOperationRequest.send(new PraiseHandler(this, works), view.getBaseActivity(), works.getId(),
                    PayOperationRequest.Action.digg, type, false, 0);
            view.pingback(ScanDetialPicConstants.PING_PIC_PRAISE);
        }
    }

    /**
     * Shows the praise state and count of the current picture.
     */
    protected void updatePraiseView(boolean praised) {
        IScanDetialPicView view = mViewWeakReference.get();
        if (view == null || view.getFLPraise() == null) {
            return;
        }
        if (!(mPicInfo instanceof UserPicWorks)) {
            view.getFLPraise().setVisibility(View.GONE);
            return;
        }
        view.getFLPraise().setVisibility(View.VISIBLE);
        view.getIVPraise().setSelected(praised);
        view.getTVPraise().setText(String.valueOf(mPicInfo.getLike()));
    }

    /**
     * Turns the current work public or private, the opposite of what it is (VideoActionHandler).
     */
    public void setWorkPublic() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (!(mPicInfo instanceof UserPicWorks) || view == null) {
            return;
        }
        UserPicWorks works = (UserPicWorks) mPicInfo;
        SetWorkPublicRequest request = (SetWorkPublicRequest) RequestClientFactory.createRequestClient(RequestClientFactory.SET_WORK_SECRET);
        request.send(view.getBaseActivity(), String.valueOf(works.getId()), works.isSoundsWorks(), !works.isPublic(),
                new VideoActionHandler(this, works));
    }

    /**
     * Opens the expression package list to add the current picture to one; login comes first.
     */
    public void clickAdd() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (mPicInfo == null || view == null || view.getBaseActivity() == null) {
            return;
        }
        if (IPresenter.checkUserLoginStatus()) {
            // The extras ExpPackageListActivity.openActivity puts, for this older screen base.
            Bundle bundle = new Bundle();
            bundle.putInt(ExpPackageListActivity.PAGE_TYPE, 4);
            bundle.putSerializable(ExpPackageListActivity.PICINFO, mPicInfo);
            view.getBaseActivity().openActivity(ExpPackageListActivity.class, bundle);
            view.pingback(ScanDetialPicConstants.PING_PIC_ADD);
        } else {
            view.getBaseActivity().openActivity(LoginActivity.class);
        }
    }

    /**
     * Opens the theme of the current sound work, unless the viewer was opened from that theme.
     * The extras are the ones SoundThemeDetailActivity.openDatailActivity puts.
     */
    public void clickSubject() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (view == null || view.getBaseActivity() == null || !(mPicInfo instanceof SoundsWorks)
                || ScanDetialPicUtils.lastActivityIsSoundThemeDetailActivity()) {
            return;
        }
        SoundsWorks.Subject subject = ((SoundsWorks) mPicInfo).getSubject();
        if (subject != null) {
            Bundle bundle = new Bundle();
            bundle.putLong("ID", subject.getId());
            bundle.putString("THEME", subject.getTitle());
            bundle.putInt("FROM_PAGE", -1);
            bundle.putBoolean("PAGE", false);
            view.getBaseActivity().openActivity(SoundThemeDetailActivity.class, bundle);
        }
    }

    /**
     * By default nothing can be deleted here.
     */
    public boolean clickDelete() {
        return false;
    }

    /**
     * Collects the current picture, or cancels the collect. Returns true only when it was just
     * collected.
     */
    public boolean clickCollect() {
        if (mPicInfo == null || getRealLocalPath(mPicInfo) == null) {
            Utils.showToast(R.string.load_pic_error);
            return false;
        }
        if (isCollectState(mPicInfo)) {
            if (cancelShoucang()) {
                mPicInfo.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                updateCollectBtn();
                Utils.showToast(R.string.shoucang_pic_cancel);
            }
            return false;
        }
        if (addShoucang()) {
            mPicInfo.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
            updateCollectBtn();
            Utils.showToast(getCollectSuccStr());
            return true;
        }
        return false;
    }

    protected int getCollectSuccStr() {
        return R.string.shoucang_work_succ;
    }

    /**
     * Adds the current picture to the collection, which holds at most 1000 pictures.
     */
    protected boolean addShoucang() {
        if (DatabaseHelper.getPicInfoCount() >= MAX_SAVE_PIC_COUNT) {
            Utils.showToast(R.string.scan_detial_pic_extends_max_save_count);
            return false;
        }
        DatabaseHelper.savePicInfo(mPicInfo);
        return true;
    }

    protected boolean cancelShoucang() {
        DatabaseHelper.deletePicInfo(mPicInfo);
        return true;
    }

    /**
     * Whether the picture is collected; the collection is asked while it is not known as saved.
     */
    protected boolean isCollectState(PicInfo picInfo) {
        if (picInfo == null) {
            return false;
        }
        if (!picInfo.isSaved() && DatabaseHelper.getPicInfo(picInfo.getPath()) != null) {
            picInfo.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
        }
        return picInfo.isSaved();
    }

    protected void updateCollectBtn() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (view != null && view.getCollectBtn() != null) {
            view.getCollectBtn().setSelected(isCollectState(mPicInfo));
        }
    }

    protected void updateDownloadBtn() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (view != null && view.getDownloadBtn() != null) {
            view.getDownloadBtn().setVisibility(View.VISIBLE);
        }
    }

    /**
     * The more button (set public / delete) shows only for works.
     */
    protected void updateMoreBtn() {
        IScanDetialPicView view = mViewWeakReference.get();
        if (view != null && view.getMoreBtn() != null) {
            view.getMoreBtn().setVisibility(mPicInfo != null && mPicInfo.isUserPicWorks() ? View.VISIBLE : View.GONE);
        }
    }

    protected boolean hideSayButton() {
        return false;
    }

    /**
     * Saves the loaded original into the gallery.
     */
    public boolean clickDownload() {
        String path = getRealLocalPath(mPicInfo);
        if (path == null) {
            Utils.showToast(R.string.load_pic_error);
            return false;
        }
        ShareHelper.saveImageToGallery(MakePicConfig.getConfig().getApp(), new File(path),
                "tugeleapp_" + System.currentTimeMillis());
        Utils.showToast(R.string.save_success_toast);
        return true;
    }

    /**
     * Shares the loaded original to the target (a ShareService type).
     */
    public boolean clickSharePng(int type) {
        IScanDetialPicView view = mViewWeakReference.get();
        if (mPicInfo == null || view == null || view.getBaseActivity() == null) {
            return false;
        }
        String path = getSharePath();
        if (path == null) {
            Utils.showToast(R.string.load_pic_error);
            return false;
        }
        PersonalDataPresenter.hasNewUsedPicAction();
        ShareInfo shareInfo = new ShareInfoBuilder().setType(type).setImagePath(path).build();
        MakePicConfig.getConfig().getApp().getShareService().shareWithInfo(view.getBaseActivity(), shareInfo);
        return true;
    }

    public int getPingType(int createType) {
        return ScanDetialPicConstants.PING_PIC_SHARE;
    }

    /**
     * Tells the server the picture was used.
     */
    public void setUsedPicsRequest() {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "setUsedPicsRequest" : "");
        if (mPicInfo != null) {
            SetUsedPicsRequest request = (SetUsedPicsRequest) RequestClientFactory.createRequestClient(RequestClientFactory.SET_USED_PICS);
            request.setPicInfo(mPicInfo);
            request.postJsonData(false, MakePicConfig.getConfig().getApp(), request.getRequestParams());
        }
    }

    protected String getSharePath() {
        return getRealLocalPath(mPicInfo);
    }

    /**
     * A remote picture is looked up in the image cache (the thumbnail when the original is not
     * there); any other path is local already. Null when nothing is cached yet.
     */
    protected String getRealLocalPath(PicInfo picInfo) {
        if (picInfo == null || picInfo.getPath() == null) {
            return null;
        }
        String url = picInfo.getPath();
        if (!StringUtils.startsWith(url, "http")) {
            return url;
        }
        IScanDetialPicView view = mViewWeakReference.get();
        ImageFetcher fetcher = view != null ? view.getImageFetcher() : null;
        if (fetcher == null) {
            return null;
        }
        String local = fetcher.getLocalPathFromDiskCache(url);
        if (local == null && picInfo.getThumbPath() != null && !url.equals(picInfo.getThumbPath())) {
            local = fetcher.getLocalPathFromDiskCache(picInfo.getThumbPath());
        }
        return local;
    }

    /**
     * Fits the picture into the page: pictures over 300 px on a side and small ones alike go into
     * the default square, keeping their ratio. An unknown size is read from the cached file.
     */
    protected int[] computeImageSize(PicInfo picInfo) {
        if (mDefaultBiaoqingWidth == 0) {
            mDefaultBiaoqingWidth = MakePicConfig.getConfig().getApp().getResources()
                    .getDimensionPixelSize(R.dimen.detial_pic_page_biaoqing_height);
        }
        int width = picInfo.getRealWidth();
        int height = picInfo.getRealHeight();
        if (width <= 0 || height <= 0) {
            String localPath = getRealLocalPath(picInfo);
            if (localPath != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(localPath, options);
                width = options.outWidth;
                height = options.outHeight;
            }
            if (width <= 0 || height <= 0) {
                width = mDefaultBiaoqingWidth;
                height = mDefaultBiaoqingWidth;
            }
        }
        int max = mDefaultBiaoqingWidth;
        int[] size = new int[2];
        if (width >= height) {
            size[0] = max;
            size[1] = height * max / width;
        } else {
            size[0] = width * max / height;
            size[1] = max;
        }
        if (size[0] == 0) {
            size[0] = max;
        }
        if (size[1] == 0) {
            size[1] = max;
        }
        return size;
    }
}
