/*
 * Extends SettingActivity and wires its views through the AndroidAnnotations view notifier.
 * onCreate registers this activity with its own OnViewChangedNotifier, and each setContentView
 * variant then fires onViewChanged. onViewChanged binds the layout's fields, attaches click
 * listeners and finally calls initView. The static intent methods return an IntentBuilder_ that
 * opens this screen from a Context, a platform Fragment or a support Fragment.
 */
package com.xp.lormetec.ui;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xp.lormetec.R;

import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingActivity_ extends SettingActivity implements HasViews, OnViewChangedListener {

    /**
     * Per-instance notifier; every setContentView variant fires it so that onViewChanged runs on
     * the new layout.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so that init_ and super.onCreate register their
        // listeners with it, then restores the previous notifier. setContentView runs after
        // super.onCreate, so superclass setup finishes before views are bound.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_setting);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only below SDK level 5 is a first, non-repeated back press routed to onBackPressed here;
        // on newer levels the key goes straight to super.
        if ((SdkVersionHelper.getSdkInt() < 5) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, so these fields may be null; click
        // listeners are attached only to views that were found.
        mETOption = ((EditText) hasViews.findViewById(R.id.et_option));
        mRLUpdate = ((RelativeLayout) hasViews.findViewById(R.id.rl_update));
        mSVContent = ((ScrollView) hasViews.findViewById(R.id.sv_content));
        mIVUpdate = ((ImageView) hasViews.findViewById(R.id.iv_update_circle));
        mTVTitle = ((TextView) hasViews.findViewById(R.id.tv_page_title));
        mTVCacheSize = ((TextView) hasViews.findViewById(R.id.tv_cache_size));
        mETContact = ((EditText) hasViews.findViewById(R.id.et_contact));
        mTVVersion = ((TextView) hasViews.findViewById(R.id.tv_version));
        mLLRequest = ((LinearLayout) hasViews.findViewById(R.id.ll_requestlayout));
        mIVRight = ((ImageView) hasViews.findViewById(R.id.iv_camera));
        mPBUpdate = ((ProgressBar) hasViews.findViewById(R.id.pb_update_progress));
        mLLAll = ((LinearLayout) hasViews.findViewById(R.id.ll_all));
        mTVNew = ((TextView) hasViews.findViewById(R.id.tv_new_version));
        mTVNumber = ((TextView) hasViews.findViewById(R.id.tv_number));
        View view_add_qq = hasViews.findViewById(R.id.rl_add_qq);
        if (view_add_qq != null) {
            view_add_qq.setOnClickListener(new AddQqClickListener(this));
        }
        View view_suggest = hasViews.findViewById(R.id.rl_suggest);
        if (view_suggest != null) {
            view_suggest.setOnClickListener(new SuggestClickListener(this));
        }
        View view_back = hasViews.findViewById(R.id.iv_back);
        if (view_back != null) {
            view_back.setOnClickListener(new SettingBackClickListener(this));
        }
        View view_send = hasViews.findViewById(R.id.btn_send);
        if (view_send != null) {
            view_send.setOnClickListener(new SendClickListener(this));
        }
        View view_clear_cache = hasViews.findViewById(R.id.rl_clear_cache);
        if (view_clear_cache != null) {
            view_clear_cache.setOnClickListener(new ClearCacheClickListener(this));
        }
        if (mETOption != null) {
            mETOption.setOnClickListener(new OptionClickListener(this));
        }
        if (mETContact != null) {
            mETContact.setOnClickListener(new ContactClickListener(this));
        }
        // initView runs last, after every field and listener above is in place.
        initView();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The notifier fires after the view tree is installed, so the findViewById calls in
        // onViewChanged see the new layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SettingActivity_.class);
        }

        /**
         * The fragment's activity serves as the intent's context, and the fragment is kept so
         * startForResult can deliver the result to it.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), SettingActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public void startForResult(int requestCode) {
            // Results go to the support fragment first, then to the platform fragment, then to an
            // Activity context. A plain Context cannot receive results, so it falls back to
            // startActivity and requestCode is unused.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    fragment_.startActivityForResult(intent, requestCode);
                } else {
                    if (context instanceof android.app.Activity) {
                        ((android.app.Activity) context).startActivityForResult(intent, requestCode);
                    } else {
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
