/*
 * Shows collected submissions in a horizontal RecyclerView backed by a NormalMultiTypeAdapter,
 * with the same loading spinner and placeholder handling as the picture view. updateView reads the
 * PersonalInfoCollection given through setPersonalInfoCollection: while loading it shows the
 * spinner, on new data it refills the adapter and shows a NoContentHolderView when the result is
 * empty, and otherwise it only refreshes the rows. The adapter receives this view's own
 * gifViewRefs list and the list supplied through setWeakReferenceList. setGifsPaused pauses or
 * resumes the gifs in the view's own list through the static helper of
 * PersonalInfoCollectBiaoqingView.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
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
 * 我的收藏-投稿收集的界面
 */
public class PersonalInfoCollectStatusView extends FrameLayout {
    /**
     * Field initializers run before the constructor body calls init, so this list already exists
     * when it is handed to the adapter.
     */
    List<WeakReference<GifImageView>> gifViewRefs = new ArrayList<>();
    protected RecyclerView recyclerView;
    protected NormalMultiTypeAdapter adapter;
    private RelativeLayout loadingLayout;
    CollectStatusListener listener;
    private Context context;
    private RelativeLayout checkMoreLayout;
    private View loadingView;
    private Animation loadingAnimation;
    private PersonalDataPresenter.PersonalInfoCollection personalInfoCollection;
    private NoContentHolderView noContentView;
    /**
     * Null until setWeakReferenceList is called, so init passes null to the adapter at first.
     */
    private List<WeakReference<GifImageView>> externalGifRefs;

    public PersonalInfoCollectStatusView(Context context) {
        super(context);
        init(context);
    }

    public PersonalInfoCollectStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalInfoCollectStatusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public static PersonalInfoCollectStatusView create(Context context) {
        PersonalInfoCollectStatusView view;

        view = new PersonalInfoCollectStatusView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    final void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingView.startAnimation(loadingAnimation);
    }

    private void hideLoading() {
        loadingView.clearAnimation();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Refreshes the rows in place without touching the data.
     */
    private void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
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

    protected void init(final Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_personal_info_collect_biaoqingbao, null);

        addView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_biaoqingbao);
        LinearLayoutManager linerLayoutManager = new LinearLayoutManager(this.context);
        linerLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.personal_info_collect_status_item_margin);
        // Item spacing reuses the decoration class defined on the sticker-pack view.
        recyclerView.addItemDecoration(new PersonalInfoCollectBiaoqingBaoView.SpacingDecoration(margin));
        recyclerView.setLayoutManager(linerLayoutManager);
        adapter = new NormalMultiTypeAdapter(this.context, new ItemViewFactory());
        adapter.setCallback(new AdapterCallback(this));
        adapter.setGifViews(gifViewRefs);
        // externalGifRefs is still null here; setWeakReferenceList later hands the real list to
        // the adapter.
        adapter.setPendingGifViews(externalGifRefs);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new ScrollListener(this));
        loadingLayout = (RelativeLayout) view.findViewById(R.id.rl_loading);
        loadingView = view.findViewById(R.id.view_loading);
        loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.progress_rotate_anim);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnimation.setInterpolator(linearInterpolator);
        checkMoreLayout = (RelativeLayout) view.findViewById(R.id.rl_biaoqingbao_check_more);
        checkMoreLayout.setOnClickListener(new StatusCheckMoreClickListener(this));
    }

    public void setGifsPaused(boolean pause) {
        // Affects only the view's own list, not the external one.
        PersonalInfoCollectBiaoqingView.setGifsPaused(gifViewRefs, pause);
    }

    /**
     * 加载中时重新开始加载动画并通知监听器
     */
    public boolean handleBackPress() {
        // The loading layout's visibility is the only loading flag; while it is shown, the press
        // restarts the spinner, triggers onCheckMore, and is reported as handled.
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            loadingView.startAnimation(loadingAnimation);
            if (listener != null) {
                listener.onCheckMore();
            }
            return true;
        }
        return false;
    }

    /**
     * 更新数据
     */
    public boolean updateView() {
        // Stays false unless new data is applied; the loading branch returns true early without
        // hiding the spinner.
        boolean update = false;
        if (personalInfoCollection != null) {
            // Unlike the picture view, existing rows stay in the adapter while the spinner shows.
            if (personalInfoCollection.isNewCollectStatusLoading()) {
                removeNoContentView();
                showLoading();
                return true;
            }
            if (personalInfoCollection.hasNewCollectStatus()) {
                // The flag is consumed before the adapter is refilled with the full new list.
                personalInfoCollection.setHasNewCollectStatus(false);
                adapter.clear();
                adapter.addAll(personalInfoCollection.getCollectStatus());
                DebugLog.log("PersonalInfoCollectStatusView", DebugLog.isDebug() ? "updateView mDataList.size() = " +
                        adapter.getItemCount() : "");
                adapter.notifyDataSetChanged();
                if (adapter.getItemCount() == 0) {
                    removeNoContentView();
                    // removeNoContentView has just nulled the field, so a new placeholder is built
                    // every time.
                    if (noContentView == null) {
                        // Checks network error before server error, the reverse of the picture
                        // view's order.
                        if (personalInfoCollection.isCollectStatusNetWorkError()) {
                            noContentView = NoContentHolderView.createWithText(context, R.string.no_network_connected, context.getString(R
                                    .string.no_network_connected_toast));
                            noContentView.setOnClickListener(new StatusNetworkErrorClickListener(this));
                        } else if (personalInfoCollection.isCollectStatusServerError()) {
                            noContentView = NoContentHolderView.createWithText(context, R.string.server_not_ready, context.getString(R
                                    .string.personal_info_collect_biaoqingbao_error));
                            noContentView.setNoContentHolderAction(new StatusServerErrorActionListener(this));
                        } else {
                            noContentView = NoContentHolderView.createWithText(context, R.string.server_is_down, context.getString(R
                                    .string.personal_info_no_collect_status_text));
                            noContentView.setOnClickListener(new StatusServerDownClickListener(this));
                        }
                    }
                    addView(noContentView);
                } else {
                    removeNoContentView();
                }
                update = true;
            } else {
                // No new data: existing rows are only redrawn and update stays false.
                notifyAdapterChanged();
            }
        }
        // Every path except the loading branch ends with the spinner hidden.
        hideLoading();
        return update;
    }

    public void setOnCollectStatusClick(CollectStatusListener clickListener) {
        this.listener = clickListener;
    }

    public void setPersonalInfoCollection(PersonalDataPresenter.PersonalInfoCollection collection) {
        personalInfoCollection = collection;
    }

    public void setWeakReferenceList(List<WeakReference<GifImageView>> gifImagesView) {
        externalGifRefs = gifImagesView;
        // The adapter is created in init, so after construction the list is always forwarded.
        if (adapter != null) {
            adapter.setPendingGifViews(externalGifRefs);
        }
    }

    public interface CollectStatusListener {
        /**
         * 收集的投稿表情删除某个表情
         */
        void onItemRemoved(int position);

        void onItemClick(int position);

        void onItemLongClick(int position, int itemViewType);

        void onRetry();

        void onCheckMore();
    }
}
