package chen.xp.tugele.pingback.param;

import chen.xp.tugele.pingback.PingbackReporter;

/**
 * One pingback's query. Every query starts with the common part set up by PingbackReporter.init
 * (app version and device id); subclasses append their own fields to it. Until init has run,
 * buildQuery gives null and nothing is sent.
 */
public class BaseParams {

    protected boolean checkInitialized() {
        return PingbackReporter.isInitialized();
    }

    /** The common part, such as "v=2.1.0&vc=210&aid=9774d56d682e549c". */
    protected String getParams() {
        return PingbackReporter.getCommonParams();
    }

    public String buildQuery() {
        if (!checkInitialized()) {
            return null;
        }
        return getParams();
    }

    static String encode(String value) {
        try {
            return java.net.URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return "";
        }
    }
}
