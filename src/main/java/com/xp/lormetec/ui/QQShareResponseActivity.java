/*
 * Relays a share request. onCreate reads the share type extra and starts an image share, or a
 * recommendation text or page share, through the share session from ShareHelper. onActivityResult
 * passes the outcome to that session's SDK listener and then finishes. A missing or unknown type
 * finishes at once, and the constants are the extra keys and type codes callers put in the
 * launching intent.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.xp.lormetec.R;
import com.xp.lormetec.log.LogUtils;
import com.xp.lormetec.share.QQShare;
import com.xp.lormetec.share.ShareHelper;
import com.xp.lormetec.utils.Utils;

public class QQShareResponseActivity extends FragmentActivity{
	private static final String TAG = "QQShareResponseActivity";
	public static final String SHARE_TYPE ="qq_share_type";
	public static final int SHARE_QQ_ZONE = 1;
	public static final int SHARE_QQ = 2;
	public static final int RECOMMAND_QQ = 3;
	public static final int RECOMMAND_QQ_ZONE = 4;
	public static final int RECOMMAND_FENLEI_QQ = 5;
	public static final int RECOMMAND_FEILEI_QQ_ZONE = 6;
	public static final String SHARE_LOCAL_PATH = "qq_share_local_path";
	public static final String SHARE_HTTP_PATH = "qq_share_http_path";
	public static final String RECOMMAND_TITLE = "recommand_title";
	public static final String RECOMMAND_TEXT = "recommand_text";
	public static final String RECOMMAND_IMAGE_URL = "recommand_image_url";
	public static final String RECOMMAND_SHARE_URL = "recommand_share_url";
	
	/**
	 * Finishes with the slide-out animation; the isFinishing guard makes repeat calls from
	 * onActivityResult and back presses harmless.
	 */
	private void back(){
		if (!isFinishing()){
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request and result codes are formatted only when debug logging is on.
		LogUtils.log(TAG, (LogUtils.isDebug()? "requestCode = " + requestCode + ", resultCode = " + resultCode : ""));
		// Only request codes 10100 through 10107 inclusive are handled; any other code goes
		// straight to back().
		if (requestCode >= 10100 && requestCode <= 10107){
			QQShare session = ShareHelper.getQQShare(this);
			// A cancel shows a toast and does not reach the SDK listener. Any other result goes to
			// the session's listener only when both the session and its SDK object exist.
			if (resultCode == RESULT_CANCELED){
				Utils.showToast(getString(R.string.share_canceled), this);
			}else {
				if (session != null && session.getTencent() != null){
					session.getTencent().onActivityResultData(requestCode, resultCode, data, session.getUiListener());
				}
			}
		}
		// Every result, handled or not, finishes this activity.
		back();
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.log(TAG, "onCreate");
		Intent intent = getIntent();
		// Without an intent nothing is shared, and this method does not finish the activity.
		if (intent == null){
			return;
		}
		// A missing type extra reads as -1 and falls through to default.
		switch(getIntent().getIntExtra(SHARE_TYPE, -1)){
		case SHARE_QQ_ZONE:
			String localPath = getIntent().getStringExtra(SHARE_LOCAL_PATH);
			String httpPath = getIntent().getStringExtra(SHARE_HTTP_PATH);
			ShareHelper.getQQShare(this).shareImageToQZone(this, "", localPath, httpPath);
			break;
		case SHARE_QQ:
			String shareLocalPath = getIntent().getStringExtra(SHARE_LOCAL_PATH);
			ShareHelper.getQQShare(this).shareImageToQQ(this, "", shareLocalPath);
			break;
		case RECOMMAND_QQ:
			String content = getIntent().getStringExtra(RECOMMAND_TEXT);
			// The recommendation cases reuse SHARE_QQ or SHARE_QQ_ZONE as the target code passed
			// to the share session.
			ShareHelper.getQQShare(this).shareRecommendText(this, content, SHARE_QQ);
			break;
		case RECOMMAND_QQ_ZONE:
			String qqZoneContent = getIntent().getStringExtra(RECOMMAND_TEXT);
			ShareHelper.getQQShare(this).shareRecommendText(this, qqZoneContent, SHARE_QQ_ZONE);
			break;
		case RECOMMAND_FENLEI_QQ:
			String fenleiQQContent = getIntent().getStringExtra(RECOMMAND_TEXT);
			String title = getIntent().getStringExtra(RECOMMAND_TITLE);
			String imageUrl = getIntent().getStringExtra(RECOMMAND_IMAGE_URL);
			String targetUrl = getIntent().getStringExtra(RECOMMAND_SHARE_URL);
			// Title, text, image URL and target URL all come from extras, and any missing one
			// arrives as null.
			ShareHelper.getQQShare(this).shareRecommendPage(this, title, fenleiQQContent, imageUrl, targetUrl, SHARE_QQ);
			break;
		case RECOMMAND_FEILEI_QQ_ZONE:
			String fenleIqQzoneContent = getIntent().getStringExtra(RECOMMAND_TEXT);
			String fenleiQZoneTitle = getIntent().getStringExtra(RECOMMAND_TITLE);
			String fenleiQzoneImageUrl = getIntent().getStringExtra(RECOMMAND_IMAGE_URL);
			String fenleiQzoneShareUrl = getIntent().getStringExtra(RECOMMAND_SHARE_URL);
			ShareHelper.getQQShare(this).shareRecommendPage(this, fenleiQZoneTitle, fenleIqQzoneContent, fenleiQzoneImageUrl, fenleiQzoneShareUrl, SHARE_QQ_ZONE);
			break;
		default:
			back();
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		LogUtils.log(TAG, "onResume");
	}
}
