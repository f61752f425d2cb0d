package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.request.AbsRequestClient;
import com.xp.lormetec.widget.view.LoginView;

/**
 * Login screen: third-party login through the share service, or phone number and SMS code. The
 * handler or pending request handed in before the screen opens is told of a successful login, and
 * the handler of a login given up.
 */
public class LoginActivity extends AppBaseActivity implements LoginView.LoginViewHandler {
    public static final String LOGIN_TYPE = "login_type";
    public static final String LOGIN_NEED_CHECKPHONE = "login_need_checkphone";

    private static ILoginHandler sLoginHandler;
    private static AbsRequestClient sRequestClient;

    private View mRootView;
    private LoginView mLoginView;
    private int mLoginType;
    private boolean mNeedCheckPhone;

    public static void setLoginHandler(ILoginHandler loginHandler) {
        sLoginHandler = loginHandler;
    }

    public static void setRequestClient(AbsRequestClient requestClient) {
        sRequestClient = requestClient;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mRootView = findViewById(R.id.fl_login_root);
        mLoginView = (LoginView) findViewById(R.id.login_view);
        mLoginView.setLoginViewHandler(this);
        mLoginType = getIntent().getIntExtra(LOGIN_TYPE, -1);
        mNeedCheckPhone = getIntent().getBooleanExtra(LOGIN_NEED_CHECKPHONE, false);
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onLogin(int type) {
        IPresenter.login(this, type, mLoginResult, mLoginType, mNeedCheckPhone);
    }

    @Override
    public void onLogin(int type, String phoneNum, String code, String ticketStr) {
        IPresenter.login(this, type, mLoginResult, mLoginType, phoneNum, code, ticketStr);
    }

    @Override
    public void onClose() {
        onBackPressed();
    }

    /**
     * A failed attempt leaves the screen open for another try; success reports and closes it.
     */
    private final RequestHandler mLoginResult = new RequestHandler() {
        @Override
        public void onHandlerSucc(Object... objects) {
            mLoginView.setLoading(View.INVISIBLE);
            ILoginHandler loginHandler = sLoginHandler;
            AbsRequestClient requestClient = sRequestClient;
            sLoginHandler = null;
            sRequestClient = null;
            if (loginHandler != null) {
                loginHandler.onLoginSucc();
            } else if (requestClient != null) {
                requestClient.getJsonData(false);
            }
            close();
        }

        @Override
        public void onHandlerFail(Object... objects) {
            mLoginView.setLoading(View.INVISIBLE);
        }
    };

    @Override
    public void onBackPressed() {
        ILoginHandler loginHandler = sLoginHandler;
        sLoginHandler = null;
        sRequestClient = null;
        if (loginHandler != null) {
            loginHandler.onLoginFail();
        }
        close();
    }

    private void close() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(0, R.anim.action_up_to_down);
        }
    }
}
