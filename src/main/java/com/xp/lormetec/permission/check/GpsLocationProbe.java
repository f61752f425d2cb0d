/*
 * Judges GPS location access from the providers the LocationManager lists as enabled, defaulting
 * to true.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import java.util.List;

class GpsLocationProbe implements PermissionProbe {
    private Context mContext;

    GpsLocationProbe(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean probe() throws Throwable {
        LocationManager locMgr = (LocationManager)this.mContext.getSystemService(Context.LOCATION_SERVICE);
        List<String> locProvides = locMgr.getProviders(true);
        // Stays true when GPS or passive is listed, or the device has no GPS feature.
        boolean available = true;
        // GPS 与被动定位均不在可用列表中且设备支持 GPS 时，才进一步判断
        if(!locProvides.contains(LocationManager.GPS_PROVIDER) && !locProvides.contains(LocationManager.PASSIVE_PROVIDER)
                && this.mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            // Otherwise the result inverts isProviderEnabled: GPS reported enabled yet missing
            // from the list gives false.
            available = !locMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }

        return available;
    }
}
