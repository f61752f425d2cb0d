/*
 * Shows the phone's local photo albums in a vertical list, using the BaseRecyclerFragment hooks
 * configRecyclerView and initAadapter to set up the view and the adapter. When LocalPhotoHandler's
 * singleton has no photos, a placeholder view is shown and nothing is loaded. Otherwise the album
 * list is read from getCameraPicLists and added to the adapter 50 ms later through the host
 * activity's handler. The setters store the selection limits and the selected-photo map that the
 * host passes in.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.LocalPhotoHandler;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.presenter.picchoose.ChoosePicConstants;
import com.xp.lormetec.view.adapter.AlbumAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.HashMap;

/**
 * Lists local photo albums. Tapping one returns its group position to the calling activity as
 * result CLOSE_ALBUM_CHOOSE_ALBUM under "album_index", then closes.
 */
public class AlbumFragment extends BaseRecyclerFragment {

	/**
	 * Set by the host through setCurNum and setMaxNum.
	 */
	private int mCurNum, mMaxNum;
	private HashMap<String, PicInfo> mSelectedMap;

	@Override
	protected void configRecyclerView(RecyclerView view) {
		view.setHasFixedSize(true);
		LinearLayoutManager ms = new LinearLayoutManager(mContext);
		ms.setOrientation(LinearLayoutManager.VERTICAL);
		view.setLayoutManager(ms);
		// The bottom padding equals the publish grid margin, so the last album row ends that far
		// above the list's bottom edge.
		view.setPadding(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.sqare_publish_grid_margin));
	}

	@Override
	protected void initAadapter(Context context) {
		// The casts to AlbumAdapter below assume mAdapter is still this instance.
		mAdapter = new AlbumAdapter(context);
		((AlbumAdapter) mAdapter).setOnItemClickListener(new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int groupPosi, int childPosi, int type) {
				// The intent names no target and only carries the result back to the activity that
				// started this screen.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// groupPosi is the tapped row's position in the adapter, which is filled from
				// getCameraPicLists below.
				bundle.putInt("album_index", groupPosi);
				intent.putExtras(bundle);
				((BaseActivity) mContext).setResult(ChoosePicConstants.CLOSE_ALBUM_CHOOSE_ALBUM, intent);
				((BaseActivity) mContext).finish();
				((BaseActivity) mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right,
                        R.anim.zt_anim_slide_out_left);
			}
		});
		// With no local photos the adapter stays empty and the placeholder is added to the
		// no-result frame instead.
		if (LocalPhotoHandler.getInstance().isEmpty()) {
			mFLSearchNoResult.setVisibility(View.VISIBLE);
			mFLSearchNoResult.addView(NoContentHolderView.createByType(mContext, R.string.system_photo_empty));
		} else {
			// If the activity has no handler the list is never filled; otherwise the load is
			// posted to run 50 ms later on that handler's thread.
			if (((BaseActivity) mContext).getHandler() != null) {
				((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						((AlbumAdapter) mAdapter).appendList(LocalPhotoHandler.getInstance().getCameraPicLists());
						mAdapter.notifyDataSetChanged();
					}
				}, 50);
			}
		}
	}

	public void setCurNum(int curnum) {
		mCurNum = curnum;
	}

	public void setMaxNum(int maxNum) {
		mMaxNum = maxNum;
	}

	public void setSelectedMap(HashMap<String, PicInfo> selectedMap) {
		mSelectedMap = selectedMap;
	}
}
