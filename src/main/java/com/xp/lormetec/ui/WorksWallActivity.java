/*
 * Hosts one works wall fragment under a title bar with a back button. onCreate binds the views and
 * then attaches the fragment. After recreation it reuses the fragment the manager restored into
 * fl_fragment instead of adding a second one. Pause, restart and stop are each forwarded to the
 * fragment.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.WorksWallFragment;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;

public class WorksWallActivity extends BaseActivity implements View.OnClickListener {


	private FrameLayout mFLRoot;
	private ImageView mIVBack;

	private TextView mTVTitle;

	private WorksWallFragment mWorksWallFragment;

	private void findViews() {
		mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
	}

	private void initFragment(Bundle savedInstanceState) {
		// On recreation the fragment manager has already restored the fragment, so it is reused;
		// otherwise a new instance is made.
		if(savedInstanceState!= null && getSupportFragmentManager() != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
			if(fragment != null && (fragment instanceof WorksWallFragment)) {
				mWorksWallFragment = (WorksWallFragment) fragment;
			}else {
				mWorksWallFragment = WorksWallFragment.newInstance();
			}
		}else {
			mWorksWallFragment = WorksWallFragment.newInstance();
		}
		// The fetcher is set on either path, restored or new, before the fragment is shown.
		mWorksWallFragment.setImageFetcher(mImageFetcher);
		showModelFragment(mWorksWallFragment,R.id.fl_fragment);
	}

	private void initViews() {
		mTVTitle.setText(getString(R.string.workswall_title));
		mIVBack.setOnClickListener(this);
	}

	@Override
	public View getRootView() {
		return mFLRoot;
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
		setContentView(R.layout.activity_title_fragment);
		findViews();
		initViews();
		initFragment(savedInstanceState);
		MakeFragmentPresenter.updateClickUserTimeValue();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pause calls startOrstopPlay(true), restart calls postUpdate and stop calls setImageNull.
		// Each call is skipped if no fragment has been set.
		if(mWorksWallFragment != null)
			mWorksWallFragment.startOrstopPlay(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if(mWorksWallFragment != null)
			mWorksWallFragment.postUpdate();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(mWorksWallFragment != null)
			mWorksWallFragment.setImageNull();
	}
}
