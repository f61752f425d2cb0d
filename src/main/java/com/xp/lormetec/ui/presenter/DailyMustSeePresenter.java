/*
 * Presenter that starts list-loading tasks for a view it holds only weakly, so it does not keep
 * the view alive. Each request first records the set and team ids, then submits its task only if
 * checkNetwork accepts the view.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IDailyMustSeeView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;

public class DailyMustSeePresenter extends IPresenter{
	WeakReference<IDailyMustSeeView> mIDailyMustSeeViewRef ;
	public DailyMustSeePresenter(IDailyMustSeeView loadView) {
		mIDailyMustSeeViewRef = new WeakReference<>(loadView);
	}
	
	/**表情列表*/
	public void getSetListData(BaseActivity activity,long setId,long teamId){
		this.mFrom = setId;
		this.mTo = teamId;
		if(checkNetwork(mIDailyMustSeeViewRef.get()))
			ExecuteFactory.execute(new LoadSetListTask(this,setId,teamId,activity));
	}
	/**单图列表*/
	public void getSingleListData(BaseActivity activity,long setId,long teamId){
		this.mFrom = setId;
		this.mTo = teamId;
		if(checkNetwork(mIDailyMustSeeViewRef.get()))
			ExecuteFactory.execute(new LoadSingleListTask(this,setId,teamId,activity));
	}
	/**
	 * Last requested set id and team id; both request methods overwrite them before the network
	 * check, even when no task is submitted.
	 */
	long mFrom;
	long mTo;
}
