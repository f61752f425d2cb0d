package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.json.object.BestTopClassify;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.http.nclient.TopClassifyListRequest;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IHotRankView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the hot rank (TopClassifyListRequest, as the rank screen's CommonRefreshPresenter does)
 * and hands the rows to the presenter's view on the activity's handler: the first three ranks
 * together as one top card (BestTopClassify), then one row per further rank.
 */
class LoadHotRankTask implements Runnable {
    private final HotRankPresenter presenter;
    private final WeakReference<BaseActivity> activityRef;

    LoadHotRankTask(HotRankPresenter presenter, BaseActivity activity) {
        this.presenter = presenter;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The rows of the hot rank built from the ranked items, in rank order.
     */
    static List<Object> toRows(List<Object> ranked) {
        List<Object> rows = new ArrayList<Object>();
        int start = 0;
        if (ranked.size() >= 3) {
            BestTopClassify best = new BestTopClassify();
            for (int i = 0; i < 3; i++) {
                best.getTopClassifies().add((TopClassify) ranked.get(i));
            }
            rows.add(best);
            start = 3;
        }
        rows.addAll(ranked.subList(start, ranked.size()));
        return rows;
    }

    @Override
    public void run() {
        TopClassifyListRequest client = new TopClassifyListRequest();
        client.setHandler(new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... params) {
                List<Object> ranked = params != null && params.length > 0 && params[0] instanceof List<?>
                        ? (List<Object>) params[0] : null;
                deliver(ranked != null ? toRows(ranked) : null);
            }

            @Override
            public void onHandlerFail(Object... params) {
                deliver(null);
            }
        });
        client.request(true);
    }

    /**
     * Posts the rows (null for a failed load) to the view.
     */
    private void deliver(final List<Object> rows) {
        BaseActivity activity = activityRef.get();
        if (activity == null || activity.getHandler() == null) {
            return;
        }
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                IHotRankView view = presenter.mIHotRankViewRef.get();
                if (view != null) {
                    if (rows != null) {
                        view.onDataReceive(rows);
                    } else {
                        view.onDataFail();
                    }
                }
            }
        });
    }
}
