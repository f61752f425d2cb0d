/*
 * Lists the user's collection entries (saved pictures, own productions, saved status) and opens
 * SaveActivity with the matching SaveActivity.SaveType. The status entry checks login first. If
 * the user is logged out, it shows the login window and opens the status list only after a
 * successful login. Back, by button or system, finishes with a slide transition.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.IPresenter;

/**
 * 我的收藏
 * 
 */
public class MySaveActivity extends AppBaseActivity implements View.OnClickListener {

    private ImageView mIVBack;
    private TextView mTVTitle;
    private RelativeLayout mRLSavePic, mRLSaveStatus, mRLMyProduction;
    private LinearLayout mLLAll;

    /**
     * Puts the type into a Bundle as a Serializable under SAVE_TYPE_KEY and opens SaveActivity
     * through the caller's openActivity. It then plays a slide-in-from-right transition on that
     * caller. Being static, it can also be called from the login callback.
     */
    public static void gotoSaveActivity(BaseActivity activity, SaveActivity.SaveType saveType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SAVE_TYPE_KEY", saveType);
        activity.openActivity(SaveActivity.class, bundle);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_save);
        findViews();
        // findViews runs first, since initViews sets text and listeners on the views it finds.
        initViews();
    }

    /**
     * 查找View
     */
    private void findViews() {
        mLLAll = (LinearLayout) findViewById(R.id.ll_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mRLSavePic = (RelativeLayout) findViewById(R.id.rl_save_pic);
        mRLMyProduction = (RelativeLayout) findViewById(R.id.rl_my_production);
        mRLSaveStatus = (RelativeLayout) findViewById(R.id.rl_save_status);
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        mTVTitle.setText(getString(R.string.my_collect));

        mIVBack.setOnClickListener(this);
        mRLSavePic.setOnClickListener(this);
        mRLMyProduction.setOnClickListener(this);
        // All four views share this activity's onClick, which chooses the action by view id.
        mRLSaveStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_save_pic:
                gotoSaveActivity(this, SaveActivity.SaveType.picture);
                break;
            case R.id.rl_my_production:
                gotoSaveActivity(this, SaveActivity.SaveType.my_production);
                break;
            case R.id.rl_save_status:
                // Pictures and productions open without a login check; only the status list needs
                // a logged-in user.
                if (IPresenter.checkUserLoginStatus()) {
                    gotoSaveActivity(this, SaveActivity.SaveType.status);
                } else {
                    IPresenter.showLoginWin(this, new ILoginHandler() {

                        @Override
                        public void onLoginSucc() {
                            // The list opens only after login succeeds. A failed login leaves the
                            // user on this screen.
                            gotoSaveActivity(getActivity(), SaveActivity.SaveType.status);

                        }

                        @Override
                        public void onLoginFail() {

                        }
                    }, 13);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard makes repeated back presses finish only once, with a
        // slide-in-left, slide-out-right transition.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);

        }
    }

    @Override
    public View getRootView() {
        return mLLAll;
    }

}
