package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.TopPicListClient;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IDailyMustSeeView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads the daily top pictures of the range [from, to] (seconds) with the top-picture client, as
 * LookAroundPresenter does for its top list, and hands them to the view on the activity's handler.
 */
class LoadSingleListTask implements Runnable {
    private final DailyMustSeePresenter presenter;
    private final long from;
    private final long to;
    private final WeakReference<BaseActivity> activityRef;

    LoadSingleListTask(DailyMustSeePresenter presenter, long from, long to, BaseActivity activity) {
        this.presenter = presenter;
        this.from = from;
        this.to = to;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The top-picture list of a date range.
     */
    static class DailyTopPicClient extends TopPicListClient {
        private final long from;
        private final long to;

        DailyTopPicClient(long from, long to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected String getRequestUrl() {
            return HttpUrls.getTopPicUrl(page) + "&from=" + from + "&to=" + to;
        }
    }

    @Override
    public void run() {
        TopPicListClient client = new DailyTopPicClient(from, to);
        client.request(true);
        deliver(presenter, activityRef.get(), client.isSuccess() ? (List) client.getList(1) : null);
    }


    /**
     * Posts the list (null for a failed load) to the presenter's view.
     */
    static void deliver(final DailyMustSeePresenter presenter, BaseActivity activity, final List<Object> datas) {
        if (activity == null || activity.getHandler() == null) {
            return;
        }
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                IDailyMustSeeView view = presenter.mIDailyMustSeeViewRef.get();
                if (view != null) {
                    if (datas != null) {
                        view.onDataReceive(datas);
                    } else {
                        view.onDataFail();
                    }
                }
            }
        });
    }
}
