/*
 * Drives a paged list screen: loadMore and refreshData check the network, then call the subclass's
 * getDatas, which builds a request and attaches a handler from createRefreshHandler or
 * createOnlyRefreshHandler. Those handlers fill the view's adapter and tell the view whether more
 * pages follow. The view is held weakly, so callbacks recheck it for null. mCurrentPage is the
 * page counter shared between the requests and the handlers.
 */
package com.xp.lormetec.nui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.request.AbsRequestClient;
import com.xp.lormetec.util.HttpUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseListPresenter {
	/**
	 * Zero-based page index that subclasses may send with a request. refreshData resets it to 0,
	 * and each successful response that finds an adapter increments it: a refresh and two further
	 * loads leave it at 3.
	 */
	protected int mCurrentPage = 0;
	/**
	 * Weak so that a pending request does not keep the view alive; get() returns null once the
	 * view is collected.
	 */
	protected WeakReference<IListFragmentView> mIViewRef;

	public BaseListPresenter(IListFragmentView iview) {
		mIViewRef = new WeakReference<IListFragmentView>(iview);
	}

	/**
	 * Subclasses issue the request here; isFirst is true from refreshData and false from loadMore.
	 */
	protected abstract void getDatas(BaseActivity activity, boolean isFirst);

	/**
	 * isRefresh selects the pull-down or pull-up callbacks; requestClient is asked after a success
	 * whether more pages remain.
	 */
	protected RequestHandler createRefreshHandler(final boolean isRefresh,
			final AbsRequestClient requestClient) {
		return new RequestHandler() {

			@Override
			public void onHandlerFail(Object... params) {
				IListFragmentView iView = mIViewRef.get();
				if (iView != null) {
					if (isRefresh) {
						iView.onPulldownDataFail();
					} else {
						iView.onPullupDataFail();
					}
				}
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onHandlerSucc(Object... params) {
				List<Object> datas = null;
				// datas stays null unless the first parameter is a List; the cast is unchecked, so
				// element types are not verified.
				if (params != null && params.length > 0
						&& params[0] instanceof List<?>) {
					datas = (List<Object>) params[0];
				}
				IListFragmentView iView = mIViewRef.get();
				if (iView != null) {
					BaseRecyclerViewAdapter adapter = iView.getAdapter();
					if (adapter != null) {
						if (datas != null) {
							if (isRefresh) {
								// A refresh clears the list before appending so old pages are
								// replaced; a load-more appends to what is shown.
								adapter.clear();
							}
							adapter.appendList(datas);
						}
						// The page advances whenever the adapter exists, even when no list
						// arrived.
						++mCurrentPage;
					}
					if (isRefresh) {
						// Passes true when the client reports no more pages, e.g. hasMore() false
						// gives true.
						iView.onPulldownDataReceived(!requestClient.hasMore());
					} else {
						iView.onPullupDataReceived(!requestClient.hasMore());
					}
				}
			}
		};
	}
	
	// Replaces the whole list and reports that no more pages follow
	protected RequestHandler createOnlyRefreshHandler() {
	    return new RequestHandler() {
            
            @Override
            public void onHandlerSucc(Object... params) {
                List<Object> datas = null;
                if (params != null && params.length > 0
                        && params[0] instanceof List<?>) {
                    datas = (List<Object>) params[0];
                }
                IListFragmentView iView = mIViewRef.get();
                if (iView != null) {
                    BaseRecyclerViewAdapter adapter = iView.getAdapter();
                    // Null data leaves the current list in place, but the refresh is still
                    // reported as finished.
                    if (adapter != null && datas != null) {
                        adapter.clear();
                        adapter.appendList(datas);
                    }
                    iView.onPulldownDataReceived(true);
                }
            }
            
            @Override
            public void onHandlerFail(Object... params) {
                IListFragmentView iView = mIViewRef.get();
                if (iView != null) {
                    iView.onPulldownDataFail();
                }
            }
        };
	}

	public void loadMore(BaseActivity activity) {
		// With no network the pull-up is cancelled and getDatas is not called, so mCurrentPage is
		// unchanged.
		if (!HttpUtils.isNetworkConnected(activity)) {
			IListFragmentView iView = mIViewRef.get();
			if (iView != null) {
				iView.onPullupDataCancel();
			}
		} else {
			getDatas(activity, false);
		}
	}

	public void refreshData(BaseActivity activity) {
		if (!HttpUtils.isNetworkConnected(activity)) {
			IListFragmentView iView = mIViewRef.get();
			if (iView != null) {
				iView.onPulldownDataCancel();
				iView.showNonetworkPage();
			}
		} else {
			// Reset before fetching so that the first request asks for page 0.
			mCurrentPage = 0;
			getDatas(activity, true);
		}
	}

	public Object getObjectAtPosition(int position) {
		IListFragmentView iView = mIViewRef.get();
		if(iView != null) {
			NormalMultiTypeAdapter adapter = iView.getAdapter();
			// Negative or too-large positions return null instead of reaching the adapter.
			if(adapter != null && position >= 0 && position < adapter.getItemCount()) {
				return adapter.getItemPosition(position);
			}
		}
		return null;
	}

	/**
	 * No click handling by default; subclasses override this.
	 */
	public OnComplexItemClickListener createClicklistener() {
		return null;
	}
}
