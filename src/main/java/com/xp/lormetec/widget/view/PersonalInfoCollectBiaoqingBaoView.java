/*
 * Shows the user's collected expression packages as a horizontal list, with a loading overlay and
 * an empty or error placeholder on top. A PersonalInfoCollection, given through
 * setPersonalInfoCollection, is read by updateView. updateView either shows the spinner while
 * loading, reloads the adapter once new data is flagged and picks a placeholder when the result is
 * empty, or just refreshes the list. dataList is the list given to the adapter as its gif views,
 * and setAllChecked passes that same list to PersonalInfoCollectBiaoqingView.setGifsPaused. Clicks
 * are sent to collectClickListener through listener objects built with this view.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.ItemViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * 个人空间 其他页面  收藏的表情包 View
 */
public class PersonalInfoCollectBiaoqingBaoView extends FrameLayout {
    protected Context context;
    protected RecyclerView recyclerView;
    protected NormalMultiTypeAdapter adapter;
    private RelativeLayout loadingLayout;
    private View loadingView;
    private Animation loadingAnimation;
    private PersonalDataPresenter.PersonalInfoCollection collection;
    private NoContentHolderView noContentView;
    private RelativeLayout checkMoreLayout;
    CollectBiaoqingbaoClickListener collectClickListener;
    /**
     * Still null while initView runs, so the adapter first gets null as its pending list;
     * setWeakReferenceList hands it the real list later.
     */
    private List<WeakReference<GifImageView>> weakReferenceList;
    /**
     * The same list object is given to the adapter in initView and to setGifsPaused in
     * setAllChecked.
     */
    List<WeakReference<GifImageView>> dataList=new ArrayList<>();

    public PersonalInfoCollectBiaoqingBaoView(Context context) {
        super(context);
        initView(context);
    }

    public PersonalInfoCollectBiaoqingBaoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalInfoCollectBiaoqingBaoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public static PersonalInfoCollectBiaoqingBaoView create(Context context) {
        PersonalInfoCollectBiaoqingBaoView personalInfoCollectBiaoqingBaoView = new PersonalInfoCollectBiaoqingBaoView(context);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT);
        personalInfoCollectBiaoqingBaoView.setLayoutParams(frameLayoutParams);
        return personalInfoCollectBiaoqingBaoView;
    }

    /**
     * Makes the overlay visible and restarts the rotation on the spinner view.
     */
    final void showLoading() {
        DebugLog.log(PersonalInfoCollectBiaoqingBaoView.class.getSimpleName(), DebugLog.isEnabled() ? "showLoading" : "");
        loadingLayout.setVisibility(VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    private void hideLoading() {
        DebugLog.log(PersonalInfoCollectBiaoqingBaoView.class.getSimpleName(), DebugLog.isEnabled() ? "removeLoading" : "");
        loadingView.clearAnimation();
        loadingLayout.setVisibility(GONE);
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the field after removing the child, so updateView builds a new placeholder next time.
     */
    final void removeNoContentView() {
        if (noContentView != null) {
            removeView(noContentView);
            noContentView = null;
        }
    }

    protected void initView(Context context) {
        this.context = context;
        View root = inflate(context, R.layout.view_personal_info_collect_biaoqingbao, null);
        addView(root);
        recyclerView = (RecyclerView) root.findViewById(R.id.rv_biaoqingbao);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The spacing is read from a dimension resource in pixels and passed to SpacingDecoration.
        final int spacing = this.context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_status_item_margin);
        recyclerView.addItemDecoration(new SpacingDecoration(spacing));
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NormalMultiTypeAdapter(this.context, new ItemViewFactory());
        adapter.setCallback(new CollectItemListener(this));

        // Both gif lists are set before setAdapter.
        adapter.setGifViews(dataList);
        adapter.setPendingGifViews(weakReferenceList);
        recyclerView.setAdapter(adapter);

        recyclerView.setOnScrollListener(new CollectScrollListener(this));

        loadingLayout = (RelativeLayout) root.findViewById(R.id.rl_loading);
        loadingView = root.findViewById(R.id.view_loading);
        // A LinearInterpolator keeps the spinner turning at a steady speed, with no easing at the
        // start or end of each turn.
        loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.progress_rotate_anim);
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        checkMoreLayout = (RelativeLayout) root.findViewById(R.id.rl_biaoqingbao_check_more);
        checkMoreLayout.setOnClickListener(new CheckMoreClickListener(this));
    }

    /**
     * The flag is passed unchanged as the paused argument of setGifsPaused.
     */
    public void setAllChecked(boolean enabled){
        PersonalInfoCollectBiaoqingView.setGifsPaused(dataList,enabled);
    }

    protected static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            final RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            final int itemPosition = lp.getViewPosition();
            // Only the first item gets left spacing, and every item gets right spacing. With
            // spacing 8, item 0 gets left 8 and right 8 and later items get left 0 and right 8, so
            // each gap and both ends are 8 px.
            outRect.set(itemPosition == 0 ? spacing : 0, 0, spacing, 0);
        }
    }


    /**
     * Does something only while the overlay is visible: it restarts the spinner and calls
     * onCheckMoreClicked as the retry, but does not hide the overlay. Returns whether a retry was
     * started.
     */
    public boolean retryIfLoading() {
        if (loadingLayout.getVisibility() == VISIBLE) {
            loadingView.startAnimation(loadingAnimation);
            if (collectClickListener != null) {
                collectClickListener.onCheckMoreClicked();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true while loading or after new data is applied. Returns false with no collection or
     * no new data, and then also hides the overlay.
     */
    public boolean updateView() {
        if (collection != null) {
            if (collection.isNewCollectPackageLoading()) {
                removeNoContentView();
                showLoading();
                return true;
            }
            if (collection.hasNewCollectPackage()) {
                // The flag is cleared before the reload, so a second call does not reload the same
                // data.
                collection.setHasNewCollectPackage(false);
                adapter.clear();
                adapter.addAll(collection.getCollectPackage());
                DebugLog.log(PersonalInfoCollectBiaoqingBaoView.class.getSimpleName(),
                        DebugLog.isEnabled() ? "updateView mDataList.size() = " + adapter.getItemCount() : "");
                adapter.notifyDataSetChanged();
                // Placeholder order: a network error comes first, then a server error, then the
                // plain "nothing collected" case.
                if (adapter.getItemCount() == 0) {
                    // Because this clears noContentView, the null check below always passes. Each
                    // empty result therefore builds a fresh placeholder and never adds a second
                    // one.
                    removeNoContentView();
                    if (noContentView == null) {
                        if (collection.isCollectPackageNetWorkError()) {
                            noContentView = NoContentHolderView.createWithText(context, R.string.no_network_connected, context.getString(R.string.no_network_connected_toast));
                            noContentView.setOnClickListener(new NoNetworkClickListener(this));
                        } else if (collection.isCollectPackageServerError()) {
                            noContentView = NoContentHolderView.createWithText(context, R.string.server_not_ready, context.getString(R.string.personal_info_collect_biaoqingbao_error));
                            // This error uses the placeholder's own action hook, while the other
                            // two cases set a click listener on the whole view.
                            noContentView.setNoContentHolderAction(new ServerRetryListener(this));
                        } else {
                            noContentView = NoContentHolderView.createWithText(context, R.string.server_is_down, context.getString(R.string.personal_info_no_collect_biaoqingbao_text));
                            noContentView.setOnClickListener(new ServerDownClickListener(this));
                        }
                    }
                    addView(noContentView);
                } else {
                    removeNoContentView();
                }
                hideLoading();
                return true;
            } else {
                // Without new data, the adapter only redraws the items it already holds.
                refreshAdapter();
            }
        }
        hideLoading();
        return false;
    }

    public void setOnCollectBiaoqingbaoClick(CollectBiaoqingbaoClickListener collectClickListener) {
        this.collectClickListener = collectClickListener;
    }

    public interface CollectBiaoqingbaoClickListener {
        void onCheckMoreClicked();
        void onItemClicked(int position);

        void onEmptyRetryClicked();
    }


    public void setPersonalInfoCollection(PersonalDataPresenter.PersonalInfoCollection personalInfoCollection) {
        this.collection = personalInfoCollection;
    }

    /**
     * Also passes the list on to the adapter, so a list set after construction replaces the null
     * the adapter got in initView.
     */
    public void setWeakReferenceList(List<WeakReference<GifImageView>> weakReferenceList) {
        this.weakReferenceList = weakReferenceList;
        if (adapter != null) {
            adapter.setPendingGifViews(this.weakReferenceList);
        }
    }
}
