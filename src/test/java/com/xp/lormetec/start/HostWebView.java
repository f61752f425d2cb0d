package com.xp.lormetec.start;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The device's web engine, which the host lacks (robolectric.properties names this shadow): a page
 * asked for over http is fetched (its host looked up in the device's host table first, TestApp.Hosts,
 * as every http connection of the app), and the view's clients hear that it loaded, or that it
 * failed when the server does not serve it.
 * Robolectric's WebView keeps the address and draws nothing.
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    private static final Pattern TITLE = Pattern.compile("<title>([^<]*)</title>", Pattern.CASE_INSENSITIVE);

    @RealObject
    private WebView view;

    /** The title of the page loaded last, null when none loaded. */
    private String title;

    @Implementation
    protected void loadUrl(String url) {
        if (url == null) {
            return; // the platform's web view loads nothing for no address
        }
        int status = url.startsWith("http") ? status(url) : 0;
        if (status == HttpURLConnection.HTTP_OK) {
            performSuccessfulPageLoadClientCallbacks();
        } else {
            performNoPageLoadClientCallbacks();
        }
        super.loadUrl(url);
        WebViewClient client = getWebViewClient();
        if (status != HttpURLConnection.HTTP_OK && status != 0 && client != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                client.onReceivedError(view, request(url), error(status));
                if (getWebChromeClient() != null) {
                    getWebChromeClient().onProgressChanged(view, 100);
                }
                client.onPageFinished(view, url);
            });
        }
    }

    /** The page's title once it loaded, else its address, as the platform's web view tells it. */
    @Implementation
    protected String getTitle() {
        return title != null ? title : super.getTitle();
    }

    /** The answer's status, -1 when nothing answers; the title of a page that loads is kept. */
    private int status(String url) {
        title = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    Matcher m = TITLE.matcher(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
                    title = m.find() ? m.group(1).trim() : null;
                }
                return status;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }

    private static WebResourceError error(int status) {
        return new WebResourceError() {
            public int getErrorCode() {
                return status < 0 ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_UNKNOWN;
            }

            public CharSequence getDescription() {
                return status < 0 ? "no answer" : "HTTP " + status;
            }
        };
    }
}
