/*
 * Lists saved items of one SaveType, read from the intent extras, in a SaveFragment, and for
 * picture and my_production adds a manage mode with select-all and delete. The fragment reports
 * counts through onPicStatusChange. The activity keeps them in totalPicCount and selectedPicCount
 * and uses them to set the manage button, whether delete is enabled and the select-all label.
 * Delete opens a confirm dialog whose OK removes the selection and leaves manage mode. onNewIntent
 * repeats the setup with the new type, and onDestroy clears the SquareInfoCache singleton.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.SaveFragment;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;

public class SaveActivity extends AppBaseActivity implements OnClickListener, SaveFragment.OnPicStatusChangeListener {
	private static final String TAG = "SavePicActivity";
	public static final String SAVE_TYPE_KEY = "SAVE_TYPE_KEY";

	private RelativeLayout mRLAll;
	private RelativeLayout mRLButtomManage;

	private TextView mTVTitle;
	private ImageView mIVBack;

	private TextView mTVManage;
	private Button mBTSelectAll;
	private Button mBTDelete;

	private SaveFragment mSaveFragment;

	/**
	 * Null until read from the extras. The status type hides the bottom bar and never registers
	 * the manage listeners.
	 */
	private SaveType saveType;

	private Dialog mDialog;
	private int totalPicCount = 0;
	private int selectedPicCount = 0;

	public enum SaveType {
		picture, my_production, status
	}

	/**
	 * The type travels as a Serializable under SAVE_TYPE_KEY; onCreate calls finish if no extras
	 * arrive.
	 */
	public static void openMyWorksActivity(BaseActivity startActivity, SaveType saveType) {
		Bundle mBundle = new Bundle();
		mBundle.putSerializable(SAVE_TYPE_KEY, saveType);
		startActivity.openActivity(SaveActivity.class, mBundle);
		startActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	// 取消对话框
	private void cancelDialog() {
		if (mDialog != null && !isFinishing()) {
			mDialog.dismiss();
			mDialog.cancel();
			mDialog = null;
		}
	}

	private void findViews() {
		mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
		// 标题
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);

		mTVManage = (TextView) findViewById(R.id.tv_manage);

		mRLButtomManage = (RelativeLayout) findViewById(R.id.rl_buttom_manage);
		mBTSelectAll = (Button) findViewById(R.id.bt_all_select);
		mBTDelete = (Button) findViewById(R.id.bt_delete);
	}

	@Override
	public View getRootView() {
		return mRLAll;
	}

	private void initViews() {
		// A new fragment is created on every call, including the call from onNewIntent.
		mSaveFragment = SaveFragment.newInstance(saveType);

		// If saveType is null, no branch runs and only the back button gets wired.
		if (saveType == SaveType.picture) {
			mTVTitle.setText(getString(R.string.my_collect_pic));
			mTVManage.setOnClickListener(this);
			mBTSelectAll.setOnClickListener(this);
			mBTDelete.setOnClickListener(this);
			mSaveFragment.setOnPicStatusChangeListener(this);
		} else if (saveType == SaveType.status) {
			mTVTitle.setText(getString(R.string.my_collect_status));
			mRLButtomManage.setVisibility(View.GONE);
		} else if (saveType == SaveType.my_production) {
			mTVTitle.setText(getString(R.string.my_collect_production));
			mTVManage.setOnClickListener(this);
			mBTSelectAll.setOnClickListener(this);
			mBTDelete.setOnClickListener(this);
			mSaveFragment.setOnPicStatusChangeListener(this);
		}

		mIVBack.setOnClickListener(this);
		showModelFragment(mSaveFragment, R.id.fl_fragment);
	}

	@Override
	public void onBackPressed() {

		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.tv_manage:
			// The bottom bar's visibility doubles as the manage-mode flag, and toggling it also
			// tells the fragment whether to show selection.
			if (mRLButtomManage.getVisibility() == View.VISIBLE) {
				setButtomManageViewVisibility(false);
				mSaveFragment.setIsManage(false);
			} else {
				setButtomManageViewVisibility(true);
				mSaveFragment.setIsManage(true);
			}

			break;
		case R.id.bt_all_select:
			// Works as a toggle. With 5 of 5 selected it clears the selection, and with 3 of 5 it
			// selects all. With 0 of 0 the counts match, so it sends false.
			if (selectedPicCount == totalPicCount) {
				mSaveFragment.setIsSelectAll(false);
			} else {
				mSaveFragment.setIsSelectAll(true);
			}
			break;
		case R.id.bt_delete:
			// totalPicCount starts at 0 and changes only through onPicStatusChange, so before the
			// first callback delete only shows the empty toast.
			if (totalPicCount == 0) {
				AppUtils.showToast(getString(R.string.empty_saved_pic_note));
				return;
			}
			// Only picture and my_production get a title. Status never registers this click
			// listener.
			String deleteTitle = "";
			if (saveType == SaveType.picture) {
				// String.format fills the resource's placeholder with the selected count, for
				// example 3.
				deleteTitle = String.format(getResources().getString(R.string.delete_save_pic), selectedPicCount);
			} else if (saveType == SaveType.my_production) {
				deleteTitle = String.format(getResources().getString(R.string.delete_my_production), selectedPicCount);
			}
			mDialog = DialogUtils.createNormalDialog(getActivity(), deleteTitle, mListener);
			if (!isFinishing()) {
				mDialog.show();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		getWindow().setBackgroundDrawable(null);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			// When extras are missing, finish is called but the setup below still runs with a null
			// saveType.
			saveType = (SaveType) mBundle.get(SAVE_TYPE_KEY);
		} else {
			finish();
		}

		findViews();
		initViews();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared SquareInfoCache each time this screen is destroyed.
		SquareInfoCache.getInstance().cleanup();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle mBundle = intent.getExtras();
		if (mBundle != null) {
			saveType = (SaveType) mBundle.get(SAVE_TYPE_KEY);
		} else {
			finish();
		}

		findViews();
		initViews();
	}

	@Override
	public void onPicStatusChange(int totalPicCount, int selectedPicCount) {
		this.totalPicCount = totalPicCount;
		this.selectedPicCount = selectedPicCount;
		// With no items, the manage button is hidden and the delete and select-all states are left
		// as they were.
		if (this.totalPicCount > 0) {
			// 显示管理
			mTVManage.setVisibility(View.VISIBLE);
			if (this.selectedPicCount > 0) {
				mBTDelete.setEnabled(true);
			} else {
				mBTDelete.setEnabled(false);
			}
			// The label reads cancel-select when every item is selected, matching the toggle rule
			// in onClick.
			if (this.selectedPicCount == this.totalPicCount) {
				mBTSelectAll.setText(R.string.save_cancel_select);
			} else {
				mBTSelectAll.setText(R.string.save_all_select);
			}
		} else {
			mTVManage.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
	 * Pairs each visibility change with its enter or exit animation and switches the manage label
	 * between complete and manage.
	 */
	private void setButtomManageViewVisibility(boolean isVisibility) {
		if (isVisibility) {
			mRLButtomManage.setVisibility(View.VISIBLE);
			mRLButtomManage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_view_enter));
			mTVManage.setText(getString(R.string.save_complete));
		} else {
			mRLButtomManage.setVisibility(View.GONE);
			mRLButtomManage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_view_exit));
			mTVManage.setText(getString(R.string.save_manage));
		}
	}

	private DialogUtils.DialogListener mListener = new DialogUtils.DialogListener() {

		@Override
		public void onOk() {
			// Deletes, closes the dialog and hides the bottom bar at once, then turns off the
			// fragment's manage mode 500 ms later.
			if ((saveType == SaveType.picture || saveType == SaveType.my_production) && mSaveFragment != null) {

				mSaveFragment.deleteSelectedPic();
				DebugLog.d(TAG, DebugLog.isDebug() ? "mSavePicFragment.getAdapter().getItemCount() = "
						+ mSaveFragment.getAdapter().getItemCount() : "");
				SaveActivity.this.cancelDialog();

				setButtomManageViewVisibility(false);

				// mHandler is not declared in this class and is checked for null before posting.
				if (mHandler != null) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mSaveFragment != null) {
								mSaveFragment.setIsManage(false);
							}
						}
					}, 500);
				}

			}

		}

		@Override
		public void onCancel() {
			SaveActivity.this.cancelDialog();
		}
	};
}
