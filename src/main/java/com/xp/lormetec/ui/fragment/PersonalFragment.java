/*
 * Shows three local picture pages in a ViewPager under three tab text views, keyed by PEITU_TAG,
 * BIAOQING_TAG and WORK_TAG, whose values 0, 1 and 2 are also the pager positions. The page
 * fragments and the adapter are built only in the first global-layout callback, so until then the
 * loops over mFragmentList do nothing. Tab clicks, page swipes and setChooseTag all keep the tab
 * selection, the adapter's selectedTag and the pager page in step. An UpdateManager listener
 * toggles an update badge, and public methods let the host clear images, start or stop playback
 * and refresh the pages.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.ImageFetcher;
import com.xp.lormetec.log.Logger;
import com.xp.lormetec.ui.SettingActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.update.UpdateManager;
import com.xp.lormetec.widget.view.widget.BottomLineTextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalFragment extends BaseFragment implements View.OnClickListener{
	
	static final String TAG = PersonalFragment.class.getSimpleName();

	/**
	 * These values are used both as map keys and as pager positions; that only works because the
	 * adapter adds the tags in the order 0, 1, 2.
	 */
	public static final int PEITU_TAG = 0;
	public static final int BIAOQING_TAG = 1;
	public static final int WORK_TAG = 2;
	
	PagerAdapter mAdapter;
	
	RelativeLayout mRLTop;
	private LinearLayout mLLTop;
	private BottomLineTextView mBiaoqing;
	private BottomLineTextView mPeitu;
	private BottomLineTextView mWork;
	
	LinearLayout mLLAll;
	
	View mVBottom;
	ViewPager mViewPager;
	
	/**
	 * Holds one DetailLocalPicFragment per tag, keyed by tag value. It stays empty until
	 * initFragment runs after the first layout.
	 */
	private SparseArray<DetailLocalPicFragment> mFragmentList = new SparseArray<DetailLocalPicFragment>();
	private ImageView mIVUpdate;
	private ImageView mIVSetting;
	
	/**
	 * This listener is registered in onCreateView and keeps the badge in step with later
	 * update-state changes.
	 */
	private UpdateManager.OnUpdateListener mOnUpdateListener = new UpdateManager.OnUpdateListener() {
		
		@Override
		public void onUpdateChanged(boolean hasUpdate) {
			setUpdateView(hasUpdate);
		}
	};
	
	private ImageFetcher mImageFetcher;
	/**
	 * Holds the page to open, which defaults to 0 (PEITU_TAG). A negative value is kept but never
	 * applied to the pager.
	 */
	private int chooseTag = 0;
	
	/**
	 * Each known tag gets its own local type (3, 4 or 5) and its tag as type. Any other tag yields
	 * a fragment with neither value set, though it still receives the image fetcher.
	 */
	private DetailLocalPicFragment createFragment(int tag){
		DetailLocalPicFragment fragment = new DetailLocalPicFragment();
		switch (tag) {
		case BIAOQING_TAG:
			fragment.setLocalType(3);
			fragment.setType(BIAOQING_TAG);
			break;
		case PEITU_TAG:
			fragment.setLocalType(4);
			fragment.setType(PEITU_TAG);
			break;
		case WORK_TAG:
			fragment.setLocalType(5);
			fragment.setType(WORK_TAG);
			break;
		}
		// The fetcher is captured at creation time, so setImageFetcher must be called before the
		// first layout pass for the pages to receive it.
		fragment.setImageFetcher(mImageFetcher);
		return fragment;
	}
	
	final void initFragment(){
		mFragmentList.put(PEITU_TAG, createFragment(PEITU_TAG));
		mFragmentList.put(BIAOQING_TAG, createFragment(BIAOQING_TAG));
		mFragmentList.put(WORK_TAG, createFragment(WORK_TAG));
	}
	
	/**
	 * Serves the prebuilt fragments from mFragmentList in the order the tags were added.
	 * selectedTag records the chosen tab for setNoSelectedNull and startOrstopPlay.
	 */
	class PagerAdapter extends FragmentStatePagerAdapter{
		private List<Integer> tags = new ArrayList<Integer>();
		private int selectedTag = 0;
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}
		public int getSelectedTag(){
			return this.selectedTag;
		}
		
		public void setSelectedTag(int selectedTag){
			this.selectedTag = selectedTag;
		}
		
		public void addTag(Integer tag){
			tags.add(tag);
			// Notifying the adapter lets the pager see the new count after each tag is added.
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			int tag = tags.get(position);
			fragment = mFragmentList.get(tag); 
			Logger.log(TAG, "init Fragment position  = " + position + ", value = " + tag);
			return fragment;
		}
		
	}
	
	/**
	 * This can be called before the view exists. The value then waits in chooseTag and is applied
	 * at the end of the first layout callback.
	 */
	final void setChooseTag(){
		if(mViewPager == null ||chooseTag < 0)
			return;
		Logger.log(TAG, "chooseTag = " + chooseTag);
		mViewPager.setCurrentItem(chooseTag);
		setSelectView(chooseTag);
	}
	
	/**
	 * Marks exactly one tab as selected. A position matching no tag leaves all three tabs
	 * unchanged.
	 */
	final void setSelectView(int position){
		if(position == BIAOQING_TAG){
			mBiaoqing.setSelected(true);
			mPeitu.setSelected(false);
			mWork.setSelected(false);
		}
		else if(position == PEITU_TAG){
			mBiaoqing.setSelected(false);
			mPeitu.setSelected(true);
			mWork.setSelected(false);
		}
		else if(position == WORK_TAG){
			mBiaoqing.setSelected(false);
			mPeitu.setSelected(false);
			mWork.setSelected(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each tab click sets the adapter tag, the pager page and the tab state. When the page
		// actually changes, setCurrentItem also fires onPageSelected, which repeats this work and
		// adds image clearing and a refresh.
		if(mBiaoqing == v){
			Logger.log(TAG, "click biaoqing");
			mAdapter.setSelectedTag(BIAOQING_TAG);
			mViewPager.setCurrentItem(BIAOQING_TAG);
			setSelectView(BIAOQING_TAG);
			
		}
		else if(mPeitu == v){
			mAdapter.setSelectedTag(PEITU_TAG);
			mViewPager.setCurrentItem(PEITU_TAG);
			setSelectView(PEITU_TAG);
		}
		else if(mWork == v){
			mAdapter.setSelectedTag(WORK_TAG);
			mViewPager.setCurrentItem(WORK_TAG);
			setSelectView(WORK_TAG);
		}
	}
	
	final void setUpdateView(boolean hasUpdate){
		// The check skips the call until the badge view has been inflated.
		if(mIVUpdate != null){
			if(hasUpdate)
				mIVUpdate.setVisibility(View.VISIBLE);
			else
				mIVUpdate.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_personal, container, false);
		mLLAll = (LinearLayout)v.findViewById(R.id.ll_all);
		mLLAll.setBackgroundResource(R.color.fragment_letu_peitu_bg);
		mRLTop = (RelativeLayout)v.findViewById(R.id.rl_top);
		mLLTop = (LinearLayout)v.findViewById(R.id.ll_top);
		
		mIVUpdate = (ImageView)v.findViewById(R.id.iv_update_circle);
		// The current update state is shown at once, and the listener registered next handles
		// later changes.
		setUpdateView(UpdateManager.getInstance().hasUpdate());
		
		UpdateManager.getInstance().addListener(mOnUpdateListener);
		mIVSetting = (ImageView)v.findViewById(R.id.iv_setting);
		mIVSetting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
		
		mVBottom = v.findViewById(R.id.view_bottom);
		mViewPager = (ViewPager) v.findViewById(R.id.vp_person_fragment);
		
		mViewPager.addOnPageChangeListener(listener);
		
		mBiaoqing = (BottomLineTextView)v.findViewById(R.id.tv_biaoqing);
		mBiaoqing.setOnClickListener(this);
		mBiaoqing.setLineColor(0xffffffff);
		
		mPeitu = (BottomLineTextView)v.findViewById(R.id.tv_peitu);
		mPeitu.setLineColor(0xffffffff);
		// PEITU starts out selected because it is page 0, the pager's first page.
		mPeitu.setSelected(true);
		mPeitu.setOnClickListener(this);
		
		mWork = (BottomLineTextView)v.findViewById(R.id.tv_work);
		mWork.setLineColor(0xffffffff);
		mWork.setOnClickListener(this);

		// The spacer height needs the measured positions of the pager and the top bar, which are
		// only known after layout.
		mLLAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// The listener removes itself first so this block runs once; otherwise every
				// relayout would rebuild the fragments and the adapter.
				mLLAll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				ViewGroup.LayoutParams params = (ViewGroup.LayoutParams)mVBottom.getLayoutParams();
				// The spacer fills the gap between the top bar and the pager. For example, with
				// the pager top at 300 and ll_top bottom at 180, the height is 120.
				params.height = mViewPager.getTop() - mLLTop.getBottom();
				mVBottom.setLayoutParams(params);
				
				// pages are created once the layout is known
				initFragment();
				// The pages are nested fragments, so they use the child fragment manager. The
				// order of the addTag calls defines the positions.
				mAdapter = new PagerAdapter(getChildFragmentManager());
				mAdapter.addTag(PEITU_TAG);
				mAdapter.addTag(BIAOQING_TAG);
				mAdapter.addTag(WORK_TAG);
				mViewPager.setAdapter(mAdapter);
				// This applies any chooseTag value stored before the pager existed.
				setChooseTag();
			}
		});
		
		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * The value is stored first so that it survives if the pager is not ready yet.
	 */
	public void setChooseTag(int value){
		this.chooseTag = value;
		setChooseTag();
	}
	
	public void setImageFetcher(ImageFetcher fetcher){
		this.mImageFetcher = fetcher;
	}
	
	/**
	 * Asks every existing page to release its images.
	 */
	public void setImageNull(){
		if(mFragmentList != null){
			int tag = 0;
			for(int i = 0 ; i < mFragmentList.size(); i++){
				tag = mFragmentList.keyAt(i);
				if(mFragmentList.get(tag) != null){
					Logger.log(TAG, "key = " + tag + " set null");
					mFragmentList.get(tag).setImageNull();
				}
			}
		}
	}
	
	/**
	 * Clears every page except the one with the given tag. For example, a selectedTag of 1 clears
	 * pages 0 and 2.
	 */
	public void setImageNull(int selectedTag){
		if(mFragmentList != null){
			int tag = 0;
			for(int i = 0 ; i < mFragmentList.size(); i++){
				tag = mFragmentList.keyAt(i);
				if(tag != selectedTag && mFragmentList.get(tag) != null){
					mFragmentList.get(tag).setImageNull();
				}
			}
		}
	}
	
	public void setNoSelectedNull(){
		// Does nothing until the adapter exists, since the selected tag lives there.
		if(mAdapter != null)
			setImageNull(mAdapter.getSelectedTag());
	}
	
	
	/**
	 * A play value of true starts every page. A value of false stops only the page matching the
	 * adapter's selected tag and then leaves the loop, so the other pages are not told to stop.
	 */
	public void startOrstopPlay(boolean play){
		if(mFragmentList != null){
			int tag = 0;
			for(int i = 0 ; i < mFragmentList.size(); i++){
				tag = mFragmentList.keyAt(i);
				if(mFragmentList.get(tag) != null){
					if(!play){
						if(tag == mAdapter.getSelectedTag()){
							mFragmentList.get(tag).startOrstopPlay(play);
							break;
						}
					}
					else{
						mFragmentList.get(tag).startOrstopPlay(play);
					}
				}
			}
		}
	}
	
	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onPageSelected(int position) {
			setSelectView(position);
			mAdapter.setSelectedTag(position);
			setImageNull(position);
			startOrstopPlay(true);
			updateChoosedFragment(position);
			
			// Below API 16 the background is cleared with the deprecated setter. From API 16 on,
			// each branch clears it with setBackground before applying the new color.
			if(Build.VERSION.SDK_INT < 16){
				mLLAll.setBackgroundDrawable(null);
			}
			
			// BIAOQING uses one color for both the page and the top bar, while the other two pages
			// use separate colors for each.
			if(position == BIAOQING_TAG){
				if(Build.VERSION.SDK_INT >= 16)
					mLLAll.setBackground(null);
				mLLAll.setBackgroundResource(R.color.fragment_biaoqing_personal_bg);
				mRLTop.setBackgroundResource(R.color.fragment_biaoqing_personal_bg);
			}else if(position == PEITU_TAG){
				if(Build.VERSION.SDK_INT >= 16)
					mLLAll.setBackground(null);
				mLLAll.setBackgroundResource(R.color.fragment_letu_peitu_bg);
				
				mRLTop.setBackgroundResource(R.color.personal_top_bg);
			}
			else if(position == WORK_TAG){
				if(Build.VERSION.SDK_INT >= 16)
					mLLAll.setBackground(null);
				mLLAll.setBackgroundResource(R.color.fragment_letu_peitu_bg);
				
				mRLTop.setBackgroundResource(R.color.personal_top_bg);
			}
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	
	/**
	 * For each page, reloads the local data before updating the image, so the update uses fresh
	 * data.
	 */
	public void updateImage(){
		if(mFragmentList != null){
			int tag = 0;
			for(int i = 0 ; i < mFragmentList.size(); i++){
				tag = mFragmentList.keyAt(i);
				if(mFragmentList.get(tag) != null){
					mFragmentList.get(tag).initLocalData();
					mFragmentList.get(tag).updateImage();
				}
			}
		}
	}
	
	/**
	 * Refreshes each page in the adapter's tag order. It does nothing before the adapter is built.
	 */
	public void updateView(){
		if(mAdapter != null){
			for(int i = 0; i < mAdapter.tags.size(); i++){
				updateChoosedFragment(mAdapter.tags.get(i));
			}
		}
		
	}

	/**
	 * A tag with no fragment in mFragmentList is silently ignored.
	 */
	private void updateChoosedFragment(int tag){
		DetailLocalPicFragment fragment = (DetailLocalPicFragment)mFragmentList.get(tag);
		if(fragment != null){
			fragment.initLocalData();
			fragment.updateView();
		}
	}
}
