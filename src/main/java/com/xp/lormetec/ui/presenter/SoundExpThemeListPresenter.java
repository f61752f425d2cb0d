/*
 * Fetches pages of sound expression themes into a pull-to-refresh list. It sends the request
 * through the shared loader on a background executor and handles the result on the activity's
 * handler thread. A refresh requests page 0 and replaces the adapter contents, while a load-more
 * requests the page held by the inherited counter and appends it. The counter advances only after
 * a page has been appended.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SoundExpThemeListLoader;
import com.xp.lormetec.ui.SimpleThemeListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.util.ExecuteFactory;

import java.util.List;

public class SoundExpThemeListPresenter extends BaseRefreshPresenter {

    public SoundExpThemeListPresenter(IListPullView baseView) {
        super(baseView);
    }

    @Override
    protected void getDatas(final BaseActivity activity, final boolean isRefresh) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                final SoundExpThemeListLoader themeLoader = (SoundExpThemeListLoader) DataClientManager
                        .getInstance().getClient(88);
                // The page is chosen on the worker thread; a refresh ignores the counter and
                // always asks for page 0.
                int pageIndex = mCurrentPage;
                if (isRefresh) {
                    pageIndex = 0;
                }
                // A page size of 30 is set only for SimpleThemeListActivity; for any other
                // activity this code leaves the loader's page size untouched.
                if (activity instanceof SimpleThemeListActivity) {
                    themeLoader.setPageSize(30);
                }
                themeLoader.setPageIndex(pageIndex);
                themeLoader.request(true);
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                List<?> dataList = themeLoader.getList(1);
                                IListPullView baseView = mIViewRef.get();
                                // Failure covers a collected view, an unsuccessful request and a
                                // null list; when the view is gone no callback is sent at all.
                                if (baseView == null || !themeLoader.isSuccess() || dataList == null) {
                                    if (baseView != null) {
                                        if (isRefresh) {
                                            baseView.onPulldownDataFail();
                                        } else {
                                            baseView.onPullupDataFail();
                                        }
                                    }
                                } else {
                                    BaseRecyclerViewAdapter adapter = baseView.getAdapter();
                                    if (adapter != null) {
                                        // On refresh the counter is reset to 0 before the
                                        // increment, so a successful refresh always leaves it at 1
                                        // and the next load-more asks for page 1.
                                        if (isRefresh) {
                                            adapter.clear();
                                            mCurrentPage = 0;
                                        }
                                        ((NormalMultiTypeAdapter) adapter).appendList((List) dataList);
                                        mCurrentPage++;
                                    }
                                    if (isRefresh) {
                                        // Passes true when getHasMore is false, telling the view
                                        // the list is complete.
                                        baseView.onPulldownDataReceived(themeLoader.getHasMore() ? false : true);
                                    } else {
                                        baseView.onPullupDataReceived(themeLoader.getHasMore() ? false : true);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }
}
