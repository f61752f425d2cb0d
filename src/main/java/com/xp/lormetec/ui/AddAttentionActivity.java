/*
 * Hosts the add-attention screen: onCreate inflates the layout, binds the title bar and places an
 * AddAttentionFragment in the fragment container. The fragment reloads its data each time the
 * activity restarts from the stopped state, and the shared SquareInfoCache is cleared when the
 * activity is destroyed. checkContactAuthority is public so the hosted screen can open the
 * contacts page, which happens only when READ_CONTACTS is already granted.
 */
package com.xp.lormetec.ui;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.lormetec.apt.Navigator;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.ui.fragment.AddAttentionFragment;
import com.xp.lormetec.utils.SystemHelper;

/**
 * 添加关注
 */
@Router("/home/square/attention/addattention")
public class AddAttentionActivity extends AppBaseActivity {
    private TextView mTVTitle;
    private ImageView mIVBack;
    private FrameLayout mFLRoot;

    private AddAttentionFragment mAddAttentionFragment;
    private final String TAG = "AddAttentionActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attention);
        findViews();
        initViews();
        // The fragment is created last, after the title bar views are bound.
        initFragment();
    }

    private void findViews() {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
    }

    /**
     * 为关注 创建一个fragment
     */
    private void initFragment() {
        mAddAttentionFragment = new AddAttentionFragment();
        showModelFragment(mAddAttentionFragment, R.id.fragment);
    }

    private void initViews() {
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTVTitle.setText(getString(R.string.add_attention));
    }

    private void openContactActivity() {
        Navigator.open(this, "/home/square/attention/addattention/contacts");
    }

    /**
     * Only checks the permission and never requests it; when it is missing the user gets an
     * explanatory dialog instead of the contacts page.
     */
    public void checkContactAuthority() {
        if (SystemHelper.checkPermission(Manifest.permission.READ_CONTACTS, getApplicationContext())) {
            openContactActivity();
        } else {
            // 权限不足
            showPermissionDialog(R.string.no_power_to_read_contacts);
        }
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    /**
     * Both state callbacks are empty and skip super, so no view or fragment state is saved or
     * restored when the activity is recreated.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cache cleanup follows super.onDestroy and runs on every destroy, including one caused by
        // recreation.
        SquareInfoCache.getInstance().cleanup();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The null check covers a restart before initFragment has run; onRestart fires when the
        // user comes back from another activity, such as the contacts page.
        if (mAddAttentionFragment != null ) {
            mAddAttentionFragment.refreshData();
        }
    }
}
