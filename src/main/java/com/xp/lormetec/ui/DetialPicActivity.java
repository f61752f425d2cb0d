/*
 * An activity that shows a picture list for a category or hot entry, hosting it in a fragment
 * chosen from the intent extras. initView reads the extras and picks DetailRefreshPicFragment for
 * category and category-hot entries, or DetailUnRefreshPicFragment otherwise. It also builds the
 * share URL from type, sub type and id, and links the top bar's show and hide animation to the
 * fragment's callbacks. The lifecycle methods start and stop playback in the fragment. A network
 * listener registered in onResume refreshes an empty list or redraws a filled one. Pingbacks run
 * on a background executor with values captured when the call is made.
 */
package com.xp.lormetec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.ui.fragment.DetailRefreshPicFragment;
import com.xp.lormetec.ui.fragment.DetailUnRefreshPicFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.PageSourceParams;
import com.xp.tugele.utils.pingback.params.PicTypeParams;
import com.xp.tugele.utils.pingback.params.ShareParams;

import java.util.List;

public class DetialPicActivity extends AppBaseActivity
{
	private static final String TAG = "DetialPicActivity";
	/**
	 * Values of the IS_CATEGORY_OR_HOT extra: 1 and 3 select the refreshable fragment, and any
	 * other value selects the non-refreshing one. HOT_TAG is also compared against picTag.
	 */
	public static final int CATEGORY_TAG = 1;
	public static final int HOT_TAG = 2;
	public static final int CATEGORY_HOT_TAG = 3;
	public static final String CATEGORY_ID = "category_id";
	public static final String IS_CATEGORY_OR_HOT = "is_category_or_hot";
	public static final String IS_PEITU_TAG_PIC = "is_peitu_tag_pic";
	public static final String CATEGORY_TYPE = "category_type";
	/**标题名称*/
	public static final String CATEGORY_NAME = "category_name";
	public static final String HOT_PIC_LIST = "hot_pic_list";
	
	protected FrameLayout mFLAll;
	
	protected LinearLayout mLLTop;
	protected ImageView mBack;
	
	protected TextView mTVTitle;
	protected ImageView mIVRight, mIVShare;
	
	private BaseRecyclerFragment fragment;
	private int mType = 0;
	private int mId = -1;
	/**
	 * Default title, used when the extras carry no name.
	 */
	private String mTitle = "配图";
	/**
	 * Defaults to CATEGORY_TAG, so a missing extra selects the refreshable fragment.
	 */
	private int mIsCategoryOrHot = CATEGORY_TAG;
	/**
	 * Stays -1 when absent; 0 or 1 hides the share button, and HOT_TAG forces sub type 2.
	 */
	private int picTag = -1;
	
	private HotPicCategory mHotPicCategory;
	private String mShareText = null;
	private String mShareImage = null;
	private String mShareUrl = null, mShareImageUrl = null;
	/**
	 * Sub type passed to the share URL: 0 for refreshable entries, 1 otherwise, and 2 whenever
	 * picTag is HOT_TAG.
	 */
	private int mSubType = 0;
	
	private ViewAnimation mViewAnimation;
	
	/**
	 * The fragment reports scroll-driven show and hide with a dy that is ignored here. It relies
	 * on mViewAnimation, which initView creates before registering this listener.
	 */
	private BaseRecyclerFragment.OnShowHideListener mShowHideListener = new BaseRecyclerFragment.OnShowHideListener()
	{
		
		@Override
		public void onShow(int dy)
		{
			mViewAnimation.showTop();
		}
		
		@Override
		public void onHide(int dy)
		{
			mViewAnimation.hideTop();
		}
	};
	
	/**
	 * The work is posted to mHandler so the adapter is touched on that handler's thread, not on
	 * the caller's.
	 */
	private ConnectionChangeReceiver.OnNetworkConnectedListener mNetworkListener = new ConnectionChangeReceiver.OnNetworkConnectedListener()
	{
		@Override
		public void onNetworkConnected()
		{
			DebugLog.log(TAG, "onNetworkConnected");
			if (mHandler != null)
			{
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (fragment != null)
						{
							if (fragment instanceof DetailRefreshPicFragment)
							{
								if (fragment.getAdapter() != null)
								{
									// An empty refreshable list reloads the page; a filled one
									// only redraws its existing items.
									if (fragment.getAdapter().getItemCount() == 0)
									{
										((DetailRefreshPicFragment) fragment).refreshPage();
									}
									else
									{
										fragment.getAdapter().notifyDataSetChanged();
									}
								}
							}
							else
							{
								fragment.getAdapter().notifyDataSetChanged();
							}
						}
					}
				});
			}
		}
	};
	
	/**
	 * Must run before initView, which uses every view looked up here.
	 */
	private void findViews()
	{
		mFLAll = (FrameLayout) findViewById(R.id.fl_all);
		mLLTop = (LinearLayout) findViewById(R.id.ll_top);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVRight = (ImageView) findViewById(R.id.iv_camera);
		mIVShare = (ImageView) findViewById(R.id.iv_share_biaoqing);
		mBack = (ImageView) findViewById(R.id.iv_back);
	}
	
	private void setShareBtn()
	{
		// Rebinds mIVShare to the iv_share view, replacing the view set in findViews.
		mIVShare = (ImageView) findViewById(R.id.iv_share);
		mIVShare.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickShare();
			}
		});
		mIVShare.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the picture share text for type 0 and the expression share text for any other type;
	 * it sets nothing.
	 */
	public static String setShareContent(Context context, int type)
	{
		return type == 0 ? context.getResources()
			.getString(R.string.peitu_share_content) : context.getResources()
			.getString(R.string.biaoqing_share_content);
	}
	
	/**
	 * Left empty without calling super, so no view or instance state is restored or saved.
	 */
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}
	
	/**
	 * Stops playback before finishing so nothing keeps playing during the slide-out animation.
	 */
	protected void clickBack()
	{
		if (fragment != null)
		{
			fragment.startOrstopPlay(true);
		}
		this.finish();
		overridePendingTransition(R.anim.zt_anim_slide_in_left,
			R.anim.zt_anim_slide_out_right);
	}
	
	/**
	 * The image URL is always the first item's path. mShareImage becomes the first item found in
	 * the disk cache, or null if none is cached, because it is reassigned on every pass. Example:
	 * items A (uncached) and B (cached) give URL A and the local file of B.
	 */
	protected void clickShare()
	{
		if (!isFinishing())
		{
			if (fragment == null || fragment.getAdapter() == null
				|| fragment.getAdapter().getItemCount() == 0)
			{
				AppUtils.showToast(getResources()
					.getString(R.string.server_not_ready_toast));
				return;
			}
			// Assumes the adapter's data list holds PicInfo items.
			List<PicInfo> picList = (List<PicInfo>) fragment.getAdapter()
				.getDataList();
			for (int i = 0; i < picList.size(); i++)
			{
				PicInfo picInfo = picList.get(i);
				if (i == 0)
				{
					mShareImageUrl = picInfo.getPath();
				}
				if ((mShareImage = mImageLoader.getLocalPathFromDiskCache(picInfo.getPath())) != null)
				{
					break;
				}
			}
			DebugLog.log(TAG, "mShareUrl = " + mShareUrl);
			ShareDialogUtils.showShareDialog(this, ShareDialogUtils
				.createShareChooseListener(this, mTitle, mShareText,
					mShareImage, mShareImageUrl, mShareUrl));
			// Action 9 sends a share pingback for non-zero types only.
			pingbackHere(9);
		}
	}
	@Override
	public View getRootView()
	{
		return mFLAll;
	}
	
	protected void initView()
	{
		mIVRight.setImageResource(R.drawable.share_icon);
		mIVRight.setVisibility(View.GONE);
		mLLTop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Swallows clicks on the top bar
			}
		});
		mBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				clickBack();
			}
		});
		
		Intent intent = getIntent();
		if (intent != null)
		{
			Bundle bundle = intent.getExtras();
			if (bundle != null)
			{
				mType = bundle.getInt(CATEGORY_TYPE, 0);
				mId = bundle.getInt(CATEGORY_ID, -1);
				mTitle = bundle.getString(CATEGORY_NAME, "配图");
				mIsCategoryOrHot = intent.getExtras().getInt(
					IS_CATEGORY_OR_HOT, CATEGORY_TAG);
				picTag = bundle.getInt(IS_PEITU_TAG_PIC, -1);
				mHotPicCategory = (HotPicCategory) bundle
					.getSerializable(HOT_PIC_LIST);
				// The message is built only in debug mode; otherwise an empty string is logged.
				DebugLog.log(TAG, (DebugLog.isDebug() ? "mTitle = " + mTitle
					+ ", picTag = " + picTag : ""));
				if (mHotPicCategory != null)
				{
					DebugLog.log(TAG, "" + mHotPicCategory.getDescription());
					// A null or whitespace-only description falls back to the default share text
					// for mType.
					if (mHotPicCategory.getDescription() != null
						&& mHotPicCategory.getDescription().trim()
							.length() > 0)
					{
						mShareText = mHotPicCategory.getDescription();
					}
					else
					{
						mShareText = setShareContent(this, mType);
					}
				}
				else
				{
					mShareText = setShareContent(this, mType);
				}
			}
		}
		DebugLog.log(TAG, (DebugLog.isDebug() ? "picTag = " + picTag : ""));
		if (mIsCategoryOrHot == CATEGORY_TAG
			|| mIsCategoryOrHot == CATEGORY_HOT_TAG)
		{
			fragment = new DetailRefreshPicFragment();
			((DetailRefreshPicFragment) fragment).setID(mId);
			((DetailRefreshPicFragment) fragment).setTagPic(picTag);
			((DetailRefreshPicFragment) fragment).setType(mType);
		}
		else
		{
			fragment = new DetailUnRefreshPicFragment();
			((DetailUnRefreshPicFragment) fragment).setID(mId);
			((DetailUnRefreshPicFragment) fragment).setType(mType);
			((DetailUnRefreshPicFragment) fragment).setTagPic(picTag);
			((DetailUnRefreshPicFragment) fragment)
				.setHotPicCategory(mHotPicCategory);
		}
		if (mIsCategoryOrHot == CATEGORY_TAG
			|| mIsCategoryOrHot == CATEGORY_HOT_TAG)
		{
			mSubType = 0;
		}
		else
		{
			mSubType = 1;
		}
		// This runs after the branch above, so picTag 2 overrides it. Example: mIsCategoryOrHot 2
		// and picTag 2 give sub type 2, not 1.
		if (picTag == HOT_TAG)
		{
			mSubType = 2;
		}
		mShareUrl = HttpUrls.getShareUrl(mType, mSubType, mId);
		showModelFragment(fragment, R.id.fl_detail_pic);
		mTVTitle.setText(mTitle);
		// Created before the listener is added below, because the listener calls it.
		mViewAnimation = new ViewAnimation(mLLTop);
		fragment.addOnShowHideListener(mShowHideListener);
		// setShareBtn always makes the button visible, so hiding it for picTag 0 or 1 must come
		// after this call.
		setShareBtn();
		if (picTag == 0 || picTag == 1)
		{
			mIVShare.setVisibility(View.GONE);
		}
		// Action 1 sets or clears the pingback context, or sends a page-source pingback, depending
		// on mType.
		pingbackHere(1);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Layout, view lookup and initView must run in this order, since initView needs the views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail_pic);
		// Drops the window background so only the layout draws behind the content.
		getWindow().setBackgroundDrawable(null);
		findViews();
		initView();
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		DebugLog.log(TAG, (DebugLog.isDebug() ? "mId = " + mId : ""));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		DebugLog.log(TAG, "onResume");
		// Registering on each resume lets connectivity changes refresh this screen while it is in
		// front.
		ConnectionChangeReceiver.setNetworkListener(mNetworkListener);
		if (fragment != null)
		{
			fragment.updateImage();
		}
		if(mHandler != null)
		{
			// Playback restarts 500 ms after resume rather than immediately.
			mHandler.postDelayed(new Runnable()
			{
				
				@Override
				public void run()
				{
					if(fragment != null)
					{
						fragment.startOrstopPlay(false);
					}
				}
			}, 500);
			
		}
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		DebugLog.log(TAG, "onPause");
		if (fragment != null)
		{
			fragment.startOrstopPlay(true);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		DebugLog.log(TAG, "onStop");
		if (fragment != null)
		{
			// Releases the fragment's images when hidden; onResume calls updateImage on return.
			fragment.setImageNull();
		}
	}
	
	@Override
	public void onBackPressed()
	{
		clickBack();
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Clears pingback context 0 on the background executor when the screen is destroyed.
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				AppPingback.clearContext(0);
			}
		});
	}

	/**<p>
	 * 发送pingback
	 * </p>
	 */
	public void pingbackHere(final int action) {
		// Fields are copied into finals so the background task uses the values at call time.
		final int id = mId;
		final int categoryOrHot = mIsCategoryOrHot;
		final int type = mType;
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				switch (action) {
				case 1:
					// Type 0 sets context 1 for plain category entries and 2 for all others, with
					// the id. Type 1 sends a page-source pingback, and any other type clears the
					// context.
					if (type == 0) {
						if (categoryOrHot == CATEGORY_TAG) {
							AppPingback.setContext(1, id);
						} else {
							AppPingback.setContext(2, id);
						}

					} else if (type == 1) {
						AppPingback.sendPingbackWithProduct(new PageSourceParams(
								action,
								9,
								id,
								AppPingback.getLaunchCount(),
								AppPingback.getNextContext()));
					} else {
						AppPingback.clearContext(0);
					}
					break;
				case 9:
					if (type != 0) {
						AppPingback.sendPingbackWithProduct(new ShareParams(
								action,
								2,
								id,
								null,
								0));
					}
					break;
				// Any action other than 1, 9 or 15 sends nothing.
				case 15:
					AppPingback.sendPingbackWithProduct(new PicTypeParams(
							action,
							2,
							id,
							null));
					break;
				}

			}
		});
	}

}
