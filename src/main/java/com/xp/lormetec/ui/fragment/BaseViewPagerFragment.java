/*
 * Inflates a layout with a SlidingTabLayout and a ViewPager and asks the subclass to fill mTitles
 * and mFragments. It serves those fragments through a FragmentPagerAdapter whose page count comes
 * from the titles, so both lists should line up. Selecting a page marks the
 * BaseReleaseImageFragment at that index selected and all the others deselected. While a page is
 * dragged, the image loader is paused and every image fragment deselected. When scrolling goes
 * idle, the loader resumes and the current page is reselected if it is a
 * BaseImageRefreshRecyclerFragment.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.xp.lormetec.R;

import java.util.ArrayList;

public abstract class BaseViewPagerFragment extends BaseFragment {
    protected class SquareFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;
        /**
         * Set through choosePage and read by getCurrentChooseFragment.
         */
        private int mSelectedPosition = FRAGMENT_FIRST;

        public SquareFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count follows titles, not mFragments; getItem returns null for positions beyond
            // mFragments.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public Fragment getItem(int position) {
            if (mFragments != null && position < mFragments.size()) {
                return mFragments.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment already held by the FragmentManager,
            // for example after state restore, instead of calling getItem. Storing it keeps
            // mFragments pointing at the live instance.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment && mFragments != null && position < mFragments.size()) {
                mFragments.set(position, (BaseFragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final String PG_TITLE = "";
            if (titles != null && position < titles.size()) {
                return titles.get(position);
            }
            return PG_TITLE;
        }

        public void setSelectedPosi(int selectedPosi) {
            mSelectedPosition = selectedPosi;
        }

        public void setTitles(ArrayList<String> data) {
            // Keeps the caller's list itself, so clearing mTitles also drops the count to zero.
            titles = data;
        }


    }

    private final String TAG = "BaseViewPagerFragment";
    protected SquareFragmentPagerAdapter mFragmentAdapter;
    protected ViewPager mViewPager;
    protected SlidingTabLayout mTabLayout;
    protected FrameLayout mFLAll;
    private int FRAGMENT_FIRST = 0;
    protected ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (mImageLoader != null) {
                        mImageLoader.setPauseWork(false);
                    }
                    // Pairs with stopAllFragment: setIsSelected acts only on a change, so
                    // reselecting after all were deselected triggers the current fragment's
                    // onShow.
                    startPlaySelected();
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    if (mImageLoader != null) {
                        mImageLoader.setPauseWork(true);
                    }
                    stopAllFragment();
                    break;
                // Settling changes nothing, so fragments stay paused until the pager goes idle.
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }

        }


        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            choosePage(position);

        }

    };
    protected ArrayList<String> mTitles = new ArrayList<>();
    protected ArrayList<BaseFragment> mFragments = new ArrayList<>();

    /**
     * The adapter's selection is updated first because getCurrentChooseFragment reads it; then the
     * tab, then the selected flags.
     */
    private void choosePage(int position) {
        mFragmentAdapter.setSelectedPosi(position);
        mTabLayout.setCurrentTab(position);
        setSelectedPage(position);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Marks page 0 selected and every other image fragment deselected, once the views from
        // onCreateView exist.
        choosePage(FRAGMENT_FIRST);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment);
        mFLAll = (FrameLayout) view.findViewById(R.id.ll_all);
        // Titles and child fragments are filled before the adapter is built, so setViewPager sees
        // the final tabs. An overriding getLayout must contain stl_type, vp_fragment and ll_all.
        setTitles(container.getContext());
        initChildFragment();
        mFragmentAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager());
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        mTabLayout.setViewPager(mViewPager);
        return view;
    }

    /**
     * For example, with three image fragments and position 1, indexes 0 and 2 get false and index
     * 1 gets true; fragments of other types are skipped.
     */
    private void setSelectedPage(int selectedPosition) {
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                BaseFragment fragment = mFragments.get(i);
                if (fragment instanceof BaseReleaseImageFragment) {
                    if (i == selectedPosition) {
                        ((BaseReleaseImageFragment) fragment).setIsSelected(true);
                    } else {
                        ((BaseReleaseImageFragment) fragment).setIsSelected(false);
                    }
                }
            }
        }
    }

    private void startPlaySelected() {
        BaseFragment fragment = getCurrentChooseFragment();
        if (fragment instanceof BaseImageRefreshRecyclerFragment) {
            ((BaseImageRefreshRecyclerFragment) fragment).setIsSelected(true);
        }
    }

    private void stopAllFragment() {
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                BaseFragment fragment = mFragments.get(i);
                if (fragment instanceof BaseReleaseImageFragment) {
                    ((BaseReleaseImageFragment) fragment).setIsSelected(false);
                }
            }
        }
    }

    /**
     * Falls back to position 0 when no adapter exists, and returns null when the position is past
     * the end of mFragments.
     */
    protected BaseFragment getCurrentChooseFragment() {
        int position = 0;
        if (mFragmentAdapter != null) {
            position = mFragmentAdapter.mSelectedPosition;
        }
        if (mFragments != null && position < mFragments.size()) {
            return mFragments.get(position);
        }
        return null;
    }

    protected int getLayout() {
        return R.layout.tgl_base_viewpager_fragment;
    }

    protected abstract void initChildFragment();

    @Override
    public void onDestroy() {
        // The adapter holds mTitles itself, so clearing it and then notifying leaves a count of 0
        // before the adapter is dropped.
        super.onDestroy();
        if (mTitles != null) {
            mTitles.clear();
        }
        if (mFragments != null) {
            mFragments.clear();
        }
        if (mFragmentAdapter != null) {
            mFragmentAdapter.notifyDataSetChanged();
            mFragmentAdapter = null;
        }
    }

    protected abstract void setTitles(Context context);

}
