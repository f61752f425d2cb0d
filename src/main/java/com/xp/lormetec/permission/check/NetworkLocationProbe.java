/*
 * Judges network location access from the enabled provider list, defaulting to true.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class NetworkLocationProbe implements PermissionProbe {
    private Context mContext;

    NetworkLocationProbe(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean probe() throws Throwable {
        LocationManager locMgr = (LocationManager)this.mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> locProvides = locMgr.getProviders(true);
        // Stays true when the network provider is listed or the device lacks network location.
        boolean available = true;
        // 网络定位未在可用列表中且设备支持时，才进一步判断
        if(!locProvides.contains(LocationManager.NETWORK_PROVIDER)
                && this.mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK)) {
            // Otherwise network reported enabled yet absent from the list gives false.
            available = !locMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        return available;
    }
}
