/*
 * Shows works related to a picture and lets the user continue with the first one. start passes the
 * query type, picture URL, video flag and a template as extras. getFragment reads them and builds
 * a RelatedWorkFragment from the first three, keeping the template for later. initViews makes the
 * top bar transparent and reserves a white 72dp strip at the bottom that holds a Done button. Done
 * opens the first item in the fragment's adapter in the picture editing screen, together with the
 * template.
 */
package com.xp.lormetec.nui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.nui.fragment.RelatedWorkFragment;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.activity.BaseFragmentActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.stat.GeneralPingback;

import java.util.List;

/**
 * Description: 相关表情作品activity
 */

public class RelatedWorkActivity extends BaseFragmentActivity {

    private RelativeLayout mRLTop;
    private FrameLayout mFLTop;
    private TextView mTVDone;
    private int type;//查询相关表情的类型
    private String picUrl;//查询相关表情的url地址
    private boolean isVideoUrl = false;
    private PicChangeWordTemplate template;//点击完成时需要传出去的模板信息

    public static void start(BaseActivity activity, int type, String picUrl, boolean isVideoUrl, PicChangeWordTemplate template) {
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            bundle.putString("picUrl", picUrl);
            bundle.putBoolean("isVideoUrl", isVideoUrl);
            bundle.putSerializable("template", template);
            activity.openActivity(RelatedWorkActivity.class, bundle);
            GeneralPingback.reportDiscoverOpen();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        // initViews recolors mRLTop, so findViews must run before initViews.
        mRLTop = (RelativeLayout) findViewById(R.id.rl_top);
    }

    @Override
    protected Fragment getFragment() {
        // Extras are read here, so type, picUrl, isVideoUrl and template are set before the
        // fragment is built and before Done can be clicked.
        readExtras(getIntent());
        return RelatedWorkFragment.newInstance(type, picUrl, isVideoUrl);
    }

    /**
     * 读取传进来的参数
     */
    private void readExtras(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Without extras the fields keep their defaults: type 0, a null URL, false and a null
            // template.
            if (bundle != null) {
                type = bundle.getInt("type");
                picUrl = bundle.getString("picUrl");
                isVideoUrl = bundle.getBoolean("isVideoUrl");
                template = (PicChangeWordTemplate) bundle.getSerializable("template");
            }
        }
    }

    @Override
    protected void initViews() {
        mRLTop.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mFLFragment.getLayoutParams();
        // The same 72dp becomes the container's bottom margin and the strip's height, so the strip
        // covers exactly the space the list leaves free.
        int botttomY = lp.bottomMargin = DensityUtils.dpToPx(72.0F);
        mFLTop = new FrameLayout(RelatedWorkActivity.this);
        mFLTop.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, botttomY));
        // Gravity is set on the params after they are built, pinning the strip to the bottom of
        // mFLAll.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mFLTop.getLayoutParams();
        layoutParams.gravity = Gravity.BOTTOM;
        mFLTop.setLayoutParams(layoutParams);
        mFLTop.setBackgroundColor(Color.WHITE);
        mFLAll.addView(mFLTop);

        mTVDone = new TextView(this);
        // The 48dp button sits centred in the 72dp strip, with 24dp margins on each side.
        FrameLayout.LayoutParams lpDone = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(48.0F));
        lpDone.gravity = Gravity.CENTER;
        lpDone.leftMargin = DensityUtils.dpToPx(24.0F);
        lpDone.rightMargin = lpDone.leftMargin;
        mTVDone.setLayoutParams(lpDone);
        mTVDone.setGravity(Gravity.CENTER);
        mTVDone.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        mTVDone.setTextColor(getResources().getColor(R.color.commen_black_text_color));
        mTVDone.setText(getResources().getString(R.string.done_related_work));
        mTVDone.setBackgroundResource(R.drawable.make_fun_bg_1);
        mFLTop.addView(mTVDone);
        mTVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralPingback.reportDiscoverRefresh();
                // The fragment is looked up by container id on each click instead of being held in
                // a field.
                RelatedWorkFragment fragment = (RelatedWorkFragment) getSupportFragmentManager().findFragmentById(R.id.fl_fragment);
                if (fragment != null && fragment.getAdapter() != null) {
                    List<Object> picInfoList = fragment.getAdapter().getDataList();
                    if (picInfoList != null && picInfoList.size() > 0) {
                        // Only the first item is opened, and it must be a PicInfo or the cast
                        // throws ClassCastException. An empty list opens nothing.
                        PicInfo picInfo = (PicInfo) picInfoList.get(0);
                        IPresenter.openPPicActivity(RelatedWorkActivity.this, picInfo, null, 4, template);
                    }
                }
            }
        });
    }

}
