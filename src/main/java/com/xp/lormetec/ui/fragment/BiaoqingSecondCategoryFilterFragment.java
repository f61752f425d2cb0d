/*
 * Shows a vertical list of second-level categories under the first-level id passed in the
 * arguments. It fetches the data once through the presenter. On success it lays a right-side index
 * bar, a centred hint view and section-title decorations over the list, all built from the
 * adapter's data list. hasGetData gates every fetch: it is set before the request and cleared only
 * by the cancel, failure and no-network callbacks, so a successful load is never repeated when the
 * page is selected again. Failure, no network and empty data each show a NoContentHolderView in
 * mFLAll, and only the first two retry when tapped.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IBiaoqingSecondCategoryFilterView;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.presenter.BiaoqingSecondCategoryFilterPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.view.adapter.BiaoqingSecondCategoryFilterAdapter;
import com.xp.lormetec.widget.view.IndexBar.IndexBar;
import com.xp.lormetec.widget.view.IndexBar.TitleItemDecoration;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class BiaoqingSecondCategoryFilterFragment extends BaseRecyclerFragment
        implements IBiaoqingSecondCategoryFilterView {
    /**
     * Bundle key for the first-level id; newInstance writes it and onActivityCreated reads it back
     * into firstId.
     */
    public static final String FIRST_ID = "FIRST_ID";
    // log tag
    private final String TAG = "BiaoqingSecondCategoryFilterFragment";
    // 一级分类id
    private long firstId;
    // presenter
    private BiaoqingSecondCategoryFilterPresenter mBiaoqingSecondCategoryFilterPresenter;
    // 获取数据的标志
    private boolean hasGetData = false;
    // 无内容时的占位视图
    private NoContentHolderView mNoContentHolderView = null;

    /**
     * Runs after a successful pull-down; on a non-empty list it adds new views to mFLAll and a
     * decoration to mRVType, otherwise it shows the empty placeholder.
     */
    private void initIndexBar() {
        if (mContext != null) {
            if (((BiaoqingSecondCategoryFilterAdapter) mAdapter).hasItems()) { // 数据不为空
                List<IndexBarItem> data = ((BiaoqingSecondCategoryFilterAdapter) mAdapter).getDataList();
                // 侧边栏
                IndexBar mIndexBar = new IndexBar(mContext);
                // 侧边栏布局
                FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
                        DensityUtils.dpToPx(mContext, 24),
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The bar is 24dp wide, fills the parent's height minus 20dp top and bottom, and
                // is pinned to the right edge.
                llp.topMargin = DensityUtils.dpToPx(mContext, 20);
                llp.bottomMargin = DensityUtils.dpToPx(mContext, 20);
                llp.gravity = Gravity.RIGHT;
                mIndexBar.setLayoutParams(llp);
                mFLAll.addView(mIndexBar);
                TextView mTvSideBarHint = new TextView(mContext);
                mTvSideBarHint.setBackgroundResource(R.drawable.shape_side_bar_bg);
                mTvSideBarHint.setGravity(Gravity.CENTER);
                mTvSideBarHint.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                mTvSideBarHint.setTextSize(48);
                // Starts hidden; it is 80dp square and centred, and is handed to the index bar
                // below with hints enabled.
                mTvSideBarHint.setVisibility(View.GONE);
                FrameLayout.LayoutParams flpHint = new FrameLayout.LayoutParams(DensityUtils.dpToPx(mContext, 80), DensityUtils.dpToPx(mContext, 80));
                flpHint.gravity = Gravity.CENTER;
                mTvSideBarHint.setLayoutParams(flpHint);
                mFLAll.addView(mTvSideBarHint);
                // The cast relies on configRecyclerView having installed a LinearLayoutManager on
                // mRVType. The bar and the decoration get the same list the adapter holds, so
                // their positions line up with the rows.
                mIndexBar.setLayoutManager((LinearLayoutManager) mRVType.getLayoutManager())//设置RecyclerView的LayoutManager
                        .setHintEnabled(true)
                        .setSourceData(data)//设置索引集合
                        .setHintTextView(mTvSideBarHint);//绑定包含Hint的TextView
                mRVType.addItemDecoration(new TitleItemDecoration(mContext, data));
                // Rebinds every row once the decoration has been attached.
                mAdapter.notifyDataSetChanged();
            } else { // 数据为空
                // Type empty_second_filter gets no retry action, since addHolderView only attaches
                // one for the server and network types.
                addHolderView(NoContentHolderView.createByType(mContext, R.string.empty_second_filter));
            }
        }
    }

    public static BiaoqingSecondCategoryFilterFragment newInstance(long fId) {
        BiaoqingSecondCategoryFilterFragment mFragment = new BiaoqingSecondCategoryFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putLong(FIRST_ID, fId);
        mFragment.setArguments(bundle);
        return mFragment;
    }

    /**
     * Builds the list adapter, sharing mShowImageViewList with it and routing item clicks to the
     * detail page.
     */
    @Override
    protected void initAadapter(Context context) {
        mAdapter = new BiaoqingSecondCategoryFilterAdapter(context);
        ((BiaoqingSecondCategoryFilterAdapter) mAdapter).setImageViews(mShowImageViewList);
        ((BiaoqingSecondCategoryFilterAdapter) mAdapter).setItemClickListener(new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int itemId, int viewId, int spanSize) {
                // Only clicks reported with view id 4098 open a detail page; itemId is used as the
                // adapter position.
                if (viewId == 4098) {
                    openDetialActivity(itemId);
                }
            }
        });
    }

    /**
     * 打开详情页
     *
     * @param position
     */
    private void openDetialActivity(int position) {
        if (mAdapter != null && mContext != null) {
            // A position with no item yields null, and nothing is opened.
            IndexBarItem mData = (IndexBarItem) mAdapter.getItemPosition(position);
            if (mData != null) {
                // Passes the item's id, name and initial, along with the fixed values 47 and
                // false.
                OfficialExpPackageDetailActivity.openDetailActivity(mContext, 47, mData.getId(),
                        mData.getName(), mData.getInitial(), false);
            }
        }

    }

    /**
     * Configures the field mRVType rather than the parameter it is given.
     */
    @Override
    protected void configRecyclerView(RecyclerView mRecyclerView) {
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(llm);
    }

    protected void initPresenter() {
        this.mBiaoqingSecondCategoryFilterPresenter = new BiaoqingSecondCategoryFilterPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance.
        firstId = getArguments().getLong(FIRST_ID);
        initPresenter();
        // Dragging turns the image-load flag on and idle turns it off; settling leaves it
        // unchanged.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((BiaoqingSecondCategoryFilterAdapter) mAdapter).setImageLoadFlag(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((BiaoqingSecondCategoryFilterAdapter) mAdapter).setImageLoadFlag(false);
                }
            }
        };
        // Must follow initPresenter, because beginRefresh does nothing while the presenter is
        // null.
        beginRefresh();

    }

    @Override
    public void showToast(String content) {
        AppUtils.showToast(content);
    }

    // 请求数据
    public void beginRefresh() {
        // Skips the request when the context or presenter is missing or a request has already been
        // made.
        if (mContext != null && !hasGetData && mBiaoqingSecondCategoryFilterPresenter != null) {
            hasGetData = true;
            mBiaoqingSecondCategoryFilterPresenter.refreshData((BaseActivity) mContext, firstId);
        }
    }

    // 下拉，成功收到数据
    @Override
    public void onPulldownDataReceived(boolean loadToEnd) {
        // The old placeholder goes first, because initIndexBar may add a new empty placeholder.
        removeHolderView();
        initIndexBar();
    }

    // 下拉时数据获取行为取消
    @Override
    public void onPulldownDataCancel() {
        hasGetData = false;
    }

    // 下拉刷新，如果获得数据出现解析数据错误，网络断开等错误时的处理行为
    @Override
    public void onPulldownDataFail() {
        if (mContext != null) {
            addHolderView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
        hasGetData = false;
    }

    @Override
    public void showNonetworkDialog() {
    }

    // 无网络，手机断网时的处理行为
    @Override
    public void showNonetworkPage() {
        // The placeholder is added on the activity's handler; without a handler none is shown, but
        // the flag is still reset so a later selection can retry.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addHolderView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
        hasGetData = false;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        // With rows present, selecting rebinds them and deselecting calls setImageNull; then a
        // selected page that has no data fetched starts a request.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            if (isSelected) {
                postUpdate();
            } else {
                setImageNull();
            }
        }
        if (isSelected) {
            if (!hasGetData) {
                beginRefresh();
            }
        }
    }

    // 让recyclerview的item刷新
    @Override
    public void postUpdate() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }, 0);
        }
    }

    /**
     * Detaches the current placeholder from mFLAll; the field still references it afterwards.
     */
    private void removeHolderView() {
        if (mNoContentHolderView != null) {
            mFLAll.removeView(mNoContentHolderView);
        }
    }

    /**
     * Replaces any shown placeholder with the given one; a null argument leaves everything
     * unchanged.
     */
    public void addHolderView(NoContentHolderView mFooterView) {
        if (mFooterView != null) {
            if (this.mNoContentHolderView != null) {
                mFLAll.removeView(this.mNoContentHolderView);
            }
            this.mNoContentHolderView = mFooterView;
            // Only the server-not-ready and no-network placeholders retry when tapped.
            if (this.mNoContentHolderView.getType() == R.string.server_not_ready || this.mNoContentHolderView.getType() == R.string.no_network_connected) {
                this.mNoContentHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        // A tap while a request is in flight is ignored; otherwise the placeholder
                        // is removed and the fetch starts again.
                        if (!hasGetData) {
                            removeHolderView();
                            beginRefresh();
                        }

                    }
                });
            }
            mFLAll.addView(mFooterView);
        }
    }
}
