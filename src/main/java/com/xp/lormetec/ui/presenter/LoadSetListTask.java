package com.xp.lormetec.ui.presenter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.TopPicListClient;
import com.xp.lormetec.http.json.object.TopSetInfo;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the daily top picture sets of the range [from, to] (seconds) and hands them to the view,
 * as LoadSingleListTask does for single pictures. A set is {id, content, time, updateTopAt,
 * pics:[picture...]}.
 */
class LoadSetListTask implements Runnable {
    private final DailyMustSeePresenter presenter;
    private final long from;
    private final long to;
    private final WeakReference<BaseActivity> activityRef;

    LoadSetListTask(DailyMustSeePresenter presenter, long from, long to, BaseActivity activity) {
        this.presenter = presenter;
        this.from = from;
        this.to = to;
        this.activityRef = new WeakReference<>(activity);
    }

    static class DailyTopSetClient extends TopPicListClient {
        private final long from;
        private final long to;
        private List<Object> sets;

        DailyTopSetClient(long from, long to) {
            this.from = from;
            this.to = to;
        }

        @Override
        protected String getRequestUrl() {
            return HttpUrls.getTopPicUrl(page) + "&type=set&from=" + from + "&to=" + to;
        }

        @Override
        protected boolean handleData(JSONArray datas) {
            if (datas == null) {
                return false;
            }
            List<Object> list = new ArrayList<Object>(datas.size());
            for (int i = 0; i < datas.size(); i++) {
                JSONObject data = AppUtils.getJArrayJObject(datas, i);
                if (data != null) {
                    TopSetInfo set = new TopSetInfo();
                    Long id = data.getLong("id");
                    set.setId(id != null ? id : 0);
                    set.setContent(AppUtils.getStringJSONObject(data, "content"));
                    set.setTime(AppUtils.getStringJSONObject(data, "time"));
                    set.setUpdateTopAt(AppUtils.getStringJSONObject(data, "updateTopAt"));
                    set.setPics(parseTopPics(AppUtils.getUtilsJSONArray(data, "pics")));
                    list.add(set);
                }
            }
            sets = list;
            return true;
        }
    }

    @Override
    public void run() {
        DailyTopSetClient client = new DailyTopSetClient(from, to);
        client.request(true);
        LoadSingleListTask.deliver(presenter, activityRef.get(), client.isSuccess() ? client.sets : null);
    }
}
