/*
 * Presenter holding its view through a weak reference; getData submits a new-rank loading task to
 * ExecuteFactory only when checkNetwork accepts the current view, which may already be null.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.INewRankView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;

public class NewRankPresenter extends IPresenter{
	WeakReference<INewRankView> mINewRankViewRef;
	public NewRankPresenter(INewRankView loadView) {
		mINewRankViewRef = new WeakReference<>(loadView);
	}

	public void getData(BaseActivity activity){
		if(checkNetwork(mINewRankViewRef.get()))
			ExecuteFactory.execute(new LoadNewRankTask(this, activity));
	}
}
