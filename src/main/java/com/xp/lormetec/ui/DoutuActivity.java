/*
 * An activity routed at "/home/doutu" that hosts a MakePicFragment and can preselect an entry by
 * the intent's "name" extra. onCreate inflates the layout, creates the fragment before handling
 * the intent so the delayed selection can find it, then calls
 * MakeFragmentPresenter.updateTmplTime.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.MakePicFragment;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;
import com.xp.lormetec.util.StringUtils;

@Router("/home/doutu")
public class DoutuActivity extends SogouInputBaseActivity
{
	private FrameLayout mFLAll;
	private TextView mTVTitle;
	private ImageView mIVBack;
	private MakePicFragment mMakePicFragment;
	
	/**
	 * Does nothing for a missing bundle or empty name; otherwise it selects by name, passing id
	 * -1.
	 */
	private void dealIntent(Intent intent)
	{
		if(intent != null)
		{
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			{
				String chooseClass = bundle.getString("name");
				if(StringUtils.isEmpty(chooseClass))
				{
					return;
				}
				chooseClass(chooseClass, -1);
			}
		}
	}
	
	private void chooseClass(final String className, final int id)
	{
		// Applied 500 ms later. A non-empty name takes precedence, and the id is used only when
		// the name is empty.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mMakePicFragment != null)
				{
					if(!StringUtils.isEmpty(className))
					{
						mMakePicFragment.setChooseName(className);
					}
					else
					{
						mMakePicFragment.setChooseCategoryId(id);
					}
				}
				
			}
		}, 500);
	}
	
	/**
	 * Cancels any picture making in progress before finishing; the isFinishing check stops a
	 * repeated back press from running this twice.
	 */
	private void clickBack()
	{
		if(!isFinishing())
		{
			if(mMakePicFragment != null)
			{
				mMakePicFragment.cancelMakePic();
			}
			this.finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left,
					R.anim.zt_anim_slide_out_right);
		}
		
	}
	
	private void initView()
	{
		mFLAll = (FrameLayout) findViewById(R.id.fl_all);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mTVTitle.setText(getString(R.string.doutuhuanlian_title));
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mIVBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBack();
			}
		});
		mMakePicFragment = new MakePicFragment();
		showModelFragment(mMakePicFragment, R.id.fl_fragment);
	}
	
	
	@Override
	public void onBackPressed() {
		clickBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doutu);
		initView();
		dealIntent(getIntent());
		MakeFragmentPresenter.updateTmplTime();
	}

	/**
	 * Left empty without calling super, so no state is restored or saved.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public View getRootView() {
		return mFLAll;
	}
}
