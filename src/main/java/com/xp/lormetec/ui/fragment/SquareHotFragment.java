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
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.ISquareHotView;
import com.xp.lormetec.ui.presenter.SquareHotPresenter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

/**
 * The square tab of the main screen: one page of square statuses per sort the server sends, under
 * a tab strip. The sorts are loaded once (SquareHotPresenter); a failed load shows a placeholder
 * that loads them again.
 */
public class SquareHotFragment extends BaseFragment implements ISquareHotView {
    private static final String TAG = "SquareHotFragment";

    private SquareHotPresenter mPresenter;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private FrameLayout mFLFail;
    private SortPagerAdapter mAdapter;

    private final ArrayList<SortInfo> mSortInfos = new ArrayList<>();
    private final ArrayList<SquareTagFragment> mFragments = new ArrayList<>();
    private int mSelectedPosition = 0;
    private boolean mIsLoading;
    /**
     * Set when initData comes before the view exists; the load starts once it does.
     */
    private boolean mNeedLoad;

    private class SortPagerAdapter extends FragmentPagerAdapter {
        SortPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mSortInfos.get(position).getSortName();
        }

        /**
         * Pages are told apart by their fragment, so sorts loaded again get new pages.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(mFragments.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mFragments.indexOf(object);
            return position >= 0 ? position : POSITION_NONE;
        }
    }

    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            resetScrollState(state);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_hot, container, false);
        mTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_square_sort);
        mTabLayout.setFillViewport(true);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_square_sort);
        mFLFail = (FrameLayout) view.findViewById(R.id.fl_square_sort_fail);
        mAdapter = new SortPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mTabLayout.setViewPager(mViewPager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPresenter = new SquareHotPresenter(mContext, this);
        if (mNeedLoad || mFragments.isEmpty()) {
            initData();
        }
    }

    /**
     * Loads the sorts when there are none yet (first show, or after a failed load). Before the
     * view exists it only marks the load for later.
     */
    public void initData() {
        if (mPresenter == null) {
            mNeedLoad = true;
            return;
        }
        mNeedLoad = false;
        if (mFragments.isEmpty() && !mIsLoading) {
            mIsLoading = true;
            mPresenter.getSortInfo();
        }
    }

    @Override
    public void showSortInfo(List<SortInfo> sortInfos) {
        mIsLoading = false;
        if (mViewPager == null || sortInfos == null) {
            return;
        }
        String currentId = mSortInfos.isEmpty() ? null : mSortInfos.get(mSelectedPosition).getSortId();
        mSortInfos.clear();
        mFragments.clear();
        int selected = 0;
        for (SortInfo sortInfo : sortInfos) {
            SquareTagFragment fragment = SquareTagFragment.newInstance(sortInfo);
            if (fragment != null) {
                fragment.setSquareHotFragment(this);
                if (currentId != null && currentId.equals(sortInfo.getSortId())) {
                    selected = mFragments.size();
                }
                mSortInfos.add(sortInfo);
                mFragments.add(fragment);
            }
        }
        mFLFail.setVisibility(View.GONE);
        mFLFail.removeAllViews();
        mSelectedPosition = selected;
        mAdapter.notifyDataSetChanged();
        mTabLayout.a();
        mViewPager.setCurrentItem(selected);
        mTabLayout.setCurrentTab(selected);
        // The pages exist once the pager has laid them out; selecting one loads its statuses.
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                setIsSelected(true);
            }
        });
    }

    /**
     * @param type 0 without network, 1 when the server failed
     */
    @Override
    public void getSortFail(int type) {
        mIsLoading = false;
        DebugLog.debug(TAG, DebugLog.isDebug() ? "getSortFail type = " + type : "");
        if (mFLFail == null || !mFragments.isEmpty()) {
            return;
        }
        NoContentHolderView holderView = NoContentHolderView.createByType(mContext,
                type == 0 ? R.string.no_network_connected : R.string.server_not_ready);
        holderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
            @Override
            public void onAction() {
                initData();
            }
        });
        mFLFail.removeAllViews();
        mFLFail.addView(holderView);
        mFLFail.setVisibility(View.VISIBLE);
    }

    final void selectPage(int position) {
        if (position == mSelectedPosition || position < 0 || position >= mFragments.size()) {
            return;
        }
        mFragments.get(mSelectedPosition).setIsSelected(false);
        mSelectedPosition = position;
        mFragments.get(position).setIsSelected(true);
    }

    private SquareTagFragment getCurrentFragment() {
        return mSelectedPosition < mFragments.size() ? mFragments.get(mSelectedPosition) : null;
    }

    /**
     * The tag id of the sort shown, or null while there is none.
     */
    public Integer getCurrentTag() {
        SquareTagFragment fragment = getCurrentFragment();
        return fragment != null ? fragment.getCurrentTagId() : null;
    }

    /**
     * A sort tag tapped in a status: shows that sort's page when there is one.
     */
    public void clickSortTag(SortInfo sortInfo) {
        for (int i = 0; i < mSortInfos.size(); i++) {
            if (mSortInfos.get(i).getSortId() != null && mSortInfos.get(i).getSortId().equals(sortInfo.getSortId())) {
                mViewPager.setCurrentItem(i);
                return;
            }
        }
    }

    public void scrollTopAndRefresh(int type) {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.scrollTopAndRefresh(type);
        }
    }

    /**
     * Back to the first sort, scrolled to the top.
     */
    public void jumpToPeitu() {
        if (mViewPager != null && !mFragments.isEmpty()) {
            mViewPager.setCurrentItem(0);
            scrollTopAndRefresh(0);
        }
    }

    /**
     * Image loading pauses while the pages are dragged.
     */
    public void resetScrollState(int state) {
        if (mImageLoader != null) {
            mImageLoader.setPauseWork(state == ViewPager.SCROLL_STATE_DRAGGING);
        }
    }

    public void setIsSelected(boolean selected) {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setIsSelected(selected);
        }
    }

    public void pingSelectStayTime() {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.pingStayTime();
        }
    }

    public void refreshSelectStartTime() {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.refreshStartTime();
        }
    }

    /**
     * With start false only the page shown plays; with start true every page stops.
     */
    public void startOrstopPlay(boolean start) {
        for (int i = 0; i < mFragments.size(); i++) {
            mFragments.get(i).startOrstopPlay(start || i != mSelectedPosition);
        }
    }

    public void postUpdate() {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.postUpdate();
        }
    }

    public void setImageNull() {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.setImageNull();
        }
    }

    public void setNoSelectImageNull() {
        for (int i = 0; i < mFragments.size(); i++) {
            if (i != mSelectedPosition) {
                mFragments.get(i).setImageNull();
            }
        }
    }

    public void updateImage() {
        updateSelectImage();
    }

    public void updateSelectImage() {
        SquareTagFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.updateImage();
        }
    }

    public void updateNoSelectImage() {
        for (int i = 0; i < mFragments.size(); i++) {
            if (i != mSelectedPosition) {
                mFragments.get(i).updateImage();
            }
        }
    }
}
