/*
 * Shows the pictures passed in the intent in a DeletePicFragment and lets the user select all of
 * them or delete the selected ones after confirming. The fragment reports total and selected
 * counts through onPicStatusChange. The activity keeps those counts to enable the delete button
 * and to switch the select-all label. Confirming calls deleteSelectedPic on the fragment and then
 * closes the page. startActivityResult launches this page for a result with DELETE_REQUEST_CODE,
 * and only when it is given a non-empty list.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.DeletePicFragment;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 删除表情页面
 */
public class DeletePicActivity extends AppBaseActivity implements View.OnClickListener, DeletePicFragment.OnPicStatusChangeListener{
	/**
	 * Extras key for the serializable ArrayList of PicInfo handed to the fragment.
	 */
	public static String DELETE_LIST_DATA = "DELETE_LIST_DATA";
	/**
	 * Request code that startActivityResult passes to startActivityForResult.
	 */
	public static int DELETE_REQUEST_CODE = 123;
	
	private RelativeLayout mRLAll;
	private TextView mTVTitle;
	private ImageView mIVBack;
	private Button mBTSelectAll;
	private Button mBTDelete;
	
	private DeletePicFragment mDeletePicFragment;
	
	private int totalPicCount = 0;
	private int selectedPicCount = 0;
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_pic);
		// Removes the window background, so only the layout draws the screen.
		getWindow().setBackgroundDrawable(null);
		findViews();
		initViews();
		initFragment();
	}

	private void findViews() {
		mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mBTSelectAll = (Button) findViewById(R.id.bt_all_select);
		mBTDelete = (Button) findViewById(R.id.bt_delete);
		// Delete stays disabled until the fragment reports at least one selected picture.
		mBTDelete.setEnabled(false);
	}

	private void initFragment() {
		Bundle bundle = getIntent().getExtras();
		// Missing extras give an empty list; extras without the key give null from
		// getSerializable.
		ArrayList<PicInfo> mPicInfos = (bundle == null) ? (new ArrayList<PicInfo>())
				: ((ArrayList<PicInfo>) bundle.getSerializable(DELETE_LIST_DATA));
		mDeletePicFragment = DeletePicFragment.newInstance(mPicInfos);
		// The listener is attached before the fragment is shown, so its first status report
		// reaches this activity.
		mDeletePicFragment.setOnPicStatusChangeListener(this);
		showModelFragment(mDeletePicFragment, R.id.fl_fragment);
	}

	private void initViews() {
		mBTSelectAll.setOnClickListener(this);
		mBTDelete.setOnClickListener(this);
		mIVBack.setOnClickListener(this);
		mTVTitle.setText("删除表情");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	@Override
	protected void onRestart() {
		// On each return from the stopped state the fragment is asked to refresh; onPause and
		// onStop below also forward their lifecycle steps to it.
		super.onRestart();
		if (mDeletePicFragment != null) {
			mDeletePicFragment.postUpdate();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mDeletePicFragment != null) {
			mDeletePicFragment.startOrstopPlay(true);
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		if (mDeletePicFragment != null) {
			mDeletePicFragment.setImageNull();
		}
	}

	@Override
	public View getRootView() {
		return mRLAll;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.bt_all_select:
			// Toggles selection: with 5 of 5 selected it clears all, with 3 of 5 it selects all;
			// with zero pictures the counts are equal, so it sends false.
			if (selectedPicCount == totalPicCount) {
				mDeletePicFragment.setIsSelectAll(false);
			}else {
				mDeletePicFragment.setIsSelectAll(true);
			}
			break;
		case R.id.bt_delete:
			// With no pictures a toast is shown; otherwise the confirmation text is formatted with
			// the selected count, for example 3.
			if (totalPicCount == 0) {
				AppUtils.showToast(getString(R.string.empty_saved_pic_note));
			}else {
				// Formats the confirmation text with the selected count.
				String msg = String.format(getResources().getString(R.string.delete_save_pic), selectedPicCount);
				mDialog = DialogUtils.createNormalDialog(getActivity(), msg, mListener);
				if (!isFinishing()) {
					mDialog.show();
				}
			}
			break;
		default:
			break;
		}
	}
	
	private void cancelDialog() {
		// Nothing is dismissed while finishing, and in that case the field keeps its dialog.
		if (mDialog != null && !isFinishing()) {
			mDialog.dismiss();
			mDialog.cancel();
			mDialog = null;
		}
	}
	
	private DialogUtils.DialogListener mListener = new DialogUtils.DialogListener() {
		@Override
		public void onOk() {
			// Deletes before closing, then leaves through onBackPressed with the slide animation.
			mDeletePicFragment.deleteSelectedPic();
			cancelDialog();
			onBackPressed();
		}
		
		@Override
		public void onCancel() {
			cancelDialog();
		}
	};
	
	@Override
	public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }

	}

	@Override
	public void onPicStatusChange(int totalSize, int selectedSize) {
		totalPicCount = totalSize;
		selectedPicCount = selectedSize;
		// Buttons change only while there are pictures; when the total drops to 0 they keep their
		// previous state.
		if (totalPicCount > 0) {
			if (selectedPicCount > 0) {
				mBTDelete.setEnabled(true);
			} else {
				mBTDelete.setEnabled(false);
			}
			if (selectedPicCount == totalPicCount) {
				mBTSelectAll.setText(R.string.save_cancel_select);
			} else {
				mBTSelectAll.setText(R.string.save_all_select);
			}
		}
	}

	/** 启动带返回值的删除页面 */
	public static void startActivityResult(BaseActivity context, ArrayList<PicInfo> picInfos) {
		// A null or empty list launches nothing.
		if (picInfos != null && picInfos.size() > 0) {
			Intent intent = new Intent(context, DeletePicActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(DELETE_LIST_DATA, picInfos);
			intent.putExtras(bundle);
			context.startActivityForResult(intent, DELETE_REQUEST_CODE);
			context.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);

		}
	}
}
