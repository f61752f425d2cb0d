package com.xp.lormetec.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.MsgCommentFragment;

/**
 * Message centre: one MsgCommentFragment per kind of message (comments, likes, notices), each on
 * its own tab.
 */
public class MsgCenterActivity extends AppBaseActivity {
    private static final String[] MSG_TYPES = {"comment", "digg", "sys"};
    private static final int[] MSG_TITLES = {R.string.msg_center_comment, R.string.msg_center_digg, R.string.msg_center_sys};
    private View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center);
        mRootView = findViewById(R.id.ll_all);
        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(R.string.msg_center_title));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_msg_center);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                MsgCommentFragment fragment = new MsgCommentFragment();
                fragment.setMsgType(MSG_TYPES[position]);
                fragment.setUserInfo(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
                return fragment;
            }

            @Override
            public int getCount() {
                return MSG_TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(MSG_TITLES[position]);
            }
        });
        ((SlidingTabLayout) findViewById(R.id.tl_msg_center)).setViewPager(viewPager);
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
