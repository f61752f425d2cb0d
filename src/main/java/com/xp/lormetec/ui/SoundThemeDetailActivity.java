/*
 * Shows one theme's detail screen with two tabs, "热门" and "最新", each a SoundExpThemeDetailFragment
 * for the same subject with types 1 and 2. dealIntent builds the subject from the launch extras.
 * initViews then sets up the collapsing app bar, the pager adapter, the ViewPager and the tab
 * layout. Whichever fragment loads data calls dataSucc, which fills in the title and description.
 * The current tab index lives in the adapter's currentPosition; choosePage and the page listener
 * write it, and getCurrentChooseFragment reads it to control playback and refresh. onNewIntent
 * reuses the instance by re-reading the extras, pointing both fragments at the new subject and
 * refreshing them.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.SoundExpThemeDetailFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.StringUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.lormetec.widget.view.ExpandableTextView;
import com.xp.lormetec.widget.view.widget.AppBarStateChangeListener;

import java.util.ArrayList;

public class SoundThemeDetailActivity extends AppBaseActivity implements View.OnClickListener {
	
	/**
	 * Extra keys written by openDatailActivity and read back by dealIntent.
	 */
	private static final String ID = "ID";
	private static final String THEME = "THEME";
	private static final String PAGE = "PAGE";
	private static final String FROM_PAGE = "FROM_PAGE";
	private FrameLayout mFLRoot;
	private ViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private RelativeLayout mRlTitle;
	private ImageView mIVJoin;
	private TextView mTVTitle;
	private TextView mTVTheme;
	private ExpandableTextView mTVDesc;
	
	/**
	 * Index 0 holds the hot fragment (type 1) and index 1 the new fragment (type 2).
	 * instantiateItem overwrites entries with the instances the FragmentManager actually attached.
	 */
	private ArrayList<SoundExpThemeDetailFragment> mFragments;
	private ThemeDetailPagerAdapter mFragmentAdapter;
	private ArrayList<String> mTitles;
	
	private SoundsWorks.Subject subject;
	/**
	 * When true, tab index 1 is selected at start and again after a new intent.
	 */
	private boolean selectNewPage;
	
	private ImageView mIVBack;
	private AppBarLayout appBarLayout;

	/**
	 * -1 when the extra is absent; passed to both fragments.
	 */
	private int fromPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sound_theme_detail);
		// Must run before initViews, which reads subject, selectNewPage and fromPage.
		dealIntent(getIntent());
		findViews();
		initViews();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if(intent != null){
			dealIntent(intent);
			mTVTitle.setText(subject.getTitle());
			mTVTheme.setText(subject.getTitle());
			// Fragments are retargeted only when both tabs were built; each one gets the new
			// subject and then reloads.
			if(mFragments != null && mFragments.size() == 2){
				for(SoundExpThemeDetailFragment fragment : mFragments){
					fragment.setId(subject);
					fragment.newRefresh();
				}
				if(selectNewPage){
					choosePage(1);
				}
			}
		}
	}
	
	private void dealIntent(Intent intent) {
		// Defaults the id to -106L. If the intent is null or lacks the id extra, the id stays
		// -106L and the activity finishes. finish does not return early, so onCreate still runs
		// findViews and initViews.
		subject = new SoundsWorks.Subject();
		subject.setId(-106L);
		if(intent != null){
			subject.setId(intent.getLongExtra(ID, -106L));
			subject.setTitle(intent.getStringExtra(THEME));
			fromPage = intent.getIntExtra(FROM_PAGE, -1);
			selectNewPage = intent.getBooleanExtra(PAGE,false);
		}
		if(subject.getId() == -106L){
			finish();
		}
	}

	private void findViews() {
		mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mIVJoin = (ImageView) findViewById(R.id.iv_join);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mTVTheme = (TextView) findViewById(R.id.tv_theme);
		mTVDesc = (ExpandableTextView) findViewById(R.id.tv_desc);
		mTabLayout = (SlidingTabLayout) findViewById(R.id.tabLayout);
		mTabLayout.setFillViewport(true);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
	}

	private void initViews() {
		mIVBack.setImageResource(R.drawable.square_detial_comment_back_bg);
		mTVTitle.setVisibility(View.INVISIBLE);
		// The title bar starts fully transparent. mutate keeps the alpha change from affecting
		// other views that share the same drawable.
		mRlTitle.getBackground().mutate().setAlpha(0);
		
		mTVDesc.setExpandedMaxLines(0);
		mTVDesc.setAnimationDuration(1000L);
		
		// The app bar state goes to every fragment. A HIDE state shows the compact title, and any
		// other state hides it again.
		appBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			@Override
			public void onStateChanged(AppBarLayout appBarLayout, State state) {
				setPullDownEnable(state);
				if(state == State.HIDE){
					setTitleBar(true);
				} else {
					setTitleBar(false);
				}
			}
			
			@Override
			public void onVerticalOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {}
		});
		
		mIVBack.setOnClickListener(this);
		mIVJoin.setOnClickListener(this);
		
		mTVTitle.setText(subject.getTitle());
		mTVTheme.setText(subject.getTitle());
		// Titles are set before setAdapter because getCount reads them. Fragments are set before
		// it because getItem reads them.
		mFragmentAdapter = new ThemeDetailPagerAdapter(getSupportFragmentManager());
		setTitles();
		mFragmentAdapter.setTitles2(mTitles);
		initFragment();
		mFragmentAdapter.setFragments(mFragments);
		mViewPager.setAdapter(mFragmentAdapter);
		mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
		mTabLayout.setViewPager(mViewPager);
		if(selectNewPage){
			choosePage(1);
		}
	}
	
	/**
	 * The adapter position is set first, because setFragmentSelected finds the fragment through
	 * that index.
	 */
	private void choosePage(int pagerPosition) {
		mFragmentAdapter.setCurrentPosition(pagerPosition);
		mTabLayout.setCurrentTab(pagerPosition);
		setFragmentSelected(true);
	}
	
	private void setFragmentSelected(boolean isSelected){
		SoundExpThemeDetailFragment choosenFragment = this.getCurrentChooseFragment();
		// Only a fragment that is also a BaseRecyclerFragment receives the selected state.
		if(choosenFragment instanceof BaseRecyclerFragment){
			BaseRecyclerFragment fragment = (BaseRecyclerFragment) choosenFragment;
			fragment.setIsSelected(isSelected);
		}
	}

	private void initFragment() {
		mFragments = new ArrayList<SoundExpThemeDetailFragment>(2);
		SoundExpThemeDetailFragment hotFragment = SoundExpThemeDetailFragment.newInstance(subject,1,fromPage);
		SoundExpThemeDetailFragment newFragment = SoundExpThemeDetailFragment.newInstance(subject,2,fromPage);
		// The fragments' starting selected state matches the tab choosePage will pick.
		if(selectNewPage){
			hotFragment.initSelected(false);
			newFragment.initSelected(true);
		} else {
			hotFragment.initSelected(true);
			newFragment.initSelected(false);
		}
		mFragments.add(hotFragment);
		mFragments.add(newFragment);
		
		// One callback is shared by both tabs. An empty description becomes "" so the equals check
		// below works. The text is replaced, expanded and the app bar reopened only when the
		// description has changed; when the second tab loads the same description, nothing moves.
		SoundExpThemeDetailFragment.activityCallBack callBack = new SoundExpThemeDetailFragment.activityCallBack() {
			
			@Override
			public void dataSucc(SoundsWorks.Subject newSubject) {
				if(StringUtils.isEmpty(newSubject.getDesc())){
					newSubject.setDesc("");
				}
				if( !newSubject.getDesc().equals( mTVDesc.getText().toString()) ){
					mTVDesc.setText(newSubject.getDesc());
					if(!mTVDesc.isExpanded()){
						mTVDesc.expand();
					}
					appBarLayout.setExpanded(true,true);
				}
				mTVTitle.setText(newSubject.getTitle());
				mTVTheme.setText(newSubject.getTitle());
			}
			
			@Override
			public void dataFail() {}
			
		};
		hotFragment.setActivityCallBack(callBack );
		newFragment.setActivityCallBack(callBack );
	}

	private void setTitles() {
		mTitles = new ArrayList<String>(2);
		mTitles.add("热门");
		mTitles.add("最新");
	}
	
	/**
	 * The page count comes from the titles and the pages from the fragments list. currentPosition
	 * is the index that getCurrentChooseFragment reads.
	 */
	private static class ThemeDetailPagerAdapter extends FragmentPagerAdapter {
		private int currentPosition = 0;
		private ArrayList<String> titles;
		private ArrayList<SoundExpThemeDetailFragment> fragments;
		
		ThemeDetailPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setCurrentPosition(int position){
			this.currentPosition = position;
		}

		void setTitles2(ArrayList<String> titles2) {
			this.titles = titles2;
		}

		void setFragments(ArrayList<SoundExpThemeDetailFragment> mFragments) {
			this.fragments = mFragments;
		}

		@Override
		public int getCount() {
			return titles == null ? 0 : titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			// Returns null if the fragments were never set or the index runs past them.
			return fragments != null && position < fragments.size() ? fragments.get(position) : null;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// On re-attach the FragmentManager can return an existing fragment instead of calling
			// getItem. Storing it keeps mFragments pointing at the attached instances.
			Object item = super.instantiateItem(container, position);
			if (item instanceof SoundExpThemeDetailFragment && fragments != null && position < fragments.size()) {
				fragments.set(position, (SoundExpThemeDetailFragment) item);
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles != null && position < titles.size() ? titles.get(position) : "";
		}
		
	}
	
    protected ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        // 选中了哪一页
        public void onPageSelected(int position) {
        	// The nested adapter's private field is written directly to record the tab the user
        	// swiped to.
        	mFragmentAdapter.currentPosition = position;
        	mTabLayout.setCurrentTab(position);
        	setSelectedPage(position);
        }

        // Dragging pauses image loading and halts playback; going idle resumes both. Settling
        // changes nothing.
        public void onPageScrollStateChanged(int state) {

            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    if (mImageLoader != null) {
                        mImageLoader.setPauseWork(false);
                    }
                    startOrstopPlay(false);
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    if (mImageLoader != null) {
                        mImageLoader.setPauseWork(true);
                    }
                    startOrstopPlay(true);
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    };
    
	/**
	 * The selected page is marked, and every other page is unselected and its playback halted. For
	 * example, position 1 halts page 0.
	 */
	private void setSelectedPage(int position) {
		if(mFragments != null && mFragments.size() > 0){
			for(int i = 0 ; i < mFragments.size();i++){
				if(i == position){
					mFragments.get(i).setIsSelected(true);
				} else {
					mFragments.get(i).setIsSelected(false);
					mFragments.get(i).startOrstopPlay(true);
				}
			}
		}
	}
	
	/**
	 * Acts only on the fragment at the adapter's current position; does nothing when no fragment
	 * is there.
	 */
	public void startOrstopPlay(boolean startOrstop){
		SoundExpThemeDetailFragment currentFragment = getCurrentChooseFragment();
		if(currentFragment != null){
			currentFragment.startOrstopPlay(startOrstop);
		}
	}
	
	public void updateSelectedFragment(){
		SoundExpThemeDetailFragment currentFragment = getCurrentChooseFragment();
		if(currentFragment != null){
			currentFragment.postUpdate();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return from the stopped state, only the visible tab is asked to update.
		updateSelectedFragment();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Every fragment releases its images on stop, not just the visible one.
		setImageNull();
	}

	public void setImageNull(){
		if(mFragments != null && mFragments.size() > 0){
			for(SoundExpThemeDetailFragment fragment : mFragments){
				if(fragment != null){
					fragment.setImageNull();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.iv_join:
			// The subject goes into a static field of SoundsExpListActivity before that activity
			// opens with code 88.
			SoundsExpListActivity.nowSubject = subject;
			SoundsExpListActivity.openSoundsExpListActivity(88, this);
			break;
		}
	}

	@Override
	public View getRootView() {
		return mFLRoot;
	}
	
	protected SoundExpThemeDetailFragment getCurrentChooseFragment() {
		// Falls back to index 0 before the adapter exists.
		int currentPosition = mFragmentAdapter == null ? 0 : mFragmentAdapter.currentPosition;
		return (mFragments != null && currentPosition < mFragments.size()) ? mFragments.get(currentPosition) : null;
	}
	
	@Override
	public void onBackPressed() {
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}

	/**
	 * No state is saved, so the system restores no fragments and initFragment always builds the
	 * pair from the intent.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类，不保存状态
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * The extras use the same keys dealIntent reads. The slide-in animation applies to the caller,
	 * and the theme selection is reported after the launch.
	 */
	public static void openDatailActivity(BaseActivity activity , long id,String theme,int fromPage,boolean isNew){
		Bundle bundle = new Bundle();
		bundle.putLong(ID, id);
		bundle.putString(THEME, theme);
		bundle.putInt(FROM_PAGE,fromPage);
		bundle.putBoolean(PAGE, isNew);
		activity.openActivity(SoundThemeDetailActivity.class, bundle);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		ExpPackagePingback.reportThemeSelected(id, theme);
	}
	
	private void setPullDownEnable(AppBarStateChangeListener.State state){
		if(mFragments != null && mFragments.size() > 0){
			for(SoundExpThemeDetailFragment fragment : mFragments){
				fragment.setPullDownEnable(state);
			}
		}
	}
	
	/**
	 * Acts only when visibility actually changes, so the fade-in does not restart on every app bar
	 * callback. Alpha 255 makes the bar opaque and 0 makes it transparent.
	 */
	private void setTitleBar(boolean isShowTop){
		if(isShowTop){
			if(mTVTitle.getVisibility() != View.VISIBLE){
				mTVTitle.setVisibility(View.VISIBLE);
				mTVTitle.startAnimation(Animations.createFadeInAnimation(300L));
				mRlTitle.getBackground().mutate().setAlpha(255);
			}
		} else {
			if(mTVTitle.getVisibility() != View.INVISIBLE){
				mTVTitle.setVisibility(View.INVISIBLE);
				mRlTitle.getBackground().mutate().setAlpha(0);
			}
		}
	}
	
}
