/*
 * Settings screen that wires five clickable rows to actions: sharing the app through a one-key
 * share sheet, starting a background update download, opening the feedback and about screens, and
 * setting a stored preference flag. Whether an update exists is read from a download URL kept on
 * the application object. A non-null URL shows the new badge and lets the update row start
 * UpdateService, asking first when the device is not on Wi-Fi. getNewVersion posts the current
 * version name to a server and, on a successful reply, stores the returned URL there and shows the
 * badge.
 */
package com.xp.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xp.constant.HttpConstant;
import com.xp.constant.MyApplication;
import com.xp.service.PingbackThread;
import com.xp.service.UpdateService;
import com.xp.lormetec.R;
import com.xp.ui.BaseFragment;
import com.xp.ui.activity.SendFeedBackActivity;
import com.xp.ui.activity.setting.AboutActivity;
import com.xp.util.AppUtils;
import com.xp.util.NetUtils;
import com.xp.util.PromptManager;
import com.xp.util.SPUtils;
import com.xp.util.StringUtils;
import com.xp.util.ToastTools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName SettingFragment
 * @Descrption 设置
 * 
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener,HttpConstant {

	/**
	 * Tag for the log line written when the version reply cannot be parsed as JSON.
	 */
	private final String TAG = SettingFragment.class.getSimpleName();
	/**
	 * Host activity, captured in onViewCreated; every click handler, dialog and toast uses it, so
	 * it is null until the view has been created.
	 */
	private Context ct;
	private TextView textVersion;
	/**
	 * Version name read in onViewCreated; it is shown in the version row and sent as the version
	 * field by getNewVersion, so that request needs onViewCreated to have run first.
	 */
	private String currentVersion;
	/**
	 * Badge that is visible whenever a download URL is known.
	 */
	private ImageView imageNew;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without attaching, since the fragment system adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ct = getActivity();
		view.findViewById(R.id.about_us).setOnClickListener(this);
		view.findViewById(R.id.check_update).setOnClickListener(this);
		view.findViewById(R.id.feedback).setOnClickListener(this);
		view.findViewById(R.id.share_app).setOnClickListener(this);
		view.findViewById(R.id.clean_cash).setOnClickListener(this);
		textVersion = (TextView) view.findViewById(R.id.text_version);
		imageNew = (ImageView) view.findViewById(R.id.flag_new);
		
		// Only a null URL hides the badge; the URL's content is not checked here.
		if (MyApplication.getMyApplication().getDown_url() != null) {
			imageNew.setVisibility(View.VISIBLE);
		}else {
			imageNew.setVisibility(View.GONE);
		}
		currentVersion = AppUtils.getVersionName(ct);
		textVersion.setText(currentVersion);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_app:
			showShare();
			break;
		case R.id.check_update:
			// A non-null download URL is the only sign of a newer version; without one the user
			// just gets the already-newest toast.
			if (MyApplication.getMyApplication().getDown_url() != null) {
				// Off Wi-Fi the download waits for the user to confirm; the cancel button only
				// dismisses the dialog.
				if (!NetUtils.isWifi(ct)) {
					new AlertDialog.Builder(ct).setIcon(R.drawable.ic_launcher)
							.setTitle(R.string.app_name)
							.setMessage("当前处于非wifi下，是否继续更新")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											ToastTools.showShort(ct, "后台下载更新中");
											// UpdateService does the download; this fragment only
											// starts it and shows a toast, with no progress
											// tracking.
											Intent i = new Intent(ct, UpdateService.class);
											ct.startService(i);
										}
									}).setNegativeButton("取消", null).show();
				}
				else {
					ToastTools.showShort(ct, "后台下载更新中");
					Intent i = new Intent(ct, UpdateService.class);
					ct.startService(i);
				}
			}
			else {
				ToastTools.showShort(ct, R.string.is_alreay_newest);
			}
			break;
		case R.id.feedback:
			Intent intentFeedBack = new Intent();
			intentFeedBack.setClass(ct, SendFeedBackActivity.class);
			startActivity(intentFeedBack);
			break;
		case R.id.about_us:
			Intent intent = new Intent();
			intent.setClass(ct, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.clean_cash:
			// The clean action only stores true under the image_guide preference key and shows a
			// success toast; nothing else is cleared in this code.
			SPUtils.put(ct, "image_guide", true);
			ToastTools.showShort(ct, "清理成功");
			break;
		default:
			break;
		}
	}

	/**
	 * Posts plateform 0 and currentVersion to the server and expects JSON carrying a success
	 * boolean and a doweloadUrl string.
	 */
	private void getNewVersion() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("plateform", "0");
		params.addBodyParameter("version", currentVersion);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.example//LormeTecAppServer/GetLatestAppInfoServerlt",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A missing key or malformed body throws JSONException, which is only
						// logged, so the stored URL and the badge stay as they were.
						try {
							JSONObject resultObj = new JSONObject(responseInfo.result);
							boolean success = resultObj.getBoolean("success");
							if (success) {
								String doweloadUrl = resultObj.getString("doweloadUrl");
								if (doweloadUrl != null) {
									// Once stored, a tap on the update row starts the download
									// instead of reporting that the app is already newest.
									MyApplication.getMyApplication().setDown_url(doweloadUrl);
									imageNew.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							Log.d(TAG, "json error");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only logs its message; the stored URL and the badge are
						// left unchanged.
						PromptManager.closeProgressDialog();
						Log.d("failure", msg);
					}

				});
	}
	
	/**
	 * Opens the one-key share UI with a fixed text, image and link; per-platform changes and the
	 * pingback happen in the callback.
	 */
	private void showShare() {
		// Built up front with the device id, the fixed fields 5 and 7, the current time and the
		// version name; the callback fills in the platform fields before starting it.
		final PingbackThread pingbackRunnable = new PingbackThread(AppUtils.getdeviceIdentification(ct),
				"5", StringUtils.getNowTime(), "7",
				AppUtils.getVersionName(ct));
		OnekeyShare oks = new OnekeyShare();
		

		oks.setText("一起来玩吧，从此再也不用为配图发愁了!");

		oks.setImageUrl("http://pic.example/group1/M00/02/25/Co4gj1YY9mvonA68AAAi4pHfqZU140.png");
		oks.setUrl("http://app.example/LormeTecAppServer/LormeTecApp");

		// Called with the platform the user picked, before sending, to adjust that platform's
		// share parameters.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform,
					Platform.ShareParams paramsToShare) {
				System.out.println(platform.getName().toString());
				// Platform codes: Wechat 2, WechatMoments 1, SinaWeibo 3, QQ 4, QZone 5; any other
				// platform sets no code.
				if(Wechat.NAME.equals(platform.getName())){
					pingbackRunnable.setSharePlateForm("2");
					paramsToShare.setText("一起来玩吧，从此再也不用为配图发愁了!");
				}else if(WechatMoments.NAME.equals(platform.getName())){
					pingbackRunnable.setSharePlateForm("1");
					// Moments gets the slogan as its title rather than as its text.
					paramsToShare.setTitle("一起来玩吧，从此再也不用为配图发愁了!");
				}else if(QQ.NAME.equals(platform.getName())){
					pingbackRunnable.setSharePlateForm("4");
					paramsToShare.setText("一起来玩吧，从此再也不用为配图发愁了!");
					// QQ and QZone also get a title link to the app page.
					paramsToShare.setTitleUrl("http://app.example/LormeTecAppServer/LormeTecApp");
				}else if(QZone.NAME.equals(platform.getName())){
					pingbackRunnable.setSharePlateForm("5");
					paramsToShare.setTitle("来自图个乐的分享");
					paramsToShare.setText("一起来玩吧，从此再也不用为配图发愁了!");
					paramsToShare.setTitleUrl("http://app.example/LormeTecAppServer/LormeTecApp");
				}else if(SinaWeibo.NAME.equals(platform.getName())){
					pingbackRunnable.setSharePlateForm("3");
				}
				pingbackRunnable.setPlateformVersion(AppUtils
						.getPlateformVersion());
				pingbackRunnable.setDeviceName(AppUtils.getMobileName());
				// Every callback starts a new Thread over the same runnable instance, so a later
				// share reuses that object and overwrites its fields.
				new Thread(pingbackRunnable).start();
			}
		});

		oks.show(ct);
	}
	
}
