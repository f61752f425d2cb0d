/*
 * Loads a single theme's contents in one request, using categoryId as "subjectId", and replaces
 * the list with the result. It keeps the click handling of BiaoqingCategoryPresenter but returns
 * type 9, so the detail screen, the viewer and the reports all receive 9. Paging is not used: each
 * success reports that no more pages follow.
 */
package com.xp.lormetec.nui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.nclient.QueryUrlRequest;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpThemePresenter extends BiaoqingCategoryPresenter {

	public ExpThemePresenter(IListFragmentView iview) {
		super(iview);
	}
	
	@Override
	protected int getType() {
		return 9;
	}

	@Override
	protected void getDatas(BaseActivity activity, boolean isFirst) {
	    Map<String, String> values = new HashMap<String, String>();
        // No page number is sent, so loadMore fetches the same content again and replaces the
        // list.
        values.put("subjectId", String.valueOf(categoryId));
        QueryUrlRequest request = new QueryUrlRequest(values);
        request.setHandler(new RequestHandler() {
            
            @SuppressWarnings("unchecked")
            @Override
            public void onHandlerSucc(Object... params) {
                List<Object> datas = null;
                if (params != null && params.length > 0
                        && params[0] instanceof List<?>) {
                    datas = (List<Object>) params[0];
                    DebugLog.print("ExpThemePresenter", "list" + datas);
                }
                IListFragmentView iView = mIViewRef.get();
                if (iView != null) {
                    BaseRecyclerViewAdapter adapter = iView.getAdapter();
                    // Null data keeps the old list, but the view is still told that loading ended
                    // with no more pages.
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
                    // A failure is always reported as a pull-down failure, including when it
                    // follows loadMore.
                    iView.onPulldownDataFail();
                }
            }
        });
        request.request(false);
	}
}
