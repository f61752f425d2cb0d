/*
 * Launch activity that builds on StartActivity. On creation it sends a pingback on a background
 * thread. If the launching intent carries an extra bundle, it then opens the matching hot-details
 * screen.
 */
package com.xp.ui;

import android.content.Intent;
import android.os.Bundle;

import com.xp.constant.BundleConstant;
import com.xp.constant.HttpConstant;
import com.xp.service.PingbackThread;
import com.xp.ui.activity.HotDetailsActivity;
import com.xp.ui.activity.StartActivity;
import com.xp.util.AppUtils;
import com.xp.util.StringUtils;

public class MainActivity extends StartActivity implements HttpConstant{
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The pingback runs on its own thread so the network call stays off the main thread; the
		// second argument is passed as null here.
		PingbackThread pingbackRunnable = new PingbackThread(
				AppUtils.getdeviceIdentification(this), null,
				StringUtils.getNowTime(), "9", AppUtils.getVersionName(this));
		pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
		pingbackRunnable.setDeviceName(AppUtils.getMobileName());
		new Thread(pingbackRunnable).start();
		Bundle bundle = getIntent().getBundleExtra(
				BundleConstant.EXTRA_BUNDLE);
		// A bundle is only present when the launcher supplied one; its imageListId and
		// imageListName are renamed to the themeId and themeName extras that HotDetailsActivity
		// reads.
		if (bundle != null) {
			Intent mIntent = new Intent(MainActivity.this,
					HotDetailsActivity.class);
			mIntent.putExtra("themeId", bundle.getString("imageListId"));
			mIntent.putExtra("themeName", bundle.getString("imageListName"));
			startActivity(mIntent);
		}
	}
}
