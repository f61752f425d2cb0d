/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes. On the first
 * launch it sends a pingback and clears the FIRST_VISITE flag in SPUtils, so later launches skip
 * it. Any EXTRA_BUNDLE on the launching intent is passed on to MainActivity.
 */
package com.xp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatService;
import com.xp.constant.BundleConstant;
import com.xp.constant.HttpConstant;
import com.xp.service.PingbackThread;
import com.xp.lormetec.R;
import com.xp.ui.BaseActivity;
import com.xp.ui.MainActivity;
import com.xp.util.AppUtils;
import com.xp.util.SPUtils;
import com.xp.util.StringUtils;

public class SplashActivity extends BaseActivity implements HttpConstant {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		StatConfig.setDebugEnable(false);
		StatService.trackCustomEvent(this, "onCreate", "");
		final String FIRST_VISITE = "FIRST_VISITE";
		// The flag defaults to true, so a fresh install takes this branch once; it is set to false
		// right after the pingback thread starts.
		if ((Boolean) SPUtils.get(this, FIRST_VISITE, true)) {
			PingbackThread ts = new PingbackThread(AppUtils.getdeviceIdentification(this), 
					null, 
					StringUtils.getNowTime(),
					"2",
					AppUtils.getVersionName(this));
			ts.setPlateformVersion(AppUtils.getPlateformVersion());
			ts.setDeviceName(AppUtils.getMobileName());
			Thread t = new Thread(ts);
			t.start();
			SPUtils.put(this, FIRST_VISITE, false);
		}
		
		// The Handler is created on the main thread, so the runnable runs there after 2000 ms.
		new Handler().postDelayed(new Runnable() {

			public void run() {
				Intent intent = new Intent();
				Bundle bundle = getIntent().getBundleExtra(
						BundleConstant.EXTRA_BUNDLE);
				if (bundle != null) {
					intent.putExtra(BundleConstant.EXTRA_BUNDLE, bundle);
				}
				intent.setClass(SplashActivity.this, MainActivity.class);
				startActivity(intent);
				finish();
			}

		}, 2000l);
	}
}
