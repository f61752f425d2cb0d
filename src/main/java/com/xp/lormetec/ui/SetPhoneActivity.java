/*
 * Screen where a signed-in user binds or changes a phone number by requesting a verification code
 * and confirming it. onCreate looks up views, then initViews reads the cached login user, wires
 * the text watchers and buttons, and hands requests to SetPhonePresenter, which calls back through
 * ISetPhoneView (showCountDownTimer, setPhoneSuccess). A static RequestHandler, set beforehand
 * through setLoginHandler, is told on back navigation whether a logged-in user now has a bound
 * phone, then cleared. mCountDownTimer is non-null only while a resend countdown runs, and the
 * watchers use that to leave the get-code button alone.
 */
package com.xp.lormetec.ui;

import android.Manifest;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.Navigator;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.callback.ISetPhoneView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.SetPhonePresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.utils.SystemHelper;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.utils.ViewUtils;

public class SetPhoneActivity extends AppBaseActivity implements ISetPhoneView {
	public static final String Key_From_Page = "Key_From_Page";
	public static final String Key_GoConTactActivity = "Key_GoConTactActivity";
	/**
	 * Non-null only between showCountDownTimer and onFinish; the phone watcher checks it so it
	 * does not re-enable or disable the get-code button mid-countdown.
	 */
	private CountDownTimer mCountDownTimer;
	private ImageView mIVBack;
	private TextView mTVGetCode;
	private TextView mTVConfirm;
	private TextView mTVTitle;
	private EditText mETPhone;
	private EditText mETVCode;
	private String getVerificationCodeStr;
	private LinearLayout mLLAll;
	private SetPhonePresenter mSetPhonePresenter;
	/**
	 * Static so the caller can register it before this activity exists; cleared in onBackPressed
	 * and onDestroy so a handler is not kept after the screen goes away.
	 */
	private static RequestHandler mLoginHandler;
	private boolean goConTactActivity = false;
	private SquareUserInfo squareUserInfo;
	/**
	 * Stays -1 when the intent has no Key_From_Page extra, which suppresses the success pingback.
	 */
	private int fromPage = -1;
	private void findViews() {
		mLLAll=(LinearLayout)findViewById(R.id.ll_all);
		mETPhone = (EditText) findViewById(R.id.tv_phone);
		mETVCode = (EditText) findViewById(R.id.tv_vf_code);
		mTVGetCode = (TextView) findViewById(R.id.tv_get_code);
		mTVConfirm = (TextView) findViewById(R.id.tv_confirm);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
	}	

	private void initViews() {
		// Without a logged-in user there is nothing to bind to, so the activity finishes and
		// returns before any listener or presenter is set up.
		if (MakePicConfig.getConfig().getLoginUserInfo() != null) {
			squareUserInfo = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo();
		}
		if (squareUserInfo == null) {
			finish();
			return;
		}
		goConTactActivity = getIntent().getBooleanExtra(Key_GoConTactActivity, false);
		fromPage = getIntent().getIntExtra(Key_From_Page, -1);
		mSetPhonePresenter = new SetPhonePresenter(this, this);
		mIVBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		updateView();
		mETPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Confirm becomes enabled only when both fields are non-empty; clearing the phone
				// always disables it, even during a countdown.
				if (s != null && s.length() > 0) {
					if (mCountDownTimer == null) {
						mTVGetCode.setEnabled(true);
					}
					if (mETVCode.getText().length() > 0) {
						setConfirmEnabled(true);
                    }
				} else {
					if (mCountDownTimer == null) {
						mTVGetCode.setEnabled(false);
					}
					setConfirmEnabled(false);
				}
			}
		});

		mETVCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && s.length() > 0&&mETPhone.getText().length()>0) {
					setConfirmEnabled(true);
				} else {
					setConfirmEnabled(false);
				}
			}
		});
		mTVGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneNumber = mETPhone.getText().toString();
				// Validation happens here rather than in the watcher, so the button can be enabled
				// for any non-empty text yet still reject a malformed number with a toast.
				if (StringUtils.isPhoneNumber(phoneNumber)) {
					if (null != mSetPhonePresenter) {
						mSetPhonePresenter
								.getVerificationCode(mETPhone.getText()
										.toString());
					}
				} else {
					AppUtils.showToast(getString(R.string.illegal_phone));
				}
			}
		});
		mTVConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String phoneNumber = mETPhone.getText().toString();
				if (StringUtils.isPhoneNumber(phoneNumber)) {
					String vCodeTxt = mETVCode.getText().toString();
					// Codes shorter than four characters are rejected locally, e.g. "123" shows
					// the check-code toast and no request is sent.
					if (StringUtils.isEmpty(vCodeTxt) || (vCodeTxt.length() < 4)) {
						AppUtils.showToast(getString(R.string.please_check_verification_code));
					} else {
						if (null != mSetPhonePresenter) {
							mSetPhonePresenter.setPhone(mETPhone.getText().toString(), mETVCode.getText().toString());
					}
					}
				} else {
					AppUtils.showToast(getString(R.string.illegal_phone));
				}
			}
		});
	}

	/**
	 * Only calls setEnabled when the state actually changes, so the per-keystroke watchers do not
	 * repeat redundant view updates.
	 */
	private void setConfirmEnabled(boolean enabled){
		if(enabled!=mTVConfirm.isEnabled()){
			mTVConfirm.setEnabled(enabled);
		}
	}
	
	private void updateView() {
		// An existing valid phone means this is a change, so only the title differs; for a first
		// binding the tip and the agreement text with its links are also shown.
		if (StringUtils.isPhoneNumber(squareUserInfo.getPhone())) {
			mTVTitle.setText(getString(R.string.changge_phone));
		} else {
			mTVTitle.setText(getString(R.string.set_phone));
			showTopTip();
			showGuideView();
		}
	}
	
	private void showGuideView(){
		TextView mTVGuide = (TextView)findViewById(R.id.tv_user_guide);
		ViewUtils.setVisibilityIfChanged(mTVGuide, View.VISIBLE);
		String[] str = new String[]{"绑定表示同意","《隐私策略》", "及", "《用户协议》"};
		int[] strColor = new int[] { ContextCompat.getColor(getApplicationContext(), R.color.login_text_color),
				ContextCompat.getColor(getApplicationContext(), R.color.yellow_text_color),
				ContextCompat.getColor(getApplicationContext(), R.color.login_text_color),
				ContextCompat.getColor(getApplicationContext(), R.color.yellow_text_color) };
		boolean[] underlineArr = new boolean[] { false, true, false, true };
		TextSpanUtil.highlightSegmentsWithUnderline(mTVGuide, str, strColor, underlineArr,
				new TextSpanUtil.SegmentClickListener() {
					@Override
					public void onSegmentClick(int segmentIndex) {
						// Indices follow the str array: 1 and 3 are the underlined, highlighted
						// segments; taps on 0 and 2 do nothing.
						if (segmentIndex == 3) {
							IPresenter.openUserGuideActivity(getActivity());
						}
						else if (segmentIndex == 1) {
							IPresenter.openUserPrivateGuideActivity(getActivity());
						}
					}
				});
	}
	
	private void showTopTip(){
		View mTV = findViewById(R.id.tv_tip);
		ViewUtils.setVisibilityIfChanged(mTV, View.VISIBLE);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_phone);
		getVerificationCodeStr = getResources().getString(
				R.string.get_verification_code);
		findViews();
		initViews();
	}
    private void pingBindPhoneSucc() {
    	if (fromPage!=-1) {
			PicturePingback.reportPicFromPageTwo(fromPage);
		}
    }
	@Override
	public void setPhoneSuccess(String phone) {
		if (squareUserInfo != null) {
			// Updates the cached user object so later screens reading the login info see the new
			// phone without a reload.
			squareUserInfo.setPhone(phone);
		}
		AppUtils.showToast(getString(R.string.set_phone_success));
		if (goConTactActivity) {
			// The contacts screen needs READ_CONTACTS; the last address-book sync data is cleared
			// first so the contacts page starts a fresh sync with the newly bound number.
			if (SystemHelper.checkPermission(Manifest.permission.READ_CONTACTS, getApplicationContext())) {
				SharedPreferencesUtils.clearLastSyncAddressBookData(getApplicationContext());
	    		openContactAndFinish();
	    	}else{
	    		showPermissionDialog(R.string.no_power_to_read_contacts);
	    	}
			
		} else {
			// Goes through onBackPressed so the login handler gets its success or failure
			// callback, not just a plain finish.
			onBackPressed();
		}
		pingBindPhoneSucc();
	}
	
	private void openContactAndFinish(){
		DebugLog.print("test", "openContactAndFinish");
		Navigator.open(this, "/home/square/attention/addattention/contacts");
		finish();
	}

	@Override
	public View getRootView() {
		return mLLAll;
	}

	@Override
	public void onDestroy() {
		if (mCountDownTimer != null) {
			mCountDownTimer.cancel();
		}
		mLoginHandler = null;
		super.onDestroy();
	}

	@Override
	public void showCountDownTimer() {
		if (mETVCode != null){
			mETVCode.requestFocus();
		}
		// Sixty one-second ticks; e.g. with 59000 ms left the button reads "59s". It stays enabled
		// but not clickable so it keeps its enabled look while taps are ignored.
		mCountDownTimer = new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				mTVGetCode.setEnabled(true);
				mTVGetCode.setClickable(false);
				mTVGetCode.setText(millisUntilFinished / 1000 + "s");
			}

			@Override
			public void onFinish() {
				// Cleared before re-enabling so the phone watcher resumes controlling the button.
				mCountDownTimer = null;
				mTVGetCode.setEnabled(true);
				mTVGetCode.setClickable(true);
				mTVGetCode.setText(getVerificationCodeStr);
			}
		}.start();
	}

	public static void setLoginHandler(RequestHandler handler) {
		DebugLog.print("SetPhoneActivity", DebugLog.isEnabled()?"setLoginHandler:handler="+handler:"");
		mLoginHandler = handler;
	}

	@Override
	public void onBackPressed() {
		DebugLog.print("SetPhoneActivity", DebugLog.isEnabled()?"onBackPressed":"");
		// The guard keeps finish and the transition from running twice when this is reached from a
		// path that already finished.
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
		// Logged in but still without a bound phone reports failure; logged in and bound reports
		// success; not logged in reports neither.
		if (IPresenter.checkUserLoginStatus() && !MakePicConfig.getConfig().isBindPhone()) {
			if (mLoginHandler != null) {
				mLoginHandler.onHandlerFail();
				DebugLog.print("SetPhoneActivity", DebugLog.isEnabled()?"onBackPressed:onHandlerFail":"");
			}
		} else if (IPresenter.checkUserLoginStatus() && mLoginHandler != null) {
			mLoginHandler.onHandlerSucc();
			DebugLog.print("SetPhoneActivity", DebugLog.isEnabled()?"onBackPressed:onHandlerSucc":"");
		}
		// Cleared after reporting so a later back press or destroy cannot deliver a second
		// callback to the same handler.
		mLoginHandler = null;
	}
}
