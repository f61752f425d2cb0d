/*
 * Explains how to become a VIP user in a WebView loading a fixed URL, with an apply button that
 * tries to join a QQ group and shows an error toast when that fails. onCreate binds the views,
 * configures the WebView, loads the page and reports a text pingback with the current user id.
 * onDestroy tears the WebView down before calling super.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.TextPingback;

@Router("/home/square/attention/addattention/becomevip")
public class BecomeVipUserActivity extends AppBaseActivity {
    private ImageView mIVBack;
    private TextView mTVTitle;
    private WebView webView;
    private TextView mTVApply;
    private RelativeLayout rlAll;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_vip_user);
        findViews();
        initView();
        TextPingback.reportTextInput(MakePicConfig.getConfig().getCurrentLoginUserId());
    }
    private void findViews(){
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setBuiltInZoomControls(false);
        // The software layer is used only when ToastUtils says so; otherwise the WebView keeps its
        // default layer type.
        if (ToastUtils.shouldUseSoftwareLayer()) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mTVApply = (TextView)findViewById(R.id.tv_apply);
        rlAll = (RelativeLayout)findViewById(R.id.ll_all);
    }
    private void initView(){
        mTVTitle.setText(getString(R.string.how_become_vip));
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        webView.loadUrl(HttpUrls.BECOME_VIP_URL);
        mTVApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pingback is sent before the join attempt, so every tap is counted whether or
                // not joining works.
                TextPingback.reportTextStart();
                clickAddqq("YOUR_QQ_GROUP_KEY");
            }
        });
    }
    @Override
    public View getRootView() {
        return rlAll;
    }

    @Override
    public void onBackPressed() {
        if(!isFinishing()){
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is hidden, emptied and destroyed before super.onDestroy; the null check
        // covers a destroy that happens before findViews ran.
        if(webView != null){
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    private void clickAddqq(String groupKey){
        // A false result from joinQQGroup is the only case that shows the error toast.
        boolean mIsSuccess = JoinQQActivity.joinQQGroup(groupKey, this);
        if (!mIsSuccess) {
            AppUtils.showToast(getResources().getString(R.string.add_to_qq_error));
        }
    }
}
