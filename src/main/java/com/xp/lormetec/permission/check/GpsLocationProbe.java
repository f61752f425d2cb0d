package com.xp.lormetec.permission.check;

import android.content.Context;
import android.location.LocationManager;

import java.util.List;

class GpsLocationProbe implements PermissionProbe {
    private Context mContext;

    GpsLocationProbe(Context context) {
        this.mContext = context;
    }

    /**
     * Returns true on devices without GPS, or when gps or passive is already enabled. Either
     * provider being listed skips the isProviderEnabled call.
     */
    @Override
    public boolean probe() throws Throwable {
        LocationManager locMgr = (LocationManager)this.mContext.getSystemService("location");
        List<String> locProvides = locMgr.getProviders(true);
        boolean available = true;
        // GPS 与被动定位均不在可用列表中且设备支持 GPS 时，才进一步判断
        if(!locProvides.contains("gps") && !locProvides.contains("passive")
                && this.mContext.getPackageManager().hasSystemFeature("android.hardware.location.gps")) {
            available = !locMgr.isProviderEnabled("gps");
        }

        return available;
    }
}
