/*
 * Shows user search results in a vertical list backed by PersonalFansAdapter under page id 37.
 * getFirstPageData and getNextPageData set mCurrentPage, and getPageData then checks the network.
 * It runs a SearchUserClient on a background thread via ExecuteFactory and posts result handling
 * to the activity's handler. The page counter shared with those callbacks decides whether the
 * adapter is cleared before appending and is rolled back on failure. Item clicks either open a
 * user's page or toggle following, and successful follow changes update that row.
 */
package com.xp.lormetec.ui.presenter.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.SearchUserClient;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.ISearchResultView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.PersonalFansAdapter;

import java.util.List;

public class UserSearchResultPresenter extends ISearchResultPresenter {

	private static final String TAG = "PeituSearchResultPresenter";

	protected int mAllCount = 0;

	public UserSearchResultPresenter(ISearchResultView view) {
		super(view);
	}

	@Override
	public int getPageId() {
		return 37;
	}

	@Override
	public BaseRecyclerViewAdapter<?> createAdapter(BaseActivity activity) {
		return new PersonalFansAdapter(activity);
	}

	@Override
	public void configRecyclerView(RecyclerView recyclerView,
			RecyclerAdapterWithHF wrapperAdapter) {
		if (recyclerView != null) {
			// The context comes from the view's activity, so this needs the view reference to
			// still be live.
			LinearLayoutManager manager = new LinearLayoutManager(
					mSearchResultRef.get().getBaseActivity());
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(manager);
		}
	}

	@Override
	public OnComplexItemClickListener createComplexItemClickListener() {
		return new OnComplexItemClickListener() {
			@Override
			public void onItemClick(final int position, final int viewType,
					int itemType) {
				// The adapter is expected to hold only SquareUserInfo items at these positions.
				final SquareUserInfo data = (SquareUserInfo) mSearchResultRef
						.get().getAdapter().getItemPosition(position);
				if (data != null) {
					// One view type opens the personal page and the other toggles follow; any
					// other type is ignored.
					switch (viewType) {
					case 4098:
						openPersonalPage(
								mSearchResultRef.get().getBaseActivity(),
								data);
						break;
					case 4099:
						clickAttention(
								mSearchResultRef.get().getBaseActivity(),
								data, position);
						break;
					default:
						break;
					}
				}
			}
		};
	}

	private void clickAttention(BaseActivity activity, final SquareUserInfo data,
			final int position) {
		// Only success callbacks change the item's flag and redraw its row; failures leave both as
		// they were.
		IAttentionHandler attentionHandler = new IAttentionHandler() {

			@Override
			public void onPayAttentionSucc(Object... params) {
				data.setAttentioned(true);
				mSearchResultRef.get().getAdapter().notifyItemChanged(position);
			}

			@Override
			public void onPayAttentionFail() {

			}

			@Override
			public void onCancelAttentionSucc(Object... params) {
				data.setAttentioned(false);
				mSearchResultRef.get().getAdapter().notifyItemChanged(position);
			}

			@Override
			public void onCancelAttentionFail() {

			}
		};

		// The current flag picks the direction: a followed user is unfollowed, otherwise followed.
		if (data.isAttentioned()) {
			cancelAttention(activity, data, attentionHandler, null);
		} else {
			payAttention(activity, data, attentionHandler, null);
		}
	}

	private void openPersonalPage(BaseActivity activity,
			SquareUserInfo info) {
		openSquarePersonInfoActivity(activity, info);
	}

	@Override
	public void getFirstPageData(BaseActivity activity) {
		// Logged before the reset, so it shows the previous page number.
		DebugLog.log(TAG, DebugLog.isDebug() ? "getFirstPageData page = " + mCurrentPage : "");
		// Page 0 makes a successful result clear the adapter before appending.
		mCurrentPage = 0;
		getPageData(activity, mSearchWord, mSearchType);
	}

	@Override
	public void getNextPageData(BaseActivity activity) {
		// Incremented before the request; the failure branch decrements it. The search URL
		// carries no page, so the counter only decides whether a result replaces or appends.
		++mCurrentPage;

		getPageData(activity, mSearchWord, mSearchType);
	}

	private void getPageData(final BaseActivity activity, final String keyword,
			final int searchType) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "getPageData page = " + mCurrentPage : "");
		// Offline, the view is told the pull was cancelled and the counter rolls back only above
		// 0, e.g. a next-page request that raised it to 2 returns it to 1.
		if(!checkNetwork(mSearchResultRef.get())) {
			ISearchResultView view = mSearchResultRef.get();
			if(view != null) {
				view.onPullupDataCancel();
			}
			if (mCurrentPage > 0) {
				--mCurrentPage;
			}
			return;
		}

		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// The request blocks this background thread; its results are read afterwards on
				// the handler's thread.
				final SearchUserClient dataClient = buildClient(keyword);

				dataClient.request(true);
				// Without an activity or handler the result is dropped and the view is never
				// notified.
				if (activity != null
						&& activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {

						@Override
						public void run() {
							List list = dataClient.getList(1);
							// The view may be gone by the time the post runs; the result is then
							// discarded.
							if (mSearchResultRef.get() == null) {
								return;
							}
							if (list != null && dataClient.isRequestSuccess()) {
								DebugLog.log(TAG, DebugLog.isDebug() ? "list size = " + list.size() : "");
								PersonalFansAdapter adapter = (PersonalFansAdapter) mSearchResultRef
										.get().getAdapter();
								// The counter is read at delivery time, so only a result for page
								// 0 replaces the list.
								if (mCurrentPage == 0) {
									adapter.clear();
								}
								adapter.appendList(list);
								DebugLog.log(TAG, DebugLog.isDebug() ? "jsonDataClient.isHasMore() = "
										+ dataClient.isHasMore() : "");
								
								// Passes true when the server reports no more results, letting the
								// view stop offering further pulls.
								mSearchResultRef.get().onPullupDataReceived(
										!dataClient.isHasMore());
							} else {
								// Undoes the increment; e.g. page 3 fails, the counter returns to
								// 2 and the next pull counts 3 again. A failed first page leaves
								// -1, so the next pull counts 0.
								--mCurrentPage;
								AppUtils.showToast(MakePicConfig.getConfig().getApp()
										.getString(R.string.server_is_down));
								mSearchResultRef.get().onPullupDataFail();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Scroll and stop hooks do nothing for user results.
	 */
	@Override
	public void onRecyclerViewStop() {

	}

	@Override
	public void onRecyclerViewScroll() {

	}

	public SearchUserClient buildClient(String keyWord) {
		// A new client per request is configured from the search type and keyword only.
		SearchUserClient client = new SearchUserClient();
		client.setSearchType(mSearchType);
		client.setKeyword(keyWord);
		DebugLog.log(TAG, DebugLog.isDebug() ? "url = " + client.getUrl() : "");
		return client;
	}

}
