package com.xp.lormetec.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.AppUtils;

/**
 * Settings page for joining the users' QQ group through the QQ app.
 */
public class JoinQQActivity extends AppBaseActivity {
    /** The group the feedback page offers too. */
    static final String QQ_GROUP_KEY = "LDLxVvP5DeQa1WUMhLvSJqvJM0I0IoHC";
    private View mRootView;

    /**
     * Starts the QQ app's join-group flow for the group with this key.
     *
     * @return false when no installed app takes the request
     */
    public static boolean joinQQGroup(String key, Activity activity) {
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        try {
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_qq);
        mRootView = findViewById(R.id.ll_all);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_join_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!joinQQGroup(QQ_GROUP_KEY, JoinQQActivity.this)) {
                    AppUtils.showToast(getString(R.string.add_to_qq_error));
                }
            }
        });
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }
}
