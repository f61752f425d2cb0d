/*
 * Reuses PayAttentionRequest's response handling; setSave picks EXP_PACKAGE_SAVE when true and
 * EXP_PACKAGE_UNSAVE otherwise, which is the default.
 */
package com.xp.lormetec.ui.request;

import com.xp.lormetec.http.HttpUrls;

public class ExpPackageSaveRequest extends PayAttentionRequest {
    private boolean isSave;

    @Override
    protected String getUrl() {
        return isSave ? HttpUrls.EXP_PACKAGE_SAVE : HttpUrls.EXP_PACKAGE_UNSAVE;
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
    }

}
