/*
 * Presenter holding its view through a weak reference; getData submits a hot-rank loading task to
 * ExecuteFactory only when checkNetwork accepts the current view, which may already be null.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IHotRankView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;

public class HotRankPresenter extends IPresenter {
	WeakReference<IHotRankView> mIHotRankViewRef ;
	public HotRankPresenter(IHotRankView loadView) {
		mIHotRankViewRef = new WeakReference<>(loadView);
	}
	
	public void getData(BaseActivity activity){
		if(checkNetwork(mIHotRankViewRef.get()))
			ExecuteFactory.execute(new LoadHotRankTask(this, activity));
	}
}
