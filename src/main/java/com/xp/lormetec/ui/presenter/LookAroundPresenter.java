/*
 * Fetches pages of recommended pictures for a look-around screen. A background task requests the
 * current page, then posts the result to the activity's handler, which passes the list to the
 * weakly held view. On success it advances a page counter that is persisted in shared preferences,
 * so later sessions continue from that page.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.TopPicListClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ILookAroundView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.SharedPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class LookAroundPresenter extends IPresenter {

	protected WeakReference<ILookAroundView> mILookAroundViewRef;
	
	protected int recommendPicPage;

	/**
	 * The view is held weakly so this presenter does not keep it alive, and the starting page is
	 * read from preferences once, here.
	 */
	public LookAroundPresenter(Context context, ILookAroundView lookAround) {
		mILookAroundViewRef = new WeakReference<ILookAroundView>(lookAround);
		initRecommendPicPage(context);
	}

	public void getRecommendPic(final BaseActivity activity) {
		if (!checkNetwork(mILookAroundViewRef.get())) {
			return;
		}
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				final TopPicListClient topPicClient = (TopPicListClient) DataClientManager.getInstance().getClient(71);
				topPicClient.setPage(recommendPicPage);
				topPicClient.request(true);
				// With no activity or handler, the result is dropped and the view gets neither a
				// success nor a failure callback.
				if (activity == null || activity.getHandler() == null) {
					return ;
				}
				activity.getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						ILookAroundView lookAround = mILookAroundViewRef.get();
						List list = topPicClient.getList(1);
						if(lookAround != null && topPicClient.isSuccess() && list != null)
						{
							lookAround.onDataReceive(list);
							// The page advances only after a successful, non-null list, so a
							// failed request asks for the same page next time.
							recommendPicPage++;
							SharedPreferencesUtils.saveRecommendPicPage(activity, recommendPicPage);
						} else {
							if(lookAround != null)
							{
								lookAround.onDataFail();
							}
						}
						
					}
				});
			}
		});
	}
	
	protected void initRecommendPicPage(Context context) {
		recommendPicPage = SharedPreferencesUtils.getRecommendPicPage(context);
		// A stored page above 1000 wraps back to 0: 1001 restarts at 0, while 1000 is kept.
		if (recommendPicPage > 1000) {
			recommendPicPage = 0;
		}
	}
}
