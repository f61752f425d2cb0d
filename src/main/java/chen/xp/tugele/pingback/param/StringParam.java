package chen.xp.tugele.pingback.param;

/**
 * One extra text field "key=value" of a PageAction; the value is URL-encoded, and null is sent
 * as an empty value.
 */
public class StringParam extends BaseParams {

    private final String key;
    private final String value;

    public StringParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String buildQuery() {
        return encode(key) + "=" + encode(value);
    }
}
