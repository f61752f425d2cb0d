/*
 * Shows the recently used pictures screen: onCreate inflates the title-pager layout, wires the
 * back arrow and puts a UsageRecordFragment into fl_fragment. The router path in the annotation
 * points to it. On creation it reports the editor end and overwrites the shared static firstPage
 * field. Back finishes with a slide animation, and both instance-state overrides are empty.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.UsageRecordFragment;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.ExpPackagePingback;

@Router("/home/mine/setting/history/recentused")
public class RecentUsedPicsActivity extends AppBaseActivity {
	private FrameLayout mFLRoot;
	private ImageView mIVBack;

	private void findViews() {
		mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public View getRootView() {
		return mFLRoot;
	}

	private void initFragment() {
		showModelFragment(
				UsageRecordFragment.newInstance(), R.id.fl_fragment);
	}

	private void initViews() {
		mIVBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The isFinishing guard keeps a second back press from calling finish and the transition
		// again.
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left,
					R.anim.zt_anim_slide_out_right);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_pager);
		findViews();
		initViews();
		initFragment();
		EditorPingback.reportEditorEnd();
		// Overwrites the shared static field each time this screen is created.
		ExpPackagePingback.firstPage = 85;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {

	}
}
