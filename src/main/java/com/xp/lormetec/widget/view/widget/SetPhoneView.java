/*
 * A phone-binding form with a phone field, a code field, a get-code button, a confirm button and
 * an agreement line. Get-code checks the phone format and posts a verification request. On success
 * it stores the returned token and runs a 60-second countdown on the button. Confirm requires a
 * valid phone, a code of at least four characters and a stored token, then passes all three to
 * OnPhoneSubmitListener. While no countdown is running, the get-code button is enabled only when
 * the phone field has text.
 */
package com.xp.lormetec.widget.view.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.request.GetVerificationCodeRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.utils.ViewUtils;

public class SetPhoneView extends FrameLayout implements View.OnClickListener {

    /**
     * Log tag for the debug output in onClick.
     */
    private final String TAG = "SetPhoneView";

    private OnPhoneSubmitListener callback;
    private Context context;

    private EditText phoneInput;
    private EditText codeInput;
    private TextView getCodeButton;
    private TextView confirmButton;

    /**
     * Null until a code request succeeds. It is cleared at the start of every new request, so a
     * token from an earlier request cannot be submitted while a new one is pending.
     */
    private String token;
    /**
     * The button label to restore when the countdown ends, read from resources during setup.
     */
    private String getCodeText;
    /**
     * Non-null only while a countdown runs. The phone text watcher checks it so it does not toggle
     * the button mid-countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * viewType 3 hides the agreement line and 2 right-aligns it. Any other value shows it with its
     * layout gravity. It is read only by setupUserGuide, which runs during construction.
     */
    private int viewType = 1;

    public SetPhoneView(Context context) {
        super(context);
        init(context);
    }

    public SetPhoneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SetPhoneView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Must run after the layout is inflated into this view, since every lookup searches this
     * view's children.
     */
    private void bindViews() {
        phoneInput = (EditText) findViewById(R.id.tv_phone);
        codeInput = (EditText) findViewById(R.id.tv_vf_code);
        getCodeButton = (TextView) findViewById(R.id.tv_get_code);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with attachToRoot true makes this FrameLayout the parent of the layout's
        // views.
        LayoutInflater.from(context).inflate(R.layout.view_set_phone_view, this, true);
        bindViews();
        setupListeners();
    }

    private void setupListeners() {
        setupUserGuide();
        getCodeText = getResources().getString(R.string.get_verification_code);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty phone field enables get-code and an empty one disables it, but only
                // while no countdown owns the button.
                if(s!=null && s.length()>0){
                    if(countDownTimer==null){
                        getCodeButton.setEnabled(true);
                    }
                    if(codeInput.getText().length()>0){
                    }
                }else{
                    if(countDownTimer==null){
                        getCodeButton.setEnabled(false);
                    }
                }
            }
        });
    }

    private void setupUserGuide() {
        TextView userGuide = (TextView) findViewById(R.id.tv_user_guide);
        if(viewType == 3){
            ViewUtils.setVisibilityIfChanged(userGuide, GONE);
        }else{
            if(viewType == 2){
                userGuide.setGravity(Gravity.RIGHT);
            }
            ViewUtils.setVisibilityIfChanged(userGuide, VISIBLE);
            // The four segments are highlighted through parallel arrays. Indexes 1 and 3 get the
            // yellow colour and an underline, and only those two indexes open a screen when
            // clicked.
            String[] texts = {"登录表示同意", "《隐私策略》", "及", "《用户协议》"};
            int [] colors = new int[4];
            colors[0] = colors[2] = ContextCompat.getColor(getContext(), R.color.black_text_color);
            colors[1] = colors[3] = ContextCompat.getColor(getContext(), R.color.yellow_text_color);
            boolean [] underlines = new boolean[]{false, true, false, true};
            TextSpanUtil.highlightSegmentsWithUnderline(userGuide, texts, colors, underlines, new TextSpanUtil.SegmentClickListener() {
                @Override
                public void onSegmentClick(int index) {
                    if (index == 3) {
                        IPresenter.openUserGuideActivity(context);
                    } else if(index == 1) {
                        IPresenter.openUserPrivateGuideActivity(context);
                    }
                }

            });
        }

    }

    /**
     * Moves focus to the code field and runs a 60000 ms countdown with 1000 ms ticks. Each tick
     * shows whole seconds by integer division, so 59400 ms displays "59s". The button stays
     * enabled but not clickable, which blocks a new request without the disabled look.
     */
    private void startCountDown() {
        if (codeInput != null) {
            codeInput.requestFocus();
        }
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(false);
                getCodeButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                // Clearing the field gives button-state control back to the phone text watcher.
                countDownTimer = null;
                getCodeButton.setEnabled(true);
                getCodeButton.setClickable(true);
                getCodeButton.setText(getCodeText);
            }
        }.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops further ticks, and calling onFinish directly resets the label,
        // clickability and field just as a normal finish would.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.onFinish();
        }
    }

    /**
     * Posts a request of type "2" for the given phone without checking its format; onClick does
     * that check. On failure, codes 2 and 9 show the server message from params[0] when it is a
     * String, and every other case shows the generic toast. Success stores the token and starts
     * the countdown. With no network, only a toast is shown.
     */
    public void requestVerificationCode(String phone) {
        token = null;
        if (HttpUtils.isNetworkConnected(context)) {
            final GetVerificationCodeRequest request = (GetVerificationCodeRequest) RequestClientFactory.createRequestClient(RequestClientFactory.GET_VERIFICATION_CODE);
            request.setPhone(phone);
            request.setType("2");
            request.setRequestHandler(new RequestHandler() {
                @Override
                public void onHandlerFail(Object... params) {
                    switch (request.getCode()) {
                        case 2:
                        case 9:
                            if (params != null && params.length > 0 && params[0] instanceof String) {
                                AppUtils.showToast((String) params[0]);
                            } else {
                                AppUtils.showToast(context.getString(R.string.server_not_ready_toast));
                            }
                            break;
                        default:
                            AppUtils.showToast(context.getString(R.string.server_not_ready_toast));
                            break;
                    }
                }

                @Override
                public void onHandlerSucc(Object... params) {
                    token = request.getToken();
                    startCountDown();
                }
            });
            request.postJsonData(false, context, request.getRequestParams());
        } else {
            if (context != null) {
                AppUtils.showToast(context.getString(R.string.no_network_connected_toast));
            }
        }
    }

    @Override
    public void onClick(View v) {
        DebugLog.debug(TAG, DebugLog.isDebug()?"onClick:v.id=" + v.getId():"");
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    String vfCode = codeInput.getText().toString();
                    DebugLog.debug(TAG, DebugLog.isDebug()?"hasToken=" + (token != null):"");
                    // The code needs at least four characters, with no upper limit. A missing
                    // token means no code request has succeeded since the last reset.
                    if (StringUtils.isEmpty(vfCode) || vfCode.length() < 4 || StringUtils.isEmpty(token)) {
                        AppUtils.showToast(getResources().getString(R.string.please_check_verification_code));
                        return;
                    }
                    if (callback != null) {
                        // The phone and code text are read again at submit time and passed
                        // together with the stored token.
                        callback.onSubmit(phoneInput.getText().toString(), codeInput.getText().toString(), token);
                    }
                } else {
                    AppUtils.showToast(getResources().getString(R.string.illegal_phone));
                }
                break;
            case R.id.tv_get_code:
                if (StringUtils.isPhoneNumber(phoneInput.getText().toString())) {
                    requestVerificationCode(phoneInput.getText().toString());
                } else {
                    AppUtils.showToast(getResources().getString(R.string.illegal_phone));
                }
                break;
        }
    }

    public void setSetPhoneCallback(OnPhoneSubmitListener callback) {
        this.callback = callback;
    }

    public interface OnPhoneSubmitListener {
        void onSubmit(String phone, String vfCode, String token);
    }

    /**
     * This only stores the type. The agreement line is built during construction and is not
     * rebuilt here.
     */
    public void setViewType(int type){
        viewType = type;
    }
}
