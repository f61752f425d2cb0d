/*
 * Shows collected pictures as pages of ten cells (two rows of five) in a ViewPager, each cell a
 * bordered frame holding a GifImageView filled by the shared image fetcher, with a speaker badge
 * when the picture has sound. updateView reads the PersonalInfoCollection given through
 * setPersonalInfoCollection and switches between a loading spinner, the picture pages with a page
 * indicator, and a NoContentHolderView for server-error, network-error or empty results. The pager
 * adapter keeps weak references to each live page's gif views in pageGifRefs, keyed by page
 * position, and copies them into the list passed to setWeakReferenceList, so callers can pause or
 * resume gifs for the current page or for all pages. Cell sizes are computed once in init from
 * dimension resources and the screen width.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.widget.view.widget.ViewPagerIndicatorView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * 我的收藏-表情包收集
 */
public class PersonalInfoCollectBiaoqingView extends FrameLayout {

    ViewPagerIndicatorView pageIndicator;
    CollectBiaoqingListener listener;
    /**
     * Backing list for the pager; each run of ten entries forms one page, and updateView replaces
     * its whole contents from the collection.
     */
    private List<PicInfo> dataList = new ArrayList<>();
    //save left margin
    private int leftMargin;

    //save margin value
    private int itemMargin;
    /**
     * Cell size in pixels, set in init and also passed to the image loader as the target decode
     * size.
     */
    private int itemWidth;
    private int itemHeight;

    private NoContentHolderView noContentView;
    private RelativeLayout checkMoreLayout;
    private BiaoqingPagerAdapter adapter;
    private View loadingView;
    private RelativeLayout loadingLayout;
    private PersonalDataPresenter.PersonalInfoCollection personalInfoCollection;
    private Animation loadingAnimation;
    // 保存每页的gifImageView
    private SparseArray<List<WeakReference<GifImageView>>> pageGifRefs = new SparseArray<>();
    /**
     * Shared list from setWeakReferenceList; it is null until that call, and pages built before
     * then are not copied into it.
     */
    private List<WeakReference<GifImageView>> gifViewRefs;

    public PersonalInfoCollectBiaoqingView(Context context) {
        super(context);
        init(context);
    }

    public PersonalInfoCollectBiaoqingView(Context context,
                                           AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalInfoCollectBiaoqingView(Context context,
                                           AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * 创建表情收集界面
     */
    public static PersonalInfoCollectBiaoqingView create(Context context) {
        PersonalInfoCollectBiaoqingView view;
        view = new PersonalInfoCollectBiaoqingView(context);
        // The view fills its parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    private Context context;
    private ViewPager viewPager;

    /**
     * 恢复或停止gif
     * @param pause
     */
    public static void setGifsPaused(List<WeakReference<GifImageView>> gifViewRefs, boolean pause) {
        // A null list is ignored, and references whose gif view has already been collected are
        // skipped.
        if (gifViewRefs != null) {
            for (WeakReference<GifImageView> ref : gifViewRefs) {
                if (ref.get() != null) {
                    ref.get().setPaused(pause);
                }
            }
        }
    }

    /**
     * Spinner state stays visible until hideLoading runs from updateView.
     */
    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated without a parent and then added as this FrameLayout's single content child.
        View view = View.inflate(context, R.layout.view_personal_info_collect_biaoqing, null);
        addView(view);
        viewPager = (ViewPager) view.findViewById(R.id.vp_collect_biaoqing);

        int height = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_pics_height);
        leftMargin = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_pics_left_margin);
        itemMargin = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqing_pics_margin);
        // Two rows separated by one itemMargin share the height, e.g. height 200 and margin 10
        // give 95 per row.
        itemHeight = (height - itemMargin) / 2;
        // Five columns need two outer left margins plus four gaps, e.g. screen width 1080,
        // leftMargin 20 and itemMargin 10 give allMargin 80 and itemWidth 200.
        int allMargin = leftMargin * 2 + itemMargin * 4;
        itemWidth = (ScreenUtils.screenWidth - allMargin) / 5;
        pageIndicator = (ViewPagerIndicatorView) view.findViewById(R.id.vpiv);
        viewPager.setOnPageChangeListener(new PageChangeListener(this));
        checkMoreLayout = (RelativeLayout) view.findViewById(R.id.rl_biaoqing_check_more);
        checkMoreLayout.setOnClickListener(new CheckMoreClickListener(this));
        adapter = new BiaoqingPagerAdapter();
        viewPager.setAdapter(adapter);
        // dataList is still empty here, so getCount is 0 and no indicators are added yet.
        pageIndicator.addIndicators(adapter.getCount());
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loadingView = view.findViewById(R.id.view_loading);
        // The linear interpolator keeps the rotation at a constant speed instead of easing at each
        // cycle.
        loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.progress_rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(linearInterpolator);
        // The view starts in the loading state until updateView hides the spinner.
        showLoading();
    }

    /**
     * 停止或恢复所有页面gif.
     */
    private void setAllPagesPaused(boolean pause) {
        // Walks the SparseArray by index because page keys need not be contiguous.
        for (int i = 0; i < pageGifRefs.size(); i++) {
            setGifsPaused(pageGifRefs.valueAt(i), pause);
        }
    }

    private void hideLoading() {
        loadingView.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Clearing the field makes the next empty result build a fresh placeholder.
     */
    final void removeNoContentView() {
        if (noContentView != null) {
            removeView(noContentView);
            noContentView = null;
        }
    }

    /**
     * gif暂停操作，如果为true则停止，false开始
     *
     * @param pause
     */
    public void setCurrentPagePaused(boolean pause) {
        // get returns null when the current page has not been built, and setGifsPaused then does
        // nothing.
        setGifsPaused(pageGifRefs.get(viewPager.getCurrentItem()), pause);
    }

    /**
     * 更新数据
     */
    public boolean updateView() {
        // Returns true when it showed the spinner or applied new data; a null collection or no new
        // data just hides the spinner and returns false.
        if (personalInfoCollection != null) {
            DebugLog.log("PersonalInfoCollectBiaoqingView", DebugLog.isDebug() ? "mPersonalInfoCollection.isNewCollectPicLoading() ="
                    + personalInfoCollection.isNewCollectPicLoading() : "");
            // While a reload is running, the old pages are dropped and the spinner is shown, which
            // stays up after this early return.
            if (personalInfoCollection.isNewCollectPicLoading()) {
                dataList.clear();
                adapter.notifyDataSetChanged();
                removeNoContentView();
                showLoading();
                return true;
            } else if (personalInfoCollection.hasNewCollectPic()) {
                // Notifying once with the emptied list makes the pager destroy its current pages
                // (getItemPosition returns POSITION_NONE) before the new list is laid out.
                dataList.clear();
                adapter.notifyDataSetChanged();
                DebugLog.log("PersonalInfoCollectBiaoqingView", DebugLog.isDebug() ? "mPersonalInfoCollection.getCollectPic.size = " + personalInfoCollection
                        .getCollectPic().size() : "");
                dataList.addAll(personalInfoCollection.getCollectPic());
                DebugLog.log("PersonalInfoCollectBiaoqingView", DebugLog.isDebug() ? "updateView mDataList.size() = " + dataList.size() : "");
                adapter.notifyDataSetChanged();
                // Consumes the flag so later calls take the refresh-only branch until new data
                // arrives.
                personalInfoCollection.setHasNewCollectPic(false);
                // Zero or one page hides the indicator; otherwise the dots are rebuilt for the new
                // page count and synced to the current page.
                if (adapter.getCount() <= 1) {
                    pageIndicator.setVisibility(View.GONE);
                } else {
                    pageIndicator.removeAllViews();
                    pageIndicator.addIndicators(adapter.getCount());
                    DebugLog.log("PersonalInfoCollectBiaoqingView", DebugLog.isDebug() ? "mViewPager.getCurrentItem() = " + viewPager.getCurrentItem() : "");
                    pageIndicator.setVisibility(View.VISIBLE);
                    pageIndicator.setCurrentItem(viewPager.getCurrentItem());
                }
                // Placeholder choice for an empty result: server error first, then network error,
                // otherwise the plain empty message.
                if (dataList.size() == 0) {
                    removeNoContentView();
                    // removeNoContentView has just nulled the field, so a new placeholder is
                    // created every time.
                    if (noContentView == null) {
                        if (personalInfoCollection.isCollectPicServerError()) {
                            noContentView = NoContentHolderView.createWithText(context, R.string.server_not_ready, context.getString(R
                                    .string.personal_info_collect_biaoqingbao_error));
                            noContentView.setNoContentHolderAction(new ServerErrorActionListener(this));
                        } else if (personalInfoCollection.isCollectPicNetWorkError()) {
                            noContentView = NoContentHolderView.createWithText(context, R.string.no_network_connected,
                                    context.getString(R.string.no_network_connected_toast));
                            noContentView.setOnClickListener(new NetworkErrorClickListener(this));
                        } else {
                            noContentView = NoContentHolderView.createWithText(context, R.string.server_is_down, context.getString(R
                                    .string.personal_info_no_collect_biaoqing_text));
                            noContentView.setOnClickListener(new ServerDownClickListener(this));
                        }
                    }
                    addView(noContentView);
                    // Setting the adapter again makes the ViewPager drop its pages and re-read the
                    // count, which is zero here.
                    viewPager.setAdapter(adapter);
                } else {
                    removeNoContentView();
                }
                hideLoading();
                return true;
            } else {
                DebugLog.log("PersonalInfoCollectBiaoqingView", DebugLog.isDebug() ? "mDataList.size = " + dataList.size() : "");
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(viewPager.getCurrentItem());
                DebugLog.log("PersonalInfoCollectBiaoqingView", DebugLog.isDebug() ? "mViewPager.getChildCount() = " + viewPager.getChildCount() : "");
            }
        }
        // Reached when the collection is null or there is no new data.
        hideLoading();
        return false;
    }

    class BiaoqingPagerAdapter extends PagerAdapter {

        private BiaoqingPagerAdapter() {

        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and recreate each live page,
            // so pages are always rebuilt from the current dataList.
            return POSITION_NONE;
        }


        @Override
        public int getCount() {
            // Ten pictures per page rounded up: 0 items give 0 pages, 10 give 1, 11 give 2.
            return (int) Math.ceil(dataList.size() / 10f);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        /**
         * Removes the page view and its gif references, from both the per-page map and the shared
         * list, so pausing never touches views of a detached page.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            FrameLayout frameLayout = (FrameLayout) object;
            ViewPager mViewPager = (ViewPager) container;
            mViewPager.removeView(frameLayout);
            List<WeakReference<GifImageView>> gifViews = pageGifRefs.get(position);
            if (gifViews != null) {
                if (gifViewRefs != null) {
                    for (WeakReference<GifImageView> ref : gifViews) {
                        // WeakReference does not override equals, so this removes the exact
                        // reference objects added in instantiateItem.
                        gifViewRefs.remove(ref);
                    }
                }
                gifViews.clear();
            }
            pageGifRefs.remove(position);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            FrameLayout frameLayout = new FrameLayout(context);
            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ViewPager mViewPager = (ViewPager) container;
            mViewPager.addView(frameLayout);
            // Full pages get 10 cells and the last page the remainder, e.g. with 23 items page 2
            // gets 23 - 20 = 3.
            int number = (position + 1) * 10 <= dataList.size() ? 10 : dataList.size() - position * 10;
            List<WeakReference<GifImageView>> gifViews = new ArrayList<>();
            for (int i = 0; i < number; i++) {
                //layout views
                FrameLayout beijingView = new FrameLayout(context);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemWidth, itemHeight);
                // Column is i % 5, so the offset is leftMargin + (itemMargin + itemWidth) *
                // column, e.g. column 3 with the numbers above gives 20 + 210 * 3 = 650.
                if (i % 5 != 0) {
                    layoutParams.leftMargin = leftMargin + (itemMargin + itemWidth) * (i % 5);
                } else {
                    layoutParams.leftMargin = leftMargin;
                }
                // Cells 5 to 9 form the second row, pushed down by one cell height plus the gap.
                if (i >= 5) {
                    layoutParams.topMargin = itemMargin + itemHeight;//第二行：本项高度 + 空白
                }
                beijingView.setLayoutParams(layoutParams);
                beijingView.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
                frameLayout.addView(beijingView);

                GifImageView gifImageView = new GifImageView(context);
                // The 1px inset on every side keeps the cell's border drawable visible around the gif.
                FrameLayout.LayoutParams layoutPrams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutPrams.leftMargin = 1;
                layoutPrams.topMargin = 1;
                layoutPrams.rightMargin = 1;
                layoutPrams.bottomMargin = 1;
                gifImageView.setLayoutParams(layoutPrams);
                gifImageView.setDrawMovieType(1);
                beijingView.addView(gifImageView);
                // The same reference object goes into both lists so destroyItem can remove it from
                // the shared list.
                WeakReference<GifImageView> gifViewRef = new WeakReference<>(gifImageView);
                gifViews.add(gifViewRef);
                if (gifViewRefs != null) {
                    gifViewRefs.add(gifViewRef);
                }
                // Flat index into dataList is page * 10 + cell.
                PicInfo model = dataList.get(position * 10 + i);
                // A null entry or a missing image fetcher leaves the cell blank; otherwise the
                // picture is loaded center-cropped at cell size.
                if (model != null && BaseActivity.getImageFetcher() != null) {
                    BaseActivity.getImageFetcher().loadImage(model.getPicUrl(), gifImageView, ImageView.ScaleType.CENTER_CROP, itemWidth, itemHeight);
                }
                // The listener gets the page and the cell within it; the flat dataList index is
                // page * 10 + cell.
                gifImageView.setOnClickListener(new PicClickListener(PersonalInfoCollectBiaoqingView.this, position, i));

                // Sound badge sits at the cell's top-left corner, inset by the same margin on both
                // axes.
                if (model != null && model.hasSound()) {
                    ImageView speakerView = new ImageView(context);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(context.getResources().getDimensionPixelSize(R.dimen
                            .save_work_icon_width), context.getResources().getDimensionPixelSize(R.dimen.save_work_icon_height));
                    params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.save_work_icon_margin);
                    params.leftMargin = params.topMargin;
                    speakerView.setLayoutParams(params);
                    speakerView.setBackgroundResource(R.drawable.work_speaker_icon_bg);
                    speakerView.setScaleType(ImageView.ScaleType.CENTER);
                    speakerView.setImageResource(R.drawable.work_speaker_icon);
                    beijingView.addView(speakerView);
                }
            }
            // Registers this page's gif views under its position for per-page pausing and for
            // cleanup in destroyItem.
            pageGifRefs.put(position, gifViews);
            return frameLayout;
        }
    }

    public void setOnCollectBiaoqingClick(CollectBiaoqingListener clickListener) {
        this.listener = clickListener;
    }

    public void setPersonalInfoCollection(PersonalDataPresenter.PersonalInfoCollection collection) {
        personalInfoCollection = collection;
    }

    /**
     * Only gif views created after this call are copied into the given list.
     */
    public void setWeakReferenceList(List<WeakReference<GifImageView>> gifViewRefs) {
        this.gifViewRefs = gifViewRefs;
    }


    public interface CollectBiaoqingListener {
        /**
         * Reports the page and the cell index within that page, not the flat list index.
         */
        void onPicClick(int viewPagePosition, int index);

        void onRetry();

        void onCheckMore();
    }
}
