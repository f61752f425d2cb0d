/*
 * Shows model types in a horizontal list with an over-scroll effect. onActivityCreated binds a
 * ModelTypeAdapter through initAdapter(true). Each onJsonDataReceived calls initAdapter(false),
 * which only refreshes the adapter already bound, or binds it if none is bound yet.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.abs.BaseMakePicFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.ModelTypeAdapter;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class MakePicTypeFragment extends BaseMakePicFragment {
	private static final String TAG = "MakePicTypeFragment";
	/**
	 * Holds the last state the over-scroll decorator reported. It is written only by the listener
	 * set in onActivityCreated.
	 */
	int mOverScrollState;

	@Override
	protected void initAadapter(final Context context) {
		mAdapter = new ModelTypeAdapter(context);
	}

	@Override
	protected void configRecyclerView(RecyclerView recyclerView) {
		mRVType.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mRVType.setHasFixedSize(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initAdapter(true);
		OverScrollDecoratorHelper.setUpOverScroll(mRVType, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL).setOverScrollUpdateListener(new IOverScrollUpdateListener() {
			@Override
			public void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset) {
				mOverScrollState = state;
			}
		});
	}

	/**
	 * The post flag forces setAdapter. With false, an existing adapter is only notified, so new
	 * data does not rebuild the view.
	 */
	private void initAdapter(final boolean post) {
		// Work is queued on ExecuteFactory and applied on the UI thread. Nothing happens if the
		// activity is gone or mRVType is null.
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				Activity activity = getActivity();
				if (activity != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (mRVType == null) {
								return;
							}
							// the first call binds the adapter, later calls only refresh it
							if (post || mRVType.getAdapter() == null) {
								mRVType.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onJsonDataReceived() {
		DebugLog.d(TAG, "onJsonDataReceived");
		initAdapter(false);
	}

}
