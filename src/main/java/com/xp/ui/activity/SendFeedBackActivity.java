/*
 * Lets the user type feedback and a contact, then POSTs both with xUtils HttpUtils. A text watcher
 * keeps a live character count, and the send button checks that the content is not empty before
 * commitFeedBack runs. A progress dialog stays up until either request callback closes it. A reply
 * with "success" true returns RESULT_OK and closes the activity; other replies and failures only
 * show a toast.
 */
package com.xp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xp.constant.HttpConstant;
import com.xp.lormetec.R;
import com.xp.ui.BaseActivity;
import com.xp.util.KeyBoardUtils;
import com.xp.util.LogUtils;
import com.xp.util.PromptManager;
import com.xp.util.StringUtils;
import com.xp.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedBackActivity extends BaseActivity implements View.OnClickListener,
		HttpConstant {
	private EditText editContent;
	private EditText editContact;
	private TextView textNum;

	/**
	 * Log tag, the simple class name.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context ct;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ct = this;
		setContentView(R.layout.activity_send_feed_back);
		findViewById(R.id.goBack).setOnClickListener(this);
		findViewById(R.id.toFeedBack).setOnClickListener(this);
		findViewById(R.id.linear_edit).setOnClickListener(this);
		editContent = (EditText) findViewById(R.id.edit_content);
		editContact = (EditText) findViewById(R.id.edit_contact);
		textNum = (TextView) findViewById(R.id.text_num);
		editContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length against 200, e.g. "57/200"; the watcher only updates
				// this label.
				textNum.setText(s.length()+"/200");
			}
		});
	}

	private void commitFeedBack() {
		// Shown before sending; both onSuccess and onFailure close it, so each finished request
		// dismisses it.
		PromptManager.showProgressDialog(ct, "", getString(R.string.sending));
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// Both fields are sent as typed, and an empty contact is sent as an empty string.
		params.addBodyParameter("content", editContent.getText().toString());
		params.addBodyParameter("contact", editContact.getText().toString());
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//LormeTecAppServer/InsertFeedBack", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						try {
							JSONObject resultObj = new JSONObject(
									responseInfo.result);
							if (resultObj == null) {
								return;
							}
							// getBoolean throws JSONException if "success" is missing or not a
							// boolean; the catch below then shows the failure toast.
							if (resultObj.getBoolean("success")) {
								ToastTools.showShort(ct, R.string.send_success);
								Intent intent = new Intent();
								// RESULT_OK with an empty intent tells the caller the feedback was
								// accepted.
								setResult(RESULT_OK, intent);
								finish();
							} else {
								ToastTools.showShort(ct, R.string.send_unsuccess);
							}
						} catch (JSONException e) {
							LogUtils.d(TAG, "json error");
							ToastTools.showShort(ct, R.string.send_unsuccess);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						ToastTools.showShort(ct, R.string.net_error);
						LogUtils.d("failure", msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.toFeedBack:
			// Only the content is checked, and StringUtils.isEmpty decides what counts as empty;
			// on failure the prompt shows and nothing is sent.
			if (StringUtils.isEmpty(editContent.getText().toString())) {
				ToastTools.showShort(ct, R.string.please_write_feedback);
				return;
			}else{
				commitFeedBack();
			}
			break;
		case R.id.linear_edit:
			// Tapping anywhere in the edit area opens the keyboard on the content field.
			KeyBoardUtils.openKeybord(editContent, ct);
			break;
		}

	}
}
