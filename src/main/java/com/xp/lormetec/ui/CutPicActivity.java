/*
 * Lets the user frame a picture in a square gesture crop view and upload it as the head image
 * through CutPicPresenter; the file path arrives in the intent extras. The image comes from the
 * image loader when it has a bitmap entry; otherwise it is decoded on a background thread and
 * posted to the UI through mHandler. The progress bar's visibility also serves as the
 * upload-in-progress flag. It blocks repeated finish taps and back presses until onEditSucc or
 * onEditFail hides it. On success the new url is written into the login user's info and the cached
 * square entry, saved, and the page closes.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.ui.callback.ICutPicView;
import com.xp.lormetec.ui.presenter.CutPicPresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.widget.view.widget.dragimage.GestureCutImageView;

/**
 * 剪切图片页面
 */
public class CutPicActivity extends AppBaseActivity implements ICutPicView{
	
	/**
	 * Extras key for the path of the picture to crop.
	 */
	public static final String CHOOSE_PIC_PATH = "choose_pic_path";
	
    private static final String TAG = "CutPicActivity";
    
    private String mPicPath;
    
    private RelativeLayout mRLAll;
    private FrameLayout mFLImage;
    private GestureCutImageView mGCIView;
    private TextView mTVCancel;
    private TextView mTVFinish;
    private ProgressBar mPBLoad;
    
    private CutPicPresenter mCutPicPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cut_pic);
		mCutPicPresenter = new CutPicPresenter(this);
		// Runs before initViews, which reads mPicPath.
		dealIntent(getIntent());
		findViews();
		initViews();
	}
	
	private void dealIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				mPicPath = bundle.getString(CHOOSE_PIC_PATH);
			}
		}
	}
	
	private void findViews() {
		mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
		mFLImage = (FrameLayout) findViewById(R.id.fl_image);
		mGCIView = (GestureCutImageView) findViewById(R.id.gciv_head);
		mTVCancel = (TextView) findViewById(R.id.tv_cancel);
		mTVFinish = (TextView) findViewById(R.id.tv_finish);
		mPBLoad = (ProgressBar) findViewById(R.id.pb_upload);
		// Hidden at start so isUploading reports false.
		mPBLoad.setVisibility(View.GONE);
	}
	
	private void initViews() {
		// Makes the crop frame a square with the screen width on each side; a 1080-pixel-wide
		// screen gives 1080 by 1080.
		mFLImage.getLayoutParams().width = ScreenUtils.screenWidth;
		mFLImage.getLayoutParams().height = ScreenUtils.screenWidth;
		if (mPicPath != null) {
			DebugLog.print(TAG, DebugLog.isEnabled() ? "mPicPath = " + mPicPath : "");
			// Looks up the image loader's entry sized to the dialog dimensions; a null or
			// non-bitmap entry falls through to decoding the file.
			ImageEntry object = mImageLoader.getMyObject(mPicPath, ScreenUtils.dialogWidth, ScreenUtils.dialogHeight);
			if (object != null && object.isBitmap()) {
				DebugLog.print(TAG, DebugLog.isEnabled() ? "object != null" : "");
				mGCIView.setImageDrawable(object.getDrawable());
			} else {
				ExecuteFactory.execute(new Runnable() {
					@Override
					public void run() {
						// Decoded off the main thread, sampled with the screen height as both
						// bounds.
						final Bitmap bitmap = BitmapUtils.loadSampledBitmap(mPicPath,
								ScreenUtils.screenHeight, ScreenUtils.screenHeight);
						// An unusable bitmap leaves the crop view without an image.
						if (!BitmapUtils.isUnusable(bitmap)) {
							DebugLog.print(TAG, DebugLog.isEnabled() ? "bitmap width = " + bitmap.getWidth()
									+ ", height = " + bitmap.getHeight() : "");
							// The drawable is set only through mHandler on the UI thread; with no
							// handler the decoded bitmap is never shown.
							if (mHandler != null) {
								mHandler.post(new Runnable() {
									@Override
									public void run() {
										mGCIView.setImageDrawable(new BitmapDrawable(bitmap));
									}
								});
							}
						}
					}
				});
			}
		}
		
		mTVCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mTVFinish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Taps are ignored while uploading; the bar is shown before the presenter starts,
                // so a second tap cannot start a second upload.
                if (!isUploading()){
                    mPBLoad.setVisibility(View.VISIBLE);
                    mCutPicPresenter.changeHeadImage(getAppActivity(), mGCIView);
                }
			}
		});
	}

	/** 是否正在上传 */
	private boolean isUploading() {
		return mPBLoad.getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void onBackPressed() {
        // Back is ignored during an upload; onEditSucc hides the bar before calling this, so the
        // page can close.
        if (!isUploading() && !isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
	}

	@Override
	public View getRootView() {
		return mRLAll;
	}

	@Override
	public void onEditSucc(Object... params) {
		// Expects the new head image url as the first parameter.
		String url = (String) params[0];
		SquareUserInfo info = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo();
		info.setHeadPath(url);
		// Also updates the cached square entry for the same user id, when one exists.
		SquareUserInfo infoCache = SquareInfoCache.getInstance().getSquareUserInfo(info.getUserId());
		if (infoCache != null) {
			infoCache.setHeadPath(url);
		}
		// Saves the login user info before posting UI work, so the new head path is stored even if
		// mHandler is null.
		MakePicConfig.getConfig().getLoginUserInfo().save(this);
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mPBLoad.setVisibility(View.GONE);
					onBackPressed();
				}
			});
		}
	}

	@Override
	public void onEditFail() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Failure only hides the bar, leaving the page open so the user can try again.
					mPBLoad.setVisibility(View.GONE);
				}
			});
		}
	}

}
