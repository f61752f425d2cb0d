/*
 * Loads one page of sound works for a subject into a pull-to-refresh list. getDatas sends the
 * request through a shared client on a background executor. It then posts to the activity's
 * handler, so the adapter and view callbacks run on the UI thread. A refresh replaces the list,
 * resets the inherited page counter and captures the subject and total, while a load-more appends
 * and advances the counter. getSubject and getTotal reflect only the last successful refresh.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SoundsWorksJsonClient;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.util.ExecuteFactory;

import java.util.List;

public class SoundExpThemeDetailPresenter extends BaseRefreshPresenter {

    /**
     * The subject id and sort category are sent with every request; setId changes the id for later
     * requests without reloading anything.
     */
    private long id;
    private int category;
    /**
     * Both are set only on a successful refresh that finds a non-null adapter; until then they
     * stay null and 0.
     */
    private SoundsWorks.Subject subject;
    private int total;

    public SoundExpThemeDetailPresenter(IListPullView baseView, long id, int category) {
        super(baseView);
        this.category = category;
        this.id = id;
    }

    public SoundsWorks.Subject getSubject() {
        return subject;
    }

    public int getTotal() {
        return total;
    }

    @Override
    protected void getDatas(final BaseActivity activity, final boolean isRefresh) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                final SoundsWorksJsonClient soundsWorksClient = (SoundsWorksJsonClient) DataClientManager
                        .getInstance().getClient(89);
                // A refresh asks for page 0. A load-more reuses the counter left by the last
                // successful append. The page is passed through setChannelId.
                soundsWorksClient.setChannelId(isRefresh ? 0 : mCurrentPage);
                // The category value is sent to the server as the sort type.
                soundsWorksClient.setSortType(category);
                soundsWorksClient.setSubjectId(id);
                soundsWorksClient.request(true);
                // With no activity or no handler the response is dropped and the view receives no
                // callback.
                if (activity != null) {
                    if (activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {

                            @Override
                            public void run() {
                                List<?> dataList = soundsWorksClient.getList(1);
                                IListPullView baseView = mIViewRef.get();
                                // A collected view, a failed request or a null list all count as
                                // failure. The fail callback goes only to a live view, and
                                // isRefresh chooses between pull-down and pull-up.
                                if (baseView == null || !soundsWorksClient.isSuccess() || dataList == null) {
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
                                        // Counter example: a refresh resets it to 0 and the
                                        // increment below makes it 1, so the next load-more asks
                                        // for page 1 and leaves it at 2. With a null adapter
                                        // nothing is appended and the counter does not move.
                                        if (isRefresh) {
                                            total = soundsWorksClient.getTotal();
                                            subject = soundsWorksClient.getSubject();
                                            adapter.clear();
                                            mCurrentPage = 0;
                                        }
                                        ((NormalMultiTypeAdapter) adapter).appendList((List) dataList);
                                        mCurrentPage++;
                                    }
                                    if (isRefresh) {
                                        // The argument is the inverse of isHasMore: true means the
                                        // server reported no further pages.
                                        baseView.onPulldownDataReceived(soundsWorksClient.isHasMore() ? false : true);
                                    } else {
                                        baseView.onPullupDataReceived(soundsWorksClient.isHasMore() ? false : true);
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }


    public void setId(long id) {
        this.id = id;
    }
}
