/*
 * Hosts two child pages in a ViewPager under a segmented tab bar, and keeps the playback and visit
 * pings of the two child fragments in step with the page being shown. A tab tap or a tap on the
 * default text only moves the pager. The pager's onPageSelected then records the position in the
 * adapter, syncs the tab bar and calls setSelectedPage. That stored adapter position is what
 * onHiddenChanged, setNoSelectedNull, startOrstopPlay and updateUnselectedImage read to tell the
 * current child from the other one. Both children are built with this fragment, so setImageFetcher
 * works even before onCreateView.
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
import android.widget.TextView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.ImageFetcher;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;

public class ExpressionMakeFragment extends BaseFragment {
	private static final String TAG = "ExpressionMakeFragment";

	SegmentTabLayout mTabLayout;
	ViewPager mViewPager;
	ExpressionMakePagerAdapter mExpressionMakePageAdapter;
	private static final int FRAGMENT_CHANGE_WORD_INDEX = 0;
	private static final int FRAGMENT_CHANGE_FACE_INDEX = 1;
	private static final int FRAGMENT_COUNT = 2;
	ImageFetcher mImageFetcher;
	private String[] mTitles = { "换字", "换脸" };

	/**
	 * The single source of page changes. Swipes, tab taps and programmatic setCurrentItem calls
	 * all pass through here, so the adapter position, tab highlight and child playback never drift
	 * apart.
	 */
	private ViewPager.OnPageChangeListener mOnPagerChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			mExpressionMakePageAdapter.setPosition(position);
			if (mTabLayout != null) {
				mTabLayout.setCurrentTab(position);
			}
			setSelectedPage(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};


	/**
	 * Passes false to startOrstopPlay on the shown child and true on the other, then pings the
	 * shown child. The default text is visible only while page 1 is shown; tapping it returns to
	 * page 0.
	 */
	final void setSelectedPage(int position){
		DebugLog.d(TAG, DebugLog.isDebug() ? "setSelectedPage position = " + position : "");
		if (position == FRAGMENT_CHANGE_WORD_INDEX) {
			hideDefaultText();
			if (mWordMakeFragment != null) {
				mWordMakeFragment.startOrstopPlay(false);
				mWordMakeFragment.pingVisit();
			}
			if(mMakePicFragment != null){
				mMakePicFragment.startOrstopPlay(true);
			}
		} else {
			showDefaultText();
			if (mMakePicFragment != null) {
				mMakePicFragment.startOrstopPlay(false);
				mMakePicFragment.pingVisit();
			}
			if(mWordMakeFragment != null){
				mWordMakeFragment.startOrstopPlay(true);
			}
		}
	}

	/**
	 * Both children are created eagerly and never replaced, so the getItem, setImageFetcher and
	 * forwarding methods always reach these same instances.
	 */
	private WordMakeFragment mWordMakeFragment = new WordMakeFragment();
	MakePicFragment mMakePicFragment = new MakePicFragment();

	private void showDefaultText() {
		if (mTVDefault != null && mTVDefault.getVisibility() != View.VISIBLE) {
			mTVDefault.setVisibility(View.VISIBLE);
		}
	}

	public void chooseMakePicFragment() {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(FRAGMENT_CHANGE_FACE_INDEX);
		}
	}

	/**
	 * Switches to page 1, then calls editLocalPicByHanzi after a 500 ms delay on the activity
	 * handler. mContext must be a BaseActivity here, or the cast fails.
	 */
	public void chooseMakePicFragment(final String word, final int position) {
		if (mViewPager != null) {
			mViewPager.setCurrentItem(FRAGMENT_CHANGE_FACE_INDEX);
		}
		if(mMakePicFragment != null){
			((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mMakePicFragment.editLocalPicByHanzi(word, position);
				}
			}, 500L);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_expression_make, container, false);
		mTabLayout = ((SegmentTabLayout) v.findViewById(R.id.stl_head));
		mTabLayout.setTabData(mTitles);
		mViewPager = (ViewPager) v.findViewById(R.id.vp_fragment);
		mExpressionMakePageAdapter = new ExpressionMakePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mExpressionMakePageAdapter);
		mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				// setCurrentItem fires onPageSelected, which records the position in the adapter
				// and sets the playback state.
				mViewPager.setCurrentItem(position);
			}

			@Override
			public void onTabReselect(int position) {
			}
		});
		mViewPager.setOnPageChangeListener(mOnPagerChangeListener);
		mTVDefault = (TextView) v.findViewById(R.id.tv_default);
		mTVDefault.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mViewPager != null) {
					mViewPager.setCurrentItem(FRAGMENT_CHANGE_WORD_INDEX);
				}
			}
		});
		// Page 0 is the initial page, so the default text starts hidden.
		hideDefaultText();
		return v;
	}

	private TextView mTVDefault;

	private void hideDefaultText() {
		if (mTVDefault != null && mTVDefault.getVisibility() != View.GONE) {
			mTVDefault.setVisibility(View.GONE);
		}
	}

	/**
	 * The position field mirrors the selected page. It starts at 0 and is only written from
	 * onPageSelected.
	 */
	class ExpressionMakePagerAdapter extends FragmentPagerAdapter {

		/**
		 * 0：换字；1:换脸
		 */
		private int position = 0;

		public void setPosition(int position) {
			this.position = position;
		}

		public ExpressionMakePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return FRAGMENT_COUNT;
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 maps to the word child and any other position to the pic child.
			// FragmentPagerAdapter keeps created pages in the child FragmentManager, so this runs
			// once per position.
			return position == FRAGMENT_CHANGE_WORD_INDEX ? mWordMakeFragment : mMakePicFragment;
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When this fragment is shown again, only the child at the stored position is pinged.
		if(!hidden && mExpressionMakePageAdapter != null){
			if (mExpressionMakePageAdapter.position == FRAGMENT_CHANGE_WORD_INDEX) {
				if (mWordMakeFragment != null) {
					mWordMakeFragment.pingVisit();
				}
			} else {
				if (mMakePicFragment != null) {
					mMakePicFragment.pingVisit();
				}
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Page 0 is shown first, so only the word child is loaded and pinged at startup.
		if(mWordMakeFragment != null){
			mWordMakeFragment.setIsSelected();
			mWordMakeFragment.pingVisit();
		}
	}

	public void setImageFetcher(ImageFetcher imageFetcher){
		this.mImageFetcher = imageFetcher;
		mMakePicFragment.setImageFetcher(mImageFetcher);
		mWordMakeFragment.setImageFetcher(mImageFetcher);
	}

	/**
	 * With isSelected true, the child that is not current has its image cleared; with false, the
	 * current child is cleared. For example, at position 1 with true, the word child is cleared.
	 */
	public void setNoSelectedNull(boolean isSelected) {
		if(mExpressionMakePageAdapter != null){
			if(mExpressionMakePageAdapter.position == FRAGMENT_CHANGE_WORD_INDEX){
				if(isSelected){
					if(mMakePicFragment != null){
						mMakePicFragment.setImageNull();
					}
				}else{
					if(mWordMakeFragment != null){
						mWordMakeFragment.setImageNull();
					}
				}
			}else{
				if(isSelected){
					if(mWordMakeFragment != null){
						mWordMakeFragment.setImageNull();
					}
				}else{
					if(mMakePicFragment != null){
						mMakePicFragment.setImageNull();
					}
				}
			}
		}
	}

	/**
	 * With false, the current child gets false and the other true, the same as setSelectedPage.
	 * With true, both children get true.
	 */
	public void startOrstopPlay(boolean isSelected) {
		if(mExpressionMakePageAdapter != null){
			if(!isSelected){
				if(mExpressionMakePageAdapter.position == FRAGMENT_CHANGE_WORD_INDEX){
					if(mWordMakeFragment != null){
						mWordMakeFragment.startOrstopPlay(false);
					}
					if(mMakePicFragment != null){
						mMakePicFragment.startOrstopPlay(true);
					}
				}else{
					if(mMakePicFragment != null){
						mMakePicFragment.startOrstopPlay(false);
					}
					if(mWordMakeFragment != null){
						mWordMakeFragment.startOrstopPlay(true);
					}
				}
			}else{
				if(mWordMakeFragment != null){
					mWordMakeFragment.startOrstopPlay(true);
				}
				if(mMakePicFragment != null){
					mMakePicFragment.startOrstopPlay(true);
				}
			}
		}
	}

	public void updateImage() {
		if(mExpressionMakePageAdapter != null){
			if(mWordMakeFragment != null){
				mWordMakeFragment.updateImage();
			}
			if(mMakePicFragment != null){
				mMakePicFragment.updateImage();
			}
		}
	}

	/**
	 * Refreshes only the child that is not at the stored position.
	 */
	public void updateUnselectedImage(){
		if(mExpressionMakePageAdapter != null){
			if(mExpressionMakePageAdapter.position == FRAGMENT_CHANGE_WORD_INDEX){
				if(mMakePicFragment != null){
					mMakePicFragment.updateImage();
				}
			}else{
				if(mWordMakeFragment != null){
					mWordMakeFragment.updateImage();
				}
			}
		}
	}
}
