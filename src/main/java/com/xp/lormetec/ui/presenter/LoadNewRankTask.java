package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.NewClassifyContent;
import com.xp.lormetec.http.json.object.NewClassifyTitle;
import com.xp.lormetec.http.nclient.AbsRequestClient;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.INewRankView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the categories online (the first-level categories, each with its second-level ones) and
 * hands the view one title row (NewClassifyTitle) and one content row (NewClassifyContent) per
 * first-level category that has second-level ones.
 */
class LoadNewRankTask implements Runnable {
    private final NewRankPresenter presenter;
    private final WeakReference<BaseActivity> activityRef;

    LoadNewRankTask(NewRankPresenter presenter, BaseActivity activity) {
        this.presenter = presenter;
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * The first-level categories with their second-level ones ("items").
     */
    static class NewClassifyRequest extends AbsRequestClient {
        NewClassifyRequest() {
            setUrl(HttpUrls.FIRST_CLASS_URL);
        }

        @Override
        protected List<Object> parseResult(JSONObject jobject) throws JSONException {
            List<Object> rows = new ArrayList<Object>();
            JSONArray data = jobject.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject first = data.optJSONObject(i);
                JSONArray items = first == null ? null : first.optJSONArray("items");
                if (items == null || items.length() == 0) {
                    continue;
                }
                NewClassifyTitle title = new NewClassifyTitle();
                title.setId(first.optLong("id"));
                title.setTitle(first.optString("name"));
                title.setIcon(first.optString("coverImage"));
                NewClassifyContent content = new NewClassifyContent();
                for (int j = 0; j < items.length(); j++) {
                    JSONObject second = items.optJSONObject(j);
                    if (second != null) {
                        BiaoqingSecondCategory category = new BiaoqingSecondCategory();
                        category.setId(second.optInt("id"));
                        category.setName(second.optString("name"));
                        category.setType(second.optInt("type"));
                        category.setResource(second.optString("resource"));
                        category.setCoverImage(second.optString("coverImage"));
                        content.getBiaoqingSecondCategories().add(category);
                    }
                }
                rows.add(title);
                rows.add(content);
            }
            return rows;
        }
    }

    @Override
    public void run() {
        NewClassifyRequest client = new NewClassifyRequest();
        client.setHandler(new RequestHandler() {
            @Override
            public void onHandlerSucc(Object... params) {
                deliver(params != null && params.length > 0 && params[0] instanceof List<?>
                        ? (List<Object>) params[0] : null);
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
                INewRankView view = presenter.mINewRankViewRef.get();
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
