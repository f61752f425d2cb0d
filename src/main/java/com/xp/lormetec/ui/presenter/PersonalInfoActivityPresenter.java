/*
 * Forwards the fan and attention count lookup and the follow and unfollow actions for a user to
 * inherited IPresenter overloads. The weakly held view, which may already be null, is passed as
 * both handler arguments.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPersonalInfoActivity;

import java.lang.ref.WeakReference;

public class PersonalInfoActivityPresenter extends IPresenter {
	private WeakReference<IPersonalInfoActivity> mPersonalInfoViewRef;

	public PersonalInfoActivityPresenter(IPersonalInfoActivity view) {
		mPersonalInfoViewRef = new WeakReference<IPersonalInfoActivity>(view);
	}

	// 我的关注，粉丝
	public void getAttentionFansCount(SquareUserInfo userInfo) {
		// The view is fetched at call time, so a collected view passes null to both handler
		// parameters.
		getAttentionFansCount(userInfo, mPersonalInfoViewRef.get(),
				mPersonalInfoViewRef.get());

	}

	public void payAttention(BaseActivity activity, SquareUserInfo userInfo) {
		payAttention(activity, userInfo, mPersonalInfoViewRef.get(),
				mPersonalInfoViewRef.get());
	}

	public void cancelAttention(BaseActivity activity, SquareUserInfo userInfo) {
		cancelAttention(activity, userInfo, mPersonalInfoViewRef.get(),
				mPersonalInfoViewRef.get());
	}
}
