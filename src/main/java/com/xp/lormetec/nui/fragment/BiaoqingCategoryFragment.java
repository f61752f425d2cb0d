/*
 * Shows a refreshable list for one category. preRefresh reads the page type, category id, name and
 * origin page from the fragment arguments and passes the id, origin and name to a
 * BiaoqingCategoryPresenter. The presenter, adapter type factory and click listener supplied here
 * then drive the list that the base class keeps. Because preRefresh casts mPresenter, getPresenter
 * in any subclass must return a BiaoqingCategoryPresenter.
 */
package com.xp.lormetec.nui.fragment;

import com.xp.lormetec.R;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.BiaoqingCategoryPresenter;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.view.adapter.multi.factory.RecommendClassTypeFactory;

public class BiaoqingCategoryFragment extends NormalRefreshRecyclerFragment {
    private final String logTag = "BiaoqingCategoryFragment";
    private int pageType;
    private long classifyId;
    private String classifyName;
    private int fromPage;
    @Override
    protected BaseAdapterTypeFactory createBaseAdapterTypeFactory() {
        return new RecommendClassTypeFactory();
    }

    @Override
    protected OnComplexItemClickListener createComplexItemClickListener() {
        // mPresenter may still be null here, and then the list gets no item click listener.
        if(mPresenter != null) {
            return mPresenter.createClicklistener();
        }
        return null;
    }

    @Override
    public int getEmptyViewId() {
        return R.string.empty_second_recommend;
    }

    @Override
    public BaseListPresenter getPresenter() {
        return new BiaoqingCategoryPresenter(this);
    }

    @Override
    protected void preRefresh() {
        // Arguments must be set before the refresh. PAGE_TYPE falls back to 123 when it is absent,
        // and the other keys fall back to 0 or null.
        pageType = getArguments().getInt("PAGE_TYPE", 123);
        classifyId = getArguments().getLong("CLASSIFY_ID");
        classifyName = getArguments().getString("CLASSIFY_NAME");
        fromPage = getArguments().getInt("FROM_PAGE");
        ((BiaoqingCategoryPresenter)mPresenter).setCategoryId((int)classifyId);
        ((BiaoqingCategoryPresenter)mPresenter).setFromType(fromPage);
        ((BiaoqingCategoryPresenter)mPresenter).setTitle(classifyName);
        ptrClassicFrameLayout.c();
    }
    @Override
    public void setIsSelected(boolean isSelected) {
        // Selection changes are ignored while the adapter is missing or holds no items.
        if(mAdapter != null && mAdapter.getItemCount() > 0){
            if(isSelected){
                postUpdate();
            }else {
                setImageNull();
            }
        }
    }
}
