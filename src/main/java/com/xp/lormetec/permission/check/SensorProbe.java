/*
 * Tests body-sensor access by registering and at once unregistering a listener on the default
 * heart-rate sensor. Success is assumed unless that throws, and a throw on a device without
 * heart-rate hardware still counts as available.
 */
package com.xp.lormetec.permission.check;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

class SensorProbe implements PermissionProbe {
    /**
     * Shared no-op listener; events are never needed, only the register call itself.
     */
    private static final SensorEventListener mSensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };
    private Context mContext;

    SensorProbe(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean probe() throws Throwable {
        SensorManager sm = (SensorManager)this.mContext.getSystemService(Context.SENSOR_SERVICE);
        boolean available = true;

        try {
            Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_HEART_RATE);
            // Registration is undone immediately, so no sensor events are delivered.
            sm.registerListener(mSensorEventListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
            sm.unregisterListener(mSensorEventListener, sensor);
        } catch (Throwable th) {
            // A failure means denied only when the device declares a heart-rate sensor.
            available = !this.mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HEART_RATE);
        }

        return available;
    }
}
