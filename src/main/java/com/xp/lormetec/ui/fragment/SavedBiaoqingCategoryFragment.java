/*
 * Lists saved expression categories in a pull-to-refresh recycler with pull-down disabled and
 * load-more enabled. A presenter supplies the adapter, configures the recycler and loads the data.
 * Pages arrive in onDataReceived, are appended to the adapter, and update the load-more state
 * after a short delay. On a load failure or with no network, a placeholder view is attached as a
 * header through addHeadView, which also toggles the visibility of another item in the frame
 * adapter.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.ISavedBiaoqingCategoryView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.SavedBiaoqingCategoryPresenter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

/**
 * 收藏表情分类页面
 */
public class SavedBiaoqingCategoryFragment extends BaseRefreshRecyclerFragment implements ISavedBiaoqingCategoryView {

    private static final String TAG = "SavedBiaoqingCategoryFragment";

    protected NoContentHolderView mHeaderView;

    /**
     * Built with this fragment as its view, so it exists before configRecyclerView and
     * initAadapter are called.
     */
    protected SavedBiaoqingCategoryPresenter mSavedBiaoqingCategoryPresenter = new SavedBiaoqingCategoryPresenter(this);

    /**
     * When the list has items or a new placeholder is given, any earlier placeholder is passed to
     * mFrameAdapter.c first. A new placeholder is attached only while the adapter is empty. In
     * that case the first entry of mFrameAdapter.c() is hidden; otherwise it is made visible
     * again.
     */
    protected void addHeadView(NoContentHolderView view) {
        if (mAdapter.getItemCount() > 0 || view != null) {
            if (mHeaderView != null)
                mFrameAdapter.c(mHeaderView);
        }

        if (mAdapter.getItemCount() == 0 && view != null) {
            mHeaderView = view;
            mFrameAdapter.a(mHeaderView);
            if (mFrameAdapter.d() > 0) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 0) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        mSavedBiaoqingCategoryPresenter.configRecyclerView(recyclerView, mContext);
    }

    @Override
    public BaseActivity getBaseActivity() {
        return (BaseActivity) mContext;
    }

    @Override
    protected void initAadapter(Context context) {
        mAdapter = mSavedBiaoqingCategoryPresenter.createAdapter();
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Pauses the adapter while the user drags and resumes it when scrolling stops; the
        // settling state leaves the current setting unchanged.
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(false);
                }
            }
        };
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        disablePullDown();
        mSavedBiaoqingCategoryPresenter.loadData();
    }

    @Override
    public void onDataReceived(List<Object> data, final boolean isFinish) {
        if (mContext == null) {
            return;
        }

        ((NormalMultiTypeAdapter) mAdapter).appendList(data);
        mAdapter.notifyDataSetChanged();
        if (((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    DebugLog.i(TAG, DebugLog.isDebug() ? "isFinish = " + isFinish : "");

                    if (isFinish) {
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                        DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                                mContext.getString(R.string.cube_ptr_load_complete));
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                        DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                                mContext.getString(R.string.click_to_load_more));
                    }
                }
            }, 100);

        }

    }

    @Override
    public void onDataReceivedFail() {
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        addHeadView(NoContentHolderView.createByType(mContext, R.string.empty_saved_biaoqing_category));
    }

    @Override
    public void onDataReceivedCancel() {
    }

    @Override
    public void showNonetworkDialog() {
    }

    @Override
    public void showToast(String msg) {
    }

    @Override
    public void showNonetworkPage() {
        if (mContext != null) {
            addHeadView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
        }
    }

}
