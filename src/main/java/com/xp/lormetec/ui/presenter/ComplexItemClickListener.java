package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPersonalDataView;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.viewholder.AttentionClickListener;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoHeaderListener;

/**
 * Clicks of the personal page rows: row 0 is the head (codes of PersonalInfoHeaderListener),
 * row 1 the attention card (codes of AttentionClickListener).
 */
class ComplexItemClickListener implements AdapterCallback {
	private final PersonalDataPresenter presenter;

	ComplexItemClickListener(PersonalDataPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onItemClick(int parentPosition, int position, int clickType) {
		IPersonalDataView view = presenter.mRef.get();
		if (view == null) {
			return;
		}
		BaseActivity activity = view.getBaseActivity();
		if (parentPosition == 0) {
			if (position == PersonalInfoHeaderListener.CLICK_LOGIN) {
				presenter.showLoginDialog(-1);
			} else if (position == PersonalInfoHeaderListener.CLICK_EDIT
					|| position == PersonalInfoHeaderListener.CLICK_NAME) {
				IPresenter.openPersonalInfoActivity(activity);
			} else if (position == PersonalInfoHeaderListener.CLICK_MESSAGE) {
				IPresenter.openMsgCenter(activity);
			} else if (position >= PersonalInfoHeaderListener.CLICK_WORK_COUNT) {
				IPresenter.openMyProduction(activity, position - PersonalInfoHeaderListener.CLICK_WORK_COUNT);
			}
		} else if (parentPosition == 1) {
			if (position == AttentionClickListener.CLICK_HEAD || position == AttentionClickListener.CLICK_NAME) {
				presenter.clickAttentionHead();
			} else if (position == AttentionClickListener.CLICK_LOGIN) {
				presenter.clickAttentionCard();
			} else if (position == AttentionClickListener.CLICK_NO_LOGIN) {
				presenter.showLoginDialog(-1);
			}
		}
	}
}
