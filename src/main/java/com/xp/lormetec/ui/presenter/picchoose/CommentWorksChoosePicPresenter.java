/*
 * Comment variant of the works picker. It reuses WorksChoosePicPresenter's loading but uses a
 * plain PicChooseAdapter, no empty-state view, and empty activity setup and video hooks. Only the
 * single last-selected position can be undone: disSelectedLastPosition clears that item's saved
 * flag, redraws it and lowers the page's chosen count.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.view.adapter.PicChooseAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class CommentWorksChoosePicPresenter extends WorksChoosePicPresenter {

	public CommentWorksChoosePicPresenter(IPicChooseView chooseActView,
			int currentChooseNum, int maxCurrentChooseNum) {
		super(chooseActView, currentChooseNum, maxCurrentChooseNum);
	}

	@Override
	public BaseRecyclerViewAdapter<?> createAdapter() {
		return new PicChooseAdapter(mWeakRef.get().getBaseActivity());
	}
	
	
	
	@Override
	public NoContentHolderView createNoContentView() {
		return null;
	}

	@Override
	public void disSelectedLastPosition() {
		if (mWeakRef.get() == null || mWeakRef.get().getAdapter() == null) {
			return;
		}
		final BaseRecyclerViewAdapter<?> adapter = mWeakRef.get().getAdapter();
		// The bounds check against the current item count rejects a stale index; -1 means nothing
		// to undo.
		if (mLastSelectedPosition >= 0
				&& mLastSelectedPosition < adapter.getItemCount()) {
			final PicInfo picInfo = (PicInfo) adapter
					.getItemPosition(mLastSelectedPosition);
			if (picInfo != null && picInfo.isSaved()) {
				picInfo.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
				adapter.notifyItemChanged(mLastSelectedPosition);
				mLastSelectedPosition = -1;
				// The position is reset and the count lowered only when the item really was saved,
				// so a second call changes nothing.
				mThisPageChoosedPicNum --;
			}
		}
	}
	
	@Override
	public void updateSelectedInfo() {
	}

	@Override
	public void initActivity(ChoosePicActivity chooseAct) {
	}

	@Override
	protected void openDetialPic(int position) {
		// A tap goes straight to clickCheck instead of opening a detail view.
		clickCheck(position);
	}

	@Override
	protected void setHasVideo() {
	}
}
