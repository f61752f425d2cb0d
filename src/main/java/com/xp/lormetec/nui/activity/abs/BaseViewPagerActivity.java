/*
 * Base screen that hosts a tabbed pager fragment and ties its GIF handling to the activity
 * lifecycle. onCreate inflates the layout, runs the onPreInit hook, wires the back button, then
 * adds the subclass's pager fragment with the image fetcher attached. Pausing pauses GIFs on the
 * current page, stopping resets GIFs on every page, and restarting asks the current page to
 * refresh its adapter.
 */
package com.xp.lormetec.nui.activity.abs;

import android.os.Bundle;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.nui.fragment.abs.BaseViewPagerFragment;
import com.xp.lormetec.ui.BaseActivity;

/**
 * vp activity基类
 *
 */
public abstract class BaseViewPagerActivity extends BaseActivity{
	private BaseViewPagerFragment viewPagerFragment;
	private ImageView backButton;
	
	protected void onPreInit(){};

	private void initBackButton() {
		backButton = (ImageView) this.findViewById(R.id.iv_back);
		backButton.setOnClickListener(new ViewPagerBackClickListener(this));
	}

	private void initExtras() {
	}
	
	protected abstract BaseViewPagerFragment createPagerFragment();

	private void showPagerFragment() {
		viewPagerFragment = createPagerFragment();
		if (viewPagerFragment != null) {
			viewPagerFragment.setImageFetcher(mImageFetcher);
		}
		addAndShowFragment(viewPagerFragment, R.id.fl_fragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_pager);
		// Hook runs after setContentView, so subclasses can look up views, and before the pager
		// fragment is created.
		onPreInit();
		initBackButton();
		initExtras();
		showPagerFragment();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewPagerFragment != null) {
			viewPagerFragment.setGifsPaused(true);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (viewPagerFragment != null) {
			viewPagerFragment.resetGifs(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (viewPagerFragment != null) {
			viewPagerFragment.loadCurrentFragment();
		}
	}
}
