/*
 * Lists the first-level classes through a RecommendThemePresenter. beginRefresh first shows any
 * list the presenter already returns for the context, and falls back to the base refresh only when
 * that list is null or empty.
 */
package com.xp.lormetec.nui.fragment;

import com.xp.lormetec.R;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.RecommendThemePresenter;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.view.adapter.multi.factory.RecommendClassTypeFactory;

import java.util.List;

public class BiaoqingFirstClassFragment extends NormalRefreshRecyclerFragment{

    public static BiaoqingFirstClassFragment newInstance(){
        BiaoqingFirstClassFragment fragment = new BiaoqingFirstClassFragment();
        return fragment;
    }

    @Override
    public void beginRefresh() {
        // With a non-empty list, the list is appended and reported as a successful pull-down, and
        // refreshData is still called afterwards. If mAdapter is null in that case, nothing
        // happens at all.
        List<Object> list = ((RecommendThemePresenter)mPresenter).fetchThemeList(mContext);
        if (list != null && list.size() > 0) {
            if (mAdapter != null) {
                mAdapter.appendList(list);
                onPulldownDataReceived(true);
                mPresenter.refreshData(getBaseActivity());

            }
        } else {
            super.beginRefresh();
        }
    }
    @Override
    protected BaseAdapterTypeFactory createBaseAdapterTypeFactory() {
        return new RecommendClassTypeFactory();
    }

    @Override
    protected OnComplexItemClickListener createComplexItemClickListener() {
        // Unlike the category fragment, there is no null check here, so mPresenter must already be
        // set when this runs.
        return mPresenter.createClicklistener();
    }

    @Override
    public int getEmptyViewId() {
        return R.string.no_classify_try_selected_page;
    }

    @Override
    public BaseListPresenter getPresenter() {
        return new RecommendThemePresenter(this);
    }

    @Override
    protected void preRefresh() {
        ptrClassicFrameLayout.c();
    }

}
