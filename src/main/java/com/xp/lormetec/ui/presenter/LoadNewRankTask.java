package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.nclient.TopClassifyListRequest;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.INewRankView;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Fetches the new rank (the top list, as the rank screen's CommonRefreshPresenter does) and
 * hands the list, or the failure, to the presenter's view on the activity's handler.
 */
class LoadNewRankTask implements Runnable {
    private final NewRankPresenter presenter;
    private final WeakReference<BaseActivity> activityRef;

    LoadNewRankTask(NewRankPresenter presenter, BaseActivity activity) {
        this.presenter = presenter;
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
        TopClassifyListRequest client = new TopClassifyListRequest();
        client.setHandler(new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... params) {
                final List<Object> datas = params != null && params.length > 0 && params[0] instanceof List<?>
                        ? (List<Object>) params[0] : null;
                post(new Runnable() {
                    @Override
                    public void run() {
                        INewRankView view = presenter.mINewRankViewRef.get();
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

            @Override
            public void onHandlerFail(Object... params) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        INewRankView view = presenter.mINewRankViewRef.get();
                        if (view != null) {
                            view.onDataFail();
                        }
                    }
                });
            }
        });
        client.request(true);
    }

    private void post(Runnable runnable) {
        BaseActivity activity = activityRef.get();
        if (activity != null && activity.getHandler() != null) {
            activity.getHandler().post(runnable);
        }
    }
}
