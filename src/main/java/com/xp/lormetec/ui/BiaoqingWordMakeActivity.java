/*
 * Screen reached through the router path "/home/biaoqingword" that loads sort categories before it
 * builds its fragment. initFragment asks a WordMakeSortPresenter for the categories and shows a
 * loading dialog, and the presenter answers through the ISoundExpListView callbacks. showSortInfo
 * builds a BiaoqingWordMakeFragment from the list. getSortFail puts a placeholder for failure type
 * 0 or 1 into the root layout, and tapping it removes the placeholder and asks again. Pause,
 * restart and stop are forwarded to the fragment once it exists.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.callback.ISoundExpListView;
import com.xp.lormetec.ui.fragment.BiaoqingWordMakeFragment;
import com.xp.lormetec.ui.presenter.MakeFragmentPresenter;
import com.xp.lormetec.ui.presenter.WordMakeSortPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

@Router("/home/biaoqingword")
public class BiaoqingWordMakeActivity extends SogouInputBaseActivity implements View.OnClickListener,ISoundExpListView
{
    private FrameLayout mFLRoot;
    private ImageView mIVBack;

    private BiaoqingWordMakeFragment mBiaoqingWordMakeFragment;
    private NoContentHolderView mNoNetView;
    private NoContentHolderView mNoServerView;
    private WordMakeSortPresenter mWordMakeSortPresenter;

    private void findViews()
    {
        mFLRoot = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
    }
    private void initFragment()
    {
        mWordMakeSortPresenter = new WordMakeSortPresenter(this,this,1);
        // Requesting first and showing the dialog after means the dialog stays up until
        // showSortInfo or getSortFail hides it.
        mWordMakeSortPresenter.getSortInfo();  //先拿到分类数据，Fragment 在 showSortInfo 中创建
        showLoadingDialog();
    }

    private void initViews()
    {
        mIVBack.setOnClickListener(this);
    }

    @Override
    public View getRootView()
    {
        return mFLRoot;
    }

    @Override
    public void getSortFail(int failType) {
        // The dialog is hidden for every failure type, but only types 0 and 1 add a placeholder;
        // any other value leaves the page with neither fragment nor placeholder.
        hideLoadingDialog();
        switch (failType)
        {
            case 0:
                if (mFLRoot != null)
                {
                    // Each placeholder is built once and reused. On a repeated failure the
                    // existing view is first removed, because ViewGroup.addView throws if the
                    // child still has a parent.
                    if (mNoNetView == null)
                    {
                        mNoNetView = NoContentHolderView.createWithHeight(this, R.string.no_network_connected, ScreenUtils.struedHeight);
                        // The retry listener is attached only when the holder reports one of the
                        // two retryable types.
                        if (mNoNetView.getType() == R.string.server_not_ready || mNoNetView.getType() == R.string.no_network_connected)
                        {
                            mNoNetView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener()
                            {

                                @Override
                                public void onAction()
                                {
                                    if (mNoNetView != null)
                                    {
                                        // The placeholder is taken down before the new request; if
                                        // that request fails too, getSortFail puts it back.
                                        mFLRoot.removeView(mNoNetView);
                                    }
                                    if (mWordMakeSortPresenter != null)
                                    {
                                        mWordMakeSortPresenter.getSortInfo();
                                        showLoadingDialog();
                                    }
                                }
                            });
                        }
                        mNoNetView.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }
                    else
                    {
                        mFLRoot.removeView(mNoNetView);
                    }
                    // Index 0 makes the placeholder the first child of mFLRoot, so any later
                    // children draw on top of it.
                    mFLRoot.addView(mNoNetView, 0);
                }
                break;
            case 1:
                if (mFLRoot != null)
                {
                    if (mNoServerView == null)
                    {
                        // Same flow as the network case, but with its own view and
                        // server_not_ready text, so each failure kind keeps its own placeholder
                        // instance.
                        mNoServerView = NoContentHolderView.createWithHeight(this, R.string.server_not_ready, ScreenUtils.struedHeight);
                        if (mNoServerView.getType() == R.string.server_not_ready || mNoServerView.getType() == R.string.no_network_connected)
                        {
                            mNoServerView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener()
                            {

                                @Override
                                public void onAction()
                                {
                                    if (mNoServerView != null)
                                    {
                                        mFLRoot.removeView(mNoServerView);
                                    }
                                    if (mWordMakeSortPresenter != null)
                                    {
                                        mWordMakeSortPresenter.getSortInfo();
                                        showLoadingDialog();
                                    }
                                }
                            });
                        }
                        mNoServerView.setBackgroundColor(getResources().getColor(android.R.color.white));
                    }
                    else
                    {
                        mFLRoot.removeView(mNoServerView);
                    }
                    mFLRoot.addView(mNoServerView, 0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showSortInfo(List<SortInfo> sortInfos) {
        // Each successful callback creates a new fragment from the received list, and the field
        // then refers to the newest one.
        mBiaoqingWordMakeFragment = BiaoqingWordMakeFragment.newInstance(sortInfos);
        showModelFragment(mBiaoqingWordMakeFragment, R.id.fl_fragment);
        hideLoadingDialog();
    }

    /**
     * This screen takes no action on upload results; only the sort callbacks drive it.
     */
    @Override
    public void uploadMaterialFail() {

    }

    @Override
    public void uploadMaterialSucc(SoundsExpTemplates res) {

    }

    @Override
    public void onBackPressed()
    {
        // The isFinishing check keeps a double back action from finishing and animating twice.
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
        setContentView(R.layout.activity_title_pager);
        findViews();
        initViews();
        initFragment();
        // Called once per creation, after the request has been started.
        MakeFragmentPresenter.updateTextTime();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The guards matter here because the fragment exists only after showSortInfo; pausing
        // before the categories arrive, or after a failure, skips the fragment call.
        if (mBiaoqingWordMakeFragment != null)
        {
            mBiaoqingWordMakeFragment.startOrstopPlay(true);
        }
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
        if (mBiaoqingWordMakeFragment != null)
        {
            // A restart after onStop asks the fragment to update its selected page, after
            // setNoSelectedNull(true) was called on stop.
            mBiaoqingWordMakeFragment.updateSelectedFragment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    }

    @Override
    public void onStop()
    {
        super.onStop();
        if (mBiaoqingWordMakeFragment != null)
        {
            mBiaoqingWordMakeFragment.setNoSelectedNull(true);
        }
    }
}
