/*
 * Shows one web page, given by URL and title, in a WebView with a title bar, a load progress bar
 * and a share button that appears only after a load finishes without error. onCreate reads the
 * intent extras, then binds the views, then configures and loads the WebView, and that order
 * matters. Load failures set a shared error flag, blank the page and put a placeholder into a
 * separate frame. The no-network placeholder offers a retry that clears the flag and reloads.
 * Long-pressing an image offers to save it; the save runs on a background executor and reports
 * back through the activity's handler.
 */
package com.xp.lormetec.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.lormetec.widget.view.NoContentHolderView;
import com.xp.lormetec.widget.view.ThrottledClickListener;
import com.xp.lormetec.widget.view.dialog.BottomDialog;
import com.xp.lormetec.widget.view.dialog.OnDialogButtonClickListener;

import java.io.File;
import java.util.ArrayList;

public class ShowWebviewActivity extends AppBaseActivity {
    /**
     * Intent extra keys, filled by openWebViewActivity and read by dealIntent.
     */
    public static final String FROM_PAGE = "FROM_PAGE";
    public static final String KEY_TITLE = "KEY_TITLE";
    public static final String KEY_URL = "KEY_URL";
    private FrameLayout flRoot;
    private FrameLayout mFlNoData;
    private int fromPage;
    private ImageView mIVBack;
    private ImageView mIVShare;
    private ProgressBar mProgressBarLoading;
    private TextView mTVTitle;
    private WebSettings mWebSettings;
    private String title;
    private String url;
    private WebView webView;
    /**
     * Set by either error callback and cleared only by the retry action. It keeps the share button
     * hidden when progress reaches 100, and it makes back close the screen instead of going back
     * in page history.
     */
    private boolean receivedError = false;
    /**
     * The placeholder currently in mFlNoData, kept so the next one can replace it rather than
     * stack on top of it.
     */
    private NoContentHolderView mNoContentHolderView = null;

    /**
     * Shows a placeholder in mFlNoData and removes any earlier one first; a null argument changes
     * nothing. Only the no-network type gets a retry action, and the load-error type is shown with
     * no action.
     */
    private void addContentView(NoContentHolderView noContentHolderView) {
        if (noContentHolderView != null) {
            if (mNoContentHolderView != null) {
                mFlNoData.removeView(mNoContentHolderView);
            }
            mFlNoData.setVisibility(View.VISIBLE);
            mNoContentHolderView = noContentHolderView;
            if (mNoContentHolderView.getType() == R.string.no_network_connected) {
                mNoContentHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        // The retry blanks the current page, drops the placeholder and hides share
                        // before reloading the saved url, so the next progress callbacks start
                        // from a clean state.
                        if (mNoContentHolderView != null && webView != null && !StringUtils.isEmpty(url)) {
                            receivedError = false;
                            webView.loadUrl("javascript:document.body.innerHTML=\"\"");
                            mFlNoData.removeView(mNoContentHolderView);
                            mFlNoData.setVisibility(View.GONE);
                            mIVShare.setVisibility(View.GONE);
                            webView.loadUrl(url);
                        }
                    }
                });
            }
            mFlNoData.addView(mNoContentHolderView);
        }
    }

    /**
     * Reads url, title and the source page code; fromPage is -1 when that extra is missing. A
     * missing or empty url finishes the activity.
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            url = intent.getStringExtra(KEY_URL);
            title = intent.getStringExtra(KEY_TITLE);
            fromPage = intent.getIntExtra(FROM_PAGE, -1);
        }
        if (TextUtils.isEmpty(url)) {
            finish();
        }
    }

    private void doShare() {
        if (!StringUtils.isEmpty(url)) {
            // A report is sent first only when the screen was opened with source page code 74.
            if (fromPage == 74) {
                ExpPackagePingback.reportExpRefreshEnd();
            }
            // The title falls back to a fixed share text when it is empty; the three empty strings
            // are passed as they are.
            ShareDialogUtils.showShareDialog(this, ShareDialogUtils.createShareChooseListener(this, StringUtils.isEmpty(title) ? "分享了一个网页" : title, "", "", "", url));
        }
    }

    /**
     * Saves the image at downLoadUrl into the download directory. The work runs on
     * ExecuteFactory's executor, and the rename, media scan and result toast are posted to the
     * activity's handler. If the activity or its handler is null, a finished download is not
     * reported.
     */
    private static void downLoadPic(final BaseActivity baseActivity, final String downLoadUrl) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                String path;
                try {
                    File file;
                    // The file name has no extension yet. It gets .png or .gif from its content
                    // once saved, e.g. lormetec_pic_web_<millis>.gif.
                    path = AppFileDirs.getDownloadDir() + File.separator + "lormetec_pic_web_" + System.currentTimeMillis();
                    // Data URIs are decoded in place, other addresses are downloaded
                    if (downLoadUrl.toLowerCase().contains("base64,")) {
                        // For "data:image/png;base64,AAAA" the text after "base64," is "AAAA",
                        // which is decoded with the default flags and written to path.
                        AppFileDirs.saveBytes(path, Base64.decode(downLoadUrl.substring(downLoadUrl.toLowerCase().indexOf("base64,") + "base64,".length()), 0));
                        file = new File(path);
                    } else {
                        file = HttpClient.downloadFile(downLoadUrl, path, 1);
                    }
                    if (!(baseActivity == null || baseActivity.getHandler() == null)) {
                        final File file2 = file;
                        baseActivity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // A null or missing file means the download or decode produced
                                // nothing, so only a failure toast is shown.
                                if (file2 == null || !file2.exists()) {
                                    AppUtils.showToast(baseActivity.getString(R.string.save_picture_failure));
                                    return;
                                }
                                String suf = ".png";
                                // A GIF gets ".gif", and every other file, whatever its format,
                                // gets ".png".
                                if (BitmapUtils.isGifFile(file2.getAbsolutePath())) {
                                    suf = ".gif";
                                }
                                File newFile = new File(file2.getAbsolutePath() + suf);
                                file2.renameTo(newFile);
                                // The renamed file, not the original path, is passed to the media
                                // scan.
                                AppFileDirs.scanMediaFile(MakePicConfig.getConfig().getApp(), newFile);
                                AppUtils.showToast(String.format(baseActivity.getString(R.string.save_picture_success), new Object[]{AppFileDirs.getDownloadDir()}));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception from the download, decode or write ends here with a failure
                    // toast. This call runs on the executor thread, not through the handler.
                    AppUtils.showToast(baseActivity.getString(R.string.save_picture_failure));
                }
            }
        });
    }

    /**
     * Binds the views and must run after setContentView. The camera icon is hidden, the divider is
     * shown, and share stays hidden until a load completes.
     */
    private void findViews() {
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        View viewDivide = findViewById(R.id.view_title_fenge);
        viewDivide.setVisibility(View.VISIBLE);
        findViewById(R.id.iv_camera).setVisibility(View.GONE);
        mIVShare = (ImageView) findViewById(R.id.iv_share);
        mIVShare.setVisibility(View.GONE);
        webView = (WebView) findViewById(R.id.webview);
        this.webView.getSettings().setBuiltInZoomControls(false);
        mProgressBarLoading = (ProgressBar) findViewById(R.id.progress_bar_webstore);
        mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
        // ToastUtils.shouldUseHardwareLayer decides between a hardware and a software layer for
        // the WebView.
        if (ToastUtils.shouldUseHardwareLayer()) {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // This is the same settings object that setWebView configures later, so findViews must run
        // first.
        mWebSettings = this.webView.getSettings();
        flRoot = (FrameLayout) findViewById(R.id.fl_root);
    }

    /**
     * Needs title and url from dealIntent and the views from findViews. setWebView runs before
     * loadUrl so that the settings and clients apply to the first load.
     */
    private void initViews() {
        mTVTitle.setText(title);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    finish();
                    // The slide-left transition mirrors the slide-right one used when the screen
                    // opens.
                    ShowWebviewActivity.this.overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
                }
            }
        });
        mIVShare.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                doShare();
            }
        });
        setWebView();
        this.webView.setOnLongClickListener(new WebImageLongClickListener());
        this.webView.loadUrl(this.url);
    }

    /**
     * Opens this screen from another activity, passing title, url and source page code as extras,
     * and slides it in from the right.
     */
    public static void openWebViewActivity(BaseActivity activity, int fromPage, String url, String title) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TITLE, title);
        bundle.putString(KEY_URL, url);
        bundle.putInt(FROM_PAGE, fromPage);
        activity.openActivity(ShowWebviewActivity.class, bundle);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    private void setWebView() {
        this.mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Zoom is turned off both in the settings and in the built-in controls. The wide viewport
        // with overview mode fits the page width to the screen.
        this.mWebSettings.setSupportZoom(false);
        this.mWebSettings.setBuiltInZoomControls(false);
        this.mWebSettings.setUseWideViewPort(true);
        this.mWebSettings.setLoadWithOverviewMode(true);
        this.mWebSettings.setJavaScriptEnabled(true);
        this.mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Every load goes to the network.
        this.mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP content; the setting exists
            // only from Lollipop on.
            this.mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default handling cancels the request. The page is then treated as failed:
                // share is hidden, the body is blanked, and a placeholder is chosen by
                // connectivity.
                super.onReceivedSslError(view, handler, error);
                receivedError = true;
                mIVShare.setVisibility(View.GONE);
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                // With a network, the failure is the page's own, so the title changes and the
                // load-error placeholder is shown. Without a network, the no-network placeholder
                // with its retry is shown.
                if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                    mTVTitle.setText("网页无法访问");
                    addContentView(NoContentHolderView.createByType(ShowWebviewActivity.this, R.string.webview_load_error));
                    return;
                }
                addContentView(NoContentHolderView.createByType(ShowWebviewActivity.this, R.string.no_network_connected));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored; only a failed
                // main page counts as a load error.
                if (!request.isForMainFrame()) {
                    return;
                }
                receivedError = true;
                mIVShare.setVisibility(View.GONE);
                view.loadUrl("javascript:document.body.innerHTML=\"\"");
                if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                    mTVTitle.setText("网页无法访问");
                    addContentView(NoContentHolderView.createByType(ShowWebviewActivity.this, R.string.webview_load_error));
                    return;
                }
                addContentView(NoContentHolderView.createByType(ShowWebviewActivity.this, R.string.no_network_connected));
            }

            // Returning true means the WebView never follows a link on its own. Other URLs are
            // loaded into this same view, so navigation stays on this screen and the back history
            // grows.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Links with the tenvideo scheme are swallowed instead of loaded
                if (!url.startsWith("tenvideo")) {
                    webView.loadUrl(url);
                }
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressBarLoading != null) {
                    mProgressBarLoading.setProgress(newProgress);
                    if (newProgress >= 100) {
                        mProgressBarLoading.setVisibility(View.GONE);
                        mProgressBarLoading.startAnimation(Animations.createFadeOutAnimation(600));
                        if (receivedError) {
                            mIVShare.setVisibility(View.GONE);
                            return;
                        }
                        mIVShare.setVisibility(View.VISIBLE);
                        mIVShare.startAnimation(Animations.createFadeInAnimation(800));
                        return;
                    }
                    mProgressBarLoading.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return flRoot;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            if (receivedError || !this.webView.canGoBack()) {
                finish();
                overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
                return;
            }
            this.webView.goBack();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_webview);
        dealIntent(getIntent());
        findViews();
        initViews();
    }

    @Override
    public void onDestroy() {
        if (this.webView != null) {
            this.webView.setVisibility(View.GONE);
            this.webView.removeAllViews();
            this.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * For the two hit-test types checked, opens a bottom sheet with a single save-picture item.
     * Every path returns true, so the long press is always consumed.
     */
    private class WebImageLongClickListener implements View.OnLongClickListener {
        private WebImageLongClickListener() {
        }

        @Override
        public boolean onLongClick(View v) {
            final WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            if (hitTestResult != null && (hitTestResult.getType() == 5 || hitTestResult.getType() == 8)) {
                ArrayList<String> list = new ArrayList<>();
                list.add(getString(R.string.save_picture));
                BottomDialog dialog = new BottomDialog.Builder(ShowWebviewActivity.this).setTitleVisible(false).setWidthRatio(1.0f).setItemHeight(50).setItemTextSize(18).setButtonText(ShowWebviewActivity.this.getString(R.string.cancel_str)).setListener(new OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, Button btn, int position) {
                        dialog.dismiss();
                        // Position 0 is the only item; any other position does nothing.
                        switch (position) {
                            case 0:
                                // getExtra gives the address to save. An empty one shows the
                                // failure toast instead of starting a download.
                                String saveUrl = hitTestResult.getExtra();
                                if (TextUtils.isEmpty(saveUrl)) {
                                    AppUtils.showToast(getString(R.string.save_picture_failure));
                                    return;
                                } else {
                                    downLoadPic(ShowWebviewActivity.this, saveUrl);
                                    return;
                                }
                            default:
                                return;
                        }
                    }
                }).setCanceledOnTouchOutside(true).build();
                dialog.setItems(list);
                dialog.show();
            }
            return true;
        }
    }
}
