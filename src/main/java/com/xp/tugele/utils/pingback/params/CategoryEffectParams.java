/*
 * Extends the base query with category id and effect, plus the title only when it is non-null.
 */
package com.xp.tugele.utils.pingback.params;

public class CategoryEffectParams extends BasePingbackParams {

    private int categoryId;
    private int effect;
    private String title;

    public CategoryEffectParams(int action, int categoryId, int effect, String title) {
        super(action);
        this.categoryId = categoryId;
        this.effect = effect;
        this.title = title;
    }

    @Override
    public String buildQuery() {
        // Example: action 2, categoryId 5, effect 1 and a null title give the base part followed
        // by &action=2&categoryId=5&effect=1.
        String result = super.buildQuery();
        if (result == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(result + "&categoryId=" + categoryId + "&effect="
                + effect);
        if (title != null) {
            sb.append("&title=").append(title);
        }
        return sb.toString();
    }

}
