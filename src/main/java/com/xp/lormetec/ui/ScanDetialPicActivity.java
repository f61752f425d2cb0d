/*
 * Displays a list of pictures in a pager. putPicInfoList and putActionListener store a list and a
 * listener in static maps under their hashCode, and dealIntent looks them up by ids read from the
 * intent extras, copying the pictures into mPicList for the adapter. Four fragments are created up
 * front and reused by page position modulo four; the adapter shows and hides them instead of
 * removing them. Every page selection schedules a delayed LoadInfoRunnable that, if the page is
 * still current, checks the load and fills the uploader header. deletePicInfo removes a picture on
 * the handler, rebinds the pages, and closes the screen once the list is empty.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.ScanDetialPicFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.IUpdateActivity;
import com.xp.lormetec.utils.SettingUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.util.ArrayList;
import java.util.List;

public class ScanDetialPicActivity extends BaseActivity implements IUpdateActivity{


	private static final String TAG = "ScanDetialPicActivity";

	/**
	 * Static, so entries outlive any single activity. onBackPressed removes this activity's
	 * entries.
	 */
	private static SparseArray<ActionListener> mActionListenerArray = new SparseArray<ActionListener>();
	private ActionListener mActionListener;
	private int mPageId;
	private int mClickPosition;
	private class LoadInfoRunnable implements Runnable {
		private int mLoadPosition;
		/**
		 * Set at the end of run, so onPositionSelected only cancels a runnable that has not run
		 * yet.
		 */
		private boolean mLoaded = false;

		public LoadInfoRunnable(int position) {
			mLoadPosition = position;
		}

		@Override
		public void run() {
			DebugLog.d(TAG,
					DebugLog.isDebug() ? "mLoadPosition = " + mLoadPosition
							+ ", mCurrentSelectedPosition = "
							+ mCurrentSelectedPosition : "");
			// If the user has moved to another page during the delay, the runnable just marks
			// itself loaded, so only the page the user stops on loads its header.
			if (mLoadPosition == mCurrentSelectedPosition) {
				ScanDetialPicFragment fragment = getFragmentAtPosition(mLoadPosition);
				if (fragment != null) {
					fragment.checkLoadSucc(2000);
					fragment.checkVedioShare(true);
				}
				loadUserHeadInfo();
			}
			mLoaded = true;
		}

	}

	private int mActionListenerID = -1;
	private int mDataID = -1;
	private static SparseArray<List<PicInfo>> mPicInfoListArray = new SparseArray<List<PicInfo>>();
	List<PicInfo> mPicListSource;

	/**
	 * Number of reusable fragment slots. With the pager's default of one offscreen page on each
	 * side, the pages alive at any time map to different slots.
	 */
	private static final int MAX_FRAGMENT_SIZE = 4;

	List<PicInfo> mPicList = new ArrayList<PicInfo>();
	private FrameLayout mFLAll, mFLHead;
	private ViewPager mViewPager;
	private ImageView mIVBack;
	private UserHeadImage mUserHeadImage;
	private TextView mTVName;
	private List<ScanDetialPicFragment> mFragmentList;
	private LoadInfoRunnable mLoadInfoRunnable; // 用于加载用户信息的
	private void checkShowMask(){
		// Shows the guide mask once. The shown flag is saved as soon as the stub is made visible,
		// so the mask does not return even if the user leaves without dismissing it.
		if(!SettingUtils.isScanDetailMaskShown(this)) {
			ViewStub viewStub = (ViewStub) findViewById(R.id.stub_mask);
			viewStub.setVisibility(View.VISIBLE);
			SettingUtils.setScanDetailMaskShown(this);
			// These lookups run after the stub has been made visible, which inflates it.
			findViewById(R.id.rl_mask).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Intercepts clicks so they don't reach the pager below
				}
			});
			findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.rl_mask).setVisibility(View.GONE);
				}
			});
		}
	}
	private void dealIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		// Copies the registered list instead of using it, so deletions here change only mPicList.
		// An id of -1, or a key that is not registered, leaves mPicList empty and the pager with
		// no pages.
		mDataID = extras.getInt("scan_detial_pic_list_id", -1);
		if (mDataID!= -1) {
			mPicListSource = mPicInfoListArray.get(mDataID);
			if (mPicListSource != null) {
				mPicList.addAll(mPicListSource);
			}
		}
		// The page id and the selection default to 0 when their extras are missing.
		mPageId = extras.getInt("scan_detial_pic_pageid");
		mClickPosition = extras.getInt("scan_detial_pic_selection");
		mActionListenerID = extras.getInt("scan_detial_pic_actionlistener_id", -1);
		if (mActionListenerID!= -1) {
			mActionListener = mActionListenerArray.get(mActionListenerID);
		}
	}

	private void findView() {

		mFLAll = (FrameLayout) findViewById(R.id.fl_root);
		mViewPager = (ViewPager) findViewById(R.id.vp_detial_pic);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mIVBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mFLHead = (FrameLayout) findViewById(R.id.fl_head);
		mUserHeadImage = (UserHeadImage) findViewById(R.id.iv_detial_pic_head);
		mTVName = (TextView) findViewById(R.id.tv_name);
	}
	private ActionListener getActionListener() {
		return mActionListener;
	}

	/**
	 * Maps a page to one of the four slots; for example, page 6 uses slot 2.
	 */
	private ScanDetialPicFragment getFragmentAtPosition(int position) {
		return mFragmentList.get(position % MAX_FRAGMENT_SIZE);
	}

	private void initFragmentList() {
		mFragmentList = new ArrayList<ScanDetialPicFragment>(MAX_FRAGMENT_SIZE);
		for (int i = 0; i < MAX_FRAGMENT_SIZE; i++) {
			ScanDetialPicFragment fragment = ScanDetialPicFragment.newInstance(mPageId);
			fragment.setImageFetcher(mImageFetcher);
			fragment.setPageId(mPageId);
			fragment.setUpdateActivity(this);
			mFragmentList.add(fragment);
			// Only slot 0 receives activityCreated, and onBackPressed likewise sends
			// onActivityFinished to slot 0 alone.
			if (i == 0) {
				fragment.activityCreated();
			}
		}
	}

	private void initView() {
		initFragmentList();
		mPagerAdapter = new ScanPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				onPositionSelected(position);
			}
		
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
		
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		};

		// An empty listener still makes the header clickable, so taps on it are consumed instead
		// of reaching the pager beneath.
		mFLHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mViewPager.addOnPageChangeListener(onPageChangeListener);
		// The pager fires no onPageSelected when setCurrentItem names the item that is already
		// current, so position 0 is selected directly.
		if (mClickPosition == 0) {
			onPositionSelected(mClickPosition);
		} else {
			mViewPager.setCurrentItem(mClickPosition);
		}
		checkShowMask();
	}

	private void loadUserHeadInfo() {
		if (mPicList == null) {
			return;
		}
		// The header is shown first and then hidden, unless the picture is made and has user info,
		// or is uploaded with an uploader that has user info. isMine chooses the own-picture
		// label. An out-of-range position or a null entry returns early and leaves the header
		// visible with its previous content.
		mFLHead.setVisibility(View.VISIBLE);
		if (mCurrentSelectedPosition >= 0
				&& mCurrentSelectedPosition < mPicList.size()) {
			PicInfo picInfo = mPicList.get(mCurrentSelectedPosition);
			if (picInfo == null) {
				return;
			}
			if (picInfo.isMadePic()) {
				mUserHeadImage.setHeader(mImageFetcher, picInfo.getUserInfo());
				SquareUserInfo square = picInfo.getUserInfo();
				if (square != null) {
					if (square.isMine()) {
						mTVName.setText(getString(R.string.scan_detial_pic_user_mine));
					} else {
						mTVName.setText(getString(R.string.scan_detial_pic_user_make));
					}
				} else {
					mFLHead.setVisibility(View.GONE);
				}
			} else {
				if (picInfo.isUploadPic()) {
					if (picInfo.hasUploader()) {
						SquareUserInfo square = picInfo.getUserInfo();
						if (square != null) {
							mUserHeadImage.setHeader(mImageFetcher, square);
							if (square.isMine()) {
								mTVName.setText(getString(R.string.scan_detial_pic_user_mine));
							} else {
								mTVName.setText(getString(R.string.scan_detial_pic_user_upload));
							}
						} else {
							mFLHead.setVisibility(View.GONE);
						}
					
					} else {
						mFLHead.setVisibility(View.GONE);
					}
				} else {
					mFLHead.setVisibility(View.GONE);
				}
			}
		}
	}
	
	int mCurrentSelectedPosition;
	ScanPagerAdapter mPagerAdapter;
	
	final void onPositionSelected(int position) {
		mCurrentSelectedPosition = position;
		// Cancels the previous page's load if it has not run yet, so only the latest selection
		// stays scheduled.
		if (mLoadInfoRunnable != null && !mLoadInfoRunnable.mLoaded) {
			mHandler.removeCallbacks(mLoadInfoRunnable);
		}
		mLoadInfoRunnable = new LoadInfoRunnable(mCurrentSelectedPosition);
		mHandler.postDelayed(mLoadInfoRunnable, 500); // 延迟加载，避免快速滑动时每一页都加载用户信息
	}
	
	class ScanPagerAdapter extends PagerAdapter {

		private FragmentTransaction mCurTransaction = null;
		private final FragmentManager mFragmentManager;
		private Fragment mPrimaryFragment = null;

		public ScanPagerAdapter(FragmentManager fm) {
			mFragmentManager = fm;
		}

		public Fragment createFragment(int position) {
			String tag = "FragmentPagerAdapter";
			DebugLog.d(tag, DebugLog.isDebug() ? "getItem position = " + position : "");
			// Reuses a slot and binds it to this position's picture. A position outside the list
			// returns the slot without binding it.
			ScanDetialPicFragment fragment = getFragmentAtPosition(position);
			List<PicInfo> picInfoList = getListPic();
			if (picInfoList != null && position >= 0 && position < picInfoList.size()) {
				fragment.setPosition(position);
				fragment.loadPicInfo(picInfoList.get(position));
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mPicList!=null? mPicList.size() : 0;
		}

		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			String tag = "FragmentPagerAdapter";
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			Fragment fragment = createFragment(position);
			
			DebugLog.d(tag, DebugLog.isDebug() ? "instantiateItem = position = " + position : "");
			// A slot hidden by destroyItem is still added, so it is shown again rather than added
			// a second time.
			if (fragment.isAdded()) {
				mCurTransaction.show(fragment);
			} else {
				mCurTransaction.add(container.getId(), fragment);
			}
			if (fragment != mPrimaryFragment) {
				fragment.setMenuVisibility(false);
				fragment.setUserVisibleHint(false);
			}
			
			return fragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			Fragment fragment = (Fragment) object;
			if (fragment != mPrimaryFragment) {
				if (mPrimaryFragment != null) {
					mPrimaryFragment.setMenuVisibility(false);
					mPrimaryFragment.setUserVisibleHint(false);
				}
				if (fragment != null) {
					fragment.setMenuVisibility(true);
					fragment.setUserVisibleHint(true);
				}
				mPrimaryFragment = fragment;
			}
		}

		@Override
		public int getItemPosition(Object object) {
			// Reports every page as changed, so notifyDataSetChanged destroys and re-instantiates
			// all of them. After a delete, this rebinds each slot to the picture that has shifted
			// into its position.
			return POSITION_NONE;
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			DebugLog.d("FragmentPagerAdapter", DebugLog.isDebug() ? "destroyItem = position = " + position : "");
			if (mCurTransaction == null) {
				mCurTransaction = mFragmentManager.beginTransaction();
			}
			((ScanDetialPicFragment) object).setPosition(-1);
			mCurTransaction.hide((Fragment) object);
		}

		@Override
		public void startUpdate(ViewGroup container) {
			if (container.getId() == View.NO_ID) {
				throw new IllegalStateException("ViewPager with adapter " + this
						+ " requires a view id");
			}
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			if (mCurTransaction != null) {
				// Commits synchronously, so shown or added fragments have their views before
				// isViewFromObject runs.
				mCurTransaction.commitNowAllowingStateLoss();
				mCurTransaction = null;
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return ((Fragment) object).getView() == view;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
	}
	
	final void startPlay() {
		// Applies to all four slots, including the hidden ones.
		for (ScanDetialPicFragment fragment : mFragmentList) {
			fragment.startPlay();
		}
	}

	final void stopPlay() {
		for (ScanDetialPicFragment fragment : mFragmentList) {
			fragment.stopPlay();
		}
	}
	@Override
	public void deletePicInfo(PicInfo picinfo) {
		if (picinfo == null) {
			return;
		}
		List<PicInfo> picList = getListPic();
		if (picList == null) {
			return;
		}
		if (mHandler!= null) {
			mHandler.post(new DeletePicRunnable(picList, picinfo));
		}
		
	}
	
	class DeletePicRunnable implements Runnable {

		List<PicInfo> picinfoList;
		PicInfo picInfo;
		int position;
		DeletePicRunnable(List<PicInfo> list, PicInfo picInfo) {
			this.picinfoList = list;
			this.picInfo = picInfo;
			// The index is taken when the runnable is built, before any removal, and is -1 when
			// the picture is not in the list.
			position = getListPic().indexOf(picInfo);
		}
		@Override
		public void run() {
			if (picInfo == null || picinfoList == null) {
				return;
			}
			if (position == -1) {
				return;
			}
			// Computed against the size before removal: the index the next picture takes after
			// removal, or the previous one when the deleted picture is last. For a list of 5,
			// position 4 gives 3.
			final int nextIndex = position < picinfoList.size() - 1 ? position : position - 1;
			picinfoList.remove(picInfo);
			// Because getItemPosition returns POSITION_NONE, this rebinds every live slot to the
			// shortened list.
			mPagerAdapter.notifyDataSetChanged();
			if (picinfoList.size() == 0) {
				// Deleting the last picture closes the screen.
				onBackPressed();
				return;
			}
			// Posted to the pager so the selection runs after the pager has repopulated. The
			// bounds check reads the current size of mPicList.
			mViewPager.post(new Runnable() {
				
				@Override
				public void run() {
					if (nextIndex < mPicList.size() && nextIndex >= 0) {
						onPositionSelected(nextIndex);
					}
				}
			});
		}
		
	}

	@Override
	public  List<PicInfo> getListPic() {
		return mPicList;
	}
	
	public static void putPicInfoList(List<PicInfo> picInfoList) {
		if (picInfoList == null) {
			return;
		}
		// The key is the list's hashCode, and dealIntent reads the same value from the
		// scan_detial_pic_list_id extra.
		mPicInfoListArray.put(picInfoList.hashCode(), picInfoList);
	}
	
	
	public static void putActionListener(ActionListener actionListener) {
		if (actionListener == null) {
			return;
		}
		mActionListenerArray.put(actionListener.hashCode(), actionListener);
	}
	@Override
	public View getRootView() {
		return mFLAll;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scandetailpic);
		dealIntent(getIntent());
		findView();
		initView();

	}

	@Override
	public void onBackPressed() {
		ActionListener actionListener = getActionListener();
		DebugLog.i(TAG, DebugLog.isDebug() ? "onBackPressed:actionListener=" + actionListener : "");
		// Tells the listener the screen is closing, then drops both static entries. Removing a key
		// that a SparseArray does not hold has no effect.
		if (actionListener != null) {
			actionListener.onClose();
			mActionListenerArray.remove(mActionListenerID);
		}
		if (getListPic() != null) {
			mPicInfoListArray.remove(mDataID);
		}
		if (mFragmentList.size() > 0) {
			ScanDetialPicFragment fragment = mFragmentList.get(0);
			if (fragment != null) {
				fragment.onActivityFinished();
			}
		}
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left,
					R.anim.zt_anim_slide_out_right);
		}
	}

	@Override
	public void onPingback(int type, PicInfo picInfo) {
		ActionListener actionListener = getActionListener();
		if (actionListener != null) {
			actionListener.onPingback(type, picInfo);
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// Rechecks video sharing on the current page's slot, passing false where LoadInfoRunnable
		// passes true.
		ScanDetialPicFragment fragment = getFragmentAtPosition(mCurrentSelectedPosition);
		if (fragment != null) {
			fragment.checkVedioShare(false);
		}
	}


}
