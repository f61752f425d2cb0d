package chen.xp.tugele.pingback;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.http.HttpUrls;

import chen.xp.tugele.pingback.param.BaseParams;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the app's pingbacks: each one is a GET of the pingback URL with the pingback's query,
 * through the app's HttpRequester, one at a time on a background thread. Before init, or when the
 * caller passes enabled = false, nothing is sent.
 */
public class PingbackReporter {

    /** Where pingbacks go: the app server's pingback path. */
    static final String PINGBACK_URL = HttpUrls.HOST + "/pingback";

    private static volatile HttpRequester sRequester;
    private static volatile String sCommonParams;
    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();

    public static void init(Context context, HttpRequester requester) {
        sRequester = requester;
        sCommonParams = buildCommonParams(context);
    }

    public static boolean isInitialized() {
        return sRequester != null && sCommonParams != null;
    }

    public static String getCommonParams() {
        return sCommonParams;
    }

    private static String buildCommonParams(Context context) {
        String versionName = "";
        int versionCode = 0;
        String aid = null;
        if (context != null) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                versionName = info.versionName;
                versionCode = info.versionCode;
            } catch (Exception e) {
                // left empty
            }
            aid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return "v=" + (versionName == null ? "" : versionName) + "&vc=" + versionCode + "&aid=" + (aid == null ? "" : aid);
    }

    public static void send(BaseParams params, boolean enabled, Map<String, String> headers) {
        if (params == null || !enabled) {
            return;
        }
        String query = params.buildQuery();
        if (query != null) {
            sendRequest(query, enabled, headers);
        }
    }

    /** Sends a ready query string. */
    public static void sendRequest(final String query, boolean enabled, final Map<String, String> headers) {
        final HttpRequester requester = sRequester;
        if (query == null || !enabled || requester == null) {
            return;
        }
        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    requester.get(PINGBACK_URL + "?" + escape(query), headers, null);
                } catch (Exception e) {
                    // a lost pingback is not retried
                }
            }
        });
    }

    /**
     * Some fields (device names, words) go into the query as they are; every character that may
     * not stand in a URL query is percent-encoded here, while '&', '=' and existing escapes stay.
     */
    static String escape(String query) {
        StringBuilder sb = new StringBuilder(query.length());
        byte[] bytes;
        try {
            bytes = query.getBytes("UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return query;
        }
        for (byte b : bytes) {
            int c = b & 0xff;
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "-_.~&=%+,:;*!'()/".indexOf(c) >= 0) {
                sb.append((char) c);
            } else {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 0xf, 16)));
            }
        }
        return sb.toString();
    }
}
