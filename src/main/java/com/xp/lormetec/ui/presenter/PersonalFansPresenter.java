/*
 * Loads a list of users into a view in pages, with refresh and loadMore each running their request
 * on an ExecuteFactory worker and posting the result to the activity's handler. mType picks the
 * data client and the parameters: when it is 3 only subType is sent, and for any other value the
 * given user's id and type are sent. A refresh always starts from last id 0 and replaces the
 * adapter contents. loadMore continues from mLast and appends, and both update mLast only on
 * success.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PersonalFansClient;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IPersonalFansView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.PersonalFansAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class PersonalFansPresenter extends IPresenter {
	private WeakReference<IPersonalFansView> mPersonalFansViewRef;

	public PersonalFansPresenter(IPersonalFansView view) {
		mPersonalFansViewRef = new WeakReference<IPersonalFansView>(view);
	}

	public void initParams() {
		// Resets paging so the next loadMore starts from the beginning, as a refresh would.
		mLast = 0;
	}

	public void refreshData(final BaseActivity activity,
			final SquareUserInfo userInfo, final int type, final int subType) {
		if (!checkNetwork(mPersonalFansViewRef.get())) {
			IPersonalFansView view = mPersonalFansViewRef.get();
			if (null != view) {
				view.onPulldownDataCancel();
			}
			return;
		}

		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				// Example: with mType 3 and subType 2, client 37 is used with setType(2) and no
				// query. With mType 0, client 25 gets the user's id, if userInfo is non-null, and
				// type.
				int clientid = mType == 3?37:25;
				final PersonalFansClient fansClient = (PersonalFansClient) DataClientManager
						.getInstance().getClient(clientid);
				// A refresh ignores mLast and always asks from the first item.
				fansClient.setLastId(0);
				if (mType == 3){
					fansClient.setType(subType);
				} else {
					if (userInfo != null) {
						fansClient.setQuery(userInfo.getUserId());
					}
					fansClient.setType(type);
				}
				fansClient.request(true);
				// If the activity or its handler is gone, the result is dropped and the view gets
				// no callback.
				if (activity == null || activity.getHandler() == null) {
					return;
				}
				activity.getHandler().post(new Runnable() {

					@Override
					public void run() {

						List<SquareUserInfo> list = fansClient.getList(1);
						IPersonalFansView view = mPersonalFansViewRef.get();
						// A missing view, an unsuccessful request or a null list all lead to
						// onPulldownDataFail when the view still exists.
						if (view == null || !fansClient.isSuccess()
								|| list == null) {
							if (null != view) {
								view.onPulldownDataFail();
							}
							return;
						}

						BaseRecyclerViewAdapter adapter = view.getAdapter();
						if (null != adapter) {
							// 刷新数据，使用clear方法，加更多时，直接添加数据

							adapter.clear();
							((PersonalFansAdapter) adapter).appendList(list);
						}
						if (null != view) {
							// true is passed when the client reports no further pages.
							view.onPulldownDataReceived(!fansClient
									.isHasMore());
						}
						// Stored after the view is updated, so the next loadMore continues after
						// this page.
						mLast = fansClient.getLastId();
					}
				});

			}

		});
	}

	public void loadMore(final BaseActivity activity,
			final SquareUserInfo userInfo, final int type, final int subType) {
		if (!checkNetwork(mPersonalFansViewRef.get())) {
			IPersonalFansView view = mPersonalFansViewRef.get();
			if (null != view) {
				view.onPullupDataCancel();
			}
			return;
		}

		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				int clientid = mType == 3?37:25;
				final PersonalFansClient fansClient = (PersonalFansClient) DataClientManager
						.getInstance().getClient(clientid);
				// Continues from the last id of the previous successful load. This is 0 after
				// construction, initParams or setLast(0).
				fansClient.setLastId(mLast);
				if (mType == 3) {
					fansClient.setType(subType);
				} else {
					if (userInfo != null) {
						fansClient.setQuery(userInfo.getUserId());
					}
					fansClient.setType(type);
				}
				fansClient.request(true);
				if (activity == null || activity.getHandler() == null) {
					return;
				}
				activity.getHandler().post(new Runnable() {

					@Override
					public void run() {

						List<SquareUserInfo> list = fansClient.getList(1);
						IPersonalFansView view = mPersonalFansViewRef.get();
						if (view == null || !fansClient.isSuccess()
								|| list == null) {
							if (null != view) {
								view.onPullupDataFail();
							}
							return;
						}

						BaseRecyclerViewAdapter adapter = view.getAdapter();
						if (null != adapter) {
							// 加更多时，直接添加数据
							((PersonalFansAdapter) adapter).appendList(list);
						}
						if (null != view) {
							view.onPullupDataReceived(!fansClient.isHasMore());
						}
						// On failure this line is not reached, so a retry asks for the same page
						// again.
						mLast = fansClient.getLastId();
					}
				});

			}

		});
	}

	/**
	 * Defaults to 0, which selects client 25 until setType(3) is called. Each worker run reads it
	 * when it starts, not when refreshData or loadMore is called.
	 */
	private int mType = 0;
	private long mLast = 0L;

	public long getLast() {
		return mLast;
	}

	public void setLast(long last) {
		mLast = last;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public void payAttention(BaseActivity activity, SquareUserInfo userInfo) {
		// The same weakly held view, possibly null, fills both handler parameters of the inherited
		// overload.
		payAttention(activity, userInfo, mPersonalFansViewRef.get(),
				mPersonalFansViewRef.get());
	}

	public void cancelAttention(BaseActivity activity, SquareUserInfo userInfo) {
		cancelAttention(activity, userInfo, mPersonalFansViewRef.get(),
				mPersonalFansViewRef.get());
	}

}
