/*
 * Builds a tabbed pager in which each non-null SortInfo from the argument list becomes one
 * WorkMakeTagFragment page, titled by that entry's sort name. Both lists are filled by the same
 * loop order with the same null skips, so tab i matches page i.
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
import com.xp.lormetec.http.json.object.SortInfo;

import java.util.ArrayList;
import java.util.List;

public class BiaoqingWordMakeFragment extends AppBaseViewPagerFragment {

    private static final String DATA_LIST = "data_list";
    private List<SortInfo> sortInfoList;

    /**
     * Creates the two lists that initChildFragment and setTitles append to before onCreateView
     * builds the pager.
     */
    public BiaoqingWordMakeFragment() {
        mTitles = new ArrayList<>();
        mFragments = new ArrayList<>();
    }

    public static BiaoqingWordMakeFragment newInstance(List<SortInfo> sortInfoList) {
        BiaoqingWordMakeFragment fragment = new BiaoqingWordMakeFragment();
        Bundle bundle = new Bundle();
        // The cast needs an ArrayList; any other List type throws ClassCastException.
        bundle.putSerializable(DATA_LIST, (ArrayList<SortInfo>) sortInfoList);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sortInfoList = (List<SortInfo>) getArguments().getSerializable(DATA_LIST);
        initChildFragment();
        setTitles();
        View rootView = inflater.inflate(R.layout.new_base_viewpager_fragment, container, false);
        mTabLayout = (SlidingTabLayout) rootView.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) rootView.findViewById(R.id.vp_fragment);
        mFLAll = (FrameLayout) rootView.findViewById(R.id.ll_all);
        mFragmentAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager());
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        mTabLayout.setViewPager(mViewPager);
        // Keeps every page alive: with 3 tabs the limit is 2, so no page is destroyed when another
        // is shown.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        return rootView;
    }

    @Override
    void initChildFragment() {
        if (sortInfoList != null && sortInfoList.size() > 0) {
            for (SortInfo info : sortInfoList) {
                if (info != null) {
                    // 添加fragment列表
                    mFragments.add(WorkMakeTagFragment.newInstance(Integer.parseInt(info.getSortId())));
                }
            }
        }
    }

    @Override
    void setTitles() {
        if (sortInfoList != null && sortInfoList.size() > 0) {
            for (SortInfo info : sortInfoList) {
                if (info != null) {
                    mTitles.add(info.getSortName());
                }
            }
        }
    }


}
