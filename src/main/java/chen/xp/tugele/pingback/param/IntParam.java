package chen.xp.tugele.pingback.param;

/**
 * One extra field "key=value" of a PageAction.
 */
public class IntParam extends BaseParams {

    private final String key;
    private final int value;

    public IntParam(String key, int value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String buildQuery() {
        return encode(key) + "=" + value;
    }
}
