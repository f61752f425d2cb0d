/*
 * Shows one page per day, from a fixed start day up to today, with a week strip above a pager for
 * moving between days. onCreate runs findViews, initData and initViews in that order. initData
 * needs the week view found first, and it fills dateNum and fragmentDates. The pager adapter then
 * reads those for its page count and for each page's date. The adapter creates a fresh fragment
 * for each instantiated page, tags it with its position and keeps it in mFragments until it is
 * destroyed, so the page-change listener can find the selected fragment by tag and refresh it.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.DailyMustSeeFragment;
import com.xp.lormetec.widget.view.datechoice.DateBean;
import com.xp.lormetec.widget.view.datechoice.WeekDateChoiceView;
import com.xp.lormetec.widget.view.widget.AppBarStateChangeListener;

import java.util.ArrayList;
import java.util.List;

public class DailyMustSeeActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mFLRoot;
    private AppBarLayout appBarLayout;
    private ImageView mIVBack;
    TextView mTVTitle;
    ViewPager mViewPager;
    /**
     * Builds a new fragment each time a page is instantiated instead of reusing one. Adds and
     * removes are batched into one transaction that finishUpdate commits. No adapter state is
     * saved, so pages are always rebuilt from fragmentDates.
     */
    private class DailyPagerAdapter extends PagerAdapter{
        private FragmentTransaction mCurTransaction = null;
        private final FragmentManager mFragmentManager;
        /**
         * Position of the last page created. It starts at -1, so the first page counts as a move
         * forward.
         */
        private int mCurPosition = -1;

        public DailyPagerAdapter(FragmentManager fm) {
            mFragmentManager = fm;
        }

        public Fragment createFragment(int position){
            DailyMustSeeFragment fragment = DailyMustSeeFragment.newInstance();
            fragment.setImageFetcher(mImageFetcher);
            // Records the paging direction: 1 when this position is lower than the last one
            // created, otherwise 0. For example, after creating page 5, creating page 4 sets 1 and
            // then creating page 6 sets 0.
            if(mCurPosition>position){
                fragment.setFRAGMENT_FIRST(1);
            }else{
                fragment.setFRAGMENT_FIRST(0);
            }
            mCurPosition = position;
            // Guards the lookup. initData adds exactly dateNum dates to fragmentDates in both
            // branches, so this normally holds.
            if(position<fragmentDates.size()) {
                fragment.setDate(fragmentDates.get(position));
            }
            // Only a fragment created while mFragments is empty is asked to refresh right after
            // init. Other fragments are refreshed through onPageSelected.
            if(mFragments.size()==0) {
                fragment.refreshAfterInit();
            }
            mFragments.add(fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            // Removes the fragment instead of detaching it, so a page that scrolls away is
            // recreated if it is shown again. Dropping it from mFragments keeps the tag search in
            // onPageSelected to live pages.
            mCurTransaction.remove((Fragment)object);
            mFragments.remove(object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            if (mCurTransaction != null) {
                // Commits synchronously, so added fragments exist before the pager calls
                // isViewFromObject. Allowing state loss avoids an exception if this runs after the
                // activity has saved its state.
                mCurTransaction.commitNowAllowingStateLoss();
                mCurTransaction = null;
            }
        }

        @Override
        public int getCount() {
            return dateNum;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (mCurTransaction == null) {
                mCurTransaction = mFragmentManager.beginTransaction();
            }
            Fragment fragment = createFragment(position);
            // The tag is the page position as a string, which is exactly what onPageSelected
            // matches against.
            mCurTransaction.add(container.getId(), fragment, String.valueOf(position));
            return fragment;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return ((Fragment)o).getView() == view;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            if (container.getId() == View.NO_ID) {
                throw new IllegalStateException("ViewPager with adapter " + this
                        + " requires a view id");
            }
        }
    }

    WeekDateChoiceView mWeekDateChoiceView;
    List<DateBean> fragmentDates = new ArrayList<>();
    protected ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Refreshes only the fragment whose tag equals the selected position. If that page is
            // not instantiated yet, nothing is refreshed.
            for(DailyMustSeeFragment fragment : mFragments){
                if(String.valueOf(position).equals(fragment.getTag())){
                    fragment.refreshData();
                    break;
                }
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /*
    2017-12-01 00:00 (UTC+8)
     */
    public static final long START_DAY = 1512057600000L;
    DateBean currentDate;
    int dateNum;
    private void initData() {
        currentDate = new DateBean(System.currentTimeMillis()).toDayStart();
        DateBean startTime = new DateBean(START_DAY);
        dateNum = currentDate.dayCountFrom(startTime);
        fragmentDates = new ArrayList<>();
        ArrayList<DateBean> dateBeens;
        // A day count of zero or less falls to the else branch.
        if(dateNum>0){
            dateBeens = new ArrayList<>(dateNum);
            // Adds dateNum-1 enabled days counted from the start day, then appends today as the
            // last, selected entry, so page dateNum-1 is today. For example, dateNum 3 gives the
            // start day, the start day plus one, and today.
            for(int i=0;i<dateNum-1;i++){
                DateBean dateBean = startTime.offset(0, 0, i, 0, 0, 0);
                dateBean.setEnabled(true);
                dateBeens.add(dateBean);
            }
            currentDate.setSelected(true);
            currentDate.setEnabled(true);
            dateBeens.add(currentDate);
            fragmentDates.addAll(dateBeens);
            // Fill up the rest of the first week with days that have no content yet
            if(dateNum<7){
                // The padding goes only into the week strip, not into fragmentDates, so these days
                // have no page. With dateNum 3, offsets 3 to 6 are added as disabled days, for
                // seven entries in total.
                for(int i=dateNum;i<7;i++){
                    DateBean dateBean = startTime.offset(0, 0, i, 0, 0, 0);
                    dateBean.setEnabled(false);
                    dateBeens.add(dateBean);
                    dateBean.setSelected(false);
                }
            }
        }else{
            // Even with no elapsed days there is still one page, showing today. The strip lists
            // the seven days ending today, all of them disabled and unselected.
            dateNum = 1;
            fragmentDates.add(currentDate);
            dateBeens = new ArrayList<>(7);
            for(int i=6;i>=0;i--){
                DateBean dateBean = currentDate.offset(0, 0, -i, 0, 0, 0);
                dateBean.setSelected(false);
                dateBean.setEnabled(false);
                dateBeens.add(dateBean);
            }
        }
        mWeekDateChoiceView.setDateBeanList(dateBeens);
        mWeekDateChoiceView.setCurrentDate(currentDate);
    }

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mWeekDateChoiceView = (WeekDateChoiceView)findViewById(R.id.week_date_choice);
        mViewPager = (ViewPager)findViewById(R.id.viewpager);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
    }
    private  void initViews(){
        mTVTitle.setText(getString(R.string.daily_must_see));
        isChooseViewShow = true;
        mIVBack.setOnClickListener(this);
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state) {
                // isChooseViewShow follows the app bar: true when it is shown, false when it is
                // hidden. Any other state leaves the flag unchanged.
                if(state==State.SHOW){
                    isChooseViewShow = true;
                }else if(state==State.HIDE){
                    isChooseViewShow = false;
                }
            }

            @Override
            public void onVerticalOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            }
        });
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(new DailyPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        // Opens on the last page, which initData made today.
        mViewPager.setCurrentItem(dateNum-1);
        mWeekDateChoiceView.setDateClickCallBack(new WeekDateChoiceView.OnChooseDayCallBack() {
            @Override
            public void onDaySelected(DateBean dateBean) {
                // indexOf compares with equals against fragmentDates to find the page for the
                // tapped date.
                mViewPager.setCurrentItem(fragmentDates.indexOf(dateBean),true);
                isChooseViewShow = false;
            }
            @Override
            public void onChangeDay(DateBean dateBean) {
                isChooseViewShow = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    boolean isChooseViewShow;
    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_must_see);
        findViews();
        initData();
        initViews();
    }

    /**
     * Writes nothing to the bundle and skips the superclass call, which matches the adapter's
     * empty saveState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    ArrayList<DailyMustSeeFragment> mFragments = new ArrayList<>();
}
