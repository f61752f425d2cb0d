/*
 * Shows the list for one category inside a titled page. openBiaoqingCategoryListActivity packs
 * category id, name, page type and origin page into Intent extras, and onCreate reads them back,
 * puts the name in the title and passes all four to a BiaoqingCategoryFragment placed in
 * R.id.fl_fragment. The back arrow and system back both finish the screen with a slide-out
 * animation. Lifecycle callbacks are forwarded to the fragment: onStop calls setImageNull and
 * onRestart calls refreshData when the page is shown again.
 */
package com.xp.lormetec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.BiaoqingCategoryFragment;

public class BiaoqingCategoryListActivity extends AppBaseActivity implements View.OnClickListener
{
    /**
     * Extra keys shared by the static launcher, which writes them, and onCreate, which reads them;
     * renaming one side makes onCreate silently fall back to its defaults.
     */
    public static final String CLASSIFY_ID = "CLASSIFY_ID";
    public static final String CLASSIFY_NAME = "CLASSIFY_NAME";
    public static final String FROM_PAGE = "FROM_PAGE";
    public static final String PAGE_TYPE = "PAGE_TYPE";

    private FrameLayout mFLRoot;
    private TextView mTVTitle;
    private ImageView mIVBack;
    private BiaoqingCategoryFragment mFragment;

    /**
     * These initial values are replaced in onCreate; classifyName can become null there, because
     * getStringExtra has no default.
     */
    private long classifyId = -1;
    private String classifyName = "";
    private int fromPage;
    private int pageType;

    private void findViews()
    {
        // The ids belong to R.layout.activity_title_fragment, so this must run after
        // setContentView.
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }

    private void initFragment()
    {
        // Reads the fields filled in onCreate, so it must run after the extras are parsed.
        mFragment = BiaoqingCategoryFragment.newInstance(pageType, fromPage, classifyId, classifyName);
        showModelFragment(mFragment, R.id.fl_fragment);
    }

    private void initViews()
    {
        mTVTitle.setText(classifyName);
        mIVBack.setOnClickListener(this);
    }

    public static void openBiaoqingCategoryListActivity(Context ctx, int pageType, int fromPage, long classifyId, String classifyName)
    {
        // A null context makes the call a no-op.
        if (ctx == null)
            return;
        Intent intent = new Intent(ctx, BiaoqingCategoryListActivity.class);
        intent.putExtra(CLASSIFY_ID, classifyId);
        intent.putExtra(CLASSIFY_NAME, classifyName);
        intent.putExtra(PAGE_TYPE, pageType);
        intent.putExtra(FROM_PAGE, fromPage);
        ctx.startActivity(intent);
        // The slide-in transition is applied only when the caller is a BaseActivity; other
        // contexts get the default transition.
        if (ctx instanceof BaseActivity)
        {
            ((BaseActivity) ctx).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
    }

    @Override
    public View getRootView()
    {
        return mFLRoot;
    }

    @Override
    public void onBackPressed()
    {
        // The isFinishing guard stops a second back action, such as the arrow followed by system
        // back, from running finish and the transition again.
        if (!isFinishing())
        {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_back:
            onBackPressed();
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        // Missing extras give -1 for the id and the fixed numeric defaults for origin page and
        // page type.
        classifyId = getIntent().getLongExtra(CLASSIFY_ID, -1);
        classifyName = getIntent().getStringExtra(CLASSIFY_NAME);
        fromPage = getIntent().getIntExtra(FROM_PAGE, 52);
        pageType = getIntent().getIntExtra(PAGE_TYPE, 213);
        // Views are looked up before initViews sets them, and the fragment is built last, once the
        // fields hold the Intent values.
        findViews();
        initViews();
        initFragment();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The empty body writes nothing to outState and does not call super.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onRestart()
    {
        super.onRestart();
        // The fragment's data is reloaded each time the screen comes back from the stopped state,
        // which pairs with the setImageNull call in onStop.
        if (mFragment != null)
        {
            mFragment.refreshData();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mFragment != null)
        {
            mFragment.setImageNull();
        }
    }
}
