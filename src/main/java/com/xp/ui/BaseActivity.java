/*
 * Common base activity that adds nothing beyond Activity's own onCreate; other screens extend it.
 */
package com.xp.ui;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
}
