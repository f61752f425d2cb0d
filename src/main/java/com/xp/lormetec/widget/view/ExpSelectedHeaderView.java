/*
 * Shows a top banner carousel of picture pages, or a default image when there is no banner data.
 * Construction injects mImageLoader through ServiceManager and computes the banner height once
 * from the screen width into static fields. It then sizes both the banner and the placeholder to
 * that height. setTopData builds pages that load each BannerActionInfo picture, records every
 * created GifImageView in mShowImageViewList, and starts auto-turning. startOrstopPlay,
 * setImageNull and updateImage then act on that list and on the banner to pause, release or reload
 * the pictures.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BannerActionInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.BaseImageRefreshRecyclerFragment;
import com.xp.lormetec.ui.fragment.BaseReleaseImageFragment;
import com.xp.lormetec.ui.fragment.BaseReleaseImageView;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.lormetec.widget.view.banner.CustomBanner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExpSelectedHeaderView extends FrameLayout implements BaseReleaseImageView {
    private static final String TAG = "ExpSelectedHeaderView";
    private CustomBanner<Object> bannerTop;
    private Context mContext;
    private ImageView mDefaultImage;
    //实际高度
    private static int ALL_HEIGHT;
    /**
     * These sizes are static, so every instance shares one size computed by getRealHeight().
     */
    private static int BANNER_LEFT;
    private static int BANNER_HEIGHT;
    /**
     * Weak references let the page views be collected while still listed. The copy-on-write list
     * can be iterated while createView adds entries.
     */
    private CopyOnWriteArrayList<WeakReference<GifImageView>> mShowImageViewList = new CopyOnWriteArrayList();
    /**
     * Auto-turn interval in milliseconds, used both when data is set and when playback resumes.
     */
    private static final long intervalTime = 3000L;
    /**
     * top banner 宽高比例
     */
    private static final float TOP_BANNER_ASPECT_RATION = 0.4f;
    @FindService("ImageLoader")
    protected ImageService mImageLoader;
    public ExpSelectedHeaderView(Context context) {
        super(context);
        mContext = context;
        initWidget(context);
    }

    public ExpSelectedHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initWidget(context);
    }

    public ExpSelectedHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initWidget(context);
    }

    /**
     * Computes the sizes on the first call and caches them. Example: on a 1080 px wide screen
     * where 12 dp is 36 px, (1080 - 72) * 0.4 = 403.2, which is cast to 403. A result of 0 is
     * computed again on the next call.
     */
    public static int getRealHeight() {
        if (ALL_HEIGHT == 0) {
            BANNER_LEFT = DensityUtils.dp2px(12.0F); // top banner 左右两边留空
            BANNER_HEIGHT = (int) ((ScreenUtils.screenWidth - BANNER_LEFT * 2) * TOP_BANNER_ASPECT_RATION);
            ALL_HEIGHT = BANNER_HEIGHT;
        }
        return ALL_HEIGHT;
    }

    private void initWidget(Context context) {
        // With no context nothing is inflated and bannerTop stays null; startBanner, stopBanner
        // and updateImage check for that.
        if (context == null) {
            return;
        }
        // Injection runs first so mImageLoader is set before any page loads; it throws if no
        // ImageService is registered.
        ServiceManager.inject(ExpSelectedHeaderView.this,
                ExpSelectedHeaderView.class);
        // Fills the static sizes that the lines below use.
        getRealHeight();
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_exp_selected_header, this);
        bannerTop = (CustomBanner<Object>) findViewById(R.id.banner_top);
        bannerTop.setViewPager(BANNER_LEFT, DensityUtils.dp2px(8.0F));
        bannerTop.getLayoutParams().height = BANNER_HEIGHT;
        DebugLog.log(TAG, DebugLog.isDebug() ? "bannerTop.getLayoutParams().height=" + bannerTop.getLayoutParams().height : "");
        mDefaultImage = (ImageView) findViewById(R.id.iv_default);
        mDefaultImage.getLayoutParams().height = BANNER_HEIGHT;
    }

    /***
     * 停止加载图片
     */
    @Override
    public void setImageNull() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "setImageNull" : "");
        BaseReleaseImageFragment.setImageNull(mShowImageViewList, mImageLoader);
    }

    public void setTopData(List<Object> data) {
        // Null or empty data shows the default image in place of the banner.
        if (data == null || data.size() == 0) {
            ViewUtils.setVisibilityIfChanged(bannerTop, GONE);
            ViewUtils.setVisibilityIfChanged(mDefaultImage, VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(mDefaultImage, GONE);
            ViewUtils.setVisibilityIfChanged(bannerTop, VISIBLE);
            // Pages come from this factory, auto-turning starts with the 3 s interval, and the
            // indicator is hidden when there is only one page.
            bannerTop.setPages(new CustomBanner.BannerViewFactory<Object>() {
                @Override
                public void updateView(Context context, View view, int position, Object object) {
                    // Only BannerActionInfo items have their picture loaded.
                    if (mImageLoader != null && object instanceof BannerActionInfo) {
                        mImageLoader.loadImage(((BannerActionInfo) object).getPicUrl(), ((ImageView) view), ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void handleView(View view, int position) {

                }

                @Override
                public View createView(Context context, int position) {
                    GifImageView imageView = new GifImageView(context);
                    if (mShowImageViewList != null) {
                        // Every created page is recorded so that pausing and releasing can reach
                        // it.
                        mShowImageViewList.add(new WeakReference<GifImageView>(imageView));
                    }
                    return imageView;
                }
            }, data).startTurning(intervalTime).setOnItemClickListener(new CustomBanner.OnItemClickListener() {
                // The click casts mContext to BaseActivity for the jump, so this view must be
                // built with a context of that type. The pingback is reported on every click,
                // whatever the item type.
                @Override
                public void onItemClick(int position, Object item) {
                    // 具备跳转功能
                    if (item instanceof BannerActionInfo) {
                        ((BannerActionInfo) item).jump((BaseActivity) mContext, 50);
                    }
                    GeneralPingback.reportPingbackStart();
                }
            }).setIndicatorStyle((data.size() == 1) ? CustomBanner.IndicatorStyle.NONE : CustomBanner.IndicatorStyle.ORDINARY);
        }


    }

    public void startBanner() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "startBanner" : "");
        // Skips the restart when the banner is already turning.
        if (bannerTop != null && !bannerTop.isTurning()) {
            bannerTop.startTurning(intervalTime);
        }
    }

    /***
     * 设置是否正在播放
     *
     * @param isPaused
     */
    @Override
    public void startOrstopPlay(boolean isPaused) {
        // Playback in the tracked picture views is updated first, then the banner's auto-turn
        // follows the same paused state.
        BaseImageRefreshRecyclerFragment.startOrstopPlay(mShowImageViewList, isPaused);
        if (isPaused) {
            stopBanner();
        } else {
            startBanner();
        }
    }

    public void stopBanner() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "stopBanner" : "");
        if (bannerTop != null)
            bannerTop.stopTurning();
    }

    /**
     * 图片更新
     */
    @Override
    public void updateImage() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "updateImage" : "");
        if (bannerTop != null) {
            // Delegates to the banner's refresh; nothing happens if the banner was never inflated.
            bannerTop.refresh();
        }

    }
}
