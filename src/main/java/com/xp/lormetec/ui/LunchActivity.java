package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.xp.lormetec.MakePicConfig;
import com.xp.tugele.DeviceInfo;
import com.xp.tugele.utils.stat.AppLaunchPingback;

/**
 * The launcher. It runs before the signature dialog and the launch pingback (AppBaseActivity skips
 * both for it), marks the first launch, keeps the keyboard app's launch info, and hands its extras,
 * action and data on to MainActivity.
 */
public class LunchActivity extends AppBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo deviceInfo = MakePicConfig.getConfig().getDeviceInfo();
        if (deviceInfo != null && deviceInfo.isFirstLunch()) {
            deviceInfo.setFirstLunch(false);
            AppLaunchPingback.reportLaunchFirst();
        }
        Intent launch = getIntent();
        MakePicConfig.getConfig().setQQLunchInfo(launch);
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction(launch.getAction());
        intent.setData(launch.getData());
        Bundle extras = launch.getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public View getRootView() {
        return null;
    }
}
