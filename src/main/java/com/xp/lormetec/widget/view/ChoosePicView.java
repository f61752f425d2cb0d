/*
 * Shows a bottom panel of three buttons over the view_choose_pic layout. The change-face button
 * frees cached images and opens CameraActivity, passing the current model type if one is set. The
 * default button asks restoreDataListener to restore data, and cancel only reports completion.
 * Every button ends by notifying searchViewFinishListener, and a one-time layout pass pins the
 * panel to the bottom of the root layout.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.ui.CameraActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.MakePicFragment;

public class ChoosePicView extends FrameLayout{
	
	private FrameLayout rootLayout;
	private LinearLayout bottomLayout;
	private Button changeFaceButton;
	private Button defaultButton;
	private Button cancelButton;
	
	private MakePicFragment.OnRestoreDataListener restoreDataListener;
	private Callbacks.Callback searchViewFinishListener;
	private ModelType modelType;
	/**
	 * Kept for the button handlers, which cast it to BaseActivity to start the camera screen, so
	 * this view must be created with a BaseActivity context or that click throws
	 * ClassCastException.
	 */
	private Context context;
	
	public ChoosePicView(Context context) {
		super(context);
		initView(context);
	}
	
	public ChoosePicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ChoosePicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void notifyFinish() {
		if (searchViewFinishListener != null)
			searchViewFinishListener.onDone();
	}
	
	private void initView(Context context) {
		this.context = context;
		View view = View.inflate(context, R.layout.view_choose_pic, null);
		addView(view);
		rootLayout = (FrameLayout) view.findViewById(R.id.fl_all);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
		changeFaceButton = (Button) view.findViewById(R.id.btn_change_face);
		changeFaceButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				// The shared run flag is cleared and the image memory cache and head bitmaps are
				// released before the camera screen is opened.
				CameraActivity.mRunTag.set(false);
				MakePicConfig.getConfig().getApp().getImageLoader().clearMemCache();
				HeadPicDataHandler.get().recyclerHeadBitmap();
				Bundle bundle = new Bundle();
				// Without a model type the bundle goes out empty, with no "current_page_type"
				// entry.
				if (modelType != null) {
					bundle.putInt("current_page_type", modelType.getType());
				}
				((BaseActivity) ChoosePicView.this.context).openActivity(CameraActivity.class, bundle);
				((BaseActivity) ChoosePicView.this.context).overridePendingTransition(R.anim.zt_anim_slide_in_right, 
						R.anim.zt_anim_slide_out_left);
				// Here the finish callback fires after the activity is launched, whereas
				// ChooseActionView fires it before its action.
				notifyFinish();
            }
        });
		defaultButton = (Button) view.findViewById(R.id.btn_default);
		defaultButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (restoreDataListener != null) {
					restoreDataListener.onRestoreData();
				}
				notifyFinish();
            }
        });
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
	            notifyFinish();
            }
        });
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
				// Runs once; example: a 900 px root and a 300 px panel give a top margin of 600,
				// so the panel sits flush with the bottom.
				rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
				params.topMargin = rootLayout.getHeight() - bottomLayout.getHeight();
				bottomLayout.setLayoutParams(params);
            }
		});
	}
	
	public void setModelType(ModelType modelType) {
		this.modelType = modelType;
	}
	
	public void setRestoreDataListener(MakePicFragment.OnRestoreDataListener restoreDataListener) {
		this.restoreDataListener = restoreDataListener;
	}
	
	public void setSearchViewFinishListener(Callbacks.Callback searchViewFinishListener) {
		this.searchViewFinishListener = searchViewFinishListener;
	}
}
