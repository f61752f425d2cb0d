/*
 * Lists feedback entries fetched from the server; the user can open an entry in a popup or go
 * write new feedback. getFeedBack posts with empty parameters and shows a progress dialog, which
 * both callbacks close. On a true success flag it parses the data array into FeedBack items and
 * installs a new ItemAdapter. A RESULT_OK return from SendFeedBackActivity triggers a reload.
 * Tapping a row fills one lazily created MyPopuptWindow, dims the window to half alpha and shows
 * the popup centered; dismissing it restores full alpha.
 */
package com.xp.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xp.constant.FeedBack;
import com.xp.constant.HttpConstant;
import com.xp.lormetec.R;
import com.xp.ui.BaseActivity;
import com.xp.util.PromptManager;
import com.xp.util.StringUtils;
import com.xp.util.ToastTools;
import com.xp.util.XutilsHttpClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户端和服务器交互的地方
 */

public class FeedBackActivity extends BaseActivity implements HttpConstant,
		View.OnClickListener {

	/**
	 * Taken from the runtime class's simple name, so a subclass logs under its own name.
	 */
	private final String TAG = getClass().getSimpleName();
	private Context ct;
	private ListView listview;
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back); 
		ct = this;
		listview = (ListView) findViewById(R.id.feedback_list);
		
		findViewById(R.id.goBack).setOnClickListener(this);
		findViewById(R.id.toFeedBack).setOnClickListener(this);
		getFeedBack();
	}

	/**
	 * 服务器获取数据
	 */
	private void getFeedBack() {
		// The dialog must be closed in every callback path, or it stays on screen.
		PromptManager.showProgressDialog(ct, "", getString(R.string.loadinging));
		RequestParams params = new RequestParams();
		HttpUtils http = XutilsHttpClient.getInstence();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example//LormeTecAppServer/GetFeedBackServerlt", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						PromptManager.closeProgressDialog();
						ToastTools.showShort(ct, R.string.net_error);
						Log.d("failure", msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						PromptManager.closeProgressDialog();
						try {
							JSONObject resultObj = new JSONObject(
									responseInfo.result);
							// A false success flag and a missing or malformed field both end in
							// the same failure toast; a missing flag reaches it through
							// JSONException.
							if (resultObj != null
									&& resultObj.getBoolean("success")) {
								List<FeedBack> listImageList = JSON
										.parseArray(
												resultObj.getString("data"),
												FeedBack.class);
								// Each load builds a new adapter, so a reload replaces the list
								// rather than appending to it.
								ItemAdapter adapter = new ItemAdapter(ct,
										listImageList);
								listview.setAdapter(adapter);
							}else{
								ToastTools.showShort(ct, R.string.get_info_failure);
							}
						} catch (JSONException e) {
							Log.d(TAG, "json error");
							ToastTools.showShort(ct, R.string.get_info_failure);
							e.printStackTrace();
						}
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
			startActivityForResult(new Intent(ct, SendFeedBackActivity.class), 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked; the request code is ignored, so any child finishing
		// with RESULT_OK reloads the list.
		switch (resultCode) {
		case RESULT_OK:
			getFeedBack(); /*发表反馈，重新获取数据*/
			break;
		}
	}
	
	private void getPopupWindowInstance(String time, String content) {
		// The popup is built once and then reused; later taps only replace its text.
		if (null != mMyPopuptWindow) {
			
		} else {
			mMyPopuptWindow = new MyPopuptWindow(ct);
		}
		mMyPopuptWindow.setContent(time, content);
		// The window is dimmed before the caller shows the popup; the popup's dismiss listener is
		// what restores full alpha.
		backgroundAlpha(0.5f);
	}
	private MyPopuptWindow mMyPopuptWindow;
	
	/**
	 * Changes the alpha of the whole activity window: 0.5 dims it behind the popup, and 1.0
	 * restores it.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * 详情时间精致上面的窗体
	 * 
	 * 
	 */
	private class MyPopuptWindow {

		private PopupWindow mPopupWindow = null;
		private Context ct;
		private TextView textContent;
		private TextView textTime;
		public MyPopuptWindow(Context ct) {
			this.ct = ct;
			initPopuptWindow();
		}

		public void setContent(String time, String content) {
			textContent.setText(content);
			textTime.setText(time);
		}

		public void showPopuptWindow(View view) {
			mPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
		}

		@SuppressLint("InflateParams")
		private void initPopuptWindow() {
			View popupWindow = LayoutInflater.from(ct).inflate(R.layout.feedback_details, null);
			textContent = (TextView) popupWindow.findViewById(R.id.content);
			textTime = (TextView) popupWindow.findViewById(R.id.time);
			// Width and height are fixed at 600 by 400 pixels and do not adapt to screen size.
			mPopupWindow = new PopupWindow(popupWindow, 600, 400);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// Together with the focusable and outside-touchable settings, a background drawable
			// lets touches outside the popup and the back key dismiss it.
			mPopupWindow.setBackgroundDrawable(new PaintDrawable());
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				
				@Override
				public void onDismiss() {
					backgroundAlpha(1.0f);
				}
			});

		}
	}
	
	public class ItemAdapter extends BaseAdapter {
		private List<FeedBack> datas;
		private Context mContext;
		BitmapUtils bitmapUtils;

		public ItemAdapter(Context context, List<FeedBack> datas) {
			mContext = context;
			bitmapUtils = new BitmapUtils(context);
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public FeedBack getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// View-holder pattern: lookups run only when a row is first inflated; recycled rows
			// reuse the holder stored in the view tag.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext,
						R.layout.feedback_list_item, null);
				viewHolder.textContent = (TextView) convertView.findViewById(R.id.content);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final FeedBack mFeedBack = datas.get(position);
			viewHolder.textContent.setText(mFeedBack.getContent());
			viewHolder.textTime.setText(StringUtils.getTime(mFeedBack.getTime()));
			// The listener is re-set on every bind so that a recycled row opens the FeedBack for
			// its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getPopupWindowInstance(StringUtils.getTime(mFeedBack.getTime()), mFeedBack.getContent());
					// The row view only supplies the window to show in; gravity CENTER places the
					// popup in the middle of the screen.
					mMyPopuptWindow.showPopuptWindow(v);
				}
			});
			return convertView;
		}

		class ViewHolder {
			private TextView textContent;
			private TextView textTime;
		}

	}
}
