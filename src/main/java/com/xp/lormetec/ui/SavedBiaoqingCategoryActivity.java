/*
 * Shows the user's saved category page by placing a SavedBiaoqingCategoryFragment into fl_fragment
 * of the pic-choose layout. findViews sets the title and hides the bottom bar and the title-bar
 * action. initFragment removes the container's bottom margin so the list fills the space. Views
 * must be found before initViews wires the back arrow. onCreate ends by setting the shared
 * firstPage field.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.SavedBiaoqingCategoryFragment;
import com.xp.tugele.utils.stat.ExpPackagePingback;

/**
 * 我的收藏表情包页面
 */

public class SavedBiaoqingCategoryActivity extends AppBaseActivity {
	private final static String TAG = "SavedBiaoqingCategoryActivity";

	private RelativeLayout mRLAll;

	private RelativeLayout mRLBottom;

	protected ImageView mIVBack;
	protected TextView mTVTitle;
	private TextView mTVCancel;

	protected SavedBiaoqingCategoryFragment mSavedBiaoqingCategoryFragment;

	@Override
	public View getRootView() {
		return mRLAll;
	}

	private void findViews() {
		mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		// The title is set here rather than in initViews, so it is in place as soon as the views
		// are bound.
		mTVTitle.setText(getResources().getString(R.string.saved_biaoqing_category_title));
		//底部
		mRLBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		//底部不显示
		mRLBottom.setVisibility(View.GONE);
		mTVCancel = (TextView) findViewById(R.id.tv_title_attention);
		//不显示
		mTVCancel.setVisibility(View.GONE);
	}

	private void initFragment() {
		FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fl_fragment);
		//撑满
		((RelativeLayout.LayoutParams) fragmentContainer.getLayoutParams()).bottomMargin = 0;
		mSavedBiaoqingCategoryFragment = new  SavedBiaoqingCategoryFragment();
		showModelFragment(mSavedBiaoqingCategoryFragment, R.id.fl_fragment);
	}

	protected void initViews() {
		mIVBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The isFinishing guard keeps repeated back presses from calling finish and the transition
		// twice.
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_choose);
		getWindow().setBackgroundDrawable(null);

		findViews();
		initViews();
		initFragment();
		ExpPackagePingback.firstPage = 78;
	}
}
