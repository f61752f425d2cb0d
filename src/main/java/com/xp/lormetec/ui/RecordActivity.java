/*
 * Hosts a single RecordFragment in fl_all, built from intent extras: a SoundsExpTemplates under
 * KEY_PIC_INFO, a picture id, a URL and a subject. On re-creation it reuses the fragment already
 * attached to fl_all instead of creating another. Back presses go to the fragment. The activity
 * closes itself when a child started with REQUEST_CODE_MAKE_VIDEO returns OK with KEY_FINISH set.
 */
package com.xp.lormetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.LoadingProgressDialog;
import com.xp.lormetec.ui.fragment.RecordFragment;

/**
 * 录制界面
 */

public class RecordActivity extends AppBaseActivity {
	private static final String TAG = "RecordActivity";
	public static final String KEY_PIC_ID = "KEY_PIC_ID";
	public static final String KEY_PIC_URL = "KEY_PIC_URL";
	public static final String KEY_FINISH = "KEY_FINISH";
	public static final String KEY_SUBJECT = "KEY_SUBJECT";

	public static final int REQUEST_CODE_MAKE_VIDEO = 1;

	private FrameLayout mRootView;
	private RecordFragment mRecordFragment;

	private void initViews() {
		mRootView = (FrameLayout) findViewById(R.id.fl_all);
	}

	private void initFragment(Bundle savedInstanceState) {
		// When restoring, looks up the fragment the manager re-attached to fl_all; it is reused
		// only if it is a RecordFragment.
		if (savedInstanceState != null
				&& getSupportFragmentManager() != null) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(
					R.id.fl_all);
			if (fragment instanceof RecordFragment) {
				mRecordFragment = (RecordFragment) fragment;
			}
		}
		// Builds the message only in debug mode, so other builds log an empty string without doing
		// the concatenation.
		DebugLog.i(TAG, DebugLog.isDebug()
				? "initFragment:mRecordFragment=" + mRecordFragment : "");
		if (mRecordFragment == null) {
			// A missing KEY_PIC_ID gives -1, and missing object or string extras arrive as null.
			mRecordFragment = RecordFragment.newInstance(
					(SoundsExpTemplates) getIntent().getSerializableExtra(
							"KEY_PIC_INFO"), getIntent().getIntExtra(
							KEY_PIC_ID, -1), getIntent().getStringExtra(
							KEY_PIC_URL), getIntent().getSerializableExtra(
							KEY_SUBJECT));
		}
		showModelFragment(mRecordFragment, R.id.fl_all);
	}

	@Override
	protected LoadingProgressDialog getLoadingDialog(boolean async) {
		return new LoadingProgressDialog(this);
	}

	@Override
	public View getRootView() {
		return mRootView;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_MAKE_VIDEO:
			// Only an OK result whose data carries KEY_FINISH true closes this screen; any other
			// result keeps it open.
			if (Activity.RESULT_OK == resultCode
					&& data.getBooleanExtra(KEY_FINISH, false)) {
				finish();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Once a fragment exists, the activity's own back handling is never called and the
		// fragment decides what back does.
		if (mRecordFragment != null) {
			mRecordFragment.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		// ADJUST_NOTHING stops the window from resizing or panning when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		initViews();
		initFragment(savedInstanceState);
	}
}
