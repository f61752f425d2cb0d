/*
 * Shows two ranking pages in a tabbed pager: the hot-rank page first and the new-rank page second.
 * The two hooks fill the shared fragment and title lists, and onCreateView connects those lists to
 * the pager and the tab strip.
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

/**
 * 描述: 最火排行、最新上线的主Fragment
 */
public class BiaoqingRankFragment extends AppBaseViewPagerFragment {

    public BiaoqingRankFragment(){

    }

    public static BiaoqingRankFragment newInstance(){
        BiaoqingRankFragment fragment=new BiaoqingRankFragment();
        return fragment;
    }

    @Override
    void initChildFragment() {
        // The order of these adds sets the page order, and it matches the title order in
        // setTitles.
        mFragments.add(HotRankFragment.newInstance());
        mFragments.add(NewRankFragment.newInstance());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same layout and wiring as the daily pager, except for the layout resource.
        View view=inflater.inflate(R.layout.new_base_viewpager_fragment,container,false);
        mTabLayout=(SlidingTabLayout)view.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager=(ViewPager)view.findViewById(R.id.vp_fragment);
        mFLAll=(FrameLayout)view.findViewById(R.id.ll_all);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        mFragmentAdapter=new SquareFragmentPagerAdapter(getChildFragmentManager());
        // The adapter takes the shared mTitles list as its tab titles.
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        // This must follow setAdapter, because the tab strip builds its tabs from the pager's
        // adapter.
        mTabLayout.setViewPager(mViewPager);
        return view;
    }

    @Override
    void setTitles() {
        // Index 0 titles the hot-rank page and index 1 titles the new-rank page.
        mTitles.add("最火排行");
        mTitles.add("最新上线");
    }
}
