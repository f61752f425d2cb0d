/*
 * Shows the About page: a fixed title, a back arrow, and the app version read from the shared
 * device info.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;

@Router("/home/mine/setting/about")
public class AboutActivity extends AppBaseActivity{

    private TextView mTVTitle;
    private ImageView mIVBack;
    private TextView mTVVersion;
    protected LinearLayout mLLAll;

    private void findViews(){
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVVersion = (TextView) findViewById(R.id.tv_version);
        mLLAll = (LinearLayout) findViewById(R.id.ll_all);
    }

    private void initViews(){
        mTVTitle.setText(getString(R.string.about_us));
        mIVBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Version text is v, then versionName, a dot and versionCode; for example name 2.1 and
        // code 35 show as v2.1.35.
        mTVVersion.setText("v"+ MakePicConfig.getConfig().getDeviceInfo().getVersionName() + "." + MakePicConfig.getConfig().getDeviceInfo().getVersionCode());
    }
    /**
     * Root view handed to the base activity; it is only set once findViews has run in onCreate.
     */
    @Override
    public View getRootView() {
        return mLLAll;
    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard keeps a second back press during the exit animation from finishing
        // again, and the slide animations run only once.
        if(!isFinishing()){
            this.finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // findViews must run before initViews, which dereferences the fields it fills.
        findViews();
        initViews();
    }
}
