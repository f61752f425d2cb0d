/*
 * Shows the pictures of one category as a pull-to-refresh list and lets the user open any picture
 * in a full-screen viewer. onActivityCreated reads the arguments, creates the presenter, installs
 * the pull-down and load-more handlers, and then starts a refresh. The presenter reports back
 * through the onPulldown* and onPullup* callbacks. Those callbacks clear the isRefresh and
 * isLoadmore flags, which stop duplicate requests, and rebuild the footers. The category is saved
 * to the database once, as soon as a cover path is known, either from the arguments or from the
 * first loaded picture.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IDetailCategoryListView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.OfficialExpPackageDetailPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.ui.request.SetInterestRequest;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.OfficialExpPackageDetailAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;

public class OfficialExpPackageDetialFragment extends BaseRefreshRecyclerFragment implements
        IDetailCategoryListView {

    /**
     * Null until initPresenter runs in onActivityCreated, so every caller checks it before use.
     */
    private OfficialExpPackageDetailPresenter mDetailSecondCategoryPresenter;

    private long classifyId;
    private String classifyName;
    private String coverUrl;
    private int fromPage;
    /**
     * Passed unchanged to the presenter through setUpdata.
     */
    private boolean isUpdata;
    /**
     * Keeps insertRecord to at most one database save per fragment instance, even though it runs
     * both on creation and after each pull-down.
     */
    private boolean hadInsertRecord = false;
    private ActivityCallBack activityCallBack;

    /**
     * When this list is non-empty, the adapter shows the related items first, so every picture's
     * position is shifted by one.
     */
    private ArrayList<IndexBarItem> relatedClassifys;


    /**
     * Set just before loadMore is issued, and cleared by each onPullup* callback. This one flag
     * guards both the list's load-more handler and the viewer's onRefresh, so the two can never
     * request the same page at once.
     */
    private boolean isLoadmore;
    /**
     * Set by beginRefresh and cleared only by the onPulldown* callbacks. While it is true, new
     * refreshes and placeholder retries are ignored.
     */
    private boolean isRefresh;
    /**
     * True when the presenter reports layout 1; it selects the staggered layout in
     * configRecyclerView.
     */
    private boolean isPinterest = false;
    public static final int GIRD_COLUMN_NUM = 3; //网格样式

    public interface ActivityCallBack {
        void hadGetData(boolean hadGetData);
    }

    /**
     * The bundle keys here must match the ones read in onActivityCreated. A missing IS_UPDATA key
     * falls back to false there.
     */
    public static OfficialExpPackageDetialFragment newInstance(int pageId, long classifyId, String classifyName, String coverUrl, boolean isUpdata) {
        OfficialExpPackageDetialFragment categoryListView = new OfficialExpPackageDetialFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CLASSIFY_ID", classifyId);
        bundle.putString("CLASSIFY_NAME", classifyName);
        bundle.putString("CLASSIFY_COVER", coverUrl);
        bundle.putInt("FROM_PAGE", pageId);
        bundle.putBoolean("IS_UPDATA", isUpdata);
        categoryListView.setArguments(bundle);
        return categoryListView;
    }

    @Override
    public int getPageId() {
        // This page id is also passed to the viewer and to every pingback sent from it.
        return 49;
    }

    /**
     * Returns 0 until the presenter exists.
     */
    public int getAllCount() {
        if (mDetailSecondCategoryPresenter != null) {
            return mDetailSecondCategoryPresenter.getTotal();
        }
        return 0;
    }

    public void setActivityCallBack(ActivityCallBack activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

    @Override
    public void isFav(boolean result) {
        if (activityCallBack != null) {
            activityCallBack.hadGetData(result);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        classifyId = getArguments().getLong("CLASSIFY_ID");
        classifyName = getArguments().getString("CLASSIFY_NAME");
        coverUrl = getArguments().getString("CLASSIFY_COVER");
        fromPage = getArguments().getInt("FROM_PAGE");
        isUpdata = getArguments().getBoolean("IS_UPDATA", false);
        // This runs before any data has loaded. If the arguments carry no cover, nothing is saved
        // yet; the call is retried in onPulldownDataReceived.
        insertRecord();
        initPresenter();

        //监听滚动停止
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    // 正在滚动
                    ((OfficialExpPackageDetailAdapter) mAdapter).setGifPlayable(true);
                } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动停止
                    ((OfficialExpPackageDetailAdapter) mAdapter).setGifPlayable(false);
                }

            }
        };

        // A pull-down always reloads from the first page of classifyId, through the presenter.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
            @Override
            public void a(PtrFrameLayout ptrFrameLayout) {
                if (mDetailSecondCategoryPresenter != null && mContext != null) {
                    mDetailSecondCategoryPresenter.refreshData((BaseActivity) mContext, classifyId);
                }

            }
        });
        //点击加载更多
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
            @Override
            public void a() {
                // Requests made without a context or presenter, or while a load-more is still
                // pending, are dropped.
                if (mDetailSecondCategoryPresenter != null && mContext != null
                        && !isLoadmore) {
                    isLoadmore = true;// 在加载更多结束之前，来自不再执行此方法
                    mDetailSecondCategoryPresenter.loadMore((BaseActivity) mContext, classifyId);
                }
            }
        });
        ptrClassicFrameLayout.c();
        // Starts the first load automatically, without a pull by the user.
        beginRefresh();
    }

    @Override
    protected void initAadapter(Context context) {
        // The picture adapter is wrapped in the header/footer adapter, so click positions and view
        // types come from the wrapper.
        mAdapter = new OfficialExpPackageDetailAdapter(context);
        ((OfficialExpPackageDetailAdapter) mAdapter)
                .setImageViews(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        mFrameAdapter.a(new RecyclerAdapterWithHF.c() {
            @Override
            public void a(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position, View v) {
                // Example: with related items present, a tap at position 0 becomes -1 and is
                // ignored, while a tap at position 1 opens picture 0. Without related items,
                // positions pass through unchanged.
                if (relatedClassifys != null && relatedClassifys.size() > 0) {
                    //图片列表内容的position需要加上相关分类之后才是正确的位置
                    position = position - 1;
                }
                if (position >= 0) {
                    openDetialPicView(position);
                }
            }
        });
    }

    /**
     * Falls back to the path of the first loaded picture when no cover was supplied. The flag is
     * set only when a save actually happens, so a call with an empty cover can be retried later.
     */
    private void insertRecord() {
        if (hadInsertRecord) {
            return;
        }
        if (StringUtils.isEmpty(coverUrl) && mAdapter != null && mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
            coverUrl = ((PicInfo) (mAdapter.getDataList().get(0))).getPath();
        }
        if (!StringUtils.isEmpty(coverUrl)) {
            hadInsertRecord = true;
            DatabaseHelper.saveBiaoqingCategory(classifyId, classifyName, coverUrl, 1);
        }
    }

    protected void initPresenter() {
        mDetailSecondCategoryPresenter = new OfficialExpPackageDetailPresenter(this);
        mDetailSecondCategoryPresenter.setUpdata(isUpdata);
    }

    /**
     * Does nothing without a context or handler. isRefresh is set before the 100 ms delayed post,
     * so repeated calls inside that window are dropped.
     */
    public void beginRefresh() {
        if (isRefresh || mContext == null) {
            return;
        }
        if (((BaseActivity) mContext).getHandler() == null) {
            return;
        }
        isRefresh = true;
        ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrClassicFrameLayout.a(true);
            }
        }, 100);
    }

    /**
     * Removes any previous placeholder first. The new one is added only when the adapter has no
     * pictures. When the wrapper's d() exceeds one, the view at index 0 of c() is hidden while a
     * placeholder is shown, and made visible again otherwise.
     */
    public void addFooterView(final NoContentHolderView view) {
        //如果有数据的话，不需要添加footerview
        boolean hadData = ((OfficialExpPackageDetailAdapter) mAdapter).hasData();
        if (view != null && mFooterView != null) {
            //先把原来的footerview移除
            mFrameAdapter.e(mFooterView);
        }

        if (!hadData && view != null) {
            mFooterView = view;
            // Only the server-error and no-network placeholders get a tap-to-retry action; the
            // empty-category one has none.
            if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        // A retry tap is ignored while a refresh is already running.
                        if (!isRefresh) {
                            removeFooterView();
                            beginRefresh();
                        }
                    }
                });
            }
            mFrameAdapter.d(view);
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Leaves mFooterView set, so later calls may remove the same view again.
     */
    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    private NoContentHolderView mFooterView = null;

    /**
     * Used after a successful pull-down, so an empty result shows the empty-category placeholder
     * instead of a blank list.
     */
    private void addEmptyFooterView() {
        //如果没数据的话，显示空面板
        if (!((OfficialExpPackageDetailAdapter) mAdapter).hasData() && mContext != null) {
            NoContentHolderView noContentHolderView = NoContentHolderView.createByType(mContext, R.string.empty_second_category_detial);
            addFooterView(noContentHolderView);
        } else {
            // the placeholder is gone, so the load-more footer it hid is shown again
            mFrameAdapter.g(View.VISIBLE);
        }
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

    @Override
    public void onPulldownDataReceived(boolean isLastPage) {
        isPinterest = mDetailSecondCategoryPresenter.getLayout() == 1; //是否是流式界面
        // The layout switch needs the RecyclerView to exist; if mRVType is null, the grid stays in
        // place.
        if (isPinterest && mAdapter != null && mRVType != null) {
            ((OfficialExpPackageDetailAdapter) mAdapter).setFullSpanHeader(true);
            configRecyclerView(mRVType);
        }
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(isLastPage);
        addEmptyFooterView();
        isRefresh = false;
        insertRecord();
    }

    @Override
    public void onPullupDataReceived(boolean isLastPage) {
        // Ends the load-more state and updates the bottom footer for the page just received.
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isLastPage);
        isLoadmore = false;
    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
        isLoadmore = false;
    }

    @Override
    public void onPullupDataFail() {
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            showToast(mContext.getString(R.string.server_is_down));
        }
        isLoadmore = false;
    }

    @Override
    public void onRelatedClassifysDataReceived(ArrayList<IndexBarItem> relatedClassifys) {
        this.relatedClassifys = relatedClassifys;
        if (mAdapter != null) {
            ((OfficialExpPackageDetailAdapter) mAdapter).setRelatedItems(relatedClassifys);
        }
    }

    private void openDetialPicView(final int position) {
        if (mDetailSecondCategoryPresenter == null || mAdapter == null) {
            return;
        }
        // The viewer receives the adapter's own data list and the picture index. This lets its
        // onRefresh load more pages into the same list, using the same isLoadmore guard.
        ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), ((OfficialExpPackageDetailAdapter) mAdapter).getDataList(), position, getPageId(), new ActionListener() {

            @Override
            public void onClose() {

            }


            @Override
            public void onPingback(int position, PicInfo info) {
                if (info != null) {
                    if (position == 3) {
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 3, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                        //行为上报
                        SetInterestRequest.setInterestExpPackage(classifyId + "", "1", "1");
                    } else if (position == 2) {
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 5, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                        SetInterestRequest.setInterestExpPackage(classifyId + "", "3", "1");
                    } else if (position == 5) {
                        // Only this action stamps the picture with this page id before reporting.
                        info.setPageId(getPageId());
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 6, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                    } else if (position == 1) {
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 4, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                        SetInterestRequest.setInterestExpPackage(classifyId + "", "2", "1");
                    } else if (position == 74) {
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 74, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                    } else if (position == 75) {
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 75, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                    } else if (position == 10) {
                        PicPackagePingback.reportPicPackageDefault(getPageId(), 98, info.getPath(), fromPage, 1, -1, null, (int) classifyId, classifyName);
                    }
                }
            }

            @Override
            public void onRefresh(Callback callback) {
                if (mDetailSecondCategoryPresenter != null && mContext != null
                        && !isLoadmore) {
                    isLoadmore = true;// 在加载更多结束之前，来自不再执行此方法
                    mDetailSecondCategoryPresenter.loadMore((BaseActivity) mContext, classifyId);
                }
            }
        });
    }

    @Override
    public void showNonetworkDialog() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
    }

    @Override
    public void showNonetworkPage() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
    }

    /**
     * On the last page, load-more is turned off and the footer shows the no-more-data text.
     * Otherwise it is turned on and shows the click-to-load text.
     */
    public void setBottomFooter(boolean isLastPage) {
        if (mContext == null) {
            return;
        }
        if (isLastPage) {
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.square_recommand_no_more_data));
        } else {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
        }
    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    @Override
    protected void configRecyclerView(RecyclerView rvType) {
        rvType.setHasFixedSize(true);
        if (isPinterest) {
            //流式界面移动设置padding
            int padding = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.search_result_padding);
            rvType.setPadding(padding, 0, 0, 0);
            rvType.addItemDecoration(new SpacingItemDecoration(padding));
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            // With GAP_HANDLING_NONE, items are not moved between columns to close gaps.
            manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            rvType.setLayoutManager(manager);
        } else {
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, GIRD_COLUMN_NUM);
            rvType.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Only view type 4098 takes one of the three columns; every other type, such
                    // as headers, the related row and footers, spans the whole row.
                    return mFrameAdapter.getItemViewType(position) == 4098 ? 1 : gridLayoutManager.getSpanCount();//设置item占span的个数
                }
            });
        }
    }

    /**
     * Adds the same spacing above and to the right of every item, which works together with the
     * list's left padding set in configRecyclerView.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int offset;

        SpacingItemDecoration(int offset) {
            this.offset = offset;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.top = offset;
            outRect.right = offset;
        }
    }
}
