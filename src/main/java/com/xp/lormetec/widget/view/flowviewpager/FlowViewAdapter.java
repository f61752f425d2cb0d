/*
 * Supplies ViewPager pages for a list of PicInfo items: it reuses detached page views, shrinks the
 * side pages and starts video for the centred item. instantiateItem builds or recycles pages
 * through getView and the nested ViewHolder, and each bound item is recorded in mViewMap so later
 * calls can find its view by data item. setPrimaryItem marks the current page, rescales its
 * neighbours and calls playVideo. playVideo acts on the scroll state stored by
 * onPageScrollStateChanged and on the isAble flag that stopPlay and startPlay toggle. Playback
 * callbacks in the holder report watch time upward through the PageSelectListener.
 */
package com.xp.lormetec.widget.view.flowviewpager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.apt.service.storage.StorageService;
import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlowViewAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener,ViewPager.PageTransformer {

    /**
     * FlowViewPager assigns this directly and then calls notifyDataSetChanged so that getCount and
     * the pages follow the new list.
     */
    public List<PicInfo> mDataList;
    /**
     * Holds views removed by destroyItem as weak references. A view may already have been
     * collected when instantiateItem takes it, and a null result makes getView build a fresh page.
     */
    private List<WeakReference<View>> reusedView = new ArrayList<>();
    /**
     * Scale for pages that are not centred. setPrimaryItem and transformPage both read it, so it
     * has to be set before pages are laid out.
     */
    private float scale;
    private static final String TAG = "FlowViewAdapter";
    /**
     * Holds the last ViewPager scroll state: 0 idle, 1 dragging, 2 settling. playVideo starts
     * video only when this is 0.
     */
    private int scrollState = 0;
    /**
     * Cleared by stopPlay and set by startPlay; while it is false, playVideo does nothing.
     */
    private boolean isAble = true;
    private int mCurrentPosition;
    private View mCurrentView;
    /**
     * Maps each bound PicInfo to a WeakReference of the view showing it, so neighbours and tip
     * targets can be found by data item. Binding the same key again replaces its entry. Entries
     * are never removed here; only their views can be collected.
     */
    private Map mViewMap = new HashMap();
    /**
     * Set during construction through ServiceManager.inject, and handed to every ViewHolder that
     * getView creates.
     */
    @FindService("video_cache_service")
    protected StorageService mVideoCacheService;
    public FlowViewAdapter(List<PicInfo> dataList) {
        mDataList = dataList;
        // Injection runs before any page is built, so getView already has the cache service for
        // new holders.
        ServiceManager.inject(this, FlowViewAdapter.class);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes notifyDataSetChanged destroy and re-instantiate all
        // live pages, so a replaced list is rebound instead of left stale.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity
        // comparison is enough.
        return view == object;
    }

    public View getmCurrentView() {
        return mCurrentView;
    }

    @Override
    public int getCount() {
        // A null list, which FlowViewPager passes in before data arrives, counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * ViewPager calls this for the page it treats as current, possibly repeatedly while a scroll
     * settles. The page is restored to full size, the items before and after it are shrunk to
     * scale, and playback is attempted.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object != null) {
            mCurrentView = (View) object;
            mCurrentPosition = position;
            mCurrentView.setScaleX(1.0f);
            mCurrentView.setScaleY(1.0f);
            //目的是设置左右两个的缩放系数
            if(mViewMap!=null&&mDataList!=null&&position-1>=0&&position-1<mDataList.size()){
                // Neighbours are looked up by data item, so a neighbour is only rescaled if
                // getView has bound it and its view has not been collected.
                Object previousRef = mViewMap.get(mDataList.get(position-1));
                if (previousRef instanceof WeakReference) {
                    WeakReference weakReference = (WeakReference) mViewMap.get(mDataList.get(position-1));
                    if (weakReference.get() instanceof View) {
                        ((View) weakReference.get()).setScaleX(scale);
                        ((View) weakReference.get()).setScaleY(scale);
                    }
                }
            }

            // The same applies to the following item. The upper bound check skips this step on the
            // last page, e.g. position 4 of a five-item list.
            if(mViewMap!=null&&mDataList!=null&&position+1>=0&&position+1<mDataList.size()){
                Object nextRef = mViewMap.get(mDataList.get(position+1));
                if (nextRef instanceof WeakReference) {
                    WeakReference weakReference = (WeakReference) mViewMap.get(mDataList.get(position+1));
                    if (weakReference.get() instanceof View) {
                        ((View) weakReference.get()).setScaleX(scale);
                        ((View) weakReference.get()).setScaleY(scale);
                    }
                }
            }
            // This runs after mCurrentView and mCurrentPosition are updated, because playVideo
            // reads the holder from mCurrentView.
            playVideo(mCurrentView, mCurrentPosition);
        }
    }

    /**
     * Notifies the listener first, then takes the oldest recycled view if there is one. The
     * reference is dropped from the list whether or not its view survived.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "instantiateItem: " + position : "");
        if (listener != null) {
            listener.onPageInstantiated(position);
        }
        View convertView;
        if (reusedView.size() > 0) {
            convertView = getView(position, reusedView.get(0).get(), container);
            reusedView.remove(0);
        } else {
            convertView = getView(position, null, container);
        }
        // The adapter must attach the page itself, and the returned view is also the key object
        // that isViewFromObject compares.
        container.addView(convertView);
        return convertView;
    }

    /**
     * Keeps the view weakly for reuse instead of discarding it. Its holder and its mViewMap entry
     * stay unchanged until it is rebound.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        reusedView.add(new WeakReference<>(view));
        container.removeView(view);
    }

    /**
     * Receives page events. It is set through setOnPageSelectListener and is also handed to each
     * ViewHolder on bind for item reports.
     */
    private PageSelectListener listener;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) {
            listener.onPageSelected(position);
        }
        DebugLog.info(TAG, DebugLog.isEnabled() ? "on page selected:" + position : "");
    }

    public void setOnPageSelectListener(PageSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Pauses the current page's animated image once a drag (1) or settle (2) begins. Resuming
     * happens in playVideo when setPrimaryItem runs while the pager is not idle.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        Object tag = mCurrentView.getTag();
        if (tag instanceof ViewHolder) {
            ViewHolder holder = (ViewHolder) tag;
            GifImageView player = holder.player;
            if (state == 1 || state == 2) {
                if (player != null && !player.isPaused()) {
                    player.setPaused(true);
                }
            }
            // The listener hears about the state only when the current page carries a ViewHolder
            // tag.
            if (listener != null) {
                listener.onPageScrollStateChanged(state);
            }
        }
        // The state is stored last, so playVideo sees the newest state on the next setPrimaryItem.
        scrollState = state;
    }

    /**
     * Creates a page and its ViewHolder when nothing can be reused; otherwise it rebinds the
     * recycled view's holder, which getView attached as the tag when it created the view.
     */
    private View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder(mVideoCacheService);
            convertView = viewHolder.createView(parent.getContext(), position);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            //滑倒此处，提示消失
            ViewUtils.setVisibilityIfChanged(viewHolder.tipView, View.INVISIBLE);
        }
        // Only in-range positions are bound and recorded. The image loader is read from the app
        // configuration on every bind.
        if (viewHolder != null && mDataList != null && mDataList.size() > 0 && position < mDataList.size()) {
            viewHolder.bindData(parent.getContext(), position, mDataList.get(position), MakePicConfig.getConfig().getApp().getImageLoader(), listener);
            mViewMap.put(mDataList.get(position), new WeakReference<>(convertView));
        }
        return convertView;
    }

    /**
     * With playback enabled, an idle pager starts autoplaying video for a SoundsWorks item. A
     * pager that is still moving instead unpauses the animated image that onPageScrollStateChanged
     * paused.
     */
    private void playVideo(View convertView, int position) {
        if (convertView != null && convertView.getTag() instanceof ViewHolder && isAble) {
            // Both callers pass mCurrentView, so this holder belongs to the argument's view.
            ViewHolder viewHolder = (ViewHolder) mCurrentView.getTag();
            GifImageView player = viewHolder.player;
            if (scrollState == 0) {
                if (mDataList != null && position >= 0 && position < mDataList.size()) {
                    if (mDataList.get(position) instanceof SoundsWorks) {
                        viewHolder.showVideo(convertView.getContext(), mDataList.get(position), true);
                    }
                }
            } else {
                if (player != null && player.isPaused()) {
                    player.setPaused(false);
                }
            }
        }
    }

    /**
     * Holds one page's views. Its player is replaced on every bind, and its video part attaches
     * the SingleVideoHandler reached through static accessors to this page's content layout.
     */
    @SuppressLint("ClickableViewAccessibility")
    public static class ViewHolder {
        private View itemView;
        private ImageView videoIconView;
        private PageSelectListener pageSelectListener;
        public GifImageView player;
        private FrameLayout contentLayout;
        public TextView tipView;
        protected StorageService cacheService;

        public ViewHolder(StorageService mVideoCacheService) {
            this.cacheService = mVideoCacheService;
        }

        public View createView(Context context, int position) {
            // The layout is inflated without a parent, so the root's layout params are not
            // applied; instantiateItem attaches the view afterwards.
            itemView = LayoutInflater.from(context).inflate(R.layout.widget_flow_view_holder, null);

            contentLayout = (FrameLayout) itemView.findViewById(R.id.fl_content);
            videoIconView = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);
            return itemView;
        }

        /**
         * Does nothing if the context, info or loader is null, which keeps the earlier image and
         * listener.
         */
        public void bindData(Context context, int position, PicInfo info, ImageService imageLoader, PageSelectListener listener) {
            if (context != null && info != null && imageLoader != null) {
                pageSelectListener = listener;
                loadImage(context, imageLoader, info);
            }
        }

        /**
         * Hides the video icon and swaps any previous GifImageView for a new full-size one with a
         * round border. It then gives the new player to the loader with the item's path.
         */
        private void loadImage(Context context, ImageService imageLoader, final PicInfo info) {
            videoIconView.setVisibility(View.GONE);
            if (player != null) {
                contentLayout.removeView(player);
            }
            player = new GifImageView(context);
            player.setBackgroundColor(context.getResources().getColor(R.color.common_gray_bg));
            FrameLayout.LayoutParams params = new
                    FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            contentLayout.addView(player, params);
            player.setRoundBorder(true, -1);
            player.setDrawBorder(true);
            player.setBorderWidth(DensityUtils.dip2px(1f));
            player.setBorderColor(context.getResources().getColor(R.color.normal_gray_border_color_lite));
            AtomicBoolean ab = new AtomicBoolean();
            ab.set(true);
            imageLoader.loadImage(info.getPath(), player, ImageView.ScaleType.FIT_CENTER, ab);
        }

        /**
         * Only items whose isSoundsWorks is true show the video icon and start video; other items
         * keep the icon hidden.
         */
        public void showVideo(Context context, final PicInfo info, boolean autoPlay) {
            if (info != null) {
                if (info.isSoundsWorks()) {
                    videoIconView.setVisibility(View.VISIBLE);
                    startVideo(context, info, autoPlay);
                } else {
                    videoIconView.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Skipped when the video view already sits in this page's content layout, so repeated
         * setPrimaryItem calls during a settle do not restart playback.
         */
        private void startVideo(final Context context, final PicInfo info, boolean autoPlay) {
            if (!SingleVideoHandler.isContainerView(contentLayout)) {
                DebugLog.info(TAG, DebugLog.isEnabled() ? "add video" : "");
                SingleVideoHandler.getInstanceWithCorner(context, true).addVideo(contentLayout, true);
                // The icon's drawable is cast to AnimationDrawable and looped; onCompleted or
                // onVideoRemoved stops it.
                final AnimationDrawable animationDrawable = (AnimationDrawable) videoIconView.getDrawable();
                animationDrawable.setOneShot(false);
                animationDrawable.start();
                SingleVideoHandler.getInstance(context).setShowControl(false);
                SingleVideoHandler.getInstance(context).setRemainReplay(true);
                // onCompleted and onVideoRemoved both stop the icon animation and report watch
                // time using the position the handler passes in.
                SingleVideoHandler.getInstance(context).setPlaybackCallback(new SingleVideoHandler.PlaybackCallback() {

                    @Override
                    public void onErrorAt(int currentPos) {

                    }

                    @Override
                    public void onCompleted(int currentPos) {
                        DebugLog.info(TAG, DebugLog.isEnabled() ? "onComplete:currentPosition=" + SingleVideoHandler.getInstance(context).getDuration() : "");
                        animationDrawable.stop();
                        reportWatchTime(currentPos, info);
                    }

                    @Override
                    public void onVideoPrepared() {
                        DebugLog.info(TAG, DebugLog.isEnabled() ? "video onPrepared" : "");
                    }

                    @Override
                    public void onReplay() {
                        animationDrawable.start();
                    }

                    @Override
                    public void onMobileDataWarning() {

                    }

                    @Override
                    public void onVideoClicked() {
                        SingleVideoHandler.exitFullScreen(false);
                    }

                    @Override
                    public void onBackClicked() {

                    }

                    @Override
                    public void onVideoRemoved(int position) {
                        DebugLog.info(TAG, DebugLog.isEnabled() ? "video removeVideo:currentPosition=" + position : "");
                        animationDrawable.stop();
                        reportWatchTime(position, info);
                    }
                });

                // A replay tap re-attaches and autoplays the video only when the video has left
                // this page's layout.
                SingleVideoHandler.getInstance(context).setReplayClickListener(new SingleVideoHandler.ReplayClickListener() {
                    @Override
                    public void onReplayClicked() {
                        if (!SingleVideoHandler.isContainerView(contentLayout)) {
                            showVideo(context, info, true);
                        }
                    }
                });
                // With autoplay, the remote path is mapped through the cache service's getPath
                // before it is set and resumed. An empty remote path leaves the attached video
                // without a URL.
                if (autoPlay) {
                    if (info != null && !StringUtils.isEmpty(info.getRemotePath())) {
                        String proxyUrl = cacheService.getPath(info.getRemotePath());
                        DebugLog.info(TAG, DebugLog.isEnabled() ? "proxyUrl = " + proxyUrl : "");
                        SingleVideoHandler.getInstance(context).setVideoUrl(proxyUrl);
                        SingleVideoHandler.getInstance(context).resume();
                    }
                } else {
                    SingleVideoHandler.exitFullScreen(false);
                }
            }
        }

        /**
         * A position of 0 or less is not reported. For example, 1500 gives ceil(1.5) = 2, which is
         * stored through setHeight. Action 7 then goes to the listener, and a look-through request
         * is queued through ExecuteFactory as a Runnable.
         */
        private void reportWatchTime(final int position, final PicInfo info) {
            if (info != null && position > 0) {
                if (info != null) {
                    // position is in milliseconds, stored in whole seconds
                    info.setHeight((int) Math.ceil(position * 1.0 / 1000));
                    if (pageSelectListener != null) {
                        pageSelectListener.onItemReport(7, info);
                    }
                    ExecuteFactory.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (info != null) {
                                DebugLog.info(TAG, DebugLog.isEnabled() ? "ping look through" : "");
                                HttpClient.request(HttpUrls.buildLookThroughUrl(info.getId()), "test");
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * f is the page's offset from the centre in page widths. Within (-1, 1) the scale falls
     * linearly from 1 toward scale, e.g. scale 0.8 and f = 0.5 give 1 - 0.2 * 0.5 = 0.9. Pages
     * further out stay at scale.
     */
    @Override
    public void transformPage(View page, float f) {
        if(f<1&&f>-1) {
            page.setScaleX(1.0f - (1 - scale) * Math.abs(f));
            page.setScaleY(1.0f - (1 - scale) * Math.abs(f));
        }else{
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    /**
     * Shows the tip of the page bound to picInfo unless the item is a SoundsWorks or its view is
     * unknown or collected. getView hides the tip again when that view is recycled.
     */
    public void showTip(PicInfo picInfo) {
        if (picInfo instanceof SoundsWorks) {
            return;
        }
        Object currentView = mViewMap.get(picInfo);
        if (currentView instanceof WeakReference) {
            WeakReference weakReference = (WeakReference) mViewMap.get(picInfo);
            if (weakReference.get() instanceof View) {
                View view = ((View) weakReference.get());
                if (view.getTag() instanceof ViewHolder) {
                    ViewUtils.setVisibilityIfChanged(((ViewHolder)view.getTag()).tipView, View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only blocks later playVideo calls; any video already playing is not touched here.
     */
    public void stopPlay() {
        isAble = false;
    }

    /**
     * Re-enables playback and retries the current page at once. Before the first setPrimaryItem
     * the current view is null, and playVideo ignores it.
     */
    public void startPlay() {
        DebugLog.info(TAG, DebugLog.isEnabled() ? "start play" : "");
        isAble = true;
        playVideo(mCurrentView, mCurrentPosition);
    }
}
