/*
 * Fetches search suggestion words for a typed query on an AsyncTask and hands at most ten of them
 * to a weakly held ISearchRetrive callback. Each call to requestSearchRetrive cancels the previous
 * task if it is still running and starts a new one, so a stale query's result is not delivered
 * once it has been cancelled. Every task shares the presenter's weak reference, so the callback is
 * never kept alive by pending work. configRecyclerView is separate setup that gives the suggestion
 * list a vertical linear layout.
 */
package com.xp.lormetec.ui.presenter.search;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.callback.ISearchRetrive;
import com.xp.lormetec.ui.request.GetSearchSuggestionWordRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SearchRetrivePresenter {


	/**
	 * Stays null when the constructor got a null callback; tasks then carry a null reference and
	 * deliverWords skips delivery.
	 */
	private WeakReference<ISearchRetrive> mRef;

	private SearchSuggestionTask mRequestSuggestionTask;

	public SearchRetrivePresenter(ISearchRetrive callback) {
		if (callback != null) {
			mRef = new WeakReference<ISearchRetrive>(callback);
		}
	}

	public void configRecyclerView(Context context, RecyclerView recyclerView) {
		if (recyclerView != null) {
			LinearLayoutManager manager = new LinearLayoutManager(context);
			manager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(manager);
		}
	}

	public void requestSearchRetrive(String retrive) {
		// Only a RUNNING task is cancelled; a cancelled AsyncTask gets onCancelled instead of
		// onPostExecute, so its words never reach the callback.
		if (mRequestSuggestionTask != null
				&& mRequestSuggestionTask.getStatus() == AsyncTask.Status.RUNNING) {
			try {
				mRequestSuggestionTask.cancel(true);
			} catch (Exception e) {

			}
		}
		mRequestSuggestionTask = new SearchSuggestionTask(mRef, retrive);
		mRequestSuggestionTask.execute();
	}

	private static class SearchSuggestionTask extends
			AsyncTask<Object, Integer, List<Object>> {

		/**
		 * Upper bound on delivered suggestions.
		 */
		private final int maxCount = 10;

		private WeakReference<ISearchRetrive> resultRef;

		private String searchWord;

		public SearchSuggestionTask(WeakReference<ISearchRetrive> ref,
				String retrive) {
			resultRef = ref;
			searchWord = retrive;
		}

		@Override
		protected List<Object> doInBackground(Object... params) {
			return loadWords(params);
		}

		@Override
		protected void onPostExecute(List<Object> result) {
			deliverWords(result);
		}

		protected List<Object> loadWords(Object... params) {
			List<Object> ret;
			// A task cancelled before the request starts skips the network call and returns an
			// empty list.
			if (!isCancelled()) {
				GetSearchSuggestionWordRequest searchSuggestionWordClient = (GetSearchSuggestionWordRequest) RequestClientFactory
						.createRequestClient(RequestClientFactory.GET_SEARCH_BIAOQING_SUGGESTION);
				searchSuggestionWordClient.setUrl(HttpUrls.getSearchSuggestionUrl(searchWord));
				searchSuggestionWordClient.setRetriveWord(searchWord);
				searchSuggestionWordClient.getJsonData(true);
				ret = searchSuggestionWordClient.getWordList();
			} else {
				ret = new ArrayList<Object>();
			}
			return ret;
		}

		protected void deliverWords(List<Object> result) {
			if (!isCancelled()) {
				if(resultRef != null && resultRef.get() != null) {
					List<Object> deliverResult;
					// For example, 15 words are cut to the first 10 and copied into a new list, so
					// the sublist view is detached from the full result; 10 or fewer pass through
					// unchanged.
					if (result.size() > maxCount) {
						deliverResult = new ArrayList<Object>(result.subList(0,
								maxCount));
					} else {
						deliverResult = result;
					}
					resultRef.get().onSearchRetriveWordAdded(deliverResult);
				}
			}
		}

	}

}
