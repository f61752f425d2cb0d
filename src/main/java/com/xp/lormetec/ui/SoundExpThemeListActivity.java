/*
 * Shows the sound expression theme list inside the shared title-plus-fragment layout and records
 * in shared preferences that the list was visited. onCreate finds the views, sets up the title
 * bar, and places a new SoundExpThemeListFragment in fl_fragment. The right-hand title icon reuses
 * the iv_report slot and opens SoundsExpListActivity with code 89. The fragment's playback gets
 * true on pause and false on restart.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.SoundExpThemeListFragment;
import com.xp.lormetec.utils.SharedPreferencesUtils;

@Router("/home/soundexplist")
public class SoundExpThemeListActivity extends SogouInputBaseActivity implements View.OnClickListener {

	/**
	 * Returned by getRootView as this screen's root view.
	 */
	private FrameLayout mFLRoot;
	private TextView mTVTitle;
	private ImageView mIVBack;
	private ImageView mIVAdd;

	private SoundExpThemeListFragment mSoundExpThemeListFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_fragment);
		findViews();
		initViews();
		initFragment();
		SharedPreferencesUtils.saveHasVisitedSoundThemeList(getApplicationContext(), true);
	}
	
	private void findViews() {
		mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mIVAdd = (ImageView) findViewById(R.id.iv_report);
		// The reused icon slot is set to wrap content, so the sound icon shows at its own size.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mIVAdd.getLayoutParams();
		params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		mIVAdd.setLayoutParams(params);
	}

	private void initViews() {
		mTVTitle.setText(getString(R.string.sound_exp_theme_list));
		mIVAdd.setImageResource(R.drawable.sound_exp_play);
		mIVAdd.setVisibility(View.VISIBLE);
		mIVBack.setOnClickListener(this);
		mIVAdd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// The id is iv_report because the layout's report slot now shows the sound icon.
		case R.id.iv_report:
			SoundsExpListActivity.openSoundsExpListActivity(89, this);
			break;
		}
	}
	
	/**
	 * With no fragment state saved, a recreated activity has nothing to restore, and initFragment
	 * adds a fresh list fragment.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不调用父类，不保存状态
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// The fragment may be missing if onPause runs before initFragment has finished.
		if(mSoundExpThemeListFragment != null){
			// Passes true, the same value the theme detail screen uses when playback must halt
			// (dragging, unselected page).
			mSoundExpThemeListFragment.startOrstopPlay(true);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onRestart runs only when coming back from the stopped state, so playback resumes there
		// and not on the first start.
		if(mSoundExpThemeListFragment != null){
			mSoundExpThemeListFragment.startOrstopPlay(false);
		}
	}
	
	private void initFragment() {
		mSoundExpThemeListFragment = SoundExpThemeListFragment.newInstance();
		showModelFragment(mSoundExpThemeListFragment,R.id.fl_fragment);
	}

	@Override
	public View getRootView() {
		return mFLRoot;
	}

	@Override
	public void onBackPressed() {
		// The guard keeps a second back press from finishing again and replaying the slide-out
		// animation.
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}
}
