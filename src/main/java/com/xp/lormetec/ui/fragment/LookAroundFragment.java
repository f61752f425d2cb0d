/*
 * Shows a three-column grid of pictures fetched by a presenter chosen by type: type 1 uses
 * UserLikePresenter and any other type uses LookAroundPresenter. beginRefresh marks a request as
 * pending, shows the loading dialog and posts a delayed fetch to the presenter. The presenter
 * answers through onDataReceive, onDataFail or one of the no-network methods; each of these hides
 * the dialog, passes the outcome to the optional AvtivityCallback and clears the pending flag. The
 * type is kept both in a field and in the arguments bundle, so a recreated fragment restores it in
 * onActivityCreated. Tapping a picture opens the detail viewer over the last received list and
 * turns its actions into pingback reports.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.ILookAroundView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.LookAroundPresenter;
import com.xp.lormetec.ui.presenter.UserLikePresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.factory.WorksWallFactory;

import java.util.List;

public class LookAroundFragment extends BaseRefreshRecyclerFragment implements ILookAroundView
{
	private LookAroundPresenter mLookAroundPresenter;

	/**
	 * Optional host hook. Every use is null-checked, so until setAvtivityCallback is called,
	 * empty, failure and no-network states are simply not shown.
	 */
	private AvtivityCallback avtivityCallback;
	private static final String TAG = "LookAroundFragment";
	private static final String ARG_TYPE = "type";
	/**
	 * Last non-empty list from onDataReceive. The adapter is refilled from this same list, and
	 * openDetialPicView indexes into it with the clicked position.
	 */
	private List<?> mPicInfos;
	public static final int TYPE_LOOKAROUND = 0;
	public static final int TYPE_USERLIKE = 1;
	/**
	 * 0标识看看，1标识用户喜好
	 */
	private int mType = TYPE_LOOKAROUND;
	/**
	 * Set by beginRefresh and cleared by every presenter callback, so a second refresh cannot
	 * start while one is still pending.
	 */
	private boolean isRefresh = false;

	public static LookAroundFragment newInstance(int type)
	{
		LookAroundFragment fragment = new LookAroundFragment();
		// The bundle must exist before setType, because setType writes the type into it; swapping
		// these two lines would lose the type on recreation.
		fragment.setArguments(new Bundle());
		fragment.setType(type);
		return fragment;
	}

	@Override
	public int getPageId()
	{
		// Page ids are 73 for look-around, 70 for user-like and -1 for any other type.
		if (mType == TYPE_LOOKAROUND)
			return 73;
		else if (mType == TYPE_USERLIKE)
			return 70;
		return -1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// The type is restored before the presenter is chosen. If the key is absent, the current
		// mType is kept.
		Bundle args = getArguments();
		if (args != null)
			mType = args.getInt(ARG_TYPE, mType);
		super.onActivityCreated(savedInstanceState);
		DebugLog.log(TAG, DebugLog.isEnabled() ? "mType = " + mType : "");
		if (mType == TYPE_USERLIKE)
			mLookAroundPresenter = new UserLikePresenter(mContext, this);
		else
			mLookAroundPresenter = new LookAroundPresenter(mContext, this);
		// Called after the presenter exists, because the posted runnable reads
		// mLookAroundPresenter.
		beginRefresh();
		mOnScrollListener = new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				super.onScrollStateChanged(recyclerView, newState);
				// The adapter is paused while the user drags and resumed at idle. The settling
				// state leaves it as it is.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
				{
					((NormalMultiTypeAdapter) mAdapter).setPause(true);
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					((NormalMultiTypeAdapter) mAdapter).setPause(false);
				}
			}
		};
		ptrClassicFrameLayout.c();
		//不需要再去刷新了
		ptrClassicFrameLayout.setLoadMoreEnable(false);
	}


	@Override
	protected void initAadapter(Context context)
	{
		//使用多类型Adapter
		mAdapter = new NormalMultiTypeAdapter(context, new WorksWallFactory());
		// The span lookup in configRecyclerView asks this wrapper, not mAdapter, for view types.
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
		((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
		((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener()
		{
			@Override
			public void onItemClick(int position, int id, int type)
			{
				// Only id 4105 is handled; every other id is ignored.
				switch (id)
				{
					// 点击图片打开详情
					case 4105:
						openDetialPicView(position);
						break;
				}
			}
		});

		//添加一个填充view
		final View view = new View(mContext);
		// One pixel wide and as tall as one grid item, as computed by
		// ViewUtils.getThreeGridItemWidth.
		view.setLayoutParams(new ViewGroup.LayoutParams(1, ViewUtils.getThreeGridItemWidth(mContext)));
		mFrameAdapter.d(view);
	}

	@Override
	protected void configRecyclerView(RecyclerView recyclerView)
	{
		recyclerView.setHasFixedSize(true);
		ViewUtils.applyGridSpacing(recyclerView);
		final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
		recyclerView.setLayoutManager(layoutManager);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Items of view type -103 take one of the three columns; any other type fills the
				// whole row.
				if (mFrameAdapter.getItemViewType(position) == -103)
				{
					return 1;
				} else
				{
					return layoutManager.getSpanCount();
				}
			}
		});
	}

	private void openDetialPicView(int index)
	{
		// Taps that arrive before data, or that point past the list, do nothing. For example, with
		// 10 pictures, index 10 returns here.
		if (mAdapter == null || mPicInfos == null || index >= mPicInfos.size())
			return;

		// The cast holds because mPicInfos is only ever assigned from a List<PicInfo>.
		ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), (List<PicInfo>) mPicInfos, index,
		                                             getPageId(), new ActionListener()
		{
			@Override
			public void onPingback(int actionType, PicInfo picInfo)
			{
				if(picInfo != null)
				{
					int pageId;
					// Unlike getPageId, any type other than look-around reports 70 here.
					if (mType == TYPE_LOOKAROUND)
						pageId = 73;
					else
						pageId = 70;

					// Actions map to report codes as follows: 1 to 4, 2 to 5, 3 to 3, 5 to 6, 74
					// to 74, 75 to 75 and 10 to 98. Any other action reports nothing.
					if (actionType == 1)
					{
						PicPackagePingback
								.reportPicPackage(pageId, 4, picInfo.getPath(),
								                  2,
								                  pageId, -1, -1L, null, -1L, null);
					} else if (actionType == 2)
					{
						PicPackagePingback
								.reportPicPackage(pageId, 5, picInfo.getPath(),
								                  2,
								                  pageId, -1, -1L, null, -1L, null);

					} else if (actionType == 3)
					{
						PicPackagePingback.reportPicPackage(pageId, 3, picInfo.getPath(),
						                                    2,
						                                    pageId, -1, -1L, null, -1L, null);
					} else if (actionType == 5)
					{
						// Only this action also stamps the picture with the page id.
						picInfo.setPageId(getPageId());
						PicPackagePingback
								.reportPicPackage(pageId, 6, picInfo.getPath(),
										  2,
										  pageId, -1, -1L, null, -1L, null);
					} else if (actionType == 74)
					{
						PicPackagePingback.reportPicPackage(pageId, 74,
						                                    picInfo.getPath(),
						                                    2,
						                                    pageId, -1, -1L, null, -1L, null);
					} else if (actionType == 75)
					{
						PicPackagePingback.reportPicPackage(pageId, 75,
						                                    picInfo.getPath(),
						                                    2,
						                                    pageId, -1, -1L, null, -1L, null);
					} else if (actionType == 10)
					{
						PicPackagePingback.reportPicPackage(pageId, 98,
						                                    picInfo.getPath(), 2,
						                                    pageId, -1, -1L, null, -1L, null);
					}
				}
			}

			// Refresh and close requests from the viewer get no reaction.
			@Override
			public void onRefresh(Callback callback)
			{

			}

			@Override
			public void onClose()
			{

			}

		});
	}

	/**
	 * A non-empty list replaces the grid's contents, with clear then append. A null or empty list
	 * keeps the old grid: a toast if something is already shown, otherwise the none-data view.
	 */
	@Override
	public void onDataReceive(List<PicInfo> picInfos)
	{
		hideLoadingDialog();
		if (mAdapter != null)
		{
			if (null != picInfos && picInfos.size() > 0)
			{
				mPicInfos = picInfos;
				mAdapter.clear();
				((NormalMultiTypeAdapter) mAdapter).appendList((List<Object>) mPicInfos);
				mAdapter.notifyDataSetChanged();
				if (avtivityCallback != null)
					avtivityCallback.showRefreshView();
			} else
			{
				if (mContext != null && mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0)
				{
					showToast(mContext.getString(R.string.empty_look_around1));
					if (avtivityCallback != null)
						avtivityCallback.showRefreshView();
				}else{
					if (avtivityCallback != null)
						avtivityCallback.showNoneDataView();
				}
			}
		}
		// Cleared even when mAdapter is null, so a later beginRefresh can run.
		isRefresh = false;
	}

	/**
	 * With nothing on screen, or no context, the full-page server failure is shown; otherwise only
	 * a toast. Nothing happens without both an adapter and a callback.
	 */
	@Override
	public void onDataFail()
	{
		hideLoadingDialog();
		if(mAdapter != null && avtivityCallback != null)
		{
			if(mContext != null)
			{
				if (mAdapter.getDataList() == null || mAdapter.getDataList().size() <= 0)
					avtivityCallback.showServerFail();
				else
					showToast(mContext.getString(R.string.server_not_ready));
			}else{
				avtivityCallback.showServerFail();
			}
		}
		isRefresh = false;
	}


	@Override
	public void showToast(String msg)
	{
		AppUtils.showToast(msg);
	}

	@Override
	public void showNonetworkDialog()
	{
		hideLoadingDialog();
		if (avtivityCallback != null)
			avtivityCallback.showNonetworkDialog();
		isRefresh = false;
	}

	@Override
	public void showNonetworkPage()
	{
		hideLoadingDialog();
		if (avtivityCallback != null)
			avtivityCallback.showNonetworkPage();
		isRefresh = false;
	}


	/**
	 * Returns without doing anything while a refresh is pending, or when there is no context or
	 * handler. mContext must be a BaseActivity. The dialog appears at once; the fetch starts 100
	 * ms later.
	 */
	public void beginRefresh()
	{
		if (isRefresh || mContext == null || ((BaseActivity) mContext).getHandler() == null)
			return;
		isRefresh = true;
		showLoadingDialog();
		((BaseActivity) mContext).getHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (mLookAroundPresenter != null)
				{
					mLookAroundPresenter.getRecommendPic(((BaseActivity) mContext));
				}
			}
		}, 100);
	}

	/**
	 * Redraws the current items without fetching.
	 */
	public void refreshData()
	{
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		//退出时，清除一次缓存
		clearData();
	}

	public void clearData()
	{
		// Only the adapter is emptied; mPicInfos keeps the old list.
		if(mAdapter != null)
		{
			mAdapter.clear();
		}
	}

	/**
	 * Before arguments are attached, only the field changes, so the type would not survive
	 * recreation.
	 */
	public void setType(int mType)
	{
		this.mType = mType;
		Bundle args = getArguments();
		if (args != null)
			args.putInt(ARG_TYPE, mType);
	}

	public void setAvtivityCallback(AvtivityCallback avtivityCallback)
	{
		this.avtivityCallback = avtivityCallback;
	}


	/**
	 * Lets the host screen show the states this fragment reports: no network as a dialog or a
	 * page, refreshed content, no data, and server failure.
	 */
	public interface AvtivityCallback
	{
		void showNonetworkDialog();

		void showNonetworkPage();

		void showRefreshView();

		void showNoneDataView();

		void showServerFail();
	}


}
