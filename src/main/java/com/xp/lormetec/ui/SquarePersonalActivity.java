/*
 * Shows one square user's profile. The page has a collapsing header with counts and follow state,
 * a title bar that fades in as the app bar collapses, and three tabbed lists in a ViewPager.
 * onCreate resolves the user from the intent, preferring the cached copy, then creates the
 * presenters, wires the views, fills the header and builds the pager, in that order. Presenter
 * callbacks change the shared mSquareUserInfo in place and then call updatePersonalInfoView, which
 * redraws the header, title bar and tab titles. App bar state switches the fragments'
 * pull-to-refresh, and pager events switch fragment selection, image loading and playback.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingSpecialTextTabLayout;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.IPersonalInfoActivity;
import com.xp.lormetec.ui.callback.abs.ILogoutHandler;
import com.xp.lormetec.ui.fragment.ExpPackageListFragment;
import com.xp.lormetec.ui.fragment.NewSaveFragment;
import com.xp.lormetec.ui.fragment.SquarePersonalInfoFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.PersonalInfoActivityPresenter;
import com.xp.lormetec.ui.presenter.ReportPresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.widget.view.NewPersonalInfoView;
import com.xp.lormetec.widget.view.widget.AppBarStateChangeListener;

/**
 * 广场用户个人页面
 */
public class SquarePersonalActivity extends SingleInstanceBaseActivity implements IPersonalInfoActivity
{

    /**
     * 传入用户信息的 Intent extra 键
     */
    public static final String SQUARE_PERSONAL_ID = "square_personal_id";

    /**
     * Log tag; every debug call builds its message only when DebugLog.isDebug() is true and passes
     * an empty string otherwise.
     */
    private static final String TAG = "SquarePersonalActivity";

    private RelativeLayout mRLTop;
    private TextView mTVTitle;
    private ImageView mIVBack;
    private TextView mTVAttention;
    private SlidingSpecialTextTabLayout mTabLayout;
    private ViewPager mViewPager;
    private NewPersonalInfoView mNewPersonalInfoView;
    /**
     * Pixel height of one top bar item; the title follow button becomes clickable once the app bar
     * has scrolled at least half of this.
     */
    private int mTitleHeight;

    private FrameLayout mFLAll;

    /**
     * The user on display, shared by the header, the title bar, the fragments and the presenter
     * callbacks, which change this one object in place.
     */
    private SquareUserInfo mSquareUserInfo;

    private PersonalInfoActivityPresenter mPersonalInfoActivityPresenter;

    private Dialog mLogoutDialog;

    private int mTopHeight;
    /**
     * Pixel text size given to the count part of each tab title by the tab text handler.
     */
    private int mTabCountTextSize;

    /**
     * Created in showPagerView and null before it, which is why the helpers that touch it check
     * for null.
     */
    private SquarePagerAdapter mFragmentAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_square_personal_info);
        getWindow().setBackgroundDrawable(null);
        mTopHeight = getResources().getDimensionPixelSize(R.dimen.personal_info_height);
        mTitleHeight = getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
        mTabCountTextSize = getResources().getDimensionPixelSize(R.dimen.personal_info_table_count_size);
        // Must run before the view setup because the later steps read mSquareUserInfo. If it calls
        // finish(), the rest of onCreate still runs with a null user, and setValue,
        // updatePersonalInfoView and showPagerView each handle that case.
        dealIntent(getIntent());
        mPersonalInfoActivityPresenter = new PersonalInfoActivityPresenter(this);
        mReportPresenter = new ReportPresenter(this);
        findViews();
        initViews();
        // 设置界面信息
        updatePersonalInfoView();
        // Built last, after the header is filled, so the fragments receive the resolved user id.
        showPagerView();
    }

    @Override
    public void onSaveInstanceState(Bundle ouState)
    {

    }

    @Override
    public void onRestoreInstanceState(Bundle outState)
    {

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Reloads counts on every resume; the presenter returns the results through
        // setAttentionFansCount.
        getAttentionFansCount();
    }

    @Override
    protected BaseRefreshRecyclerFragment getFragment()
    {
        // This page supplies no single fragment through this hook; its fragments are reached
        // through the pager adapter instead.
        return null;
    }

    private void findViews()
    {
        mFLAll = (FrameLayout)findViewById(R.id.fl_all);
        mRLTop = findViewById(R.id.rl_title);
        mIVBack = mRLTop.findViewById(R.id.iv_back);
        mTVTitle = findViewById(R.id.tv_page_title);
        mTVAttention = findViewById(R.id.tv_title_attention);
        mTabLayout = findViewById(R.id.tabLayout);
        mTabLayout.setFillViewport(true);
        // Restyles each tab title so the text from the first space onward uses mTabCountTextSize.
        // For "作品 12", index is 2 and the span covers " 12". Only RelativeLayout tab views are
        // handled, and their first child must be the TextView.
        mTabLayout.setITextHandler(new SlidingSpecialTextTabLayout.a_2() {

            @Override
            public void a(View tabView, int position, String text) {
                if (tabView instanceof RelativeLayout) {
                    int index = text.indexOf(' ');
                    DebugLog.debug(TAG, DebugLog.isDebug() ? "setView:index=" + index : "");
                    // With no space (indexOf gives -1) or a leading space (0), the title keeps its
                    // default style, as the plain titles from showPagerView do.
                    if (index <= 0 || index >= text.length())
                    {
                        return;
                    }
                    TextView textView = (TextView)((RelativeLayout)tabView).getChildAt(0);
                    SpannableString spanStr = new SpannableString(text);
                    // SPAN_EXCLUSIVE_INCLUSIVE runs the span to the end of the text, so anything
                    // appended later also takes the count size.
                    spanStr.setSpan(new AbsoluteSizeSpan(mTabCountTextSize), index, spanStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    textView.setText(spanStr);
                }
            }
        });
        mViewPager = findViewById(R.id.viewpager);
        mNewPersonalInfoView = findViewById(R.id.head_view);
        mNewPersonalInfoView.setPersonalViewAction(new NewPersonalInfoView.PersonalViewAction() {

            @Override
            public void onAttentionClick()
            {
                // The follow button toggles the follow state.
                if (mSquareUserInfo != null)
                {
                    if (mSquareUserInfo.isAttentioned())
                    {
                        mPersonalInfoActivityPresenter.cancelAttention(getActivity(), mSquareUserInfo);
                    } else
                    {
                        mPersonalInfoActivityPresenter.payAttention(getActivity(), mSquareUserInfo);
                    }
                }
            }

            @Override
            public void onTabClick(int type)
            {
                DebugLog.debug(TAG, DebugLog.isDebug() ? "clickFans：type=" + type : "");
                if (mPersonalInfoActivityPresenter != null)
                {
                    // Only types 1 and 2 open the list, and the type is passed through unchanged;
                    // any other value does nothing.
                    if (type == 1)
                    {
                        mPersonalInfoActivityPresenter.openFansActivity(getActivity(), mSquareUserInfo, 1);
                    } else if (type == 2)
                    {
                        mPersonalInfoActivityPresenter.openFansActivity(getActivity(), mSquareUserInfo, 2);
                    }
                }
            }

            @Override
            public void onHeadClick()
            {
                if (mPersonalInfoActivityPresenter != null)
                {
                    mPersonalInfoActivityPresenter.openEditHeadActivity(SquarePersonalActivity.this, mSquareUserInfo, true);
                }
            }

            @Override
            public void onBackClick()
            {
                onBackPressed();
            }

            @Override
            public void onMoreClick()
            {
                if(mReportPresenter != null){
                    mReportPresenter.clickReport(770, 1,mSquareUserInfo.getUserId(),null);
                }
            }

            @Override
            public void onLogout()
            {
                DebugLog.debug(TAG, DebugLog.isDebug() ? "clickLogout" : "");
                clickToLogout();
            }

            @Override
            public void onEditClick() {
                IPresenter.openPersonalInfoActivity(getActivity());
            }

        });
        // The title bar starts fully transparent to match the expanded header.
        setTitleAlpha(0);
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        // One listener drives both the fragments' pull state and the title fade.
        appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {

            @Override
            public void onStateChanged(AppBarLayout appBarLayout, State state)
            {
                updateFragment(state);
            }

            @Override
            public void onVerticalOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
            {
                // Maps the scroll distance to 0–255. With a range of 600, an offset of -300 gives
                // 127.5, which becomes 127. With a zero range, the float division gives NaN for
                // offset 0, which casts to 0, or infinity otherwise, which casts to
                // Integer.MAX_VALUE and is clamped to 255.
                int alpha = (int) (Math.abs(verticalOffset) * 255.0F / appBarLayout.getTotalScrollRange());
                if (alpha < 0)
                {
                    alpha = 0;
                } else if (alpha > 255)
                {
                    alpha = 255;
                }
                setTitleAlpha(alpha);
                // For a 48 px title height, the follow button turns clickable from 24 px of
                // scroll.
                setTitleClickable(Math.abs(verticalOffset) >= mTitleHeight / 2);
                DebugLog.debug(TAG, DebugLog.isDebug() ? "addOnOffsetChanged:verticalOffset=" + verticalOffset : "");
                DebugLog.debug(TAG, DebugLog.isDebug() ? "addOnOffsetChanged:appBarLayout.getTotalScrollRange()=" + appBarLayout.getTotalScrollRange() : "");
            }
        });
    }

    private void clickToLogout()
    {
        // The dialog is kept in a field so that onCancel can close it and clear it.
        mLogoutDialog = DialogUtils.createLogoutDialog(getActivity(), getString(R.string.logout_des), new DialogUtils.DialogListener() {

            @Override
            public void onOk()
            {
                mPersonalInfoActivityPresenter.logout(getActivity(), new ILogoutHandler() {

                    @Override
                    public void onLogoutSucc()
                    {
                        AppUtils.showToast(R.string.logout_succ);
                        // On success, the page shows a toast and then leaves; a failed logout
                        // keeps the page open.
                        onBackPressed();
                    }

                    @Override
                    public void onLogoutFail()
                    {

                    }
                });
                // Closes the dialog right after the logout request starts, without waiting for its
                // result.
                onCancel();
            }

            @Override
            public void onCancel()
            {
                mLogoutDialog.cancel();
                mLogoutDialog.dismiss();
                mLogoutDialog = null;
            }
        });
        // The dialog is not shown while the activity is finishing.
        if (!getActivity().isFinishing())
        {
            mLogoutDialog.show();
        }
    }

    /**
     * Disables pull-down on every non-null fragment; updateFragment calls it whenever the app bar
     * leaves the SHOW state.
     */
    private void setFragmentsDisablePullDowm()
    {
        if (mFragmentAdapter != null)
        {
            BaseRefreshRecyclerFragment[] fragments = mFragmentAdapter.getFragments();
            if (fragments != null)
            {
                for (int i = 0; i < fragments.length; i++)
                {
                    if (fragments[i] != null)
                    {
                        fragments[i].disablePullDown();
                    }
                }
            }
        }
    }

    /**
     * Re-enables pull on every non-null fragment once the app bar is back in the SHOW state.
     */
    private void setFragmentsEnablePull()
    {
        if (mFragmentAdapter != null)
        {
            BaseRefreshRecyclerFragment[] fragments = mFragmentAdapter.getFragments();
            if (fragments != null)
            {
                for (int i = 0; i < fragments.length; i++)
                {
                    if (fragments[i] != null)
                    {
                        fragments[i].enablePull();
                    }
                }
            }
        }

    }

    private void setTitleAlpha(int alpha)
    {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "setTitleAlpha=" + alpha : "");
        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other views sharing the same background.
        mRLTop.getBackground().mutate().setAlpha(alpha);
        mTVTitle.setAlpha(alpha / 255.0F);
        // Both the view alpha and the text colour alpha are set, and they combine. At alpha 128
        // the view is about 0.5 opaque and its text colour carries alpha 128, so the text shows at
        // about a quarter opacity.
        mTVTitle.setTextColor(mTVTitle.getTextColors().withAlpha(alpha));
        mTVAttention.setAlpha(alpha / 255.0F);
        mTVAttention.setTextColor(mTVAttention.getTextColors().withAlpha(alpha));
        // ImageView.setAlpha(int) takes the 0–255 scale directly, unlike View.setAlpha(float)
        // above.
        mIVBack.setAlpha(alpha);
    }

    private void setTitleClickable(boolean clickable)
    {
        // Only the title follow button's clickability changes; the other title views keep their
        // listeners at every scroll position.
        mTVAttention.setClickable(clickable);
    }

    private void initViews()
    {
        mIVBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Same toggle as the header's follow action; either path ends in onPayAttentionSucc or
        // onCancelAttentionSucc.
        mTVAttention.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (mSquareUserInfo != null)
                {
                    if (mSquareUserInfo.isAttentioned())
                    {
                        mPersonalInfoActivityPresenter.cancelAttention(getActivity(), mSquareUserInfo);
                    } else
                    {
                        mPersonalInfoActivityPresenter.payAttention(getActivity(), mSquareUserInfo);
                    }
                }
            }
        });
        setValue();
    }

    /**
     * 设置titlebar的内容
     */
    public void setValue()
    {
        if (mSquareUserInfo != null)
        {
            mTVTitle.setText(mSquareUserInfo.getUserName());
            updateTitleAttention();
        } else
        {
            mTVTitle.setText(getString(R.string.peraonal_info_title));
        }
    }

    private void showPagerView()
    {
        mFragmentAdapter = new SquarePagerAdapter(getSupportFragmentManager());
        // Titles start without counts, and updateTitles swaps in counted ones later. The order of
        // works, packages and posts must match the fragments array index for index.
        String[] pageTitles = new String[] { "作品", "表情包", "帖子" };
        BaseRefreshRecyclerFragment[] fragments = new BaseRefreshRecyclerFragment[3];
        // An empty id is used when no user was resolved.
        String userId = mSquareUserInfo != null ? mSquareUserInfo.getUserId() : "";
        fragments[0] = NewSaveFragment.newInstance(92, userId);
        fragments[1] = ExpPackageListFragment.newInstance(5, userId);
        // The third page takes the whole user object rather than an id.
        SquarePersonalInfoFragment squarePersonalInfoFragment = new SquarePersonalInfoFragment();
        squarePersonalInfoFragment.setUserInfo(mSquareUserInfo);
        fragments[2] = squarePersonalInfoFragment;
        // getCount is taken from the titles, so they must be set before setAdapter and be the same
        // length as the fragments.
        mFragmentAdapter.setTitles(pageTitles);
        mFragmentAdapter.setFragments(fragments);
        mViewPager.setAdapter(mFragmentAdapter);
        mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
        // The tab layout is bound only after the adapter is in place.
        mTabLayout.setViewPager(mViewPager);
        // 设置ViewPager最大预加载距离
        mViewPager.setOffscreenPageLimit(fragments.length - 1);
        // Marks the first page selected directly instead of relying on the page listener for the
        // initial page.
        choosePage(0);
    }

    private void updateFragment(AppBarStateChangeListener.State state)
    {
        // Pull is enabled only in the SHOW state; every other state disables pull-down.
        if (state == AppBarStateChangeListener.State.SHOW)
        {
            setFragmentsEnablePull();
        } else
        {
            setFragmentsDisablePullDowm();
        }
    }

    private void updateTitles()
    {
        // Does nothing until the user, tab layout and adapter all exist, as happens on the first
        // call from onCreate before the pager is built.
        if (mSquareUserInfo != null && mTabLayout != null && mFragmentAdapter != null)
        {
            // Each count goes through AppUtils.convertPirase and follows a single space, which is
            // the split point the tab text handler looks for.
            String[] pageTitles = new String[] {
                    "作品 " + AppUtils.convertPirase(mSquareUserInfo.getWorkCount()),
                    "表情包 " + AppUtils.convertPirase(mSquareUserInfo.getExpPackageCount()),
                    "帖子 " + AppUtils.convertPirase(mSquareUserInfo.getStatusCount()) };
            mFragmentAdapter.setTitles(pageTitles);
            mTabLayout.a();
        }
    }

    private void choosePage(int position)
    {
        // The adapter position is set first so that setFragmentSelected reads the new page.
        mFragmentAdapter.setCurrentPosition(position);
        mTabLayout.setCurrentTab(position);
        setFragmentSelected(true);
    }

    private void setFragmentSelected(boolean isSelected)
    {
        BaseRefreshRecyclerFragment fragment = getCurrentChooseFragment();
        if (fragment != null)
        {
            ((BaseRecyclerFragment)fragment).setIsSelected(isSelected);
        }
    }

    protected BaseRefreshRecyclerFragment getCurrentChooseFragment()
    {
        // Bounds are checked against getCount, which comes from the titles array.
        int pos = mFragmentAdapter == null ? 0 : mFragmentAdapter.currentPosition;
        if (mFragmentAdapter != null && pos < mFragmentAdapter.getCount())
        {
            return mFragmentAdapter.getFragment(pos);
        }
        return null;
    }

    /**
     * true pauses and false resumes playback in the current page only; the pager scroll state
     * listener calls this.
     */
    public void startOrstopPlay(boolean pause)
    {
        BaseRefreshRecyclerFragment fragment = getCurrentChooseFragment();
        if (fragment != null)
        {
            fragment.startOrstopPlay(pause);
        }
    }

    /**
     * 优先使用缓存中的用户信息，缓存中没有时使用传入的信息
     */
    private void dealIntent(Intent intent)
    {
        if (intent != null)
        {
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                // The extra holds a serialized SquareUserInfo, and its id is used to look up a
                // cached copy.
                SquareUserInfo temp = (SquareUserInfo) bundle.getSerializable(SQUARE_PERSONAL_ID);
                if (temp != null)
                {
                    DebugLog.info(TAG, DebugLog.isDebug() ? "id = " + temp.getUserId() + ", name = " + temp.getUserName() + ", path = " + temp.getHeadPath() + ", isFollow = " + temp.isAttentioned() : "");
                    DebugLog.info(TAG, DebugLog.isDebug() ? "temp.getUserId() = " + temp.getUserId() : "");
                    // When a cached copy exists, it becomes the object this page changes, and the
                    // intent copy is used only for the lookup.
                    mSquareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(temp.getUserId());
                    if (mSquareUserInfo == null)
                    {
                        DebugLog.info(TAG, "info in cache is null");
                        mSquareUserInfo = temp;
                    } else
                    {
                        DebugLog.info(TAG, "info in cache is not null");
                    }
                }
            }
        }
        // Reached with no user when the intent, its extras or the extra itself is missing.
        if (mSquareUserInfo == null)
        {
            finish();
        }
    }

    @Override
    public View getRootView()
    {
        return mFLAll;
    }

    @Override
    public void showToast(String message)
    {
        AppUtils.showToast(message);
    }

    @Override
    public void onPayAttentionSucc(Object... args)
    {
        // Updates the local state after the presenter reports success; fans go from 10 to 11, for
        // example, and the header and title are redrawn.
        mSquareUserInfo.setAttentioned(true);
        mSquareUserInfo.setFansCount(mSquareUserInfo.getFansCount() + 1);
        updatePersonalInfoView();
        setValue();
    }

    @Override
    public void onPayAttentionFail()
    {

    }

    @Override
    public void onCancelAttentionSucc(Object... args)
    {
        mSquareUserInfo.setAttentioned(false);
        // The reverse of onPayAttentionSucc: the follow flag is cleared and the fan count drops by
        // one, for example 11 to 10.
        mSquareUserInfo.setFansCount(mSquareUserInfo.getFansCount() - 1);
        updatePersonalInfoView();
        setValue();
    }

    @Override
    public void onCancelAttentionFail()
    {

    }

    public void getAttentionFansCount()
    {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "getAttentionFansCount:prenter=" + mPersonalInfoActivityPresenter : "");
        if (mPersonalInfoActivityPresenter != null)
        {
            mPersonalInfoActivityPresenter.getAttentionFansCount(mSquareUserInfo);
        }
    }

    @Override
    public void setAttentionFansCount(SquareUserInfo userInfo)
    {
        // A value of -1 marks a count as not supplied, and only supplied values overwrite. For
        // example, with fans 5 and gender -1, the fan count becomes 5 and the gender stays
        // unchanged.
        if (userInfo.getAttentionCount() != -1)
        {
            mSquareUserInfo.setAttentionCount(userInfo.getAttentionCount());
        }
        if (userInfo.getFansCount() != -1)
        {
            mSquareUserInfo.setFansCount(userInfo.getFansCount());
        }
        if (userInfo.getGender() != -1)
        {
            mSquareUserInfo.setGender(userInfo.getGender());
        }
        if (userInfo.getExpPackageCount() != -1)
        {
            mSquareUserInfo.setExpPackageCount(userInfo.getExpPackageCount());
        }
        if (userInfo.getStatusCount() != -1)
        {
            mSquareUserInfo.setStatusCount(userInfo.getStatusCount());
        }
        if (userInfo.getWorkCount() != -1)
        {
            mSquareUserInfo.setWorkCount(userInfo.getWorkCount());
        }
        if (userInfo.getBePraisedCount() != -1)
        {
            mSquareUserInfo.setBePraisedCount(userInfo.getBePraisedCount());
        }
        if (userInfo.getBeUsedCount() != -1)
        {
            mSquareUserInfo.setBeUsedCount(userInfo.getBeUsedCount());
        }
        if (!StringUtils.isEmpty(userInfo.getUserName()))
        {
            mSquareUserInfo.setUserName(userInfo.getUserName());
        }
        // Follow state has no sentinel and is always copied; the name and head path overwrite only
        // when non-empty.
        mSquareUserInfo.setAttentioned(userInfo.isAttentioned());
        if (!StringUtils.isEmpty(userInfo.getHeadPath()))
        {
            mSquareUserInfo.setHeadPath(userInfo.getHeadPath());
        }
        updatePersonalInfoView();
    }

    /**
     * Also refreshes the title bar (name and follow button) and the tab titles, which check for
     * missing data themselves.
     */
    public void updatePersonalInfoView()
    {
        DebugLog.debug(TAG, DebugLog.isDebug() ? "updatePersonalInfoView:mSquareUserInfo=" + mSquareUserInfo : "");
        // Only the header depends on this check; setValue and updateTitles below run either way
        // because they do their own checks.
        if (mSquareUserInfo != null)
        {
            DebugLog.debug(TAG, DebugLog.isDebug() ? "updatePersonalInfoView:isMin=" + mSquareUserInfo.isLoginUser() : "");
            // The logged-in user's own profile is shown in personal mode, and its follow state is
            // not set.
            if (mSquareUserInfo.isLoginUser())
            {
                mNewPersonalInfoView.setPersonal(true);
            } else
            {
                mNewPersonalInfoView.setPersonal(false);
                DebugLog.info(TAG, DebugLog.isDebug() ? "squareUserInfo.isAttentioned() = " + mSquareUserInfo.isAttentioned() : "");
                mNewPersonalInfoView.setAttention(mSquareUserInfo.isAttentioned());
            }
            // Gender is shown three ways: male, female, or none for anything else.
            if (mSquareUserInfo.isMale())
            {
                mNewPersonalInfoView.setMan();
            } else if (mSquareUserInfo.isFemale())
            {
                mNewPersonalInfoView.setWomen();
            } else
            {
                mNewPersonalInfoView.setNone();
            }
            mNewPersonalInfoView.setName(mSquareUserInfo.getUserName());
            mNewPersonalInfoView.getHeadView().setHeader(mImageLoader, mSquareUserInfo);
            mNewPersonalInfoView.setAttentionCount(mSquareUserInfo.getAttentionCount());
            mNewPersonalInfoView.setFansCount(mSquareUserInfo.getFansCount());
            mNewPersonalInfoView.setPraisedCount(mSquareUserInfo.getBePraisedCount());
            mNewPersonalInfoView.setUsedCount(mSquareUserInfo.getBeUsedCount());
        }
        setValue();
        updateTitles();
    }

    /**
     * 更新标题栏关注按钮
     */
    public void updateTitleAttention()
    {
        // The button is hidden on your own profile and when no user exists; otherwise its text and
        // colour follow the follow state.
        if (mSquareUserInfo == null || mSquareUserInfo.isLoginUser())
        {
            mTVAttention.setVisibility(View.GONE);
        } else
        {
            mTVAttention.setVisibility(View.VISIBLE);
            if (mSquareUserInfo.isAttentioned())
            {
                mTVAttention.setText(getString(R.string.cancel_attention));
                mTVAttention.setTextColor(getResources().getColorStateList(R.color.personal_title_has_attention_text_color));
            } else
            {
                mTVAttention.setText(getString(R.string.pay_attention));
                mTVAttention.setTextColor(getResources().getColorStateList(R.color.search_cancel_text_color_selector));
            }
        }
    }

    /**
     * Holds prebuilt fragments and returns them from getItem instead of creating new ones; the
     * page count follows the titles array.
     */
    private static class SquarePagerAdapter extends FragmentPagerAdapter
    {

        private String[] titles;
        private BaseRefreshRecyclerFragment[] fragments;
        /**
         * Updated by choosePage and onPageSelected, and read by getCurrentChooseFragment to find
         * the active page.
         */
        private int currentPosition = 0;

        public void setCurrentPosition(int currentPosition)
        {
            this.currentPosition = currentPosition;
        }

        SquarePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        void setFragments(BaseRefreshRecyclerFragment[] fragments)
        {
            this.fragments = fragments;
        }

        void setTitles(String[] titles)
        {
            this.titles = titles;
        }

        BaseRefreshRecyclerFragment[] getFragments()
        {
            return fragments;
        }

        public BaseRefreshRecyclerFragment getFragment(int position)
        {
            // Returns null when there is no array or when the position is past its end.
            return fragments != null && position < fragments.length ? fragments[position] : null;
        }

        @Override
        public int getCount()
        {
            return titles == null ? 0 : titles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            return getFragment(position);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            DebugLog.debug(TAG, DebugLog.isDebug() ? "getPageTitle:pos=" + position : "");
            String title = "";
            // Positions past the titles give an empty title.
            if (titles != null && position < titles.length)
            {
                DebugLog.debug(TAG, DebugLog.isDebug() ? "getPageTitle:titles[position]=" + titles[position] : "");
                title = titles[position];
            }
            return title;
        }

    }

    protected ReportPresenter mReportPresenter;
    /**
     * Keeps the adapter position, the tab indicator and each fragment's selection in step with the
     * pager.
     */
    protected ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {

        }

        @Override
        public void onPageSelected(int position)
        {
            mFragmentAdapter.setCurrentPosition(position);
            mTabLayout.setCurrentTab(position);
            setSelectedPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state)
        {
            // Image loading and playback pause while the user drags and resume when the pager is
            // idle; the settling state changes neither.
            if (state == ViewPager.SCROLL_STATE_IDLE)
            {
                // 空闲时候
                if (mImageLoader != null)
                {
                    mImageLoader.setPauseWork(false);
                }
                startOrstopPlay(false);
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING)
            {
                if (mImageLoader != null)
                {
                    mImageLoader.setPauseWork(true);
                }
                startOrstopPlay(true);
            }
        }
    };

    /**
     * Marks the page at position as selected; every other page is deselected and its playback
     * paused.
     */
    private void setSelectedPage(int position)
    {
        if (mFragmentAdapter != null && mFragmentAdapter.getCount() > 0)
        {
            for (int i = 0; i < mFragmentAdapter.getCount(); i++)
            {
                if (i == position)
                {
                    mFragmentAdapter.getFragment(i).setIsSelected(true);
                } else
                {
                    mFragmentAdapter.getFragment(i).setIsSelected(false);
                    mFragmentAdapter.getFragment(i).startOrstopPlay(true);
                }

            }
        }
    }
}
