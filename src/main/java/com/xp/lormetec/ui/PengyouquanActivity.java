/*
 * Shows a LetuPeituFragment inside the shared pic-choose layout under a fixed title, after hiding
 * the bottom tip bar and the title-bar right text and zeroing the bottom margin of the fragment
 * container. Going back, from the icon or the system key, finishes with a slide animation.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.LetuPeituFragment;

public class PengyouquanActivity extends AppBaseActivity {
	private static final String TAG = "PengyouquanActivity";
	private RelativeLayout mRLAll;
	protected ImageView mIVBack;
	protected TextView mTVTitle;
	protected LetuPeituFragment mLetuPeituFragment;
	private RelativeLayout mRLBottom;
    private TextView mTVCancel;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_choose);
		// Removes the window background drawable, so the window paints nothing behind the layout.
		getWindow().setBackgroundDrawable(null);
		findViews();
		initViews();
		initFragment();
	}

	private void findViews(){
		mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
		mIVBack = (ImageView)findViewById(R.id.iv_back);
		mTVTitle = ((TextView)findViewById(R.id.tv_page_title));
		mTVTitle.setText(getResources().getString(R.string.pengyouquan_page_title));
		//去掉底部的提示标签
		mRLBottom = (RelativeLayout)findViewById(R.id.rl_bottom);
		mRLBottom.setVisibility(View.GONE);
		//隐藏标题栏按钮
		mTVCancel = (TextView)findViewById(R.id.tv_title_attention);
		mTVCancel.setVisibility(View.GONE);
	}
	
	
	private void initFragment(){
		FrameLayout fl = (FrameLayout) findViewById(R.id.fl_fragment);
		RelativeLayout.LayoutParams  layoutParams =(RelativeLayout.LayoutParams) fl.getLayoutParams();
		// 底部间距为零
		layoutParams.bottomMargin = 0;
		mLetuPeituFragment = new LetuPeituFragment();
		showModelFragment(mLetuPeituFragment, R.id.fl_fragment);
		
	}
		
	protected void initViews()
	{
		mIVBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The guard stops repeated back presses from calling finish and the exit animation again.
		if (!PengyouquanActivity.this.isFinishing()) {
			PengyouquanActivity.this.finish();
			PengyouquanActivity.this.overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}
	
	/**
	 * The body is empty and super is not called, so nothing is written to outState for views or
	 * fragments to restore from.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	@Override
	public View getRootView() {
		return mRLAll;
	}
}
