/*
 * Hosts a VideoCropFragment in a titled activity. The static opener packs the video path and the
 * center-crop flag into extras, and initFragment builds the fragment from those extras only while
 * none exists. onCreate turns the title bar's right text into a "next" button that calls the
 * fragment's makeGif. It also points the base activity's handler callback at the fragment, so
 * messages posted to mHandler are handled by the fragment.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.VideoCropFragment;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * 视频裁剪
 *
 */
public class VideoCropActivity extends BaseTitleFragmentActivity<VideoCropFragment> {

    public static final String KEY_PATH = "KEY_PATH";
    public static final String KEY_CENTER_CROP = "KEY_CENTER_CROP";

    /**
     * 启动
     *
     * @param activity
     * @param path
     */
    public static void openVideoCropActivity(BaseActivity activity, String path, boolean isCenterCrop) {
        // With a null activity nothing is started and no transition is applied.
        if (activity != null) {
            Bundle bundle = new Bundle();
            // The path goes in through putSerializable but is read back with getStringExtra; that
            // works because the stored value is a String.
            bundle.putSerializable(KEY_PATH, path);
            bundle.putBoolean(KEY_CENTER_CROP, isCenterCrop);
            activity.openActivity(VideoCropActivity.class, bundle);
            // Called right after the start so the new screen slides in from the right while the
            // caller slides out to the left.
            activity.overridePendingTransition(com.xp.lormetec.R.anim.zt_anim_slide_in_right, com.xp.lormetec.R.anim.zt_anim_slide_out_left);
        }
    }

    @Override
    void initFragment(Bundle savedInstanceState) {
        // Builds the fragment only when none exists yet; a missing center-crop extra falls back to
        // false.
        if (mFragment == null) {
            mFragment = VideoCropFragment.newInstance(getIntent().getStringExtra(KEY_PATH),
                    getIntent().getBooleanExtra(KEY_CENTER_CROP, false));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(com.xp.lormetec.R.string.text_crop));
        ViewUtils.setVisibilityIfChanged(mTVRight, View.VISIBLE);
        mTVRight.setText(getString(com.xp.lormetec.R.string.text_next));
        // Taps reach makeGif only through onThrottledClick, and only while a fragment exists.
        mTVRight.setOnClickListener(new ThrottledClickListener() {

            @Override
            protected void onThrottledClick(View v) {
                if (mFragment != null) {
                    mFragment.makeGif();
                }

            }
        });
        // MyHandler in BaseActivity forwards each message to mHandlerCallback. Until this line
        // runs the callback is null, so messages handled earlier are dropped.
        mHandlerCallback = new BaseActivity.HandlerCallback() {

            @Override
            public void handleMessage(Message msg) {
                if (mFragment != null) {
                    mFragment.handleMessage(msg);
                }

            }
        };
    }
}
