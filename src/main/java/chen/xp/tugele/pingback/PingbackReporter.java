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
                    requester.get(HttpUrls.PINGBACK_URL + "?" + query, headers, null);
                } catch (Exception e) {
                    // a lost pingback is not retried
                }
            }
        });
    }
}
