/*
 * Lets the user pick background music. It reads a template id and the current music id from the
 * intent and hosts SelectExpBgMusicFragment. The done button returns the fragment's selection as
 * the "SELECTED_MUSIC" extra with RESULT_OK. Both exit paths release the SoundPlayer singleton and
 * slide the screen down.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.SelectExpBgMusicFragment;
import com.xp.lormetec.utils.ffmpeg.SoundPlayer;

public class SelectExpBgMusicActivity extends AppBaseActivity  implements View.OnClickListener {

    private FrameLayout mFLRoot;
    private TextView mTVTitle;
    private TextView mTvDone;
    private SelectExpBgMusicFragment fragment;
    private long templateId;
    private long bgMusicId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title_fragment);
        // Both ids default to -1 when the extras are missing and are passed to the fragment
        // unchanged.
        templateId = getIntent().getLongExtra("TEMP_ID", -1);
        bgMusicId = getIntent().getLongExtra("BG_MUS_ID", -1);
        findViews();
        initViews();
        initFragment();
    }

    private void initFragment() {
        fragment = SelectExpBgMusicFragment.newInstance(templateId, bgMusicId);
        showModelFragment(fragment, R.id.fl_fragment);
    }

    private void findViews() {
        mFLRoot = (FrameLayout)findViewById(R.id.fl_all);
        mTVTitle = (TextView)findViewById(R.id.tv_page_title);
        mTvDone = (TextView) findViewById(R.id.tv_title_attention);
        mTvDone.setVisibility(View.VISIBLE);
        // The back arrow is hidden, so the page is left only through the done button or system
        // back.
        findViewById(R.id.iv_back).setVisibility(View.GONE);
    }

    private void initViews() {
        mTVTitle.setText("选择背景音乐");
        mTvDone.setText("完成");
        mTvDone.setOnClickListener(this);
    }

    @Override
    public View getRootView() {
        return mFLRoot;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_attention :
                // Releasing before finishing stops playback whether or not something was selected.
                SoundPlayer.releaseInstance();
                if (!isFinishing()) {
                    // With no selection, setResult is never called, so the caller gets the default
                    // RESULT_CANCELED.
                    if(fragment != null && fragment.getSelectedMusic() != null){
                        Intent intent = new Intent();
                        intent.putExtra("SELECTED_MUSIC", fragment.getSelectedMusic());
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                    overridePendingTransition(R.anim.activity_stay, R.anim.action_up_to_down);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.releaseInstance();
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.activity_stay, R.anim.action_up_to_down);
        }
    }

    public static void openActivityForResoult(BaseActivity activity, int requestCode, long templateId, long bgMusicId){
        Bundle bundle = new Bundle();
        bundle.putLong("TEMP_ID", templateId);
        bundle.putLong("BG_MUS_ID", bgMusicId);
        activity.openActivity(SelectExpBgMusicActivity.class, bundle, requestCode);
        // The slide-up entry animation pairs with the action_up_to_down exit animation used on
        // leaving.
        activity.overridePendingTransition(R.anim.action_down_to_up, R.anim.activity_stay);
    }

    /**
     * Left empty without calling super, so no state is saved.
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
