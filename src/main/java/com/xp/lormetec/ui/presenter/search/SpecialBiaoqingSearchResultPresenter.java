/*
 * Variant of BiaoqingSearchResultPresenter that reports under page id 56 and sends no visit pings.
 * Its action listener loads the next page on refresh and keeps only the newest refresh callback.
 * It also maps each incoming ping type to an action code before reporting the picture path with
 * the page the hosting activity was opened from, and on close redraws the whole result list.
 */
package com.xp.lormetec.ui.presenter.search;

import android.support.v4.app.FragmentActivity;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ExpressSpecialSearchResultActivity;
import com.xp.lormetec.ui.callback.abs.ISearchResultView;
import com.xp.lormetec.ui.fragment.SearchResultFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.tugele.utils.stat.PicPackagePingback;

import java.lang.ref.WeakReference;

public class SpecialBiaoqingSearchResultPresenter extends
		BiaoqingSearchResultPresenter {

	public SpecialBiaoqingSearchResultPresenter(ISearchResultView view) {
		super(view);
	}

	@Override
	public int getPageId() {
		return 56;
	}

	/**
	 * Empty override, so this presenter sends no visit ping.
	 */
	@Override
	protected void pingVisit(String page_name, boolean val1, int ext,
			int count, String word) {

	}

	@Override
	protected ActionListener createActionListener() {
		return new ActionListener() {

			@Override
			public void onRefresh(Callback callback) {
				// The next-page request is issued first; the previous callback reference is then
				// cleared and replaced, so only the latest refresh callback is held.
				getNextPageData(mSearchResultRef.get().getBaseActivity());
				if (mCallbackReference != null) {
					mCallbackReference.clear();
					mCallbackReference = null;
				}
				mCallbackReference = new WeakReference<Callback>(
						callback);
			}

			@Override
			public void onPingback(int pageId, PicInfo picInfo) {
				if (picInfo != null) {
					// Stays -1 unless the view is a SearchResultFragment hosted by
					// ExpressSpecialSearchResultActivity; the same value fills both page arguments
					// below.
					int page_id = -1;
					ISearchResultView view = mSearchResultRef.get();
					if (view instanceof SearchResultFragment) {
						FragmentActivity activity = ((SearchResultFragment) view).getActivity();
						if (activity instanceof ExpressSpecialSearchResultActivity) {
							page_id = ((ExpressSpecialSearchResultActivity) activity).getFromPage();
						}
					}
					
					// the ping type is mapped to the action code reported for this page
					if (pageId == 3) {
						// For example, ping type 2 is reported as action 5, 5 as 6 and 1 as 4,
						// while 3, 74 and 75 keep their own value; 74 and 75 also replace the 1
						// passed in the sixth argument, and any other type reports nothing.
						PicPackagePingback.reportPicPackage(56,
								3,
								picInfo.getPath(),
								page_id,
								page_id,
								1, -1L,
								null, -1L, null);
					} else if (pageId == 2) {
						PicPackagePingback.reportPicPackage(
								56,
								5,
								picInfo.getPath(),
								page_id,
								page_id,
								1, -1L,
								null,
								-1,
								null);
					} else if (pageId == 5) {
						if(picInfo != null){
							// Only this branch stamps the PicInfo with this presenter's page id
							// before reporting.
							picInfo.setPageId(getPageId());
						}
						PicPackagePingback.reportPicPackage(
								 56,
								6,
								picInfo.getPath(), page_id, page_id,
								1, -1, null,
								-1, null);
					} else if (pageId == 1) {
						PicPackagePingback.reportPicPackage(
								56,
								4,
								picInfo.getPath(),
								page_id,
								page_id,
								1, -1L,
								null, -1L, null);
					} else if (pageId == 74) {
						PicPackagePingback.reportPicPackage(
								56,
								74,
								picInfo.getPath(),
								page_id,
								page_id,
								74, -1L,
								null, -1L, null);
					} else if (pageId == 75) {
						PicPackagePingback.reportPicPackage(
								56,
								75,
								picInfo.getPath(),
								page_id,
								page_id,
								75, -1L,
								null, -1L, null);
					}
				}
			}

			@Override
			public void onClose() {
				// Redraws every row after the action view closes.
				mSearchResultRef.get().getAdapter().notifyDataSetChanged();
			}
		};
	}

}
