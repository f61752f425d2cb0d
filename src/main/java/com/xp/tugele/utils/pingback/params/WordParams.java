/*
 * Adds the word operation type and, when given, the word text to the base query.
 */
package com.xp.tugele.utils.pingback.params;

public class WordParams extends BasePingbackParams {
    private int wordOpType;
    private String wordText;

    /**
     * Leaves wordText null, so the query ends at &wordOpType=N. For example, action 6 and type 2
     * yield &action=6&wordOpType=2.
     */
    public WordParams(int action, int wordOpType) {
        super(action);
        this.wordOpType = wordOpType;
    }

    public WordParams(int action, int wordOpType, String wordText) {
        super(action);
        this.wordOpType = wordOpType;
        this.wordText = wordText;
    }

    @Override
    public String buildQuery() {
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }

        StringBuilder sb = new StringBuilder(result + "&wordOpType=" + wordOpType);
        if (wordText != null) {
            sb.append("&wordText=").append(wordText);
        }

        return sb.toString();
    }

}
