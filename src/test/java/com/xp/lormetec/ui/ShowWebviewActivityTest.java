package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Web pages, opened as a banner opens them: a page the server stand-in serves loads, with
 * the banner's title, and only then does the page offer its share button; a page it does not serve
 * shows the app's "cannot load" holder instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowWebviewActivityTest {

    @Test
    public void aServedPageLoadsAndAMissingOneSaysSo() throws Exception {
        JSONArray banners = JobRun.server(HttpUrls.getBannerUrl(0)).getJSONObject("data").getJSONArray("banner");
        JSONObject page = null;
        for (int i = 0; i < banners.size(); i++) {
            page = banners.getJSONObject(i).getIntValue("type") == 0 ? banners.getJSONObject(i) : page;
        }
        String url = page.getString("resource");
        ShowWebviewActivity web = open(url, page.getString("title"));
        JobRun.awaitView(web, R.id.iv_share, view -> true);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(page.getString("title"), ((WebView) web.findViewById(R.id.webview)).getTitle());
        assertEquals(View.GONE, web.findViewById(R.id.progress_bar_webstore).getVisibility());

        ShowWebviewActivity missing = open(url.replace("/page/", "/nothing/"), "missing");
        String error = missing.getString(R.string.webview_load_error);
        JobRun.awaitView(missing, R.id.tv_des, view -> error.equals(((TextView) view).getText().toString()));
        assertTrue(missing.findViewById(R.id.iv_share).getVisibility() != View.VISIBLE);
    }

    private static ShowWebviewActivity open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebviewActivity.class)
                .putExtra(ShowWebviewActivity.KEY_URL, url).putExtra(ShowWebviewActivity.KEY_TITLE, title);
        return Robolectric.buildActivity(ShowWebviewActivity.class, intent).setup().get();
    }
}
