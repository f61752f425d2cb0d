/*
 * Shows a grid of merged models of the current type (97 unless setType changes it). They are read
 * on a background thread and posted to the activity's handler. A tap forwards the item position to
 * OnBaseFragmentListener. Scroll state switches GIF playback in the adapter and tells a weakly
 * held MakePicFragment to start playing. stopLoadImage cancels image loads for the tracked views
 * and drops references that have been collected. The static setPicInfo sizes a PicInfo from an
 * image file's bounds.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.MergerJsonDataHelper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.fragment.abs.BaseDetailPicFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.ModelPicDataAdapter;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class MakePicDataFragment extends BaseRecyclerFragment
{
	private static final String TAG = "MakePicDataFragment";
	private OnBaseFragmentListener onBaseFragmentListener;

	/**
	 * Held weakly so this fragment does not keep MakePicFragment alive; it is null until
	 * setRefMakePicFragment is called.
	 */
	private WeakReference<MakePicFragment> mRefMakePicFragment;

	public static final int GIRD_COLUMN_NUM = 3;

	public MakePicDataFragment()
	{
		DebugLog.log(TAG, "create " + TAG + " " + getClass().hashCode());
	}

	@Override
	public int getPageId()
	{
		return 10;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		DebugLog.log(TAG, DebugLog.isEnabled() ? "onActivityCreated mType = " + mType : "");
		// Runs after super; the background task skips loading if mAdapter is still null when it
		// runs.
		initAdapter(true);
		mOnScrollListener = new RecyclerView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState)
			{
				// At idle, GIF playback is turned off and this fragment's startOrstopPlay(false)
				// runs. On drag, playback is enabled and MakePicFragment is told to start.
				// Settling changes nothing.
				if (newState == RecyclerView.SCROLL_STATE_IDLE)
				{
					((ModelPicDataAdapter)mAdapter).setGifPlayable(false);
					startOrstopPlay(false);
				} else if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
				{
					((ModelPicDataAdapter)mAdapter).setGifPlayable(true);
					if (mRefMakePicFragment != null && mRefMakePicFragment.get() != null)
						mRefMakePicFragment.get().startOrstopPlay(true);
				}
			}
		};
	}

	public boolean isIDLE()
	{
		return this.mRVType.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
	}

	public static void setPicInfo(final PicInfo info, String imgUrl)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read, so no bitmap is allocated. A missing or unreadable file leaves
		// outWidth at 0, which selects the 200x200 fallback.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgUrl, options);
		if (options.outWidth > 0)
		{
			info.setWidth(options.outWidth);
			info.setHeight(options.outHeight);
		} else
		{
			info.setWidth(200);
			info.setHeight(200);
		}
		// This scales the height to a 200-wide cell with integer division, e.g. 400x300 gives
		// 200*300/400 = 150, and 300x200 gives 133. When bounds are unreadable, the 200x200
		// fallback gives 200.
		info.setShowHeight(options.outWidth > 0 ? 200 * options.outHeight / info.getWidth() : 200);
	}

	private void initAdapter(final boolean notify)
	{
		// Waits 200 ms on an executor thread and reads the models off the main thread. The adapter
		// is then changed only on the main thread through the activity's handler; mContext must be
		// a BaseActivity.
		ExecuteFactory.execute(new Runnable()
		{
			@Override
			public void run()
			{
				AppUtils.sleep(200);
				if(mAdapter != null){
					final List models = MergerJsonDataHelper.getMergedModels(mType);
					if(((BaseActivity)mContext).getHandler() != null){
						((BaseActivity)mContext).getHandler().post(new Runnable()
						{
							@Override
							public void run()
							{
								// An empty result leaves the current items in place.
								if(models.size() > 0)
								{
									mAdapter.clear();
									((ModelPicDataAdapter)mAdapter).appendList(models);
								}
							}
						});
					}
				}
			}
		});
	}

	@Override
	protected void initAadapter(Context context)
	{
		mAdapter = new ModelPicDataAdapter(context);
		// Clicks pass only the position. Without a listener, taps are ignored.
		mAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener()
		{
			@Override
			public void onItemClick(int position, View view)
			{
				if(onBaseFragmentListener != null)
				{
					onBaseFragmentListener.chooseOneModule(position);
				}
			}
		});
		((ModelPicDataAdapter)mAdapter).setGifViews(mShowImageViewList);
	}

	@Override
	protected void configRecyclerView(RecyclerView recyclerView)
	{
		// Assumes the helper installs a GridLayoutManager, since the next line casts to it.
		BaseDetailPicFragment.configRecyclerView(mContext, 1, mRVType, mAdapter, null);
		final GridLayoutManager layoutManager = (GridLayoutManager) mRVType.getLayoutManager();
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Footer positions fill the whole row; every other item takes one column.
				if (((ModelPicDataAdapter)mAdapter).isFooterPosition(position))
				{
					return layoutManager.getSpanCount();
				} else
				{
					return 1;
				}
			}
		});
	}

	public void stopLoadImage()
	{
		if(mShowImageViewList != null)
		{
			// Guards only against other code that also synchronizes on this fragment.
			synchronized (this)
			{
				Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList.iterator();
				WeakReference<GifImageView> ref;
				while(iterator.hasNext())
				{
					ref = iterator.next();
					if(ref != null && ref.get() != null)
					{
						ImageFetcher.cancelWork(ref.get());
					}else{
						// Null or collected references are pruned while iterating, so the shared
						// list does not keep growing.
						iterator.remove();
					}
				}
			}
		}
	}

	public void setOnBaseFragmentListener(OnBaseFragmentListener onBaseFragmentListener)
	{
		this.onBaseFragmentListener = onBaseFragmentListener;
	}

	public interface OnBaseFragmentListener
	{
		void chooseOneModule(int position);
	}

	public void setRefMakePicFragment(MakePicFragment fragment)
	{
		this.mRefMakePicFragment = new WeakReference<>(fragment);
	}

	/**
	 * Passed to MergerJsonDataHelper.getMergedModels when the background load runs, so setType
	 * affects the grid only if it is called before that read.
	 */
	private int mType = 97;

	public void setType(int type)
	{
		this.mType = type;
	}

	public int getType()
	{
		return mType;
	}

}
