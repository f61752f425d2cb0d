/*
 * Shows one expression category page as a pull-to-refresh list of second-level categories, each
 * with its own picture list. newInstance stores the page type, source page, category id and name
 * as arguments. onActivityCreated reads them back, picks a presenter for the page type, installs
 * the refresh and load-more handlers and starts a delayed refresh. The presenter then reports back
 * through the onPulldown and onPullup callbacks, which swap a status footer in or out and set the
 * load-more state. The isRefresh flag is shared by beginRefresh, the retry action and the
 * pull-down callbacks so that only one pull-down refresh is queued at a time.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IBiaoqingSecondCategoryRecommendView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.BaseBiaoqingSecondCategoryPresenter;
import com.xp.lormetec.ui.presenter.BiaoqingCateagoryPresenter;
import com.xp.lormetec.ui.presenter.BiaoqingSecondCategoryRecommendPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.BiaoqingSecondCategoryRecommendAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

/**
 * 表情二级分类Fragment
 */
public class BiaoqingCategoryFragment extends BaseRefreshRecyclerFragment implements IBiaoqingSecondCategoryRecommendView
{

    /**
     * 表情分类的页面类型 “推荐”
     */
    public static final int CATEGORY_RECOMMEND = (3 << 5) + 27;
    /**
     * 表情分类的页面类型 “主题”
     */
    public static final int CATEGORY_THEME = (10 << 5) + 1;
    /**
     * 表情分类的页面类型 表情“仅有表情”
     */
    public static final int CATEGORY_ONLY_BIAOQING = (6 << 5) + 21;

    private final String TAG = "BiaoqingCategoryFragment";

    public static final String PAGE_TYPE       = "PAGE_TYPE";
    public static final String CLASSIFY_ID     = "CLASSIFY_ID";
    public static final String CLASSIFY_NAME   = "CLASSIFY_NAME";
    public static final String FROM_PAGE   = "FROM_PAGE";


    /**
     * Stays null when the page type is not one of the three category constants, which is why every
     * presenter call checks for null first.
     */
    private BaseBiaoqingSecondCategoryPresenter mPresenter;

    /**
     * Zero until onActivityCreated copies it from the arguments; getPageId and initPresenter both
     * depend on it.
     */
    private int pageType;
    private long classifyId;
    private String classifyName;
    /**
     * Passed unchanged into every picture pingback as the source page.
     */
    private int fromPage;



    /**
     * Set by beginRefresh and cleared only by the pull-down cancel, fail and received callbacks;
     * while true, further refresh requests and footer retries are ignored.
     */
    private boolean isRefresh          = false;
    /**
     * Becomes true after the first successful pull-down; setIsSelected checks it so an empty but
     * loaded list is not refreshed again each time it is selected.
     */
    private boolean hasGetData         = false;


    /**
     * 底部布局View，用于显示“暂无记录”、“网络异常”、“服务器异常”
     */
    private NoContentHolderView  mFooterView           = null;


    /**
     * 如果mAdapter中的items为空，添加"暂无记录"的footView
     */
    private void addEmptyFooterView()
    {
        // addFooterView checks the adapter's hasItems again, so this count is only the first of
        // two checks before the empty footer appears.
        boolean hasRecord = mAdapter.getItemCount() > 0;
        if (!hasRecord && mContext != null)
        {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_second_recommend));
        }
    }


    /**
     * 新实例化一个分类Fragment
     */
    public static BiaoqingCategoryFragment newInstance(int pageType, int fromPage, long classifyId, String classifyName)
    {
        // The values travel in the arguments bundle, which Android restores when it recreates the
        // fragment; the fields themselves are filled only in onActivityCreated.
        BiaoqingCategoryFragment fragment = new BiaoqingCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, pageType);
        bundle.putLong(CLASSIFY_ID, classifyId);
        bundle.putString(CLASSIFY_NAME, classifyName);
        bundle.putInt(FROM_PAGE, fromPage);
        fragment.setArguments(bundle);
        // Only the only-biaoqing page type sends this refresh pingback, and it does so when the
        // instance is created, not when data loads.
        if (pageType == CATEGORY_ONLY_BIAOQING)
        {
            ExpPackagePingback.reportExpRefresh();
        }
        return fragment;
    }


    /**
     * 打开二级分类对应的表情列表页面
     */
    private void openDetialActivity(int position)
    {
        if (mAdapter != null && mContext != null && mPresenter != null)
        {
            // The position comes from the wrapping adapter's item click, and the cast assumes that
            // every item in mAdapter is a BiaoqingSecondCategory.
            BiaoqingSecondCategory category = (BiaoqingSecondCategory) mAdapter.getItemPosition(position);
            mPresenter.openDetialActivity((BaseActivity) mContext, category);
        }
    }

    /**
     * 打开表情详情页
     * @param position 表情组position
     * @param picPosition 表情位置
     */
    private void openDetialPicView(final int position, final int picPosition)
    {
        if (mAdapter != null && mContext != null)
        {
            // Declared final so the pingback listener below can read the category's id and name
            // when a picture action is reported later.
            final BiaoqingSecondCategory category = (BiaoqingSecondCategory) mAdapter.getItemPosition(position);
            if (category != null && category.getPicList() != null)
            {
                List<PicInfo> list = category.getPicList();
                // picPosition picks the picture in list that the viewer opens first; the page id
                // from getPageId is handed to the viewer as well.
                ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), list, picPosition, getPageId(),
                        new ActionListener() {
                    @Override
                    public void onClose()
                    {
                    }

                    @Override
                    public void onRefresh(Callback callback)
                    {

                    }

                    @Override
                    public void onPingback(int operation, PicInfo picInfo)
                    {
                        // The viewer's operation code is translated to the reported code: 3 stays
                        // 3, 2 becomes 5, 5 becomes 6, 1 becomes 4, and 74 and 75 pass through.
                        // Any other code reports nothing.
                        if (picInfo != null)
                        {
                            if (operation == 3)
                            {
                                PicPackagePingback.reportPicPackage(getPageId(), 3, picInfo.getPath(), fromPage,
                                        ExpPackagePingback.firstPage, -1, -1L, null, category.getId(), category.getName());
                            }
                            else if (operation == 2)
                            {
                                PicPackagePingback.reportPicPackage(getPageId(), 5, picInfo.getPath(), fromPage,
                                        ExpPackagePingback.firstPage, -1, -1L, null, category.getId(), category.getName());
                            }
                            else if (operation == 5)
                            {
                                // Only operation 5 writes this page's id into the PicInfo before
                                // the report is sent.
                                picInfo.setPageId(getPageId());
                                PicPackagePingback.reportPicPackage(getPageId(), 6, picInfo.getPath(), fromPage,
                                        ExpPackagePingback.firstPage, -1, -1L, null, category.getId(), category.getName());
                            }
                            else if (operation == 1)
                            {
                                PicPackagePingback.reportPicPackage(getPageId(), 4, picInfo.getPath(), fromPage,
                                        ExpPackagePingback.firstPage, -1, -1L, null, category.getId(), category.getName());
                            }
                            else if (operation == 74)
                            {
                                PicPackagePingback.reportPicPackage(getPageId(), 74, picInfo.getPath(), fromPage,
                                        ExpPackagePingback.firstPage, -1, -1L, null, category.getId(), category.getName());
                            }
                            else if (operation == 75)
                            {
                                PicPackagePingback.reportPicPackage(getPageId(), 75, picInfo.getPath(), fromPage,
                                        ExpPackagePingback.firstPage, -1, -1L, null, category.getId(), category.getName());
                            }
                        }
                    }
                });
            }
        }
    }


    /**
     * 移除已添加的FooterView
     */
    private void removeFooterView()
    {
        // mFooterView still holds the removed view afterward; addFooterView removes it again
        // before it adds the next one.
        if (mFooterView != null) mFrameAdapter.e(mFooterView);
        // the load-more footer that the status footer hid is shown again
        if (mFrameAdapter.d() > 0) mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
    }

    /**
     * 添加FooterView，并设置mFooterView的操作监听器
     * 此时检查mFooterView，若之前已经添加，则移除之前的mFooterView
     */
    public void addFooterView(NoContentHolderView view)
    {
        // The status footer is added only when the adapter has no items; with items present, the
        // else branch makes the first view of c() visible again.
        boolean hasRecord = ((BiaoqingSecondCategoryRecommendAdapter) mAdapter).hasItems();
        DebugLog.log(TAG, DebugLog.isDebug() ? "hasRecord = " + hasRecord : "");

        // The old status view is removed whenever a new one is offered, even when the new one is
        // then skipped because items exist.
        if (view != null && mFooterView != null)
        {
            mFrameAdapter.e(mFooterView);
        }

        if (!hasRecord && view != null)
        {
            DebugLog.log(TAG, DebugLog.isDebug() ? "add Footer view = " + hasRecord : "");
            mFooterView = view;
            // Only the server-error and no-network footers get a retry action; the empty-record
            // footer is shown without one.
            if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected)
            {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction()
                    {
                        // A tap during a running refresh does nothing. Otherwise the status footer
                        // is removed before the refresh starts, so it does not stay under new
                        // results.
                        if(!isRefresh)
                        {
                            removeFooterView();
                            beginRefresh();
                        }
                    }
                });
            }
            mFrameAdapter.d(view);
            // After the status view is added, the first view of c() is set GONE once d() exceeds
            // 1.
            if (mFrameAdapter.d() > 1)
            {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        }
        else
        {
            if (mFrameAdapter.d() > 1)
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
        }
    }



    public void beginRefresh()
    {
        // isRefresh is set before the post, so a second call during the 100 ms wait does nothing.
        // The delayed auto refresh runs on the activity's handler.
        if (!isRefresh && mContext != null)
        {
            isRefresh = true;
            if(((BaseActivity)mContext).getHandler() != null)
            {
                ((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run()
                    {
                        DebugLog.log(TAG, "autoRefresh");
                        ptrClassicFrameLayout.a(true);
                    }
                }, 100);
            }
        }
    }





    @Override
    protected void configRecyclerView(RecyclerView mRecyclerView)
    {
        // The categories are laid out as one vertical list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(layoutManager);
    }

    @Override
    public int getPageId()
    {
        // Page type to page id: theme gives 58, recommend gives 48, only-biaoqing gives 67, and
        // any other value gives -1. That id goes into every pingback and into the picture viewer.
        if (pageType == CATEGORY_THEME)
        {
            return 58;
        }
        else if (pageType == CATEGORY_RECOMMEND)
        {
            return 48;
        }
        else if (pageType == CATEGORY_ONLY_BIAOQING)
        {
            return 67;
        }
        else
        {
            return -1;
        }
    }

    @Override
    protected void initAadapter(Context mContext)
    {
        // The item click listener set below handles clicks inside a row; a click on the whole row
        // goes through the wrapper's listener further down instead.
        mAdapter = new BiaoqingSecondCategoryRecommendAdapter(mContext);
        ((BiaoqingSecondCategoryRecommendAdapter) mAdapter).setItemClickListener(new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int position, int viewType, int itemPosition)
            {
                // Only view type 4105 opens the picture viewer, with position as the category row
                // and itemPosition as the picture index; other view types are ignored.
                switch (viewType)
                {
                    case 4105:
                        openDetialPicView(position, itemPosition);
                        break;
                }

            }
        });
        ((BiaoqingSecondCategoryRecommendAdapter) mAdapter).setImageViews(mShowImageViewList);
        // The footer methods and setBottomFooter all work on this wrapper rather than on mAdapter
        // directly.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        mFrameAdapter.a(new RecyclerAdapterWithHF.c() {
            @Override
            public void a(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position, View v)
            {
                openDetialActivity(position);
            }
        });
    }

    protected void initPresenter()
    {
        // Recommend uses its own presenter, while theme and only-biaoqing share one that is told
        // the page type; any other type gets no presenter.
        if (pageType == CATEGORY_RECOMMEND)
        {
            mPresenter = new BiaoqingSecondCategoryRecommendPresenter(this);
        }
        else if (pageType == CATEGORY_THEME || pageType == CATEGORY_ONLY_BIAOQING)
        {
            mPresenter = new BiaoqingCateagoryPresenter(this, pageType);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // A missing page type falls back to recommend; a missing id or source page reads as 0 and
        // a missing name as null.
        pageType = getArguments().getInt(PAGE_TYPE, CATEGORY_RECOMMEND);
        classifyId = getArguments().getLong(CLASSIFY_ID);
        classifyName = getArguments().getString(CLASSIFY_NAME);
        fromPage = getArguments().getInt(FROM_PAGE);
        // This must run after pageType is read, or every page type would get the presenter chosen
        // for 0.
        initPresenter();
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is flagged on while the user drags and off once scrolling stops;
                // the settling state leaves the flag as it is.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    ((BiaoqingSecondCategoryRecommendAdapter) mAdapter).setImageLoadFlag(true);
                }
                else if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    ((BiaoqingSecondCategoryRecommendAdapter) mAdapter).setImageLoadFlag(false);
                }
            }
        };

        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
            @Override
            public void a(PtrFrameLayout ptrFrameLayout)
            {
                if (mPresenter != null && mContext != null)
                {
                    // Both pull-down refresh and load-more ask the presenter for data for
                    // classifyId, and results come back through the onPulldown and onPullup
                    // callbacks.
                    mPresenter.refreshData((BaseActivity) mContext,classifyId);
                }
            }
        });

        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a()
            {
                if (mPresenter != null && mContext != null)
                {
                    mPresenter.loadMore((BaseActivity) mContext,classifyId);
                }
            }
        });

        // beginRefresh comes last so the handlers above are in place before the delayed refresh
        // fires.
        ptrClassicFrameLayout.c();
        beginRefresh();
    }

    @Override
    public void onPulldownDataCancel()
    {
        // Clearing isRefresh here lets the next beginRefresh or footer retry start a new refresh.
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    public void onPulldownDataFail()
    {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null)
        {
            // On failure a server-not-ready footer with a retry action appears, but only while the
            // list is empty.
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    @Override
    public void onPulldownDataReceived(boolean hasMore)
    {
        // The order matters: the old status footer is removed, the load-more footer is set from
        // hasMore, and only then is the empty-record footer added if no items came back.
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(hasMore);
        // 若mAdapter的items为空，显示暂无记录footView
        addEmptyFooterView();

        isRefresh = false;
        // Marks that data has loaded once, so a later selection of an empty page does not trigger
        // another automatic refresh.
        hasGetData = true;
    }

    @Override
    public void onPullupDataCancel()
    {
        // Load-more never sets isRefresh, so the pull-up callbacks leave it alone.
        ptrClassicFrameLayout.b(true);
    }

    @Override
    public void onPullupDataFail()
    {
        ptrClassicFrameLayout.b(true);
        // A failed load-more only shows a toast; the items already loaded stay on screen and no
        // status footer is added.
        if (mContext != null)
            showToast(mContext.getString(R.string.server_is_down));
    }

    @Override
    public void onPullupDataReceived(boolean hasMore)
    {
        ptrClassicFrameLayout.b(true);
        setBottomFooter(hasMore);
    }

    @Override
    public void postUpdate()
    {
        // A zero delay still sends notifyDataSetChanged through the handler's queue, so it runs
        // after the current message instead of inside the caller.
        if (mContext != null && ((BaseActivity)mContext).getHandler() != null)
        {
            ((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null)
                    {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 0);
        }
    }

    /**
     * Unlike postUpdate, this notifies the adapter at once on the calling thread.
     */
    public void refreshData()
    {
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setBottomFooter(boolean hasMrData)
    {
        if (mContext != null)
        {
            // A true argument turns load-more off and shows the no-more-data text; false turns it
            // on and shows the click-to-load-more text.
            if (hasMrData)
            {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                        mContext.getString(R.string.square_recommand_no_more_data));
            }
            else
            {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                        mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    @Override
    public void setIsSelected(boolean isSelected)
    {
        // Only the recommend page with items reacts here: selection schedules a redraw and
        // deselection calls setImageNull.
        if (mAdapter != null && pageType == CATEGORY_RECOMMEND && mAdapter.getItemCount() > 0)
        {
            if (isSelected)
                postUpdate();
            else
                setImageNull();
        }
        // Selection starts a refresh only when the network is up, the list is empty and no
        // pull-down has succeeded yet.
        if (isSelected && mAdapter != null && HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())
                && mAdapter.getItemCount() == 0 && !hasGetData)
        {
            beginRefresh();
        }
    }

    @Override
    public void showNonetworkDialog()
    {
        DebugLog.log(TAG, "showNonetworkDialog");
        if (mContext != null){
            // The toast appears at once, while the no-network footer is posted to the activity's
            // handler and still shows only if the list is empty.
            showToast(mContext.getString(R.string.no_network_connected_toast));
            if (((BaseActivity)mContext).getHandler() != null)
            {
                ((BaseActivity)mContext).getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                    }
                });
            }

        }
    }

    @Override
    public void showNonetworkPage()
    {
        // Does the same as showNonetworkDialog but without the toast.
        if (mContext != null && ((BaseActivity)mContext).getHandler() != null)
            ((BaseActivity)mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
    }

    @Override
    public void showToast(String toastStr)
    {
        AppUtils.showToast(toastStr);
    }
}
