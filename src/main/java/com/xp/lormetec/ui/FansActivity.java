package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.fragment.DetialCommentFragment;
import com.xp.lormetec.ui.fragment.PersonalFansFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;

import java.io.Serializable;

/**
 * A user's fans (data_type 1), the users they follow (2) or the users who liked a post (3). The
 * old square page opens it with only "fans", for the logged-in user's fans.
 */
public class FansActivity extends SingleInstanceBaseActivity {
    private View mRootView;
    private PersonalFansFragment mFansFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_title_fragment);
        mRootView = findViewById(R.id.fl_all);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        int type = getIntent().getIntExtra("data_type", 1);
        Serializable id = getIntent().getSerializableExtra("square_personal_id");
        mFansFragment = new PersonalFansFragment();
        mFansFragment.setType(type);
        if (id instanceof DetialCommentFragment.PriaseUserInfo) {
            mFansFragment.setSid(((DetialCommentFragment.PriaseUserInfo) id).sid);
        } else if (id instanceof SquareUserInfo) {
            mFansFragment.setUserInfo((SquareUserInfo) id);
        } else {
            mFansFragment.setUserInfo(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
        }
        int title = type == 2 ? R.string.fans_title_attention : type == 3 ? R.string.fans_title_praise : R.string.fans_str;
        ((TextView) findViewById(R.id.tv_page_title)).setText(getString(title));
        showModelFragment(mFansFragment, R.id.fl_fragment);
    }

    @Override
    protected BaseRefreshRecyclerFragment getFragment() {
        return mFansFragment;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }
}
