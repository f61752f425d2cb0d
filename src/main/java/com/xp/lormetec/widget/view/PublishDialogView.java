/*
 * Shows an upload dialog body that starts in a loading state and switches to a success or failure
 * result. initView starts loading on view_loading through EmptyViewUtils. showPublishResult stops
 * it, hides the uploading layout and shows the result layout. The result texts come from string
 * resources, but the two setters can replace them. The setters must run before showPublishResult
 * to take effect.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.EmptyViewUtils;

public class PublishDialogView extends FrameLayout {

	private RelativeLayout uploadingLayout, successLayout;
	private TextView resultText, progressText;
	private View resultView, loadingView;

	private String successText, failText;

	public PublishDialogView(Context context) {
		super(context);
		initView(context);
	}

	public PublishDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public PublishDialogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with attachToRoot true adds the layout directly to this view, so the returned
		// view is this view itself.
		View view = LayoutInflater.from(context).inflate(R.layout.view_upload_publish_layout, this, true);
		uploadingLayout = (RelativeLayout) view.findViewById(R.id.rl_uploading);
		successLayout = (RelativeLayout) view.findViewById(R.id.rl_publish_succ);
		progressText = (TextView) view.findViewById(R.id.tv_upload_progress);
		resultView = view.findViewById(R.id.view_upload_result);
		loadingView = view.findViewById(R.id.view_loading);
		resultText = (TextView) view.findViewById(R.id.tv_publish_result);
		successText = context.getString(R.string.publish_succ);
		failText = context.getString(R.string.publish_fail);
		EmptyViewUtils.startLoading(loadingView);
	}

	public void showPublishResult(boolean isSuccess) {
		EmptyViewUtils.stopLoading(loadingView);
		successLayout.setVisibility(View.VISIBLE);
		uploadingLayout.setVisibility(View.INVISIBLE);
		if (isSuccess) {
			resultText.setText(successText);
		} else {
			// Failure sets the selected state on both the result view and its text. Success leaves
			// that state as it was.
			resultView.setSelected(true);
			resultText.setSelected(true);
			resultText.setText(failText);
		}
	}

	public void setUploadProgress(String progress) {
		// The progress string is shown exactly as given, so the caller formats it.
		progressText.setText(progress);
	}

	public void setmResultSuccText(String mResultSuccText) {
		this.successText = mResultSuccText;
	}

	public void setmResultFailText(String mResultFailText) {
		this.failText = mResultFailText;
	}

}
