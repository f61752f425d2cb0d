package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.LookAroundFragment;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * A batch of recommended pictures in LookAroundFragment, with a button for another batch. A
 * failed or empty load shows a placeholder over the list; tapping it loads again.
 */
public class LookAroundActivity extends AppBaseActivity implements LookAroundFragment.AvtivityCallback {
    protected LookAroundFragment mLookAroundFragment;
    protected TextView mTVTitle;
    private View mRootView;
    private FrameLayout mFLFragment;
    private TextView mTVRefresh;
    private NoContentHolderView mHolderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_title_fragment);
        findViews();
        initViews();
        initFragment();
    }

    protected void findViews() {
        mRootView = findViewById(R.id.fl_all);
        mFLFragment = (FrameLayout) findViewById(R.id.fl_fragment);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mTVRefresh = (TextView) findViewById(R.id.tv_refresh);
    }

    protected void initViews() {
        mTVTitle.setText(getString(R.string.look_around_title));
        mTVRefresh.setText(getString(R.string.look_around_refresh));
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTVRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLookAroundFragment != null) {
                    mLookAroundFragment.beginRefresh();
                }
            }
        });
    }

    protected void initFragment() {
        mLookAroundFragment = LookAroundFragment.newInstance(LookAroundFragment.TYPE_LOOKAROUND);
        mLookAroundFragment.setAvtivityCallback(this);
        showModelFragment(mLookAroundFragment, R.id.fl_fragment);
    }

    private void removeHolderView() {
        if (mHolderView != null) {
            mFLFragment.removeView(mHolderView);
            mHolderView = null;
        }
    }

    private void showHolderView(int type) {
        removeHolderView();
        ViewUtils.setVisibilityIfChanged(mTVRefresh, View.GONE);
        mHolderView = NoContentHolderView.createByType(this, type);
        mHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
            @Override
            public void onAction() {
                removeHolderView();
                if (mLookAroundFragment != null) {
                    mLookAroundFragment.beginRefresh();
                }
            }
        });
        mFLFragment.addView(mHolderView);
    }

    @Override
    public void showNonetworkDialog() {
        createNoNetworkDailog();
    }

    @Override
    public void showNonetworkPage() {
        showHolderView(R.string.no_network_connected);
    }

    @Override
    public void showRefreshView() {
        removeHolderView();
        ViewUtils.setVisibilityIfChanged(mTVRefresh, View.VISIBLE);
    }

    @Override
    public void showNoneDataView() {
        showHolderView(R.string.empty_look_around1);
    }

    @Override
    public void showServerFail() {
        showHolderView(R.string.server_not_ready);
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
