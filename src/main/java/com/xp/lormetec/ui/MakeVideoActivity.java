/*
 * Hosts a MakeVideoFragment for the SoundsExpTemplates passed in under KEY_PIC_INFO. It wires the
 * top and bottom bars to that fragment. onCreate binds the views, reads the template and builds
 * the top-bar buttons, then attaches or reuses the fragment. That order matters: the fragment is
 * built from the template that initView stores. The selected background music is kept in
 * choosedBGM, filled first from the template and later from the music picker's result, and its
 * local path is pushed into the fragment. Visits and the rerecord and next steps are each reported
 * through EditorPingback.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.MakeVideoFragment;
import com.xp.lormetec.ui.presenter.RecordPresenter;
import com.xp.lormetec.ui.presenter.SelectExpBgMusicPresenter;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;

import java.io.Serializable;

public class MakeVideoActivity extends AppBaseActivity implements View.OnClickListener {
    private final String TAG = "MakeVideoActivity";
    private MakeVideoFragment fragment;
    private SoundsExpTemplates mSoundsExpTemplates;
    public static final String KEY_RECORD_TIME = "KEY_RECORD_TIME";
    public static final String KEY_VIDEO_DURTION = "KEY_VIDEO_DURTION";
    private LinearLayout mLLRoot;
    private LinearLayout mLLBottom;
    private RelativeLayout mRLTop;
    private ImageView mIVBack;
    private TextView mTVTitle;
    private ImageView mIVMusic;
    private ImageView mIVText;
    /**
     * Fade duration, in milliseconds, for hiding the bottom bar when the user moves to the publish
     * step.
     */
    public static final long BOTTOM_VIEW_ANIMATION_DURTION = 300;
    /**
     * Request code for the music picker, matched again in onActivityResult.
     */
    public static int REQUEST_CODE_MUSIC = 2;
    // 选中的背景音
    private ExpBackgroundMusic choosedBGM;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.xp.lormetec.R.layout.activity_make_video);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        findView();
        initView();
        showRecordView(savedInstanceState);
        pingVisit();
    }

    private void findView() {
        mLLRoot = (LinearLayout) findViewById(com.xp.lormetec.R.id.ll_root);
        mLLBottom = (LinearLayout) findViewById(com.xp.lormetec.R.id.ll_bottom);
        mRLTop = (RelativeLayout) findViewById(com.xp.lormetec.R.id.rl_top);
        mIVBack = (ImageView) findViewById(com.xp.lormetec.R.id.iv_back);
        mTVTitle = (TextView) findViewById(com.xp.lormetec.R.id.tv_page_title);
        // The top bar's iv_report and iv_delete views serve as the music and add-text buttons;
        // onClick dispatches on those same ids.
        mIVMusic = (ImageView) findViewById(com.xp.lormetec.R.id.iv_report);
        mIVText = (ImageView) findViewById(com.xp.lormetec.R.id.iv_delete);
        findViewById(com.xp.lormetec.R.id.tv_rerecord).setOnClickListener(this);
        findViewById(com.xp.lormetec.R.id.tv_publish).setOnClickListener(this);
    }

    private void initView() {
        Serializable object = getIntent().getSerializableExtra("KEY_PIC_INFO");
        if (object == null) {
            finish();
            return;
        }
        mSoundsExpTemplates = (SoundsExpTemplates) object;
        choosedBGM = mSoundsExpTemplates.getExpBackgroundMusic();
        mIVBack.setOnClickListener(this);
        int width = 0;
        ViewUtils.setVisibilityIfChanged(mTVTitle, View.GONE);
        mIVText.setVisibility(View.VISIBLE);
        mIVText.setEnabled(true);
        mIVText.setImageResource(com.xp.lormetec.R.drawable.video_edit_text);
        mIVText.setOnClickListener(this);
        int padding = getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.edit_text_right);
        mIVText.setPadding(padding, 0, padding, 0);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIVText.getLayoutParams();
        // The add-text button's width is the base dimension plus both paddings, and its zero right
        // margin pins it to the right edge; width keeps the running total for the next button.
        layoutParams.width = getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.edit_text_w)
                + mIVText.getPaddingLeft() + mIVText.getPaddingRight();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.rightMargin = 0;
        mIVText.setLayoutParams(layoutParams);
        width += layoutParams.width;
        // The music button is shown only when the template has a BGM list, and only then is the
        // music data for its subject preloaded.
        if (mSoundsExpTemplates != null && mSoundsExpTemplates.isHasBGMList()) {
            mIVMusic.setVisibility(View.VISIBLE);
            mIVMusic.setImageResource(com.xp.lormetec.R.drawable.video_edit_music);
            mIVMusic.setOnClickListener(this);
            layoutParams = (RelativeLayout.LayoutParams) mIVMusic.getLayoutParams();
            int musicPadding = getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.edit_music_right);
            // The right padding is the difference of the two paddings, kept non-negative by
            // Math.abs: for example, 20 and 12 give 8, so the button is edit_music_w + 28 wide.
            mIVMusic.setPadding(musicPadding, 0, Math.abs(musicPadding - padding), 0);
            layoutParams.width = getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.edit_music_w)
                    + mIVMusic.getPaddingLeft() + mIVMusic.getPaddingRight();
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // A right margin equal to the add-text button's width places the music button directly
            // to its left.
            layoutParams.rightMargin = width;
            mIVMusic.setLayoutParams(layoutParams);
            SelectExpBgMusicPresenter.preloadExpBackgroundMusicData(subjectId());
        }
    }

    /**
     * The template's subject id; a template opened without a theme (the theme list's add button)
     * has none and counts as "no theme", -1, as MakeVideoPresenter has it.
     */
    private long subjectId() {
        return mSoundsExpTemplates.getSubject() == null ? -1L : mSoundsExpTemplates.getSubject().getId();
    }

    private void showRecordView(Bundle savedInstanceState) {
        DebugLog.info(TAG, DebugLog.isEnabled() ? "initFragment:savedInstanceState=" + savedInstanceState : "");
        // After recreation, the FragmentManager has already restored the fragment in fl_content,
        // so that instance is reused instead of adding a second one.
        if (savedInstanceState != null && getSupportFragmentManager() != null) {
            Fragment f = getSupportFragmentManager().findFragmentById(com.xp.lormetec.R.id.fl_content);
            if (f instanceof MakeVideoFragment) {
                fragment = (MakeVideoFragment) f;
            }
        }
        DebugLog.info(TAG, DebugLog.isEnabled() ? "initFragment:fragment=" + fragment : "");
        if (fragment == null) {
            fragment = MakeVideoFragment.newInstance(mSoundsExpTemplates, null);
        }
        // Record time and video duration are applied again on every creation, from the intent
        // extras, defaulting to 0.
        fragment.setRecordTime(getIntent().getIntExtra(KEY_RECORD_TIME, 0));
        fragment.setVideoDur(getIntent().getIntExtra(KEY_VIDEO_DURTION, 0));
        showModelFragment(fragment, com.xp.lormetec.R.id.fl_content);
    }

    @Override
    public View getRootView() {
        return mLLRoot;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case com.xp.lormetec.R.id.iv_back:
                backToChooseList();
                break;
            case com.xp.lormetec.R.id.tv_rerecord:
                // Closes the screen first and then reports the rerecord, which only needs the
                // template.
                onBackPressed();
                pingRerecord();
                break;
            case com.xp.lormetec.R.id.tv_publish:// 点击下一步
                // Fades the bottom bar out over 300 ms while the fragment switches to its publish
                // view.
                ViewUtils.animateAlpha(1.0f, 0.0f, BOTTOM_VIEW_ANIMATION_DURTION, mLLBottom, null);
                if (fragment != null) {
                    fragment.showPublishView();
                }
                pingClickNext();
                break;
            case com.xp.lormetec.R.id.iv_delete:// 添加文字
                if (fragment != null) {
                    fragment.clickAddTextView();
                }
                break;
            case com.xp.lormetec.R.id.iv_report:// 点击添加音乐
                SelectExpBgMusicActivity.openActivityForResoult(MakeVideoActivity.this, REQUEST_CODE_MUSIC,
                        subjectId(), choosedBGM == null ? -1L : choosedBGM.getId());
                break;
        }
    }

    public void hideBottom() {
        ViewUtils.setVisibilityIfChanged(mLLBottom, View.GONE);
    }

    public void showBottom() {
        ViewUtils.setVisibilityIfChanged(mLLBottom, View.VISIBLE);
    }

    public void hideTop() {
        ViewUtils.setVisibilityIfChanged(mRLTop, View.GONE);
    }

    public void showTop() {
        ViewUtils.setVisibilityIfChanged(mRLTop, View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an Intent are ignored, even with RESULT_OK.
        if (data == null) {
            return;
        }
        if (requestCode == SimpleThemeListActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            if (fragment != null) {
                // A missing theme id falls back to 0, and the name may be null.
                fragment.setChoosedTheme(data.getLongExtra(SimpleThemeListActivity.KEY_ID, 0),
                        data.getStringExtra(SimpleThemeListActivity.KEY_NAME));
            }
        } else if (requestCode == REQUEST_CODE_MUSIC && resultCode == RESULT_OK) {
            Serializable object = data.getSerializableExtra("SELECTED_MUSIC");
            // Only an ExpBackgroundMusic result replaces the current choice; any other payload
            // keeps the earlier selection.
            if (object instanceof ExpBackgroundMusic) {
                choosedBGM = (ExpBackgroundMusic) object;
                if (fragment != null) {
                    // 把选中的背景音传给fragment
                    fragment.setBGM(choosedBGM.getLocalPath());
                }
            }
        }
    }

    /**
     * 回到拍摄列表
     */
    public void backToChooseList() {
        Intent intent = new Intent();
        // The result is set before onBackPressed finishes the activity, so the caller receives
        // KEY_FINISH = true.
        intent.putExtra("KEY_FINISH", true);
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            finish();
            overridePendingTransition(com.xp.lormetec.R.anim.zt_anim_slide_in_left,
                    com.xp.lormetec.R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image loader's memory cache is cleared when this screen is destroyed.
        mImageLoader.clearMemCache();
    }

    public ExpBackgroundMusic getChoosedBGM() {
        // Returns the music from the template until the picker returns another choice; it may be
        // null.
        return choosedBGM;
    }

    private void pingVisit() {
        String[] str = RecordPresenter.getPingbackParams(mSoundsExpTemplates);
        // Nothing is reported unless RecordPresenter yields at least four parameters; the next two
        // helpers follow the same rule.
        if (str != null && str.length >= 4) {
            EditorPingback.reportModelClick(str[0], str[1], str[2], str[3]);
        }
    }

    private void pingClickNext() {
        String[] str = RecordPresenter.getPingbackParams(mSoundsExpTemplates);
        if (str != null && str.length >= 4) {
            EditorPingback.reportModelUpload(str[0], str[1], str[2], str[3]);
        }
    }

    private void pingRerecord() {
        String[] str = RecordPresenter.getPingbackParams(mSoundsExpTemplates);
        if (str != null && str.length >= 4) {
            EditorPingback.reportModelDownload(str[0], str[1], str[2], str[3]);
        }
    }

    /**
     * 编辑界面设置添加文字按钮是允许还是禁止
     * 
     * @param enable
     */
    public void setAddTextEnable(boolean enable) {
        DebugLog.info(TAG, DebugLog.isEnabled() ? "setAddTextEnable:enabled=" + enable + ",mTVAddText=" + mIVText : "");
        // Does nothing if the add-text view is not bound.
        if (mIVText != null) {
            mIVText.setEnabled(enable);
        }
    }
}
