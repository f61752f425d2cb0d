/*
 * A login screen that inflates a close button, three quick-login icons and a phone-number form,
 * and passes each action to an optional LoginViewHandler. Starting any login shows the host
 * activity's loading dialog, but only when a handler is set and the context is a BaseActivity. A
 * note view is shown next to the quick-login option whose type was stored as the last login.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.lormetec.widget.view.widget.SetPhoneView;

public class LoginView extends FrameLayout {
    private Context context;

    private FrameLayout allLayout;
    private RelativeLayout bottomLayout;
    private View closeView;

    private ImageView iconView;

    private SetPhoneView setPhoneView;

    public LoginView(Context context) {
        super(context);
        initView(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        View v = View.inflate(context, R.layout.view_login_layout, null);
        addView(v);

        
        allLayout = (FrameLayout) v.findViewById(R.id.fl_all);
        bottomLayout = (RelativeLayout) v.findViewById(R.id.rl_bottom);
        closeView = v.findViewById(R.id.view_close);
        closeView.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (loginViewHandler != null) {
                    loginViewHandler.onClose();
                }
            }
        });
        
        // 微信快速登陆
        ImageView iv = (ImageView) v.findViewById(R.id.iv_weixin_quick_login);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onQuickLogin(1);
            }
        });

        // QQ快速登陆
        iv = (ImageView) v.findViewById(R.id.iv_qq_quick_login);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onQuickLogin(2);
            }
        });

        // 微博快速登陆
        iv = (ImageView) v.findViewById(R.id.iv_weibo_quick_login);
        iv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onQuickLogin(3);
            }
        });

        // When the context is a BaseActivity, this hides any loading dialog it is showing when the
        // view is built.
        setLoading(INVISIBLE);

        View[] vs =
            new View[] {v.findViewById(R.id.view_weixin_login_note), v.findViewById(R.id.view_qq_login_note),
                v.findViewById(R.id.view_weibo_login_note)};
        // Stored types 1 to 3 become indices 0 to 2 in vs. For example, a stored 2 gives index 1
        // and shows only the QQ note; any other stored value leaves all three notes invisible.
        int lastLoginType =
            SharedPreferencesUtils.getLastLoginType(context) - 1;
        for (int i = 0; i < vs.length; i++) {
            if (lastLoginType == i) {
                vs[i].setVisibility(View.VISIBLE);
            } else {
                vs[i].setVisibility(View.INVISIBLE);
            }
        }
        
        setPhoneView = (SetPhoneView) v.findViewById(R.id.set_phone_view);
        setPhoneView.setSetPhoneCallback(new SetPhoneView.OnPhoneSubmitListener() {
            
            @Override
            public void onSubmit(String phoneNum, String code, String ticketStr) {
                // The dialog is shown only when a handler will receive the login, and it stays up
                // until setLoading is called with a value other than VISIBLE.
                if (loginViewHandler != null) {
                    setLoading(VISIBLE);
                    // Type 32 is the phone login of the interface docs, and it passes the number,
                    // code and ticket string from the form unchanged.
                    loginViewHandler.onLogin(32, phoneNum, code, ticketStr);
                }
            }
        });
        
        iconView = (ImageView) v.findViewById(R.id.iv_icon);

    }

    /**
     * 快速登陆
     * 
     * @param type 1:微信， 2：QQ ， 3：微博
     */
    private void onQuickLogin(int type) {
        // With no handler set, a tap does nothing and shows no dialog.
        if (loginViewHandler != null) {
            setLoading(VISIBLE);
            loginViewHandler.onLogin(type);
        }
    }

    /**
     * Any value other than VISIBLE hides the dialog. A context that is not a BaseActivity, or is
     * null, makes this do nothing.
     */
    public void setLoading(int visible) {
        if (context != null && context instanceof BaseActivity) {
            if (visible == VISIBLE) {
                ((BaseActivity)context).showLoadingDialog("登录中...");
            } else {
                ((BaseActivity)context).hideLoadingDialog();
            }
        }
    }
    
    public void setLoginViewHandler(LoginViewHandler loginViewHandler) {
        this.loginViewHandler = loginViewHandler;
    }

    /**
     * Stays null until setLoginViewHandler is called, so taps before then are ignored.
     */
    private LoginViewHandler loginViewHandler;

    public interface LoginViewHandler {
        /**
         * 登陆接口
         * @param type 1:微信， 2：QQ ， 3：微博， 32：手机
         */
        void onLogin(int type, String phoneNum, String code, String ticketStr);
        
        /**
         * 快速登陆接口
         */
        void onLogin(int type);
        
        /**
         * 关闭按钮的回调函数
         */
        void onClose();
    }

}
