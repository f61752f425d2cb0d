/*
 * Shows either the user guide or the privacy page in a WebView, chosen by the user_type extra.
 * USER_GUIDE selects the guide title and the guide address from HttpUrls; any other value selects
 * the privacy title and page. The type is read before findViews and initViews because both branch
 * on it. Back closes the page with a slide-down exit, and the WebView is torn down in onDestroy.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.util.ToastUtils;

public class UserGuideActivity extends AppBaseActivity {

    /**
     * Extra key and its two values. When a bundle lacks the key the type defaults to USER_PRIVATE;
     * with no extras at all mType stays 0, which also shows the privacy page.
     */
    public static final String USER_TYPE = "user_type";
    public static final int USER_PRIVATE = 1;
    public static final int USER_GUIDE = 2;
    private static final String TAG = "UserGuideActivity";
    private FrameLayout mFLAll;
    private TextView mTVTitle;
    private ImageView mIVBack;
    private WebView mWebView;
    private int mType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_guide);
        // Clears the window background drawable, so only the layout paints behind the page.
        getWindow().setBackgroundDrawable(null);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if(bundle != null){
                mType = bundle.getInt(USER_TYPE, USER_PRIVATE);
            }
        }
        findViews();
        initViews();
    }

    private void clickBack() {
        if (!isFinishing()) {
            finish();
            // Enter animation 0 means none for the screen that comes back; only the closing page
            // animates, sliding down.
            overridePendingTransition(0, R.anim.action_up_to_down);
        }
    }

    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        if (mType == USER_GUIDE) {
            mTVTitle.setText(getString(R.string.user_guide_title));
        }else{
            mTVTitle.setText(getString(R.string.user_private_title));
        }
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVBack.setImageResource(R.drawable.publish_close_btn);
        mWebView = (WebView) findViewById(R.id.wv_user_guide);
        mWebView.getSettings().setBuiltInZoomControls(false);
        // The software layer is applied only when ToastUtils.needsSoftwareLayer returns true;
        // otherwise the WebView keeps its default layer type.
        if (ToastUtils.needsSoftwareLayer()) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void initViews() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (mType == USER_GUIDE) {
            mWebView.loadUrl(HttpUrls.USER_GUIDE_URL);
        } else {
            mWebView.loadUrl("http://privacy.example/private.html");
        }
        
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public void onBackPressed() {
        // The close icon and system back both end up in clickBack.
        clickBack();
    }
    
    @Override
    public void onDestroy() {
        // The WebView is hidden, its child views removed and it is destroyed before super.onDestroy runs.
        if(mWebView != null){
            mWebView.setVisibility(View.GONE);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

}
