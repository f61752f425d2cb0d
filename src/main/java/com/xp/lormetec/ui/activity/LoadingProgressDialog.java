/*
 * Shows a loading panel with a spinning indicator and an optional message over an Activity. Each
 * constructor inflates the popwindow_progress_bar layout, hides the message and prepares a rotate
 * animation. show() fades the panel in over 300 ms and starts the spin. dismiss() fades the panel
 * out over 400 ms and then calls dismissNoAnim, which closes the window and stops the spin.
 * showLoadingText and hideLoadingText toggle the message while the dialog is open.
 */
package com.xp.lormetec.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.Animations;

/**
 * 应用内进度加载窗
 */
public class LoadingProgressDialog extends Dialog {   

	private View mLlProgress;
	private View mLoading;
    private Animation mLoadingAnimation;
    private TextView mTVProgress;

    /**
     * 显示普通加载：不显示文案，不可取消
     * @param activity
     */
	public LoadingProgressDialog(Activity activity)
	{  
        super(activity, R.style.ProgressDialog);
        mLoadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_rotate_anim);
        // Without a linear interpolator the rotation could ease in and out on every turn; this
        // keeps the spin at a steady speed.
        mLoadingAnimation.setInterpolator(new LinearInterpolator());
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_progress_bar, null);
        mLlProgress = contentView.findViewById(R.id.ll_progress);
        mLoading = contentView.findViewById(R.id.view_loading);
        mTVProgress = (TextView)contentView.findViewById(R.id.tv_progress);
        // The message starts hidden, and only showLoadingText with a non-null string makes it
        // visible.
        contentView.findViewById(R.id.tv_progress).setVisibility(View.GONE);
        setContentView(contentView);
        // Not cancelable, so the back key does not close it.
        setCancelable(false);
    }

    /**
     * 显示定制加载：默认不显示文案
     * 是否可取消由cancelable决定
     * @param activity
     * @param cancelable
     */
	public LoadingProgressDialog(final Activity activity, boolean cancelable)
	{
		super(activity, R.style.ProgressDialog);
        mLoadingAnimation = AnimationUtils.loadAnimation(activity, R.anim.progress_rotate_anim);
        mLoadingAnimation.setInterpolator(new LinearInterpolator());
		 View contentView = getLoadingView(activity);
		mLlProgress = contentView.findViewById(R.id.ll_progress);
		mLoading = contentView.findViewById(R.id.view_loading);
		mTVProgress = (TextView)contentView.findViewById(R.id.tv_progress);
        contentView.findViewById(R.id.tv_progress).setVisibility(View.GONE);
		setContentView(contentView);
		setCancelable(cancelable);
		// For a back key, a cancelable dialog uses the fading dismiss. Otherwise the back press
		// goes to the activity and the dialog closes at once, with no fade.
		setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    if(cancelable){
                        dismiss();
                    }else{
                        activity.onBackPressed();
                        dismissNoAnim();
                    }
                }
                // Returning false leaves the key unconsumed, so the dialog's own key handling
                // still runs after this.
                return false;
            }
        });
	}

    /**
     * Closes without starting the fade-out, then stops the spinner; for a screen being destroyed,
     * which would not live through the fade.
     */
    public void dismissNoAnim() {
        super.dismiss();
        // The spinner animation is cleared only after the window is closed, so it never stops
        // while the panel is still on screen.
        mLoading.clearAnimation();
    }

    /**
     * The layout is inflated with a null parent, so the layout parameters of its root are not
     * applied until setContentView attaches it.
     */
    public static View getLoadingView(Context context)
	{
        return LayoutInflater.from(context).inflate(R.layout.popwindow_progress_bar, null);
	}
    
	
	private void setVisible(View view, int visibility)
	{
		// The view is only touched when its visibility actually changes.
		if (view.getVisibility() != visibility)
		{
			view.setVisibility(visibility);
		}
	}

	@Override
	public void dismiss()
	{
		// Starts a 400 ms fade-out on the panel, then closes the window and stops the spinner when it ends.
		Animation fadeOut = Animations.createFadeOutAnimation(400L);
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				dismissNoAnim();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		// The window stays open until the fade ends; onAnimationEnd then calls dismissNoAnim.
		mLlProgress.startAnimation(fadeOut);
	}
    
    public void hideLoadingText()
    {
        setVisible(mTVProgress, View.GONE);
    }

    @Override
	public void show()
	{
		super.show();
		mLlProgress.startAnimation(Animations.createFadeInAnimation(300L));
		// The fade-in and the spin start together, after the window has been shown.
		mLoading.startAnimation(mLoadingAnimation);
	}
    
    public void showLoadingText(String msg)
    {
        // A null message, or a missing text view, leaves the text and its visibility as they were.
        if (mTVProgress != null && msg != null)
        {
            mTVProgress.setText(msg);
            setVisible(mTVProgress, View.VISIBLE);
        }
    }
    
}
