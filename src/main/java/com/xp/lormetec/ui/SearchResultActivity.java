/*
 * Shows search results for one keyword in two ViewPager pages: page 0 holds mPeituFragment (type
 * 0) and page 1 holds mBiaoqingFragment (type 1). Two tab labels mirror the page, and their
 * selected state decides which fragment plays GIFs. initView reads the keyword and starting page
 * from intent extras and URL-encodes the word before either fragment is built. Fragments report
 * back through fragmentHasNoData, onHit and onSearch, and onHit merges both pages' results into
 * one HitStatEvent. Leaving the screen sends the word and the merged hit value to a background
 * PingbackTask, while the lifecycle methods pause, refresh and clear fragment images.
 */
package com.xp.lormetec.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.ui.fragment.SearchResultFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.stat.EventBus;
import com.xp.lormetec.utils.stat.event.HitStatEvent;
import com.xp.lormetec.view.adapter.SearchContentAdapter.OnSearchListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SearchResultActivity extends BaseActivity implements OnSearchListener {
    public static final String SEARCH_RESULT_TYPE = "search_result_type";
    public static final String SEARCH_RESULT_WORD = "search_result_word";

    /**
     * Keys for saving mWord and mType in onSaveInstanceState and reading them back in onCreate;
     * they are separate from the public intent-extra keys above.
     */
    private static final String SEARCH_TYPE = "search_type";
    private static final String SEARCH_WORD = "search_word";
    /**
     * Counts onHit calls; the stat event is posted only at the moment this reaches exactly 2.
     */
    private int mHitCount;

    static final String TAG = SearchResultActivity.class.getSimpleName();

    protected ImageView mBack;

    SearchResultFragment mBiaoqingFragment;

    /**
     * Lets fragmentHasNoData switch tabs only once per activity instance, so a second empty report
     * cannot bounce the view back again.
     */
    private boolean mClickOnce = true;

    private ViewPager.OnPageChangeListener listener = new PageChangeListener(this);
    protected TextView mTVBiaoqing;
    protected TextView mTVPeitu;
    SearchResultFragment mPeituFragment;
    protected RelativeLayout mRLTop;

    /**
     * Selects the label for page 1, records mType = 1 and moves the pager; clickPeitu mirrors this
     * for page 0. getSelectedFragment and startOrStopGif read the label selection set here.
     */
    final void clickBiaoqing() {
        mTVBiaoqing.setSelected(true);
        mType = 1;
        mTVPeitu.setSelected(false);
        mVPFragment.setCurrentItem(1);
    }

    final void clickPeitu() {
        mTVBiaoqing.setSelected(false);
        mType = 0;
        mTVPeitu.setSelected(true);
        mVPFragment.setCurrentItem(0);
    }

    private SearchPagerAdapter mAdapter;

    /**
     * Must run before initView, which dereferences every view looked up here.
     */
    private void findView() {
        mFLAll = (FrameLayout) findViewById(R.id.ll_all);
        mRLTop = (RelativeLayout) findViewById(R.id.rl_top);
        mBack = (ImageView) findViewById(R.id.iv_back);
        mTVPeitu = (TextView) findViewById(R.id.tv_peitu);
        mTVBiaoqing = (TextView) findViewById(R.id.tv_biaoqing);
        mIVSearch = (ImageView) findViewById(R.id.iv_search);
        mVPFragment = (ViewPager) findViewById(R.id.vp_fragment);
    }

    protected FrameLayout mFLAll;

    protected ViewPager mVPFragment;

    protected ImageView mIVSearch;

    GestureDetector mGestureDetector;

    int mType;

    String mWord;

    /**
     * Returns mPeituFragment only when its label exists and is selected; any other case falls
     * through to mBiaoqingFragment.
     */
    final SearchResultFragment getSelectedFragment() {
        return (mTVPeitu != null && mTVPeitu.isSelected()) ? mPeituFragment : mBiaoqingFragment;
    }

    /**
     * Each fragment gets mWord at creation, so initView must read and encode the word before
     * calling this and initpeituFrag.
     */
    private void initBiaoqingFrag() {
        mBiaoqingFragment = new SearchResultFragment();
        mBiaoqingFragment.setType(1);
        mBiaoqingFragment.setKeyWord(mWord);
        mBiaoqingFragment.setImageFetcher(mImageFetcher);
    }

    private void initpeituFrag() {
        mPeituFragment = new SearchResultFragment();
        mPeituFragment.setType(0);
        mPeituFragment.setKeyWord(mWord);
        mPeituFragment.setImageFetcher(mImageFetcher);
    }

    /**
     * With stop true, playback halts in both fragments (onPause uses this). With stop false, only
     * the fragment whose label is selected plays and the other is stopped; if neither label is
     * selected, nothing changes.
     */
    final void startOrStopGif(boolean stop) {
        if (stop) {
            if (mPeituFragment != null) {
                mPeituFragment.startOrstopPlay(true);
            }
            if (mBiaoqingFragment != null) {
                mBiaoqingFragment.startOrstopPlay(true);
            }
        } else {
            if (mTVPeitu != null && mTVPeitu.isSelected()) {
                if (mPeituFragment != null) {
                    mPeituFragment.startOrstopPlay(false);
                }
                if (mBiaoqingFragment != null) {
                    mBiaoqingFragment.startOrstopPlay(true);
                }
            } else if (mTVBiaoqing != null && mTVBiaoqing.isSelected()) {
                if (mBiaoqingFragment != null) {
                    mBiaoqingFragment.startOrstopPlay(false);
                }
                if (mPeituFragment != null) {
                    mPeituFragment.startOrstopPlay(true);
                }
            }

        }
    }

    /**
     * The pingback is queued before finish so it captures the current word and hit values, then
     * EventBus slot 0 is reset and the screen slides out to the right.
     */
    protected void clickBack() {
        pingbackHere(0);
        EventBus.reset(0);
        finish();
        overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
    }

    /**
     * type names the page that came back empty: 0 switches to page 1, and any other value switches
     * to page 0. For example, if page 0 reports first, clickBiaoqing runs, mClickOnce turns false,
     * and later reports are ignored.
     */
    public void fragmentHasNoData(int type) {
        if (mClickOnce) {
            if (type == 0) {
                clickBiaoqing();
            } else {
                clickPeitu();
            }
            mClickOnce = false;
        }
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @SuppressLint("NewApi")
    protected void initView() {
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Without the extra, mType stays 0 and the activity opens on page 0.
                mType = bundle.getInt(SEARCH_RESULT_TYPE, 0);
                mWord = bundle.getString(SEARCH_RESULT_WORD, "");
                try {
                    // Fragments, stats and pingbacks all receive this URL-encoded form; a space,
                    // for example, becomes "+".
                    mWord = URLEncoder.encode(mWord, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        // 最上层的布局
        mRLTop.setOnClickListener(new RootClickListener(this));

        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new BackClickListener(this));
        // 搜索
        mIVSearch.setVisibility(View.GONE);

        // 表情tab
        mTVBiaoqing.setOnClickListener(new BiaoqingClickListener(this));
        mTVPeitu.setOnClickListener(new PeituClickListener(this));
        DebugLog.info(TAG, "mWord = " + mWord);
        initBiaoqingFrag();
        initpeituFrag();

        // Page 0's label starts selected to match the pager's default item.
        mTVPeitu.setSelected(true);

        // FlingListener decides whether a fast rightward swipe on page 0 closes the activity.
        mGestureDetector = new GestureDetector(this, new FlingListener());
        mVPFragment.setOnTouchListener(new ViewPagerTouchListener(this));
        mAdapter = new SearchPagerAdapter(getSupportFragmentManager());
        mVPFragment.setAdapter(mAdapter);
        mVPFragment.setOnPageChangeListener(listener);
        DebugLog.info(TAG, "mType = " + mType);
        // Only mType 1 needs an explicit move, because the pager already starts on page 0.
        if (mType == 1) {
            mVPFragment.setCurrentItem(1);
        }
        DebugLog.info(TAG, "init end");
    }

    @Override
    public void onBackPressed() {
        this.clickBack();

    }

    public void onCancelJustSearch() {
        DebugLog.info("PingbackUtil", "onCancelJustSearch()");
        // Once cleared, later pingbacks pass false as needstat to PingbackTask.
        mJustSearch = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        DebugLog.info(TAG, "onCreate");
        // The saved word and type are read first, but initView runs afterwards and replaces both
        // whenever the intent carries extras.
        if (savedInstanceState != null) {
            mWord = savedInstanceState.getString(SEARCH_WORD);
            mType = savedInstanceState.getInt(SEARCH_TYPE);
        }
        findView();
        initView();
        // StartupTask is queued only after the views and both fragments exist.
        ExecuteFactory.execute(new StartupTask(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * A value of -1 means that page has not reported yet. onHit stores 1 or 0 for page 0 and 2 or
     * 0 for page 1, so the sum shows which pages had results: 0 none, 1 page 0 only, 2 page 1
     * only, 3 both.
     */
    private int mHitPeitu = -1;
    private int mHitBiaoqing = -1;


    /**
     * Synchronized so the count and both flags change together when calls arrive from different
     * threads. Example: onHit(0, 5) sets mHitPeitu 1 and the count to 1; onHit(1, 0) sets
     * mHitBiaoqing 0 and the count to 2, which posts a HitStatEvent with hit value 1.
     */
    public synchronized void onHit(int type, int hit) {
        if (type == 0) {
            mHitPeitu = hit > 0 ? 1 : 0;
        } else {
            mHitBiaoqing = hit > 0 ? 2 : 0;
        }
        mHitCount++;
        // Posts at most once, and only when the second call finds both pages recorded.
        if (mHitCount == 2 && mHitPeitu != -1 && mHitBiaoqing != -1) {
            EventBus.post(new HitStatEvent(2, mWord, (mHitPeitu + mHitBiaoqing)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops GIFs in both fragments while the activity is not in the foreground.
        startOrStopGif(true);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DebugLog.info(TAG, "onRestoreInstanceState");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the network listener again on every resume.
        ConnectionChangeReceiver.setNetworkListener(mNetworkListener);
        if (mPeituFragment != null) {
            mPeituFragment.updateImage();
        }
        if (mBiaoqingFragment != null) {
            mBiaoqingFragment.updateImage();
        }

        // Schedules DelayedRefreshTask to run 500 ms after resuming.
        mHandler.postDelayed(new DelayedRefreshTask(this), 500);

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DebugLog.info(TAG, "onSaveInstanceState");
        outState.putString(SEARCH_WORD, mWord);
        outState.putInt(SEARCH_TYPE, mType);
    }

    @Override
    public void onSearch(String word) {
        // Both pages search again with the new word, but mWord is not updated, so pingbacks and
        // hit stats keep the word from the intent.
        mPeituFragment.setKeyWord(word);
        mPeituFragment.reSearch();

        mBiaoqingFragment.setKeyWord(word);
        mBiaoqingFragment.reSearch();
    }

    private boolean mJustSearch = true;

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.info(TAG, "onStop");
        if (mPeituFragment != null) {
            // Clears both fragments' images when the activity stops; the updateImage calls in
            // onResume pair with this.
            mPeituFragment.setImageNull();
        }
        if (mBiaoqingFragment != null) {
            mBiaoqingFragment.setImageNull();
        }
    }

    public void pingbackHere(int type) {
        String word = mWord;
        // If neither page has reported, hit is -2 (-1 + -1). If only page 0 reported a hit, hit is
        // 0 (1 + -1).
        int hit = mHitPeitu + mHitBiaoqing;
        boolean needstat = mJustSearch;
        // The word, hit and flag are read into locals, so the task gets the values from this
        // moment.
        ExecuteFactory.execute(new PingbackTask(this, type, needstat, word, hit));
    }

    private ConnectionChangeReceiver.OnNetworkConnectedListener mNetworkListener = new NetworkConnectedListener(this);

    private class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            DebugLog.debug(TAG, "velocityX = " + velocityX + ", velocityY = " + velocityY);
            // Closes only on page 0, for a rightward fling whose horizontal speed is more than
            // twice its vertical speed. Example: 1200 and -400 give a ratio of 3, so back runs. A
            // vertical speed of 0 makes the ratio infinite, so any positive velocityX qualifies.
            if (mTVPeitu.isSelected() && velocityX > 0 && velocityX / Math.abs(velocityY) > 2) {
                clickBack();
                return true;
            }
            return false;
        }
    }

    /**
     * Always serves two pages, returning the fragment instances set up in initView rather than
     * creating new ones.
     */
    private class SearchPagerAdapter extends FragmentStatePagerAdapter {

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? mPeituFragment : mBiaoqingFragment;
        }
    }

}
