/*
 * Builds the device report that AppPingback sends on launch, with visitor 1 for a first launch and
 * 2 otherwise. It extends BaseParams directly, so its query carries no action field.
 */
package com.xp.tugele.utils.pingback.params;

import chen.xp.tugele.pingback.param.BaseParams;

public class DeviceParams extends BaseParams {


    private int visitor;
    private String company;
    private String machine;
    private String osVersion;
    /**
     * Brand, model and OS release are read from android.os.Build once, at construction.
     */
    public DeviceParams(int visitor) {
        this.visitor = visitor;
        this.company = android.os.Build.BRAND;
        this.machine = android.os.Build.MODEL;
        osVersion = android.os.Build.VERSION.RELEASE;
    }

    @Override
    public String buildQuery() {
        if (!checkInitialized()) {
            return null;
        }
        return getParams() + "&visitor=" + visitor + "&company=" + company + "&machine=" + machine + "&osversion=" + osVersion;
    }

}
