package com.xp.lormetec.ui;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.WordJsonDataClient;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.ui.fragment.GifWordMakeFragment;
import com.xp.lormetec.ui.fragment.JingtaiWordMakeFragment;
import com.xp.lormetec.ui.fragment.WorkMakeTagFragment;
import com.xp.lormetec.ui.fragment.abs.BaseWordMakeFragment;

import vendor.android.widget.notice.popup.ImageCacheStore;

/**
 * Edits the text of one word model, chosen by EDIT_WORD_MODEL_ID within the cached words of its
 * first class EDIT_WORD_MODEL_CLASSIFY_ID: a GIF model in GifWordMakeFragment, any other in
 * JingtaiWordMakeFragment; the title bar's share button opens the share screen with the picture.
 */
public class EditWordActivity extends SogouInputBaseActivity {

    /**
     * Lets the hosted fragment take the back key, e.g. to ask before dropping an unsaved picture.
     */
    public interface OnBackPressedListener {
        /**
         * @return true when the fragment handled the back key
         */
        boolean onBackPressed();
    }

    private ViewGroup mRootView;
    private BaseWordMakeFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_title_fragment);
        mRootView = (ViewGroup) findViewById(R.id.fl_all);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        int modelId = getIntent().getIntExtra(WorkMakeTagFragment.EDIT_WORD_MODEL_ID, -1);
        long classifyId = getIntent().getLongExtra(WorkMakeTagFragment.EDIT_WORD_MODEL_CLASSIFY_ID, -1);
        SparseArray<WordModel> words = WordJsonDataClient.getWordArray(classifyId);
        WordModel model = words == null ? null : words.get(modelId);
        if (model == null) {
            finish();
            return;
        }
        mFragment = model.isGif() ? new GifWordMakeFragment() : new JingtaiWordMakeFragment();
        mFragment.setWordModel(model, 0);
        showModelFragment(mFragment, R.id.fl_fragment);
        // The title bar's right button shares the picture made, as the sign-board's save does.
        ImageView share = (ImageView) findViewById(R.id.iv_delete);
        share.setImageResource(R.drawable.share_icon);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragment.uploadPicAndOpenSharePage();
            }
        });
    }

    /**
     * Shows info for a moment in a bar at the top of the screen.
     */
    public void showTopNotify(String info) {
        View notifyView = View.inflate(this, R.layout.view_sqare_top_notify, null);
        ((TextView) notifyView.findViewById(R.id.tv_note)).setText(info);
        ImageCacheStore.cancelAll();
        ImageCacheStore.make(this, notifyView, mRootView).show();
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onBackPressed() {
        if (mFragment != null && mFragment.getOnBackPressedListener().onBackPressed()) {
            return;
        }
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }
}
