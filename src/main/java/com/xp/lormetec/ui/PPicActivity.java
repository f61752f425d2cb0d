/*
 * Hosts a picture-editing fragment under a title bar whose right-hand text acts as "next". On
 * creation it stops the window from reacting to the keyboard, wires the views, then either reuses
 * the fragment restored by the fragment manager or builds one from the intent extras, and shows it
 * in the content container. The title-bar button and saveWhileAccident hand saving to that
 * fragment and do nothing while it is null.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.NewPPicFragment;
import com.xp.lormetec.ui.fragment.PPicFragment;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.util.ArrayList;

public class PPicActivity extends SogouInputBaseActivity {
	private final String TAG = "PPicActivity";
	private ImageView mIVBack;
	private TextView mTVTitle;
	private TextView mTVSave;
	private PPicFragment mPPicFragment;
	private FrameLayout mFLRoot;
	/**
	 * Intent extra keys read by initFragment: a serializable PicInfo, a serializable list, an int
	 * source that defaults to 0, and a serializable PicChangeWordTemplate.
	 */
	public static final String KEY_PIC_INFO = "KEY_PIC_INFO";
	public static final String KEY_VIEW_INFO = "KEY_VIEW_INFO";
	
	public static final String KEY_PIC_SOURCE = "KEY_PIC_SOURCE";
	
	public static final String KEY_TEMPLETE = "KEY_TEMPLETE";
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_p_pic);
		// ADJUST_NOTHING: the window is neither resized nor panned when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		findViews();
		initViews();
		// Receives the saved bundle so that a recreated activity can reuse the fragment the
		// fragment manager restored.
		initFragment(bundle);
		MakeFragmentPresenter.updateVisitedChangePic();
	}

	private void findViews(){
		mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
		mIVBack = (ImageView)findViewById(R.id.iv_back);
		mTVTitle = ((TextView)findViewById(R.id.tv_page_title));
		mTVSave = ((TextView)findViewById(R.id.tv_title_attention));
	}
	
	private void initViews()
	{
		mIVBack.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		
		mTVTitle.setText("编辑");
		mTVSave.setText(getString(R.string.text_next));
		ViewUtils.setVisibilityIfChanged(mTVSave, View.VISIBLE);
		mTVSave.setTextColor(getResources().getColorStateList(R.color.add_text_color_selector));
		// The throttled listener routes clicks to onThrottledClick, and save runs only when a
		// fragment exists.
		mTVSave.setOnClickListener(new ThrottledClickListener()
		{

			@Override
			protected void onThrottledClick(View view)
			{
			    if(mPPicFragment != null){
			        mPPicFragment.save();
			    }
			}
		});
		
	}
	
	private void initFragment(Bundle savedInstanceState) {
		DebugLog.debug(TAG, DebugLog.isDebug() ? "initFragment:savedInstanceState="+savedInstanceState : "");
		// Only a NewPPicFragment found in the container after restore is reused; any other
		// fragment there is ignored and a new one is built.
		if(savedInstanceState != null && getSupportFragmentManager()!=null) {
			Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_fragment);
			if(fragment instanceof NewPPicFragment)
				mPPicFragment = (PPicFragment) fragment;
		}
		DebugLog.debug(TAG, DebugLog.isDebug() ? "initFragment:mPPicFragment="+mPPicFragment : "");
		// With no reusable fragment, a new one is made from the extras; a missing source extra
		// gives 0.
		if(mPPicFragment == null)
			mPPicFragment = NewPPicFragment.newInstance((PicInfo)getIntent().getSerializableExtra(KEY_PIC_INFO) , (ArrayList) getIntent().getSerializableExtra(KEY_VIEW_INFO), getIntent().getIntExtra(KEY_PIC_SOURCE, 0), (PicChangeWordTemplate) getIntent().getSerializableExtra(KEY_TEMPLETE));
		// Shown in both cases, whether the fragment was restored or newly built.
		showModelFragment(mPPicFragment, R.id.content_fragment);
	}
	
	@Override
	public void onBackPressed() {
		if (!PPicActivity.this.isFinishing()) {
			PPicActivity.this.finish();
			PPicActivity.this.overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}

	@Override
	public View getRootView() {
		return mFLRoot;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Called only for its effect; the returned directory is discarded.
		AppFileDirs.getTempDir();
	}
	
	public void saveWhileAccident() {
	    DebugLog.debug(TAG, DebugLog.isDebug() ? "saveWhileAccident" : "");
		// The null check makes this a no-op if it is called before initFragment has set the
		// fragment.
		if (mPPicFragment != null) {
			mPPicFragment.saveWhileAccident();
		}
	}
}
