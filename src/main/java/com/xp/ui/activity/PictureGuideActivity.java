/*
 * Displays one image whose URL and aspect ratio come from the intent, loaded through a Fresco
 * controller with animations playing automatically. Tapping close stores "image_guide" as false in
 * SPUtils and finishes the activity.
 */
package com.xp.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xp.lormetec.R;
import com.xp.util.SPUtils;

public class PictureGuideActivity extends Activity implements View.OnClickListener {
	
	private SimpleDraweeView simpleImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_picture_guide);
		findViewById(R.id.close).setOnClickListener(this);
		simpleImage  = (SimpleDraweeView) findViewById(R.id.news_pic);
		// The "imageRation" extra is the width-to-height ratio; without it the view falls back to
		// 1, a square.
		float w = getIntent().getFloatExtra("imageRation", 1f);
		simpleImage.setAspectRatio(w);
		DraweeController draweeController = Fresco.newDraweeControllerBuilder().
				setAutoPlayAnimations(true).
				setUri(Uri.parse(getIntent().getStringExtra("imageUrl"))).build();
		simpleImage.setController(draweeController);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.close:
			SPUtils.put(this, "image_guide", false);
			finish();
			break;

		default:
			break;
		}
	}
}
