/*
 * Shows template categories as tabbed pages, with one MakePicDataFragment per category in a
 * ViewPager under a sliding tab strip. The category list is merged on a background executor and
 * then applied on the activity handler, where a guard flag and an adapter-count check keep it from
 * being built twice. Pager scroll states pause image loading and playback, and a delayed
 * PageSwitchTask resumes work for the selected page only if scrolling has stopped and the
 * selection has not changed. The broadcast methods walk the adapter's fragment array to start or
 * stop playback, stop loading or clear images. Picking a module opens the head-choosing screen
 * with the selected category's defaults.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.MergerJsonDataHelper;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.CameraActivity;
import com.xp.tugele.ui.DealHeadActivity;
import com.xp.lormetec.ui.HeadChooseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.PageParams;
import com.xp.tugele.utils.pingback.params.PageSourceParams;
import com.xp.lormetec.view.adapter.ModelPicDataAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MakePicFragment extends BaseRecyclerFragment implements MakePicDataFragment.OnBaseFragmentListener {

	private static final String TAG = "MakePicFragment";

	private static final String KEY_FIRST_ACCESS = "first_access_new";
	
	private static final String PREFERENCES_NAME = "make_pic_pref";

	protected RelativeLayout mRLPager;

	private SlidingTabLayout mTabLayout;

	private ViewPager mViewPager;
	private ModelTypePagerAdapter mPagerAdapter;
	private PopupWindow mActionPopwin;
	/** 当前分页所显示制图分类 */
	private int mSelectedMakeType = -1;
	
	private FrameLayout mFLContent;
	
	/**没网络的情况下show出来的view*/
	private NoContentHolderView mNoContentHolderView = null;
	/**没有数据,请求数据之前显示loading*/
	private ProgressBar mNoDataBar =null;
	/**
	 * Children of mFLContent at index 2 and above are the placeholders added in onResume, either
	 * the no-network view or the progress bar.
	 */
	private static final int FL_CONTENT_BASE_CHILD_COUNT = 2;
	
	/**
	 * Left empty; list content lives in the per-category page fragments, not in a recycler owned
	 * by this fragment.
	 */
	@Override
	protected void initAadapter(Context context) {

	}

	@Override
	protected void configRecyclerView(RecyclerView recyclerview) {

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_make_pic, container, false);
		mFLAll = (FrameLayout) view.findViewById(R.id.fl_all);
		mFLContent = (FrameLayout) view.findViewById(R.id.fl_content);
		mViewPager = (ViewPager) view.findViewById(R.id.vp_model_pic);
		// The listener field is set at declaration, so it is non-null here even though the adapter
		// is attached later.
		mViewPager.setOnPageChangeListener(listener);
		mRLPager = (RelativeLayout) view.findViewById(R.id.rl_page);
		mTabLayout = (SlidingTabLayout) view.findViewById(R.id.stl_type);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The child fragment manager nests the page fragments under this fragment rather than the
		// activity.
		mPagerAdapter = new ModelTypePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// 第一次加载数据的时候的操作
		getData();
		// One-shot listener: it removes itself on the first layout pass and then schedules a check
		// 2000 ms later, so the initially selected page starts showing images once the pager has a
		// size.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewUtils.removeLayoutListener(mViewPager, this);
				checkCurrentPage(2000);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(mPagerAdapter==null){
			//adapter初始化出问题,直接返回
			return;
		}
		/*检测adapter是否已经获取了制图的分类*/
		int adapterCount = mPagerAdapter.getCount();
		if(adapterCount>0){//获取过,检查是否需要移除其他子view
			if(mFLContent.getChildCount()>FL_CONTENT_BASE_CHILD_COUNT){//有其他子view
				removeOtherView();
			}
		}else if(adapterCount==0){//从来没有成功获取过制图分类,移除其他可能存在的子控件
			removeOtherView();
			if(!HttpUtils.isNetworkConnected(mContext)){
				createNoNetworkView();
				// removeOtherView ran just above, so this guard adds the view only when no
				// placeholder is present; adding a view that already has a parent would throw.
				if(mFLContent.getChildCount()==FL_CONTENT_BASE_CHILD_COUNT){
					mFLContent.addView(mNoContentHolderView);
				}
			}else{//有网络
				// The progress bar is built once and reused, centred and lifted by the top bar
				// height.
				if(mNoDataBar==null){
					mNoDataBar = new ProgressBar(mContext);
					FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					mParams.bottomMargin = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
					mParams.gravity = Gravity.CENTER;
					mNoDataBar.setLayoutParams(mParams);
				}
				mFLContent.addView(mNoDataBar);
			}
		}
		// Runs in every branch, so all pages refresh their images whenever this fragment resumes.
		updateImage();
	}
	/**移除除了原有的两个子view以外的其他子view*/
	private void removeOtherView() {
		for(int i=FL_CONTENT_BASE_CHILD_COUNT;i<mFLContent.getChildCount();i++){
			mFLContent.removeViewAt(i);
		}
	}
	@Override
	public void onStop() {
		// Stops playback in every page (passing true, the same value used while dragging), then
		// clears images on all pages, because -1 matches no page key.
		super.onStop();
		startOrstopPlay(true);
		setImageNull();
	}

	/**
	 * Only builds when no categories are loaded yet; passing false makes initAdapter also call
	 * updateImage.
	 */
	public void onJsonDataReceived() {
		DebugLog.log(TAG, "-----------------------onJsonDataReceived------------------------");
		if ((mPagerAdapter == null || mPagerAdapter.getCount() == 0)) {
			initAdapter(false,MergerJsonDataHelper.mergeTypeLists());
		}
	}

	/**
	 * Read by clickTab and initAdapter to decide whether the automatic first tab selection is
	 * reported.
	 */
	public void setIsJump(boolean isJump) {
		DebugLog.log("Pingback", "isJump: " + isJump);
		mIsJump = isJump;
	}

	@Override
	public int getPageId() {
		return 3;
	}

	/**
	 * Returns the type code of the selected category, or -1 when the adapter is missing or the
	 * selected position has no category.
	 */
	public int getSelectedCategoryId() {
		if (mPagerAdapter != null) {
			ModelType type = mPagerAdapter.getModelType(mPagerAdapter.getSelectedPosition());
			if(type != null){
				return type.getType();
			}
		}
		return -1;
	}

	public int getSelectedPage() {
		return mPagerAdapter != null ? mPagerAdapter.getSelectedPosition() : -1;
	}

	/**
	 * Page and category are read on the calling thread before the hand-off, so the executor
	 * reports the selection as it was at call time. Only action 1 is handled. With needSetCategory
	 * false a page-level event is sent; otherwise one is sent only for a known category, with a
	 * one-based page, so selected page 0 is reported as 1.
	 */
	public void pingbackHere(final int action,final boolean needSetCategory){
		final int mSelectedPage = getSelectedPage();
		final int mSelectedCategoryId = getSelectedCategoryId();
		ExecuteFactory.execute(new Runnable(){
			@Override
			public void run() {
				switch(action){
				case 1:
					if(!needSetCategory){//不设置制图类别
						AppPingback.sendPingbackWithProduct(new PageParams(action,3));
						break;
					}
					if(mSelectedCategoryId>-1){
						AppPingback.sendPingbackWithProduct(new PageSourceParams(action,10,mSelectedCategoryId,null,mSelectedPage+1));
					}
					break;
				}
			}
		});
	}

	private MakePicFragment getSelf() {
		return this;
	}

	private ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Idle ends the scroll and schedules a page check: 0 ms on low-performance devices,
			// otherwise 300 ms.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mIsViewPagerScroll.set(false);
				DebugLog.log(TAG, "onPageScrollStateChanged start state = idle");
				int time = ToastUtils.isLowPerformance() ? 0 : 300;
				checkCurrentPage(time);
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				// Dragging stops playback in all pages and marks the pager as scrolling, so
				// pending PageSwitchTasks do nothing.
				startOrstopPlay(true);
				mIsViewPagerScroll.set(true);
				DebugLog.log(TAG, "onPageScrollStateChanged start state = dragging");

			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				// Settling pauses the shared image loader and stops loading in every page; only
				// PageSwitchTask unpauses the loader again.
				mIsViewPagerScroll.set(true);
				DebugLog.log(TAG, "onPageScrollStateChanged start state = setting");
				if (mImageLoader != null) {
					mImageLoader.setPauseWork(true);
				}
				stopLoadImage();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			DebugLog.log(TAG, "OnPageChangeListener position = " + position);
			// The position is stored before clickTab because the pingback it sends reads the
			// selected page from the adapter.
			mPagerAdapter.setSelectedPosition(position);
			clickTab(position);
		}
	};

	/**
	 * A category marked new is cleared only once: the flag is reset, its tab badge goes
	 * transparent and the click is recorded. When jumping, a selection made while mShouldPingback
	 * is false only re-arms the flag and is not reported; later selections are.
	 */
	private void clickTab(int pos) {
		ModelType type = mPagerAdapter.getModelType(pos);
		if (type != null && type.isNew()) {
			type.setNew(false);
			MsgView view = mTabLayout.getMsgView(pos);
			if(view != null){
				view.setBackgroundColor(0);
			}
			DealHeadActivity.clickTypeIcon(type,1);
		}
		if (mIsJump) {
			if (mShouldPingback.get()) {
				DebugLog.log("Pingback", "is jump OnPageChangeListener position = " + pos);
				pingbackHere(1,true);
			} else {
				DebugLog.log("Pingback", "open pingback");
				mShouldPingback.compareAndSet(false, true);
			}
		} else {
			DebugLog.log("Pingback", "not jump OnPageChangeListener position = " + pos);
			pingbackHere(1,true);
		}
	}

	/**
	 * True while the pager is dragging or settling; PageSwitchTask reads it when it runs.
	 */
	private AtomicBoolean mIsViewPagerScroll = new AtomicBoolean(false);

	/**
	 * The selected position is captured now, so the task can tell whether the user moved on before
	 * the delay ran out. mContext must be a BaseActivity, and nothing is scheduled if it has no
	 * handler.
	 */
	private void checkCurrentPage(int delayTime) {
		PageSwitchTask task = new PageSwitchTask(mPagerAdapter.getSelectedPosition());
		if (((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().postDelayed(task, delayTime);
		}
	}

	/**
	 * Marks the selected page's adapter as not playable, refreshes its images and then starts its
	 * playback; the order matches updateImage's handling of the selected page.
	 */
	private void needShowSelectedFragment() {
		DebugLog.log(TAG, "needShowSelectedFragment");
		int pos = mPagerAdapter.getSelectedPosition();
		MakePicDataFragment selectedFragment = mPagerAdapter.getFragment(pos);
		if (selectedFragment != null) {
			ModelPicDataAdapter adapter = (ModelPicDataAdapter) selectedFragment.getAdapter();
			if (adapter != null) {
				adapter.setGifPlayable(false);
			}
			selectedFragment.updateImage();
			selectedFragment.startOrstopPlay(false);
		}
	}

	/**
	 * Example: a task is posted for page 2 and the user swipes to page 3 before it runs. The
	 * position no longer matches, so it does nothing, and the idle state after the swipe posts a
	 * fresh task for page 3.
	 */
	private class PageSwitchTask implements Runnable {
		private int position = -1;

		private PageSwitchTask(int pos) {
			position = pos;
		}

		@Override
		public void run() {
			if (!mIsViewPagerScroll.get()) {
				if (mPagerAdapter.getSelectedPosition() == position) {
					needShowSelectedFragment();
					if (mImageLoader != null) {
						mImageLoader.setPauseWork(false);
					}
				}
			}
		}
	}

	/**
	 * Pager适配器
	 * 
	 */
	private class ModelTypePagerAdapter extends FragmentStatePagerAdapter {
		/**
		 * Kept apart from the ViewPager's current item and set from onPageSelected and from
		 * setChooseCategoryId/setChooseName, which set it before moving the pager.
		 */
		private int selectedPosition = 0;

		private ModelTypePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * modelTypes and fragments share indices: fragment i is the page for modelTypes[i], and
		 * both are filled by initAdapter.
		 */
		private List<ModelType> modelTypes = new ArrayList<ModelType>();
		private SparseArray<MakePicDataFragment> fragments = new SparseArray<MakePicDataFragment>();

		/**
		 * Bounding by size() works because keys are put contiguously from 0 by initFragment.
		 */
		private MakePicDataFragment getFragment(int position) {
			if (position > -1 && position < fragments.size()) {
				return fragments.get(position);
			}
			return null;
		}

		private int getSelectedPosition() {
			return selectedPosition;
		}

		private ModelType getModelType(int position) {
			if (position < 0 || position >= modelTypes.size()) {
				return null;
			} else {
				return modelTypes.get(position);
			}
		}

		private void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		/**
		 * Types are cleared and the pager notified before the fragments are dropped, so the count
		 * is already 0 when they go.
		 */
		public void clear() {
			modelTypes.clear();
			this.notifyDataSetChanged();
			fragments.clear();
		}

		/**
		 * Skipped when every incoming type is already present by equals; an empty list is always
		 * skipped, since a list contains all of an empty list. The pager is notified in every
		 * case.
		 */
		public void appendModelTypes(List<ModelType> modelTypes) {
			if (modelTypes != null && !this.modelTypes.containsAll(modelTypes)) {
				if (modelTypes.size() > 0) {
					this.modelTypes.addAll(modelTypes);
				}
			}

			this.notifyDataSetChanged();
		}

		/**
		 * Does not call the superclass, so the fragment is neither removed from the manager nor
		 * saved; it stays in the array and only pages other than the selected one drop their
		 * images.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			DebugLog.log(TAG, "container +-------------------------------= " + container.getClass().getSimpleName()
					+ " " + position);
			MakePicDataFragment fragment = getFragment(position);
			if (fragment != null) {
				if (position != mPagerAdapter.getSelectedPosition()) {
					fragment.setImageNull();
				}
			}
		}

		@Override
		public int getCount() {
			return modelTypes == null ? 0 : modelTypes.size();
		}

		/**
		 * Returns the fragment prebuilt by initFragment; null for positions that were never
		 * filled.
		 */
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			ModelType type = getModelType(position);
			return type != null ? type.getName() : "";
		}
	}

	/**
	 * Static, so it is shared by all instances; it stays -1 until a module is first chosen.
	 */
	public static int CHOOSE_POSITION = -1;

	@Override
	public void chooseOneModule(int position) {
		CHOOSE_POSITION = position;
		startHeadActivity();
	}

	private void openNextActivity() {
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				cancelMakePic();
			}
		});
		startHeadActivity();
	}

	/**
	 * Does nothing when no category sits at the selected position. Otherwise it records the type
	 * and passes the type, default head type and default filter to the next screen, followed by a
	 * slide transition.
	 */
	private void startHeadActivity() {
		ModelType type = mPagerAdapter.getModelType(mPagerAdapter.getSelectedPosition());
		if (type != null) {
			Bundle args = new Bundle();
			mSelectedMakeType = type.getType();
			args.putInt("current_page_type", type.getType());
			args.putInt("default_recommand_head_type", type.getDefaultHeadType());
			args.putInt("default_recommand_filter_type", type.getDefaultFilter());
			((BaseActivity) mContext).openActivity(HeadChooseActivity.class, args);
			((BaseActivity) mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right,
					R.anim.zt_anim_slide_out_left);
		}
	}

	/**
	 * Resets both camera flags, drops the current head model and recycles its bitmap.
	 */
	public void cancelMakePic() {
		CameraActivity.mRunTag.set(false);
		CameraActivity.mSleepTag.set(false);
		HeadPicDataHandler.get().setCurrentHeadModel(null);
		HeadPicDataHandler.get().recyclerHeadBitmap();
	}

	/**
	 * Playback resumes first; the popup field is cleared only if dismissal reports success.
	 */
	private void cancelActionPopwin() {
		startOrstopPlay(false);
		if (PopupWindowUtils.dismissPopup(((BaseActivity) mContext), mActionPopwin)) {
			mActionPopwin = null;
		}
	}

	public interface OnRestoreDataListener {
		void onRestoreData();
	}

	/**
	 * Set while an initAdapter run is building the pager, so a concurrently posted run returns at
	 * once.
	 */
	private AtomicBoolean mInitTag = new AtomicBoolean(false);

	/**
	 * Work is posted to the activity handler so the adapter and tab views are changed there, not
	 * on the executor thread that calls this. A null or empty list skips all setup but still
	 * selects tab 0 in the strip.
	 */
	private void initAdapter(final boolean fromCahche,final List<ModelType> modelTypes) {
		DebugLog.log(TAG, "this.hashcode = " + this.hashCode());
		if (((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().post(new Runnable() {

				@Override
				public void run() {
					if (modelTypes != null && modelTypes.size() > 0) {
						if (!mInitTag.compareAndSet(false, true)) {
							return;
						}
						// Both the cached path and the JSON path can post a run; whichever arrives
						// second finds categories already loaded.
						if (mPagerAdapter.getCount() > 0) {
							return;
						}
						mPagerAdapter.clear();
						DebugLog.log(TAG, "=============initFragment==============");
						// Fragments are created before the types are appended, so they exist when
						// the pager first asks for items after the notify.
						initFragment(modelTypes);
						mPagerAdapter.appendModelTypes(modelTypes);
						// The tab strip is bound only after the adapter holds the types, so it
						// builds tabs from their titles.
						mTabLayout.setViewPager(mViewPager);
						int cnt = mPagerAdapter.getCount();
						DebugLog.log(TAG, "adapter size = " + cnt);
						// New categories get a red badge and every other category a transparent
						// one.
						for (int i = 0; i < cnt; i++) {
							ModelType mModelType = mPagerAdapter.getModelType(i);
							if (mModelType != null) {
								boolean isNew = mModelType.isNew();
								if (isNew) {
									mTabLayout.a(i);
									MsgView msgView = mTabLayout.getMsgView(i);
									if (msgView != null) {
										msgView.setBackgroundColor(Color.RED);
									}
								} else {
									MsgView msgView = mTabLayout.getMsgView(i);
									if (msgView != null) {
										msgView.setBackgroundColor(0);
									}
								}
							}

						}
						// Clearing the flag here makes the clickTab(0) below only re-arm it, so
						// the automatic first selection is not reported when jumping.
						if (mIsJump) {
							DebugLog.log("AppPingbackUtil", "close pingback");
							mShouldPingback.compareAndSet(true, false);
						}
						// Runs the selection handling for the first tab directly: new-flag
						// clearing and pingback.
						clickTab(0);
						// The cached path skips this image refresh.
						if(!fromCahche){//本次加载不是从缓存来的
							updateImage();
						}
						if(mFLContent.getChildCount()>FL_CONTENT_BASE_CHILD_COUNT){
							removeOtherView();
						}
						mInitTag.set(false);
						if (((BaseActivity) mContext).getHandler() != null) {
							((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

								@Override
								public void run() {
									mViewPager.setOffscreenPageLimit(1);
									startOrstopPlay(false);
								}
							}, 500);
						}
					}
					mTabLayout.onPageSelected(0);
				}
			});
		}
	}

	/**
	 * Each page is tied to its category type and holds this fragment as both owner and listener;
	 * its key equals its index in the type list.
	 */
	private void initFragment(List<ModelType> modelTypes) {
		int cnt = modelTypes.size();
		for (int i = 0; i < cnt; i++) {
			MakePicDataFragment fragment = new MakePicDataFragment();
			fragment.setType(modelTypes.get(i).getType());
			fragment.setRefMakePicFragment(getSelf());
			fragment.setOnBaseFragmentListener(this);
			mPagerAdapter.fragments.put(i, fragment);
		}
		DebugLog.log(TAG, "mViewPager.getOffscreenPageLimit() = " + mViewPager.getOffscreenPageLimit());
	}


	@Override
	public void startOrstopPlay(boolean isPlayable) {
		DebugLog.log(TAG, "startOrstopPlay stop = " + isPlayable);
		if (mPagerAdapter != null) {
			int cnt = mPagerAdapter.fragments.size();
			for (int i = 0; i < cnt; i++) {
				int position = mPagerAdapter.fragments.keyAt(i);
				MakePicDataFragment selectedFragment = mPagerAdapter.fragments.get(position);
				if (selectedFragment != null) {
					selectedFragment.startOrstopPlay(isPlayable);
				}
			}
		}
	}

	public void stopLoadImage() {
		if (mPagerAdapter != null) {
			int cnt = mPagerAdapter.fragments.size();
			for (int i = 0; i < cnt; i++) {
				int position = mPagerAdapter.fragments.keyAt(i);
				MakePicDataFragment selectedFragment = mPagerAdapter.fragments.get(position);
				if (selectedFragment != null) {
					selectedFragment.stopLoadImage();
				}
			}

		}
	}

	/**
	 * true clears images on every page except the selected one; false clears only the selected
	 * page.
	 */
	public void setNoSelectedNull(boolean noselected) {
		if (noselected) {
			if(mPagerAdapter!=null){
				setImageNull(mPagerAdapter.getSelectedPosition());
			}
		} else {
			int selectd = mPagerAdapter.getSelectedPosition();
			if(mPagerAdapter.fragments.get(selectd)!=null){
				mPagerAdapter.fragments.get(selectd).setImageNull();
			}
		}
	}

	@Override
	public void setImageNull() {
		setImageNull(-1);
	}

	@Override
	public void updateImage() {
		DebugLog.log(TAG, "updateImage");
		if (mPagerAdapter != null) {
			int cnt = mPagerAdapter.fragments.size();
			DebugLog.log(TAG, DebugLog.isEnabled() ? "size = " + cnt : "");
			for (int i = 0; i < cnt; i++) {
				int position = mPagerAdapter.fragments.keyAt(i);
				MakePicDataFragment selectedFragment = mPagerAdapter.fragments.get(position);
				if (selectedFragment != null) {
					BaseRecyclerViewAdapter adapter = selectedFragment.getAdapter();
					if (adapter != null) {
						DebugLog.log(TAG,
								DebugLog.isEnabled() ? "key = " + position + ", mPagerAdapter.getmSelectedPosi() = "
										+ mPagerAdapter.getSelectedPosition() : "");
						if (position == mPagerAdapter.getSelectedPosition()) {
							((ModelPicDataAdapter) adapter).setGifPlayable(false);
						} else {
							((ModelPicDataAdapter) adapter).setGifPlayable(true);
						}
					}

					selectedFragment.updateImage();
				}
			}
		}
	}

	/**
	 * Clears images on each page whose key differs from exceptPosition.
	 */
	public void setImageNull(int exceptPosition) {
		if (mPagerAdapter != null) {
			int cnt = mPagerAdapter.fragments.size();
			for (int i = 0; i < cnt; i++) {
				int position = mPagerAdapter.fragments.keyAt(i);
				if (position != exceptPosition) {
					if(mPagerAdapter.fragments.get(position)!=null){
						mPagerAdapter.fragments.get(position).setImageNull();
					}
				}
			}
		}
	}

	/**
	 * 选中与categoryId对应的分类页
	 * @param categoryId
	 */
	public void setChooseCategoryId(int categoryId) {
		// The first matching category wins. If it is already the current item, setCurrentItem does
		// not fire onPageSelected, so the pingback is sent here instead.
		if (mPagerAdapter != null) {
			int cnt = mPagerAdapter.getCount();
			for (int i = 0; i < cnt; i++) {
				ModelType modelType = mPagerAdapter.getModelType(i);
				if (modelType!= null && modelType.getType() == categoryId&&mViewPager!=null) {
					mPagerAdapter.setSelectedPosition(i);
					if(i == mViewPager.getCurrentItem()){
						pingbackHere(1,true);
					}
					mViewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Same as setChooseCategoryId, but matches the category by its display name.
	 */
	public void setChooseName(String name){
		if (mPagerAdapter != null) {
			int cnt = mPagerAdapter.getCount();
			for (int i = 0; i < cnt; i++) {
				ModelType modelType = mPagerAdapter.getModelType(i);
				if (modelType!= null && modelType.getName().equals(name)&&mViewPager!=null) {
					mPagerAdapter.setSelectedPosition(i);
					if(i == mViewPager.getCurrentItem()){
						pingbackHere(1,true);
					}
					mViewPager.setCurrentItem(i);
					break;
				}
			}
		}
	}
	
	/**
	 * Starts true; only the jump path in initAdapter and clickTab changes it.
	 */
	private AtomicBoolean mShouldPingback = new AtomicBoolean(true);
	private boolean mIsJump = false;
	
	/**
	 * Built once and reused; its retry action reloads the categories through getData.
	 */
	private NoContentHolderView createNoNetworkView() {
		if(mNoContentHolderView==null){
			mNoContentHolderView = NoContentHolderView.createByType(mContext,R.string.no_network_connected);
			mNoContentHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
				@Override
				public void onAction() {
					MakePicFragment.this.getData();
				}
			});
		}
		return mNoContentHolderView;
	}

	@Override
	public void onDestroy() {
		// The adapter is emptied and the popup dismissed before the superclass teardown.
		if(mPagerAdapter!=null){
			mPagerAdapter.clear();
		}
		cancelActionPopwin();
		super.onDestroy();
	}
	
	/**
	 * Needs mPagerAdapter, so it does nothing before onActivityCreated. Cached merged types go
	 * straight to initAdapter as cached; otherwise the config data is initialised and
	 * onJsonDataReceived merges again and builds as non-cached.
	 */
	private void getData() {
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
			    DebugLog.log(TAG, "initAdapter 0");
			    if(mPagerAdapter != null){
			        DebugLog.log(TAG, "initAdapter 1");
	                List<ModelType> modelTypes = MergerJsonDataHelper.mergeTypeLists();
	                if(modelTypes != null && modelTypes.size() > 0){
			                initAdapter(true,modelTypes);
			        }else{
			            MakePicConfig.initMakePicData();
			            onJsonDataReceived();
			        }
			    }
			}
		});
	}

}
