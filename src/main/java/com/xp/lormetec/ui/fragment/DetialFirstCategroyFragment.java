/*
 * Builds a two-tab pager screen for one category, with a filter tab first and a recommended tab
 * second. newInstance stores the category id, name and source page in the fragment arguments.
 * onCreateView reads them back, builds both child fragments, attaches them to a pager adapter with
 * the titles from setTitles, and links the tab strip to the pager. Switching tabs sends one of two
 * statistics reports for the category.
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
import com.xp.tugele.utils.stat.ListPingback;

/**
 * 通过分类进入后的二级分类界面
 */

public class DetialFirstCategroyFragment extends AppBaseViewPagerFragment {
    private long classifyId = -1;
    private String classifyName = "";
    private int fromPage;

    /**
     * The title order must match the order in which onCreateView adds fragments, and
     * setSelectedPage uses the same indexes: 0 is filter and 1 is recommended.
     */
    @Override
    void setTitles() {
        mTitles.add("筛选");
        mTitles.add("推荐");
    }

    /**
     * The children need the argument values, so onCreateView builds them after reading the bundle
     * and this hook adds nothing.
     */
    @Override
    void initChildFragment() {

    }

    /**
     * These keys must match the ones read back in onCreateView.
     */
    public static DetialFirstCategroyFragment newInstance(int fromPage, long classifyId, String classifyName) {
        DetialFirstCategroyFragment fragment = new DetialFirstCategroyFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CLASSIFY_ID", classifyId);
        bundle.putString("CLASSIFY_NAME", classifyName);
        bundle.putInt("FROM_PAGE", fromPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.new_base_viewpager_fragment, container, false);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment);
        mFLAll = (FrameLayout) view.findViewById(R.id.ll_all);

        classifyId = getArguments().getLong("CLASSIFY_ID");
        classifyName = getArguments().getString("CLASSIFY_NAME");
        fromPage = getArguments().getInt("FROM_PAGE");

        BiaoqingSecondCategoryFilterFragment filterFragment = BiaoqingSecondCategoryFilterFragment.newInstance(classifyId);
        BiaoqingCategoryFragment categoryFragment = BiaoqingCategoryFragment.newInstance(123, fromPage, classifyId, classifyName);

        mFragments.add(filterFragment);
        mFragments.add(categoryFragment);

        mFragmentAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager());
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        mTabLayout.setViewPager(mViewPager);
        return view;
    }

    @Override
    protected void setSelectedPage(int position) {
        super.setSelectedPage(position);
        if (position == 0) { // 0:筛选  1:推荐
            // The long id is narrowed to int for the report, so an id outside int range loses its
            // high bits.
            ListPingback.reportListCategoryClick((int) classifyId);
        } else {
            ListPingback.reportListCategoryShow((int) classifyId);
        }
    }
}
