/*
 * Hosts a RearrangePicFragment that reorders a list of PicInfo passed in as a serialized extra,
 * and guards how the user leaves the screen. A caller opens it through startActivityResult.
 * onCreate binds the title bar and then builds the fragment from the extras. Save asks the
 * fragment to doSave and then takes the same back path, which asks for confirmation only while the
 * fragment's isHadRearrange reports true. Pause, restart and stop are forwarded to the fragment's
 * play toggle, postUpdate and setImageNull.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.RearrangePicFragment;
import com.xp.lormetec.utils.DialogUtils;

import java.util.ArrayList;

public class RearrangePicActivity extends AppBaseActivity implements
		OnClickListener {
	/**
	 * Request code that startActivityResult passes to startActivityForResult, so the caller's
	 * onActivityResult can recognise this screen.
	 */
	public static int REARRANGE_REQUEST_CODE = 121;
	public static String REARRANGE_LIST_DATA = "REARRANGE_LIST_DATA";

	private RearrangePicFragment mRearrangePicFragment;

	private FrameLayout mFLRoot;

	private ImageView mIVBack;
	private TextView mTVTitle;
	private TextView mTVSave;
	private Dialog mDialog;

	/**
	 * Dismisses and releases the current dialog, but does nothing once the activity is finishing.
	 * Nulling the field lets onBackPressed build a fresh dialog each time.
	 */
	private void cancelDialog() {
		if (mDialog != null && !isFinishing()) {
			mDialog.dismiss();
			mDialog.cancel();
			mDialog = null;
		}
	}

	private void findViews() {
		mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mTVSave = (TextView) findViewById(R.id.tv_save);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public View getRootView() {
		return mFLRoot;
	}

	private void initFragment() {
		// Falls back to an empty list when the intent has no extras. If extras exist but lack the
		// key, getSerializable returns null, and that null is what newInstance receives.
		Bundle bundle = getIntent().getExtras();
		ArrayList<PicInfo> picList = new ArrayList<PicInfo>();
		if (null != bundle) {
			picList = (ArrayList<PicInfo>) bundle
					.getSerializable(REARRANGE_LIST_DATA);
		}
		mRearrangePicFragment = RearrangePicFragment.newInstance(picList);
		showModelFragment(mRearrangePicFragment, R.id.fl_fragment);
	}

	private void initViews() {
		mTVTitle.setText("表情排序");
		mIVBack.setOnClickListener(this);
		mTVSave.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		// Leaves at once when there is no fragment or nothing was reordered. Otherwise it shows an
		// OK/cancel dialog whose OK finishes with the same slide-out animation.
		if (mRearrangePicFragment == null
				|| !mRearrangePicFragment.isHadRearrange()) {
			if (!isFinishing()) {
				finish();
				overridePendingTransition(R.anim.zt_anim_slide_in_left,
						R.anim.zt_anim_slide_out_right);
			}
		} else {
			mDialog = DialogUtils.createOkCancelDialog(this, "退出表情排序？", "退出",
					"取消", new DialogUtils.DialogListener() {

						@Override
						public void onOk() {
							RearrangePicActivity.this.cancelDialog();
							if (!isFinishing()) {
								finish();
								overridePendingTransition(
										R.anim.zt_anim_slide_in_left,
										R.anim.zt_anim_slide_out_right);
							}
						}

						@Override
						public void onCancel() {
							RearrangePicActivity.this.cancelDialog();
						}
					});
			if (!isFinishing()) {
				mDialog.show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		// Saves first and then goes through onBackPressed, so whether a confirm dialog appears
		// depends on what isHadRearrange reports after doSave.
		case R.id.tv_save:
			if (mRearrangePicFragment == null) {
				return;
			}
			mRearrangePicFragment.doSave();
			onBackPressed();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rearrange_pic);
		findViews();
		initViews();
		initFragment();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mRearrangePicFragment != null) {
			// Passes true to the fragment's play toggle every time the activity pauses.
			mRearrangePicFragment.startOrstopPlay(true);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (null != mRearrangePicFragment)
			mRearrangePicFragment.postUpdate();
	}

	/**
	 * The body is empty and super is not called, so the activity adds nothing to the saved state
	 * bundle.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {}

	@Override
	public void onStop() {
		super.onStop();
		if(mRearrangePicFragment!=null){
			mRearrangePicFragment.setImageNull();
		}
	}

	public static void startActivityResult(BaseActivity activity,
			ArrayList<PicInfo> dataList) {
		// Does nothing for a null or empty list, so this screen opens only when there are pictures
		// to sort.
		if (null != dataList && dataList.size() > 0) {
			Intent intent = new Intent(activity, RearrangePicActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(REARRANGE_LIST_DATA, dataList);
			intent.putExtras(mBundle);
			activity.startActivityForResult(intent, REARRANGE_REQUEST_CODE);
			activity.overridePendingTransition(R.anim.zt_anim_slide_in_right,
					R.anim.zt_anim_slide_out_left);
		}
	}
}
