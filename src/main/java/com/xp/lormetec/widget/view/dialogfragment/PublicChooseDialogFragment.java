/*
 * Shows a full-screen black dialog with two choices: opening an expression-package list and
 * opening the publish screen. Tapping the background or either choice goes through cancelShow,
 * which lets the caller's callback handle closing if one was given and otherwise dismisses the
 * dialog itself. The content panel slides in each time the view is created.
 */
package com.xp.lormetec.widget.view.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.MainPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;

/**
 * 主界面，发表的弹按钮选择弹出框
 */
public class PublicChooseDialogFragment extends DialogFragment {

    /**
     * Set by newInstance and replaced by the host activity in onAttach. Both click handlers use it
     * as a BaseActivity.
     */
    private Context mContext;
    /**
     * When present, it takes over closing, and the fragment does not dismiss itself.
     */
    private Callback mCallBack;
    private TextView mTVExpPackage;
    private TextView mTVSquare;
    private View nLLContext;
    private View mRLAll;

    public interface Callback{
        public void onCancel();
    }

    public static PublicChooseDialogFragment newInstance(Context context, Callback callBack) {
        PublicChooseDialogFragment fragment = new PublicChooseDialogFragment();
        fragment.mContext = context;
        fragment.mCallBack = callBack;
        return fragment;
    }

    /**
     * The isAdded check keeps dismiss from being called on a fragment that is no longer attached.
     */
    private void cancelShow() {
        if (mCallBack != null) {
            mCallBack.onCancel();
        } else {
            if (isAdded()) {
                dismiss();
            }
        }
    }

    /**
     * The login-check annotation sits on this method, so the list is opened through it and not
     * inline.
     */
    @CheckLoginAnnotation(loginType = -1, needCheckPhone = true)
    private void openSelfExpList() {
        ExpPackageListActivity.openActivity((BaseActivity)mContext, 6, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Whenever the fragment is attached, mContext is the host activity, even if newInstance
        // was not used.
        mContext = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置黑色全屏
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRLAll = inflater.inflate(R.layout.view_public_choose_popwin, container, false);
        nLLContext = mRLAll.findViewById(R.id.ll_content);
        mTVExpPackage = (TextView)mRLAll.findViewById(R.id.tv_exp);
        mTVSquare = (TextView)mRLAll.findViewById(R.id.tv_square);

        mRLAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelShow();
            }
        });

        mTVExpPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed first, so it goes away whether or not the list can open.
                // Without a network, a toast is shown instead.
                cancelShow();
                if (!HttpUtils.isNetworkConnected(mContext)) {
                    AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
                } else {
                    openSelfExpList();
                }
            }
        });

        mTVSquare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The publish screen opens only when the context is a BaseActivity, but the dialog
                // closes either way.
                if (mContext instanceof BaseActivity) {
                    MainPresenter.openPublishActivity((BaseActivity) mContext);
                }
                cancelShow();
            }
        });

        // The dialog window is styled to fill the screen over the comment background colour, and
        // it resizes when the soft keyboard appears.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.comment_dialog_fragment_bg);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return mRLAll;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // intentionally does not save state
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Slides the content panel up from the bottom each time the view is created.
        nLLContext.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.action_down_to_up));

    }

}
