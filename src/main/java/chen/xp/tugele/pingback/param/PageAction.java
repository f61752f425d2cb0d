package chen.xp.tugele.pingback.param;

import java.util.Map;

/**
 * A user action on a page: the common part, then "&page=P&action=A", then the extra fields in
 * the order given (IntParam/StringParam pieces, or a map of text values).
 */
public class PageAction extends BaseParams {

    private final int page;
    private final int action;
    private final BaseParams[] extras;
    private final Map<String, String> map;

    public PageAction(int page, int action) {
        this(page, action, null, new BaseParams[0]);
    }

    public PageAction(int page, int action, BaseParams... extras) {
        this(page, action, null, extras);
    }

    public PageAction(int page, int action, Map<String, String> map) {
        this(page, action, map, new BaseParams[0]);
    }

    private PageAction(int page, int action, Map<String, String> map, BaseParams[] extras) {
        this.page = page;
        this.action = action;
        this.map = map;
        this.extras = extras == null ? new BaseParams[0] : extras;
    }

    @Override
    public String buildQuery() {
        if (!checkInitialized()) {
            return null;
        }
        StringBuilder sb = new StringBuilder(getParams());
        sb.append("&page=").append(page).append("&action=").append(action);
        for (BaseParams extra : extras) {
            if (extra != null) {
                sb.append('&').append(extra.buildQuery());
            }
        }
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                sb.append('&').append(encode(e.getKey())).append('=').append(encode(e.getValue()));
            }
        }
        return sb.toString();
    }
}
