/*
 * Builds a two-tab pager of usage-history fragments. The recently-used-pictures page comes first
 * and the saved-category page second, each matched to the title added at the same index in
 * setTitles.
 */
package com.xp.lormetec.ui.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.xp.lormetec.R;

public class UsageRecordFragment extends AppBaseViewPagerFragment {

    public static UsageRecordFragment newInstance() {
        UsageRecordFragment fragment = new UsageRecordFragment();
        return fragment;
    }

    @Override
    void initChildFragment() {
        // The order of fragments must match the order of titles in setTitles, or the tabs get the
        // wrong labels.
        mFragments.add(new RecentUsedPicsFragment());
        mFragments.add(new SavedBiaoqingCategoryFragment());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.new_base_viewpager_fragment, container, false);
        mTabLayout = (SlidingTabLayout) v.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) v.findViewById(R.id.vp_fragment);
        mFLAll = (FrameLayout) v.findViewById(R.id.ll_all);
        // getChildFragmentManager keeps the page fragments nested inside this fragment.
        mFragmentAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager());
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        // The tab strip is bound last, after the pager has its adapter, so it can read the pages
        // and titles.
        mTabLayout.setViewPager(mViewPager);
        return v;
    }

    @Override
    void setTitles() {
        mTitles.add("最近使用");
        mTitles.add("最近查看");
    }
}
