/*
 * Hosts two DailyMustSeeListFragment pages in a tabbed pager and passes date-range, refresh and
 * clear commands down to each of them. Both pages share the image fetcher and start with the range
 * that DateBean builds from the current time. Ranges are stored in each child as seconds,
 * converted from the millisecond Date values. Every entry in mFragments is cast to
 * DailyMustSeeListFragment, so the list must hold only that type.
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
import com.xp.lormetec.widget.view.datechoice.DateBean;

public class DailyMustSeeFragment extends AppBaseViewPagerFragment{
    /**
     * Holds the last range passed to setDate or changeDate. It stays null until one of them is
     * called.
     */
    private DateBean mDateBean;
    public static DailyMustSeeFragment newInstance(){
        DailyMustSeeFragment fragment=new DailyMustSeeFragment();
        return fragment;
    }


    @Override
    void initChildFragment() {
        // The set page goes first, so tab 0 is the set list and tab 1 is the single-image grid.
        DailyMustSeeListFragment set=DailyMustSeeListFragment.newInstance(DailyMustSeeListFragment.PAGE_SET);
        DailyMustSeeListFragment biaoqing=DailyMustSeeListFragment.newInstance(DailyMustSeeListFragment.PAGE_SINGLE);
        set.setImageFetcher(mImageFetcher);
        biaoqing.setImageFetcher(mImageFetcher);
        // The starting range comes from the current time, before any date has been chosen.
        DateBean bean=new DateBean(System.currentTimeMillis());
        // Date milliseconds are divided by 1000 to give seconds, so 86,400,000 ms becomes 86,400.
        long from=bean.getFromDate().getTime()/1000;
        long to=bean.getToDate().getTime()/1000;
        set.setFrom(from);
        set.setTo(to);
        biaoqing.setFrom(from);
        biaoqing.setTo(to);
        mFragments.add(set);
        mFragments.add(biaoqing);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.daily_must_see_viewpage_fragment,container,false);
        mTabLayout=(SlidingTabLayout)view.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager=(ViewPager)view.findViewById(R.id.vp_fragment);
        mFLAll=(FrameLayout)view.findViewById(R.id.ll_all);
        mFragmentAdapter=new SquareFragmentPagerAdapter(getChildFragmentManager());
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        mTabLayout.setViewPager(mViewPager);
        return view;
    }

    @Override
    void setTitles() {
        mTitles.add("必看套图");
        mTitles.add("必存单图");
    }

    /**
     * Only stores the new bounds in each child and does not trigger a reload.
     */
    public void setDate(DateBean bean){
        mDateBean=bean;
        // A null bean is stored, but the children keep their current bounds.
        if(mDateBean!=null&&mFragments!=null){
            for (BaseFragment fragment:mFragments) {
                if(fragment!=null){
                    ((DailyMustSeeListFragment)fragment).setFrom(mDateBean.getFromDate().getTime()/1000);
                    ((DailyMustSeeListFragment)fragment).setTo(mDateBean.getToDate().getTime()/1000);
                }
            }
        }
    }

    public DateBean getmDateBean(){
        return mDateBean;
    }

    /**
     * Only sets a flag. Each child loads on its own when its activity is created, or the next time
     * beginRefresh succeeds.
     */
    public void refreshAfterInit() {
        if(mFragments!=null){
            for (BaseFragment fragment: mFragments) {
                if(fragment!=null){
                    ((DailyMustSeeListFragment)fragment).setNeedRefreshTag(true);
                }
            }
        }
    }

    /**
     * Each child redraws its list.
     */
    public void refreshData() {
        if(mFragments!=null){
            for (BaseFragment fragment: mFragments) {
                if(fragment!=null){
                    ((DailyMustSeeListFragment)fragment).refreshData();
                }
            }
        }
    }

    /**
     * Unlike setDate, this lets each child decide whether to reload with the new bounds.
     */
    public void changeDate(DateBean bean){
        mDateBean=bean;
        if(mDateBean!=null&&mFragments!=null){
            for (BaseFragment fragment:mFragments) {
                if(fragment!=null){
                    ((DailyMustSeeListFragment)fragment).changeDate(mDateBean.getFromDate().getTime()/1000,mDateBean.getToDate().getTime()/1000);
                }
            }
        }
    }

    /**
     * Removes each child's placeholder footer and empties its adapter.
     */
    public void clearData(){
        if(mFragments!=null){
            for (BaseFragment fragment:mFragments) {
                if(fragment!=null){
                    ((DailyMustSeeListFragment)fragment).clearData();
                }
            }
        }
    }
}
