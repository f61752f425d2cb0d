/*
 * Base screen that hosts one fragment. onCreate inflates the shared layout, wires the back button
 * and title view, lets the subclass prepare content, then asks it for a fragment and swaps it into
 * fl_fragment. The activity's image fetcher is handed only to fragments that are
 * BaseImageRefreshRecyclerFragment instances.
 */
package com.xp.lormetec.nui.activity.abs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.nui.fragment.abs.BaseImageRefreshRecyclerFragment;
import com.xp.lormetec.ui.BaseActivity;

/**
 * 展示一个fragment的activity的基类
 *
 */
public abstract class BaseFragmentActivity extends BaseActivity {
	protected TextView pageTitle;

	protected void initViews() {
		initBackButton();
		pageTitle = (TextView) findViewById(R.id.tv_page_title);
	}

	protected void initBackButton() {
		((ImageView) findViewById(R.id.iv_back))
				.setOnClickListener(new BackClickListener(this));
	}
	
	protected abstract void initContent();
	
	protected abstract Fragment createFragment();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_fragment);
		initViews();
		// Runs before loadFragment, so state set here is ready when createFragment is called.
		initContent();
		loadFragment();
	}
	
	protected void loadFragment() {
		Fragment fragment = createFragment();
		if (fragment instanceof BaseImageRefreshRecyclerFragment) {
			((BaseImageRefreshRecyclerFragment) fragment).setImageFetcher(mImageFetcher);
		}
		replaceAndshowFragment(fragment, R.id.fl_fragment);
	}
	
	public void finishActivity() {
		finish();
	}
	
}
