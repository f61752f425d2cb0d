package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Old settings page with feedback written in place, the version, clearing the cache, sharing the
 * app and the QQ group. SettingActivity_ sets the layout, binds the views and clicks, then calls
 * initView().
 */
public class SettingActivity extends BaseActivity {
    EditText mETOption;
    RelativeLayout mRLUpdate;
    ScrollView mSVContent;
    ImageView mIVUpdate;
    TextView mTVTitle;
    TextView mTVCacheSize;
    EditText mETContact;
    TextView mTVVersion;
    LinearLayout mLLRequest;
    ImageView mIVRight;
    ProgressBar mPBUpdate;
    LinearLayout mLLAll;
    TextView mTVNew;
    TextView mTVNumber;

    void initView() {
        mTVTitle.setText(getString(R.string.setting_title));
        mTVVersion.setText("v" + ToastUtils.getVersionName(this));
    }

    void clickAddqq() {
        if (!JoinQQActivity.joinQQGroup(JoinQQActivity.QQ_GROUP_KEY, this)) {
            AppUtils.showToast(getString(R.string.add_to_qq_error));
        }
    }

    void clickSuggest() {
        if (!isFinishing()) {
            ShareDialogUtils.showShareDialog(this, new ShareHelper(this));
        }
    }

    void clickClearCache() {
        new NewSettingActivity.ClearCacheTask(this).execute();
    }

    /**
     * Keeps the field being typed in above the keyboard.
     */
    void clickInput(EditText input) {
        input.requestFocus();
        mSVContent.post(new Runnable() {
            @Override
            public void run() {
                mSVContent.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Sends the feedback text with the contact; both are needed, and the fields are cleared once
     * the server has them.
     */
    void clickSend() {
        String option = mETOption.getText().toString().trim();
        String contact = mETContact.getText().toString().trim();
        if (StringUtils.isEmpty(option)) {
            AppUtils.showToast(getString(R.string.no_option_note));
        } else if (StringUtils.isEmpty(contact)) {
            AppUtils.showToast(getString(R.string.please_input_contact_way));
        } else if (!HttpUtils.isNetworkConnected(this)) {
            AppUtils.showToast(getString(R.string.no_network_connected_toast));
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("contact", contact);
            params.put("content", option);
            params.put("version", String.valueOf(ToastUtils.getVersionCode(this)));
            HttpClient.post(HttpUrls.FEEDBACK_URL, params, new RequestHandler() {
                @Override
                public void onHandlerSucc(Object... data) {
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.send_option_succ));
                    mETOption.setText("");
                    mETContact.setText("");
                }

                @Override
                public void onHandlerFail(Object... data) {
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.send_option_fail));
                }
            }, IPresenter.addHeader());
        }
    }

    /**
     * The generated subclass finds its views through HasViews, whose method is not generic.
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public View getRootView() {
        return mLLAll;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
