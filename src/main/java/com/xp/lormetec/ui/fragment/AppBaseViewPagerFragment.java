/*
 * Hosts a tabbed ViewPager whose pages are the BaseFragment instances that subclasses put in
 * mFragments, labelled by mTitles. The subclass hooks setTitles and initChildFragment run in the
 * constructor, so both lists are filled before onCreateView builds the adapter. The adapter's
 * mSelectedPosition is the shared record of the current page. Page-change callbacks and choosePage
 * update it, and getCurrentChooseFragment reads it to send selection, playback pause and update
 * calls to that page. Dragging the pager pauses image loading and playback, and the idle state
 * resumes them.
 */
package com.xp.lormetec.ui.fragment;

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
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;

import java.util.ArrayList;

public abstract class AppBaseViewPagerFragment extends BaseFragment {
    protected ViewPager mViewPager;
    protected SquareFragmentPagerAdapter mFragmentAdapter;
    protected SlidingTabLayout mTabLayout;
    protected FrameLayout mFLAll;
    /**
     * The number of titles sets the page count, so a title with no matching fragment makes getItem
     * return null for that position.
     */
    protected ArrayList<String> mTitles = new ArrayList<>();
    /**
     * Pages in tab order, filled by initChildFragment; instantiateItem replaces entries with the
     * instances the FragmentManager actually uses.
     */
    protected ArrayList<BaseFragment> mFragments = new ArrayList<>();
    private final String TAG = "AppBaseViewPagerFragment";
    /**
     * Read when the adapter is built in onCreateView and again in onActivityCreated, so
     * setFRAGMENT_FIRST must be called before those to take effect.
     */
    private int FRAGMENT_FIRST = 0;


    /**
     * The abstract hooks run before the subclass's field initializers, so their implementations
     * must not rely on subclass fields set at declaration.
     */
    public AppBaseViewPagerFragment(){
        super();
        setTitles();
        initChildFragment();
    }

    protected int getLayout(){
       return R.layout.base_viewpager_fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(getLayout(), container, false);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_type);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_fragment);
        mFLAll = (FrameLayout) view.findViewById(R.id.ll_all);

        mFragmentAdapter = new SquareFragmentPagerAdapter(getChildFragmentManager());

        // The adapter keeps a reference to mTitles, not a copy.
        mFragmentAdapter.setTitles(mTitles);
        mViewPager.setAdapter(mFragmentAdapter);

        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        mTabLayout.setViewPager(mViewPager);
        return view;
    }

    /**
     * Records colletct as the current position, highlights its tab and flags that page as
     * selected; other pages' flags are left as they were.
     */
    private void choosePage(int colletct) {
        mFragmentAdapter.setSelectedPosi(colletct);
        mTabLayout.setCurrentTab(colletct);
        setFragmentSelected(true);
    }
    
    private void setFragmentSelected(boolean isSelected) {
        BaseFragment fragment = getCurrentChooseFragment();
        if (fragment instanceof BaseRecyclerFragment) {
            ((BaseRecyclerFragment) fragment).setIsSelected(isSelected);
        }
    }


    /**
     * Falls back to position 0 before the adapter exists. It returns null when the position is
     * past the end of mFragments, e.g. position 2 with only two fragments.
     */
    protected BaseFragment getCurrentChooseFragment() {
        BaseFragment fragment = null;
        int currentPosition = 0;
        if (mFragmentAdapter != null) {
            currentPosition = mFragmentAdapter.mSelectedPosition;
        }
        if (mFragments != null && currentPosition < mFragments.size()) {
            fragment = mFragments.get(currentPosition);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the adapter and tab layout already exist here.
        choosePage(FRAGMENT_FIRST);
    }


    protected class SquareFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;
        /**
         * Takes the value of FRAGMENT_FIRST at the moment the adapter is constructed.
         */
        private int mSelectedPosition = FRAGMENT_FIRST;

        public SquareFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(ArrayList<String> titles) {
            this.titles = titles;
        }

        public void setSelectedPosi(int pos) {
            mSelectedPosition = pos;
        }


        @Override
        public int getCount() {
            return (titles == null ? 0 : titles.size());
        }

        @Override
        public Fragment getItem(int position) {
            // The log text is built only in debug mode, which avoids the string concatenation
            // otherwise.
            DebugLog.d(TAG, DebugLog.isDebug() ? "getItem position = " + position : "");
            if (mFragments != null && position < mFragments.size()) {
                return mFragments.get(position);
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns a fragment the FragmentManager already holds for this
            // position, for example after a restore, and only calls getItem when there is none.
            Object item = super.instantiateItem(container, position);
            if (item instanceof BaseFragment && mFragments != null && position < mFragments.size()) {
                mFragments.set(position, (BaseFragment) item);
            }
            return item;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions without a title get an empty label.
            return (titles != null && position < titles.size()) ? titles.get(position) : "";
        }
    }

    /**
     * Every page must be a BaseRecyclerFragment here, because the casts are unchecked. For
     * position 1 of 3, page 1 is flagged selected, and pages 0 and 2 are unflagged and paused.
     */
    protected void setSelectedPage(int position) {
        DebugLog.d(TAG, DebugLog.isDebug() ? "setSelectedPage position = " + position : "");
        if (mFragments != null && mFragments.size() > 0) {
            for (int i = 0; i < mFragments.size(); i++) {
                if (i == position) {
                    ((BaseRecyclerFragment) mFragments.get(i)).setIsSelected(true);
                } else {
                    ((BaseRecyclerFragment) mFragments.get(i)).setIsSelected(false);
                    ((BaseRecyclerFragment) mFragments.get(i)).startOrstopPlay(true);
                }
            }
        }
    }

    protected ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Updating the adapter first makes getCurrentChooseFragment resolve to the new page
            // during the calls that follow.
            mFragmentAdapter.setSelectedPosi(position);
            mTabLayout.setCurrentTab(position);
            setSelectedPage(position);
            DebugLog.d(TAG, DebugLog.isDebug() ? "selected page = " + mFragmentAdapter.mSelectedPosition : "");
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
            // Only the idle and dragging states act; in the settling state the loader and playback
            // stay as they are.
            if (arg0 == ViewPager.SCROLL_STATE_IDLE) {// 停下
                if (mImageLoader != null) {
                    mImageLoader.setPauseWork(false);
                }
                startOrstopPlay(false);
            } else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {// 动了,并且识别出用户的手指在屏幕上touch了
                if (mImageLoader != null) {
                    mImageLoader.setPauseWork(true);
                }
                startOrstopPlay(true);
            }
        }
    };
    
    /**
     * Clears the images on every recycler page, whether or not it is selected.
     */
    public void setNoSelectedNull(boolean pause) {
        DebugLog.i(TAG, DebugLog.isDebug() ? "setNoSelectedNull" : "");
        if (mFragments != null && mFragments.size() > 0) {
            for (BaseFragment f : mFragments) {
                if (f instanceof BaseRecyclerFragment) {
                    ((BaseRecyclerFragment) f).setImageNull();
                }
            }
        }
    }

    /**
     * true pauses and false resumes playback, and only on the current page.
     */
    public void startOrstopPlay(boolean pause) {
        DebugLog.i(TAG, DebugLog.isDebug() ? "startOrstopPlay:tag=" + pause : "");
        BaseFragment f =  getCurrentChooseFragment();
        if (f instanceof BaseRecyclerFragment) {
            ((BaseRecyclerFragment) f).startOrstopPlay(pause);
        }
    }
    
    /**
     * Both hooks are called from the constructor.
     */
    abstract void setTitles();
    
    abstract void initChildFragment();

    public void updateImage() {
        DebugLog.i(TAG, DebugLog.isDebug() ? "updateImage" : "");
        if (mFragments != null && mFragments.size() > 0) {
            // Every recycler page refreshes, not only the selected one.
            for (BaseFragment f : mFragments) {
                if (f instanceof BaseRecyclerFragment) {
                    ((BaseRecyclerFragment) f).updateImage();
                }
            }
        }
    }
    
    /**
     * 更新当前选中的fragment视图
     */
    public void updateSelectedFragment() {
        BaseFragment f = getCurrentChooseFragment();
        if (f instanceof BaseRecyclerFragment) {
            ((BaseRecyclerFragment) f).postUpdate();
        }
    }
    
    /**
     * An older host screen hands its image fetcher to the pager; the pages get it too.
     */
    @Override
    public void setImageFetcher(ImageFetcher imageFetcher) {
        super.setImageFetcher(imageFetcher);
        // mFragments is already filled by the constructor, so every page present now gets the same
        // fetcher; pages added later do not.
        for (BaseFragment f : mFragments) {
            f.setImageFetcher(imageFetcher);
        }
    }

    public void setFRAGMENT_FIRST(int fRAGMENT_FIRST) {
        FRAGMENT_FIRST = fRAGMENT_FIRST;
    }
}
