/*
 * Hosts the photo album picker around an AlbumFragment. onCreate builds the views and the
 * fragment, then copies the selection limits and the already-selected pictures from the launching
 * intent into the fragment, so the fragment must exist before the intent is read. Leaving by back
 * reports CLOSE_ALBUM_NOTHING to the caller. On destroy, the shared LocalPhotoHandler is cleared
 * unless the activity now on top is still one of the picker screens.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.local.data.LocalPhotoHandler;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.AlbumFragment;
import com.xp.lormetec.ui.presenter.picchoose.ChoosePicConstants;

import java.util.HashMap;

public class AlbumActivity extends AppBaseActivity {
    private static final String TAG = "AlbumActivity";
    //内容
    private AlbumFragment mAlbumFragment;

    //外围
    private ImageView mIVBack;
    private TextView mTVTitle;
    private FrameLayout mFLAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // With the window background cleared, only the layout paints the screen.
        getWindow().setBackgroundDrawable(null);
        findViews();
        initViews();
        initFragment();
        // Runs after initFragment because it writes into mAlbumFragment.
        dealIntent(getIntent());
    }

    private void dealIntent(Intent intent){
        if(intent == null){
            return;
        }
        Bundle bundle = intent.getExtras();
        if(bundle == null){
            return;
        }
        // Missing keys default to at most one pick and none already chosen; extras of 9 and 3 pass
        // a limit of 9 and a current count of 3 to the fragment.
        int maxChooseNum = bundle.getInt("max_choose_pic_num", 1);
        int currentChoosePicNum = bundle.getInt("curren_choose_pic_num",0);
        // Raw HashMap cast of a serializable extra; a missing key yields null, which is handed to
        // the fragment unchanged.
        HashMap hadSelMap = (HashMap)bundle.getSerializable("has_selected_pic_map");
        mAlbumFragment.setMaxNum(maxChooseNum);
        mAlbumFragment.setCurNum(currentChoosePicNum);
        mAlbumFragment.setSelectedMap(hadSelMap);
    }

    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
    }

    private void initFragment() {
        mAlbumFragment = new AlbumFragment();
        showModelFragment(mAlbumFragment, R.id.fl_fragment);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.camera_photo));
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            // Every back exit reports CLOSE_ALBUM_NOTHING with an empty intent, so the caller never
            // gets the default RESULT_CANCELED from this path.
            this.setResult(ChoosePicConstants.CLOSE_ALBUM_NOTHING, new Intent());
            this.finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    /**
     * Both state callbacks are empty and skip super, so nothing is saved or restored across
     * recreation.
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
        DebugLog.debug(TAG, DebugLog.isDebugEnabled() ? "onDestroy" : "");
        needDestroyAlbumInfo();
    }

    /**
     * Static so it can be called from outside; clearing happens only when the top activity is
     * neither ChoosePicActivity nor AlbumActivity, so destroying the album while ChoosePicActivity
     * is on top keeps the loaded photos.
     */
    public static void needDestroyAlbumInfo(){
        BaseActivity baseActivity = MakePicConfig.getConfig().getApp().getTopActivity();
        DebugLog.debug(TAG, DebugLog.isDebugEnabled() ? "baseActivity = " + baseActivity : "");
        if(!(baseActivity instanceof ChoosePicActivity) && !(baseActivity instanceof AlbumActivity)){
            DebugLog.debug(TAG, DebugLog.isDebugEnabled() ? "release album resource" : "");
            LocalPhotoHandler.getInstance().clearAll();
        }
    }
}
