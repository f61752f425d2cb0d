/*
 * Shows a user-works wall as a two-column staggered grid with pull-down refresh and pull-up
 * load-more. The presenter is created in onActivityCreated, and a first refresh is then posted
 * through the host activity's handler. Results come back through the IListPullView callbacks,
 * which end the pull state, set the bottom footer and attach an empty-state or retry holder view
 * when the list has no items. The isRefresh flag is shared by beginRefresh and the pull-down
 * callbacks so that only one refresh is scheduled at a time. Tapping an item opens the picture
 * viewer or the author's profile.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.UserWorksInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.WorksWallPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.DefaultItemFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

public class WorksWallFragment extends BaseRefreshRecyclerFragment implements IListPullView {

    /**
     * Null until initPresenter runs from onActivityCreated, which is why
     * openSquarePersonInfoActivity checks it first.
     */
    WorksWallPresenter mWorksWallPresenter;
    private final String TAG = "WorksWallFragment";
    /**
     * Set only when beginRefresh actually posts a refresh, and cleared by each pull-down callback
     * (received, fail, cancel). While it is true, further beginRefresh calls do nothing.
     */
    boolean isRefresh = false;
    /**
     * The holder view currently attached, kept so it can be detached before another is added.
     * clearData also resets it to null; removeFooterView leaves the reference set.
     */
    private NoContentHolderView mFooterView = null;

    /**
     * Gives every item a top offset of space pixels. Together with the equal left padding set in
     * configRecyclerView, this separates the grid cells.
     */
    public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only the top edge is changed; the other edges keep whatever super set.
            outRect.top = space;
        }
    }

    /**
     * Runs after pull-down data arrives. With zero items it attaches the empty-works holder;
     * otherwise it only changes the list background. Nothing happens while mContext is null.
     */
    private void addEmptyFooterView() {
        // Counts items in the inner adapter only, not in the wrapping mFrameAdapter.
        boolean hasContent = mAdapter.getItemCount() > 0;
        if (mContext != null) {
            if (!hasContent) {// 没有内容
                addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_works_wall));
            } else {// 有内容
                mRVType.setBackgroundColor(mContext.getResources().getColor(R.color.square_info_fengge_color));
            }
        }
    }

    public static WorksWallFragment newInstance() {
        WorksWallFragment worksWallFragment = new WorksWallFragment();
        return worksWallFragment;
    }

    /**
     * Wraps the tapped work's id, url and thumb url in a one-element PicInfo list and opens the
     * viewer at index 0. Null items and items that are not UserWorksInfo are ignored.
     */
    final void openDetialPicView(int position) {
        if (mAdapter != null) {
            Object dataObject = mAdapter.getItem(position);
            if (dataObject != null && dataObject instanceof UserWorksInfo) {
                UserWorksInfo userWorksInfo = (UserWorksInfo) dataObject;
                List<PicInfo> list = new ArrayList<>(1);
                PicInfo picInfo = new PicInfo();
                picInfo.setPicId(userWorksInfo.getPicId());
                picInfo.setPicUrl(userWorksInfo.getPicUrl());
                picInfo.setThumbUrl(userWorksInfo.getThumbUrl());
                list.add(picInfo);
                ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), list, 0, getPageId(),
                        new ScanPicCallback(this));
            }
        }
    }

    final void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    public void addFooterView(NoContentHolderView holderView) {
        // When the adapter already has items, or holderView is null, the holder is not attached
        // and the method returns early.
        boolean hasRecord = ((NormalMultiTypeAdapter) mAdapter).hasItems();// 列表中有没有数据
        DebugLog.log(TAG, DebugLog.isDebug() ? "hasRecord = " + hasRecord : "");
        if (null != holderView) {
            // 不确定之前有没有已经加载过NoContentHolderView,先移除后添加
            if (mFooterView != null) {
                // Detaching the previous holder first keeps two holders from being attached at
                // once.
                mFrameAdapter.e(mFooterView);
            }
        }
        // 列表中有数据、空页面为null;不需要重复添加
        if (hasRecord || null == holderView) {
            // On this early return, the first entry of c() is made visible again; after a holder
            // is attached below, that entry is hidden when d() exceeds 1.
            if (mFrameAdapter.d() > 1) {// 有两个footer时
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
            return;
        }
        DebugLog.log(TAG, DebugLog.isDebug() ? "add Footer view = " + hasRecord : "");
        mFooterView = holderView;
        // Only the server-not-ready and no-network holders get a retry action. The empty-works
        // holder from addEmptyFooterView has none.
        if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected) {
            mFooterView.setNoContentHolderAction(new WorksWallFooterRetryAction(this));
        }
        mFrameAdapter.d(mFooterView);
        if (mFrameAdapter.d() > 1) {// 有两个footer时
            mFrameAdapter.c().get(0).setVisibility(View.GONE);
        }
    }

    /**
     * Posts RefreshRunnable 100 ms later. If there is no context or handler, nothing is posted and
     * isRefresh stays false, so a later call can try again.
     */
    public void beginRefresh() {
        if (!isRefresh) {
            if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
                isRefresh = true;
                ((BaseActivity) mContext).getHandler().postDelayed(new RefreshRunnable(this), 100);
            }
        }
    }

    /**
     * Also called from onDestroy. It empties the items and detaches the current holder, leaving
     * mFooterView null.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFooterView != null && mFrameAdapter != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView mSelectResultGv) {
        if (mSelectResultGv != null) {
            // A single dimension value v is used both as the left padding and as the per-item top
            // offset; the other paddings are 0.
            int v = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.search_result_padding);
            mSelectResultGv.setPadding(v, 0, 0, 0);
            mSelectResultGv.addItemDecoration(new SpacesItemDecoration(v));
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                    2, StaggeredGridLayoutManager.VERTICAL
            );
            // With GAP_HANDLING_NONE the layout manager does not shift items to close gaps between
            // the two columns.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            mSelectResultGv.setLayoutManager(staggeredGridLayoutManager);
        }
    }

    @Override
    public int getPageId() {
        // Overrides BaseFragment's default of -1. This value is passed to the picture viewer in
        // openDetialPicView.
        return 64;
    }

    @Override
    protected void initAadapter(Context context) {
        // Items live in mAdapter, and mFrameAdapter wraps it. Footer calls in this class go to the
        // wrapper, while item lookups go to mAdapter.
        mAdapter = new NormalMultiTypeAdapter(context, new DefaultItemFactory());
        ((NormalMultiTypeAdapter) mAdapter).setGifViews(mShowImageViewList);
        mAdapter.setImageCache(mImageFetcher);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        ((NormalMultiTypeAdapter) mAdapter).setCallback(new ItemClickListener(this));
    }

    protected void initPresenter() {
        mWorksWallPresenter = new WorksWallPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter and both pull handlers must be in place before beginRefresh posts the
        // first refresh.
        initPresenter();
        mOnScrollListener = new ScrollListener(this);
        ptrClassicFrameLayout.setPtrHandler(new PullRefreshHandler(this));
        ptrClassicFrameLayout.setLoadMoreHandler(new LoadMoreHandler(this));
        beginRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    @Override
    public void onPulldownDataCancel() {
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    /**
     * Order: detach any old holder, end the pull state, re-enable load-more, set the bottom footer
     * (which may disable load-more again), decide the empty state, then release isRefresh.
     */
    @Override
    public void onPulldownDataReceived(boolean isReachTheEnd) {
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(isReachTheEnd);// 设置到达底部时的Footer布局
        addEmptyFooterView();// 是否需要加载空页面
        isRefresh = false;
    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    @Override
    public void onPullupDataFail() {
        // A failed pull-up keeps the existing items and attaches no holder; only a toast is shown.
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onPullupDataReceived(boolean isReachTheEnd) {
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isReachTheEnd);
    }

    protected void openSquarePersonInfoActivity(int position) {
        if (mWorksWallPresenter != null && mAdapter != null) {
            Object dataObject = mAdapter.getItem(position);
            if (dataObject != null && dataObject instanceof UserWorksInfo) {
                // The cast targets com.xp.lormetec.ui.activity.BaseActivity, a different type from
                // the imported com.xp.lormetec.ui.BaseActivity used elsewhere in this class.
                mWorksWallPresenter.openSquarePersonInfoActivity((com.xp.lormetec.ui.activity.BaseActivity) mContext, ((UserWorksInfo) dataObject).getUser());
            }
        }
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When noMore is true, load-more is disabled and mFrameAdapter.a(0) gets the no-more text with
     * false. Otherwise load-more is enabled and it gets the click-to-load text with true.
     */
    public void setBottomFooter(boolean noMore) {
        if (mContext != null) {
            if (noMore) {// 到达底部
                ptrClassicFrameLayout.setLoadMoreEnable(false);// 关闭加载更多
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                        mContext.getString(R.string.square_recommand_no_more_data));
            } else {// 不是最底部
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                        mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    @Override
    public void showNonetworkDialog() {
        DebugLog.log(TAG, "showNonetworkDialog");
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            // The toast shows immediately and NonetworkToastRunnable is posted afterwards; both
            // happen only when the handler exists.
            showToast(mContext.getString(R.string.no_network_connected_toast));
            ((BaseActivity) mContext).getHandler().post(new NonetworkToastRunnable(this));
        }
    }

    @Override
    public void showNonetworkPage() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new NonetworkPageRunnable(this));
        }
    }

    @Override
    public void showToast(String msg) {
        Utils.showToast(msg);
    }

}
