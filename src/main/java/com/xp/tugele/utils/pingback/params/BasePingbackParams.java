/*
 * Base of the action-carrying parameter classes: buildQuery yields null when the inherited
 * checkInitialized() fails, else getParams() followed by &action=N.
 */
package com.xp.tugele.utils.pingback.params;

import chen.xp.tugele.pingback.param.BaseParams;

public class BasePingbackParams extends BaseParams {
    protected int action;

    public BasePingbackParams(int action) {
        this.action = action;
    }

    @Override
    public String buildQuery() {
        if (!checkInitialized()) {
            return null;
        }
        return getParams() + "&action=" + action;
    }
}
