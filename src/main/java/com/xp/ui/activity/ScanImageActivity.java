/*
 * Shows a preview image and requests the theme picture list. The image comes from an intent extra,
 * and the request is a POST sent when the screen is created and again whenever the retry area is
 * tapped. A loading dialog is shown before each request, and the reply goes to ThemeListCallback.
 * The top bar closes the screen with a slide-out animation.
 */
package com.xp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest$HttpMethod;
import com.xp.lormetec.R;
import com.xp.util.ProgressDialogHelper;
import com.xp.constant.HttpConstant;

public class ScanImageActivity extends Activity implements View.OnClickListener,
		HttpConstant {
	
	final String tag = ScanImageActivity.class.getSimpleName();
	ListView listView;
	/**
	 * Set to this activity in onCreate before loadThemePictures runs, because the loading dialog
	 * needs it.
	 */
	Context context;

	LinearLayout retryLayout; // 就这里需要重试就够了

	private ImageView previewImageView;


	private void initViews() {
		previewImageView = (ImageView) findViewById(R.id.bigImageView);
		// Falls back to xpb_50000 when the intent carries no "tagImage" int extra.
		previewImageView.setImageResource(getIntent().getIntExtra("tagImage", R.drawable.xpb_50000));

		findViewById(R.id.topIfo).setOnClickListener(this);
		listView = (ListView) findViewById(R.id.themeList);
		
		retryLayout = (LinearLayout) findViewById(R.id.loadingFailLine);
		retryLayout.setOnClickListener(this);
	}
	

	@SuppressWarnings("deprecation")
	private void loadThemePictures() {
		// Shown on every call, so each retry opens a new loading dialog.
		ProgressDialogHelper.show(context, "",
				getString(R.string.loading_theme_list));
		// Left empty, so the POST carries no form fields.
		RequestParams params = new RequestParams();
		HttpUtils utils = new HttpUtils();
		// Sends the request asynchronously; this method returns before any reply arrives.
		utils.send(HttpRequest$HttpMethod.POST,
				"http://theme.example//ThemeAppServer/GetThemePictureListServerlt",
				params, new ThemeListCallback(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topIfo:
			finish();
			// Called right after finish() so that the exit uses the left-in and right-out
			// animations.
			overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
			break;
		case R.id.loadingFailLine:
			loadThemePictures();
			break;
		default:
			break;
		}
	}

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_themelist);
		// Must come before loadThemePictures below, which reads context.
		context = this;

		initViews();
		loadThemePictures();

	}
}
