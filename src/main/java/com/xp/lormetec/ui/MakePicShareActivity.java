/*
 * Shows a finished picture or GIF, passed in as a serialized PicInfo, and lets the user save it,
 * share it to one of the presenter's share targets, or publish it. The intent extras set by
 * openActivity are read once in onCreate, and the presenter is created there. The views are then
 * bound and laid out in findViews, initViews and initShareView, in that order. Clicks hand the
 * picture and the current state of two toggle views to MakePicSharePresenter, which reads them
 * back through the IMakePicShareView getters. Each user action is also reported to the pingback
 * helpers along with the recorded source.
 */
package com.xp.lormetec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.local.data.pic.ImageSize;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IMakePicShareView;
import com.xp.lormetec.ui.presenter.MainPresenter;
import com.xp.lormetec.ui.presenter.MakePicSharePresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StatusBarUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.tugele.utils.stat.InputPingback;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.util.List;

public class MakePicShareActivity extends SogouInputBaseActivity implements View.OnClickListener, IMakePicShareView {
    public static String PIC_INFO = "PIC_INFO";
    public static String PIC_SOURCE = "PIC_SOURCE";
    public static String PIC_SOURCE_URL = "PIC_SOURCE_URL";
    public static String PIC_TEXT = "PIC_TEXT";
    private static final String TAG = "MakePicShareActivity";
    /**
     * Created in onCreate only after a PicInfo is found, so it stays null when the activity
     * finishes early; the click paths check it before use.
     */
    private MakePicSharePresenter mPresenter;
    // 自己制作的内容是不是gif图
    private boolean isGif;
    private PicInfo mPicInfo;
    private GifImageView mGifImageView;
    /**
     * Source code from the PIC_SOURCE extra, -1 when the extra is absent; it is passed on with
     * every pingback and share report.
     */
    private int picSource;
    private String sourceUrl;
    private String makeText;
    private View mViewChoiceSave;
    private View mViewChoicePrivate;

    private FrameLayout mFLAll;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xp.lormetec.R.layout.activity_make_pic_share);
        if (getIntent() != null) {
            // openActivity stores the PicInfo with putExtra, and it is read back here as
            // Serializable; the other three extras may be null or the -1 default.
            mPicInfo = (PicInfo) getIntent().getSerializableExtra(PIC_INFO);
            picSource = getIntent().getIntExtra(PIC_SOURCE, -1);
            sourceUrl = getIntent().getStringExtra(PIC_SOURCE_URL);
            makeText = getIntent().getStringExtra(PIC_TEXT);
        }
        if (mPicInfo == null) {
            // 没有传入图片数据
            AppUtils.showToast(getString(com.xp.lormetec.R.string.load_pic_error));
            finish();
            return;
        }
        mPresenter = new MakePicSharePresenter(this);
        // The presenter must exist before findViews and initViews run, because initShareView asks
        // it for the share targets.
        initStatus(ContextCompat.getColor(this, com.xp.lormetec.R.color.common_gray_bg));

        findViews();
        initViews();
        GeneralPingback.reportOperationSource(picSource);
    }

    private void findViews() {
        mFLAll = (FrameLayout) findViewById(com.xp.lormetec.R.id.fl_all);
        // On API 19 and above, adds the status bar height to the outer frame's top padding, which
        // pushes the whole layout down by that amount.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusbarHeight = StatusBarUtils.getStatusBarHeight(this);
            mFLAll.setPadding(mFLAll.getPaddingLeft(), mFLAll.getPaddingTop() + statusbarHeight,
                    mFLAll.getPaddingRight(), mFLAll.getPaddingBottom());
        }
        TextView tvConfirm = (TextView) findViewById(com.xp.lormetec.R.id.tv_confirm);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) tvConfirm.getLayoutParams();
        // Centres the confirm button vertically in the top bar: for example, a 48 px bar and a 32
        // px button give (48 - 32) / 2 = 8 px of top margin.
        params.topMargin = (getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.tgl_top_bar_item_height) - params.height) / 2;
        tvConfirm.setOnClickListener(this);
        GradientDrawable btnBg = ViewUtils.createRoundDrawable(DensityUtils.dpToPx(4.0F), ContextCompat.
                getColor(this, com.xp.lormetec.R.color.global_title_bar_color));
        ViewUtils.setBackgroundCompat(btnBg, tvConfirm);
        GradientDrawable gd = ViewUtils.createRoundDrawable(DensityUtils.dpToPx(8.0F), 0xffffffff);
        ViewUtils.setBackgroundCompat(gd, findViewById(com.xp.lormetec.R.id.fl_share));
        ViewUtils.setBackgroundCompat(ViewUtils.createRoundDrawable(DensityUtils.dpToPx(8.0F), 0xffffffff),
                findViewById(com.xp.lormetec.R.id.fl_operate));
        mGifImageView = (GifImageView) findViewById(com.xp.lormetec.R.id.iv_my_production);
        mGifImageView.setBackgroundColor(0);
        mViewChoiceSave = findViewById(com.xp.lormetec.R.id.view_choice_save);
        mViewChoicePrivate = findViewById(com.xp.lormetec.R.id.view_choice_private);
        findViewById(com.xp.lormetec.R.id.tv_publish).setOnClickListener(this);
        findViewById(com.xp.lormetec.R.id.iv_back).setOnClickListener(this);
    }

    private void initViews() {
        // Whether the file is a GIF is decided from the file at the path, not from the name; the
        // share targets and share calls both depend on this flag.
        isGif = BitmapUtils.isGifFile(mPicInfo.getPath());
        // Defaults: saving to photos on, private off. isSaveToPhotos and isPrivate read these
        // selected states directly.
        mViewChoiceSave.setSelected(true);
        mViewChoicePrivate.setSelected(false);
        mViewChoiceSave.setOnClickListener(this);
        mViewChoicePrivate.setOnClickListener(this);
        if (mImageLoader != null) {
            DebugLog.debug(TAG, DebugLog.isEnabled() ? "path = " + mPicInfo.getPath() : "");
            // Evicts any bitmap cached under the same path, so the image is read again from the
            // file rather than shown from memory.
            mImageLoader.removeFromMemCache(mPicInfo.getPath());
            mImageLoader.loadImage(mPicInfo.getPath(), mGifImageView, ImageView.ScaleType.FIT_CENTER);
        }
        initShareView();

        // When the base class's entry check passes and the picture has a path, the base class's
        // return dialog is shown over this screen.
        if (isFromSogouInput() && mPicInfo != null && !StringUtils.isEmpty(mPicInfo.getPath())) {
            showBackSogouInputDialog();
        }

    }

    // 分享到按钮相关
    private void initShareView() {
        FrameLayout fl = (FrameLayout) findViewById(com.xp.lormetec.R.id.fl_share);
        int itemWidth = DensityUtils.dpToPx(48.0F);
        int itemHeight = DensityUtils.dpToPx(54.0F);
        int mVerticalSpacing = DensityUtils.dpToPx(24.0F);
        int viewPadding = getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.page_left_right_padding);
        // Lays out four columns with three gaps. For example, a 1080 px screen, 30 px page
        // padding, no frame padding and 144 px items give (1080 - 60 - 576) / 3 = 148 px per gap.
        final int mHorizontalSpacing = (ScreenUtils.screenWidth - viewPadding * 2 - fl.getPaddingLeft() -
                fl.getPaddingRight() - itemWidth * 4) / 3;
        // A null list from the presenter is treated as empty, so no share buttons are added.
        List<ImageSize> shareIcons = mPresenter.getShareTypes(isGif);
        int size = shareIcons == null ? 0 : shareIcons.size();
        for (int i = 0; i < size; i++) {
            final ImageSize shareType = shareIcons.get(i);
            View v = new View(this);
            // The share item's getHeight() value is used as the background drawable resource id of
            // the button.
            v.setBackgroundResource(shareType.getHeight());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
            params.leftMargin = (mHorizontalSpacing + itemWidth) * (i % 4);
            // Rows start below an offset of itemHeight and advance by spacing plus itemWidth. With
            // the numbers above (162 px offset, 72 px spacing), i = 5 falls in column 1, row 1, at
            // left 292 and top 378.
            params.topMargin = itemHeight + (mVerticalSpacing + itemWidth) * (i / 4);
            fl.addView(v, params);
            // ThrottledClickListener routes taps through onThrottledClick instead of onClick. Each
            // button captures its own shareType and reads the current isGif field at click time.
            v.setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    if (mPresenter != null) {
                        mPresenter.doShare(MakePicShareActivity.this, mPicInfo, isGif,
                                shareType);
                        mPresenter.pingShare(shareType, picSource);
                    }
                }

            });
        }
    }

    @Override
    public PicInfo getPic() {
        return mPicInfo;
    }

    @Override
    public boolean isSaveToPhotos() {
        // Reports false until findViews has bound the view.
        return mViewChoiceSave != null ? mViewChoiceSave.isSelected() : false;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public int getPicSource() {
        return picSource;
    }



    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The image loader's memory cache is cleared each time the screen stops being visible.
        mImageLoader.clearMemCache();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the make-pic publish request with result code 1 triggers a refresh. Result code 1 is
        // not RESULT_OK, which is -1.
        if (requestCode == MainPresenter.OPEN_MAKEPIC_PUBLISH_REQUEST && resultCode == 1) {
            NewSquareDataRequest.get().getJsonData(false);
        }
    }

    @Override
    public boolean isPrivate() {
        return mViewChoicePrivate != null ? mViewChoicePrivate.isSelected() : false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.xp.lormetec.R.id.iv_back:
                onBackPressed();
                break;
            case com.xp.lormetec.R.id.tv_confirm:
                if (mPresenter != null) {
                    mPresenter.save(mPicInfo, sourceUrl, makeText);
                }
                // Reports login state, the save-to-photos toggle and public = !isPrivate() at the
                // moment of the tap, whether or not the presenter exists.
                GeneralPingback.reportSaveOptions(picSource, MakePicConfig
                        .getConfig().getLoginUserInfo().isLoggedIn(), isSaveToPhotos(), !isPrivate());
                break;
            case com.xp.lormetec.R.id.view_choice_save:
            case com.xp.lormetec.R.id.view_choice_private:
                // The two option views toggle independently; nothing here makes them exclusive.
                v.setSelected(!v.isSelected());
                break;
            case com.xp.lormetec.R.id.tv_publish:
                if (mPresenter != null) {
                    mPresenter.shareToUgc(this, mPicInfo, isGif);
                    MakeVideoPingback.reportVideoCancel(picSource);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard keeps repeat calls from finishing again or replaying the exit
        // slide, which mirrors the entry animation set in openActivity.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(com.xp.lormetec.R.anim.zt_anim_slide_in_left,
                    com.xp.lormetec.R.anim.zt_anim_slide_out_right);
        }
    }

    public static void openActivity(final Context context, PicInfo picInfo, int source) {
        // Convenience overload that passes a null source URL and null text.
        openActivity(context, picInfo, source, null, null);
    }

    public static void openActivity(final Context context, PicInfo picInfo, int source, String makeUrl,
            String text) {
        DebugLog.info(TAG, DebugLog.isEnabled() ? "openActivity:source=" + source : "");
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MakePicShareActivity.class);
        intent.putExtra(PIC_INFO, picInfo);
        intent.putExtra(PIC_SOURCE, source);
        intent.putExtra(PIC_SOURCE_URL, makeUrl);
        intent.putExtra(PIC_TEXT, text);
        // Starts the activity without a result. The slide-in transition is applied only when the
        // caller is a BaseActivity.
        context.startActivity(intent);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).overridePendingTransition(com.xp.lormetec.R.anim.zt_anim_slide_in_right,
                    com.xp.lormetec.R.anim.zt_anim_slide_out_left);
        }
    }

    public static void openActivity(final Context context, PicInfo picInfo, int source, String makeUrl,
            String text, boolean isFromSogouInput) {
        DebugLog.info(TAG, DebugLog.isEnabled() ? "openActivity:source=" + source : "");
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MakePicShareActivity.class);
        intent.putExtra(PIC_INFO, picInfo);
        intent.putExtra(PIC_SOURCE, source);
        intent.putExtra(PIC_SOURCE_URL, makeUrl);
        intent.putExtra(PIC_TEXT, text);
        intent.putExtra("com.xp.lormetec.sogouinput.main", isFromSogouInput);
        // Unlike the other overload, this one launches only from a BaseActivity, for a result with
        // request code 13107, and carries the entry flag the base class reads.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).startActivityForResult(intent, 13107);
            ((BaseActivity) context).overridePendingTransition(com.xp.lormetec.R.anim.zt_anim_slide_in_right,
                    com.xp.lormetec.R.anim.zt_anim_slide_out_left);
        }
    }

    @Override
    protected void backToSogouInput() {
        Intent intent = new Intent();
        // Returns the picture's path to the caller under the result key with RESULT_OK, then
        // closes. mPicInfo is non-null here because onCreate finishes early otherwise.
        intent.putExtra("com.xp.lormetec.sogouinput.result", mPicInfo.getPath());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void clickDialogOk() {
        // Records the dialog's confirm choice; the cancel override below records the other code.
        InputPingback.reportDialogAction(5);
    }

    @Override
    protected void clickDialogCancel() {
        InputPingback.reportDialogAction(4);
    }

}
