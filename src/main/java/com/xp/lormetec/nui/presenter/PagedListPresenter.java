/*
 * Fetches search results page by page and feeds them into the list view's adapter. Each getDatas
 * call builds a new search request from the fixed type, keyword and first-load flag plus the
 * current page index. Its handler appends any rows it gets and tells the view whether more pages
 * remain. needFlash picks the pull-down or the pull-up callbacks. pageIndex is the only state
 * carried between calls, and it moves forward only after a non-empty page.
 */
package com.xp.lormetec.nui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.nclient.WorksSearchRequest;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.util.HttpUtils;

import java.util.List;

public class PagedListPresenter extends BaseListPresenter{

	private int listType;
	private String keyword;
	private boolean isLoadFirst = false;
	/**
	 * Starts at 0 and is bumped only after a page returns rows, so a failed or empty page is asked
	 * for again with the same index.
	 */
	private int pageIndex;
	public PagedListPresenter(IListFragmentView ref, int type, String key, boolean isFirst) {
		super(ref);
		listType = type;
		keyword = key;
		isLoadFirst = isFirst;
	}

	@Override
	protected void getDatas(BaseActivity activity, boolean needFlash) {
		final WorksSearchRequest client = new WorksSearchRequest();
		client.setFilter(listType, keyword, isLoadFirst);
		client.setPage(pageIndex);	
		client.setHandler(new RequestHandler() {

			@Override
			public void onHandlerSucc(final Object... objects) {
				// Only a List in the first callback argument counts as data; anything else leaves
				// datas null and is handled like an empty page.
				List<Object> datas = null;
				if(objects != null && objects.length > 0){
					if(objects[0] instanceof List<?>){
						datas = (List<Object>) objects[0];
					}
				}
				// If the view has been released, the response is dropped without any callback.
				final IListFragmentView ref = mIViewRef.get();
				if(ref != null){
					if(datas != null && datas.size() > 0){
						BaseRecyclerViewAdapter adapter = ref.getAdapter();
						if(adapter != null && datas != null){
							adapter.appendList(datas);
						}
						
						if(needFlash){
							// The flag means "no more pages": a page with isHasMore true reports
							// false. For example, page 0 with 20 rows and more to come calls
							// onPullupDataReceived(false), then pageIndex becomes 1.
							ref.onPulldownDataReceived(!client.isHasMore());
						}else{
							ref.onPullupDataReceived(client.isHasMore() ? false : true);
						}
						// Advancing here, after the view has been told, means the next getDatas
						// call asks for the following page.
						pageIndex ++;
					}else{
						// An empty result is a cancel when the device is offline and a failure
						// when it is online, so the view can tell the two apart.
						if(!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
							if(needFlash){
								ref.onPulldownDataCancel();
							}else{
								ref.onPullupDataCancel();
							}
						}else{
							if(needFlash){
								ref.onPulldownDataFail();
							}else{
								ref.onPullupDataFail();
							}
						}
					}
				}
			}

			@Override
			public void onHandlerFail(Object... arg0) {
				IListFragmentView ref = mIViewRef.get();
				if(ref != null){
					// A failed request is reported as a pull-down or pull-up failure according
					// to needFlash.
					if(needFlash){
						ref.onPulldownDataFail();
					}else{
						ref.onPullupDataFail();
					}
				}
			}
			
		});
		client.request(false);
	}

}
