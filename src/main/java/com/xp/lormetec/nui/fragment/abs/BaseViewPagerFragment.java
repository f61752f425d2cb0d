/*
 * Builds a tabbed pager: subclasses fill titles and mFragments, which are shown through a
 * FragmentPagerAdapter and a SlidingTabLayout linked to the ViewPager. The adapter's selectedIndex
 * is the record of the current page, read by getCurrentFragment for visibility, GIF pausing and
 * adapter refreshes. Switching pages tells the old page it is hidden, updates the index and tab,
 * then marks the new page visible and pauses GIFs on all other pages.
 */
package com.xp.lormetec.nui.fragment.abs;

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
import com.xp.lormetec.drawable.cache.ImageFetcher;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;

import java.util.ArrayList;

public abstract class BaseViewPagerFragment extends BaseFragment {
	
	protected SquareFragmentPagerAdapter adapter;
	protected FrameLayout ll_all;
	protected SlidingTabLayout stlType;
	protected ViewPager vpFragment;
	protected ImageFetcher imageFetcher;
	protected ArrayList<String> titles = new ArrayList<String>();
	protected ArrayList<BaseFragment> mFragments = new ArrayList<BaseFragment>();
	/**
	 * Starting page, used both for the adapter's initial selectedIndex and the first selectTab
	 * call.
	 */
	private int mCurrentPage = 0;
	private final String TAG = "BaseViewPagerFragment";
	
	private void selectTab(int position) {
		adapter.setSelectedIndex(position);
		stlType.setCurrentTab(position);
		dispatchVisibility(true);
	}
	
	private void dispatchVisibility(boolean visibility) {
		BaseFragment fragment = getCurrentFragment();
		if (fragment instanceof BaseRefreshRecyclerFragment) {
			((BaseRefreshRecyclerFragment) fragment).setPageVisible(visibility);
		}
	}
	
	protected ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Called before setSelectedIndex, so it reaches the page being left, not the new one.
			dispatchVisibility(false);
			adapter.setSelectedIndex(arg0);
			stlType.setCurrentTab(arg0);
			// 更新所有gif的状态
			updateGifsForPage(arg0);
		}
	};
	
	protected abstract void initFragments();
	
	/**
	 * Only BaseImageRefreshRecyclerFragment pages are touched; the selected one is marked visible
	 * but its GIFs are not unpaused here.
	 */
	protected void updateGifsForPage(int position) {
		if (mFragments != null && mFragments.size() > 0) {
			for (int i = 0; i < mFragments.size(); i++) {
				BaseFragment fragment = mFragments.get(i);
				if (!(fragment instanceof BaseImageRefreshRecyclerFragment)) {
					continue;
				}
				if (i == position) {
					((BaseImageRefreshRecyclerFragment) fragment).setPageVisible(true);
				} else {
					((BaseImageRefreshRecyclerFragment) fragment).setPageVisible(false);
					((BaseImageRefreshRecyclerFragment) fragment).setGifsPaused(true);
				}
			}
		}
	}
	
	protected abstract void initPages(Context context);
	
	/**
	 * May run before initFragments has filled mFragments, since the activity calls it right after
	 * creating this fragment, so the fetcher is stored and pushed again from onCreateView.
	 */
	public void setImageFetcher(ImageFetcher imageFetcher){
		this.imageFetcher = imageFetcher;
		if (mFragments != null && mFragments.size() > 0) {
			for (BaseFragment fragment : mFragments) {
				if (fragment instanceof BaseImageRefreshRecyclerFragment) {
					((BaseImageRefreshRecyclerFragment) fragment).setImageFetcher(this.imageFetcher);
				}
			}
		}
	}
	
	public void setGifsPaused(boolean pause) {
		BaseFragment fragment = getCurrentFragment();
		if (fragment instanceof BaseImageRefreshRecyclerFragment) {
			((BaseImageRefreshRecyclerFragment) fragment).setGifsPaused(pause);
		}
	}
	
	protected int getLayoutId() {
		return R.layout.base_viewpager_fragment;
	}
	
	/**
	 * Acts on every page, not only the current one, releasing each tracked GIF drawable.
	 */
	public void resetGifs(boolean regain) {
		if (mFragments != null && mFragments.size() > 0) {
			for (BaseFragment fragment : mFragments) {
				if (fragment instanceof BaseImageRefreshRecyclerFragment) {
					((BaseImageRefreshRecyclerFragment) fragment).refreshGifs();
				}
			}
		}
	}
	
	/**
	 * Falls back to page 0 before the adapter exists and returns null when the index is past the
	 * fragment list, e.g. selectedIndex 3 with three fragments.
	 */
	protected BaseFragment getCurrentFragment() {
		int currentPosition = adapter == null ? 0 : adapter.selectedIndex;
		return mFragments != null && currentPosition < mFragments.size() ? mFragments
				.get(currentPosition) : null;
	}
	
	public void loadCurrentFragment() {
		BaseFragment fragment = getCurrentFragment();
		if (fragment instanceof BaseRefreshRecyclerFragment) {
			((BaseRefreshRecyclerFragment) fragment).notifyAdapterLater();
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		selectTab(mCurrentPage);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View result = inflater.inflate(getLayoutId(), container, false);
		stlType = (SlidingTabLayout) result.findViewById(R.id.stl_type);
		stlType.setFillViewport(true);
		vpFragment = (ViewPager) result.findViewById(R.id.vp_fragment);
		ll_all = (FrameLayout) result.findViewById(R.id.ll_all);
		// Order matters: pages and fragments must exist before the fetcher is pushed to them and
		// before the adapter reads titles.
		initPages(container.getContext());
		initFragments();
		setImageFetcher(imageFetcher);
		adapter = new SquareFragmentPagerAdapter(
				getChildFragmentManager());
		adapter.setTitles(titles);
		vpFragment.setAdapter(adapter);
		vpFragment.setOnPageChangeListener(pageChangeListener);
		stlType.setViewPager(vpFragment);
		return result;
	}
	
	/**
	 * getCount follows titles while getItem reads mFragments, so both lists must line up by
	 * position; a title without a fragment makes getItem return null.
	 */
	protected class SquareFragmentPagerAdapter extends FragmentPagerAdapter {

		int selectedIndex = mCurrentPage;

		private ArrayList<String> titles;

		public SquareFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		public void setSelectedIndex(int index) {
			selectedIndex = index;
		}

		public void setTitles(ArrayList<String> titles) {
			// Keeps the fragment's own list reference rather than a copy.
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return titles == null ? 0 : titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments != null && position < mFragments.size() ? mFragments
					.get(position) : null;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles != null && position < titles.size() ? titles
					.get(position) : "";
		}
	}
	
}
