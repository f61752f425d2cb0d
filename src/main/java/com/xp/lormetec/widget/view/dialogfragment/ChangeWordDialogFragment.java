/*
 * Shows a translucent full-screen dialog where a text sticker is placed over a template GIF and,
 * once confirmed, handed to ChangeWordPresenter to build the finished picture. onCreate reads the
 * template from the arguments and creates the presenter, onCreateView sizes the GIF to the screen
 * width and loads it, and onActivityCreated then asks the presenter for the first text bitmap.
 * That bitmap comes back through setPasterImage and becomes a draggable TouchEditImage kept inside
 * the GIF's area. The presenter drives the rest through the IChangeWordView callbacks: opening the
 * text input dialog, enabling the confirm button, and showing or hiding the loading spinner. The
 * activity is held only through a weak reference, and several callbacks return early when it is
 * gone or finishing.
 */
package com.xp.lormetec.widget.view.dialogfragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IChangeWordView;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.ChangeWordPresenter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.RecordPresenter;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;

import java.lang.ref.WeakReference;

public class ChangeWordDialogFragment extends DialogFragment implements View.OnClickListener, IChangeWordView {
    private static final String TAG = "ChangeWordDialogFragment";
    private FrameLayout rootLayout;
    private TextView confirmButton;
    private TouchEditImage pasterImage;
    /**
     * Horizontal inset of the GIF in pixels on each side; it is also the left edge of the
     * sticker's limit rect.
     */
    private int gifMarginLeft;
    /**
     * Zero until calcGifSize runs, and that zero is what makes the size calculation happen only
     * once.
     */
    private int gifWidth;
    private int gifHeight;
    private PicChangeWordTemplate template;
    private ChangeWordPresenter presenter;
    /**
     * Set when the dialog is hidden while the sticker is being edited, so that addPasterView
     * selects the sticker again when it is re-added.
     */
    private boolean keepSelected;
    private AddTextDialogFragment inputDialog;
    private WeakReference<BaseActivity> activityRef;
    /**
     * Gap in pixels between the sticker's bottom and the GIF's bottom, used only for the sticker's
     * first position.
     */
    private int pasterBottomMargin;
    private RelativeLayout loadingLayout;
    private View progressView;
    private View loadingView;
    private Animation rotateAnimation;
    private GifImageView gifView;

    /**
     * On first show there is no sticker yet, so a text bitmap is requested with a fixed string as
     * both raw and processed text and the flag true; the input dialog's confirm path passes false
     * instead. The result arrives later in setPasterImage. If the sticker already exists, it is
     * simply attached again.
     */
    private void initPaster() {
        if (pasterImage == null) {
            if (presenter != null && template != null) {
                presenter.generateTextImg("\u8bf7\u8f93\u5165\u6587\u5b57", "\u8bf7\u8f93\u5165\u6587\u5b57", template.getId(),
                        true);
            }
        } else {
            addPasterView();
        }
    }

    private void layoutGif(PicChangeWordTemplate t, GifImageView gif, LinearLayout llBottom) {
        // A positive template width is required because calcGifSize divides by it; otherwise the
        // sizes from the layout XML are kept.
        if (t != null && t.getWidth() > 0) {
            calcGifSize();
            gif.getLayoutParams().width = gifWidth;
            gif.getLayoutParams().height = gifHeight;
            ((FrameLayout.LayoutParams) llBottom.getLayoutParams()).topMargin = gifHeight
                                                    + getResources().getDimensionPixelSize(R.dimen.gif_margin_bottom);
        }
    }

    private void addPasterView() {
        // A view can have only one parent, and addView throws if the sticker is still attached
        // somewhere, for example after the dialog was hidden and shown again.
        if (pasterImage.getParent() != null) {
            ((ViewGroup) pasterImage.getParent()).removeView(pasterImage);
        }
        // Added last so it draws above the GIF, and it fills the root so touches anywhere reach
        // it.
        rootLayout.addView(pasterImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (keepSelected && presenter != null) {
            presenter.setSelectView(pasterImage);
        }
    }

    /**
     * Worked example: screen width 1080 and margin 30 give width 1020, and a 400x300 template
     * gives height 1020*300/400 = 765. Integer division truncates, and the template width must be
     * positive.
     */
    private void calcGifSize() {
        if (gifWidth <= 0) {
            gifMarginLeft = getResources().getDimensionPixelSize(R.dimen.gif_margin_left);
            gifWidth = ScreenUtils.screenWidth - gifMarginLeft * 2;
            gifHeight = gifWidth * template.getHeight() / template.getWidth();
            pasterBottomMargin = getResources().getDimensionPixelSize(R.dimen.paster_bottom);
        }
    }

    private void makeChangedPic() {
        boolean networkConneted = HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp());
        if (!networkConneted) {
            AppUtils.showToast(R.string.no_net_try_later);
        } else {
            if (presenter != null) {
                // Clears the selection before rendering.
                presenter.disSelectAll();
                // Uses the decoded Movie when the GIF is animated and falls back to the static
                // drawable otherwise.
                Object src = gifView.getMovie() != null ? gifView.getMovie() : gifView.getDrawable();
                // Passes the sticker's bounds, the template's local disk-cache path and the
                // template's own pixel size.
                presenter.makePic(src, presenter.getLimitRect(template, gifView), MakePicConfig.getConfig().getApp().getImageLoader().getLocalPathFromDiskCache(template.getUrl()),
                        template.getWidth(), template.getHeight());
            }
        }
    }

    @Override
    public void closePressDialog() {
        // Returns early once the activity is gone, so the views are left alone.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // 关闭菊花
        ViewUtils.setVisibilityIfChanged(loadingLayout, View.GONE);
        // 停止动画
        loadingView.clearAnimation();
    }

    @Override
    public BaseActivity getBaseActivity() {
        return activityRef == null ? null : activityRef.get();
    }

    @Override
    public Handler getHandler() {
        return activityRef == null ? null : (activityRef.get() == null ? null : activityRef.get().getHandler());
    }

    @Override
    public PicChangeWordTemplate getTemplate() {
        return template;
    }

    @Override
    public void hideChangeView() {
        DebugLog.logInfo(TAG, DebugLog.isDebugEnabled() ? "hideChangeView" : "");
        if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        // Detaches every child, the sticker included, so the sticker can be attached to a root
        // again later.
        rootLayout.removeAllViews();
        // Read before disSelectAll runs on the next lines.
        keepSelected = pasterImage == null ? false : pasterImage.isEditing();
        if (presenter != null) {
            presenter.disSelectAll();
        }
        // Allowing state loss avoids an exception if the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void hideInputView() {
        if (inputDialog == null || activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
            return;
        }
        inputDialog.dismissAllowingStateLoss();
        // Cleared so that a later onConfirm or hideInputView sees no open dialog.
        inputDialog = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here, after onCreateView, because addPasterView needs rootLayout to exist.
        initPaster();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                hideChangeView();
                break;
            case R.id.tv_confirm:
                // A logged-out user is shown the login window, and the picture is made only when
                // login succeeds. A failed login does nothing.
                boolean login = IPresenter.checkUserLoginStatus();
                if (login) {
                    makeChangedPic();
                } else {
                    if (activityRef == null || activityRef.get() == null) {
                        return;
                    }
                    IPresenter.showLoginWin(activityRef.get(), new ILoginHandler() {
                        @Override
                        public void onLoginSucc() {
                            makeChangedPic();
                        }

                        @Override
                        public void onLoginFail() {
                        }
                    }, -1);
                }
                break;
            // Tapping the background outside the sticker only clears the selection.
            case R.id.fl_all:
                if (presenter != null)
                    presenter.disSelectAll();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent);
        if (getActivity() instanceof BaseActivity) {
            activityRef = new WeakReference<BaseActivity>((BaseActivity) getActivity());
        }
        Bundle args = getArguments();
        // Assumes arguments were set. Without a template the dialog dismisses itself and
        // onCreateView returns null.
        template = (PicChangeWordTemplate) args.getSerializable("KEY_PIC");
        if (template == null) {
            dismissAllowingStateLoss();
            return;
        }
        DebugLog.logDebug(TAG,
                DebugLog.isDebugEnabled() ? "template:url=" + template.getUrl() + ",width=" + template.getWidth() + ",height=" + template.getHeight() : "");
        // An existing presenter is kept instead of being created again.
        if (presenter == null) {
            presenter = new ChangeWordPresenter(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (template == null) {
            return null;
        }
        rootLayout = (FrameLayout) inflater.inflate(R.layout.dialog_fragment_change_word, container, false);
        rootLayout.setOnClickListener(this);
        LinearLayout llBottom = (LinearLayout) rootLayout.findViewById(R.id.ll_bottom);
        confirmButton = (TextView) rootLayout.findViewById(R.id.tv_confirm);
        // The first enabled state comes from the presenter, and later changes come through
        // setNextEnable.
        confirmButton.setEnabled(presenter.getNextTextEnable());
        confirmButton.setOnClickListener(this);
        rootLayout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        gifView = (GifImageView) rootLayout.findViewById(R.id.gif);
        loadingLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_loading);
        progressView = rootLayout.findViewById(R.id.ll_progress);
        loadingView = rootLayout.findViewById(R.id.view_loading);
        // Only the spinner is shown while loading. The progress text stays hidden.
        rootLayout.findViewById(R.id.tv_progress).setVisibility(View.GONE);
        layoutGif(template, gifView, llBottom);
        RecordPresenter.loadImage(MakePicConfig.getConfig().getApp().getImageLoader(), template.getUrl(), gifView);
        return rootLayout;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (presenter != null) {
            // Stops the presenter's work whenever the dialog goes away, whether by cancel, back
            // press or hideChangeView.
            presenter.stopWork();
        }
        DebugLog.logDebug(TAG, DebugLog.isDebugEnabled() ? "onDismiss" : "");
    }

    @Override
    public void setNextEnable(boolean enable) {
        if (confirmButton != null) {
            confirmButton.setEnabled(enable);
        }
    }

    @Override
    public void setPasterImage(Bitmap bitmap) {
        DebugLog.logDebug(TAG, DebugLog.isDebugEnabled() ? "setPasterImage:pasterImage=" + pasterImage + ",frameLayout=" + rootLayout : "");
        if (bitmap != null) {
            // The first bitmap creates the sticker, centred horizontally with its bottom
            // pasterBottomMargin above the GIF's bottom. Example: screen 1080, bitmap 400x100,
            // gifHeight 765, margin 40 give x = 340 and y = 765-100-40 = 625.
            if (pasterImage == null) {
                BitmapDrawable d = new BitmapDrawable(bitmap);
                pasterImage = (TouchEditImage) presenter.addTouchEditImage(d, getBaseActivity());
                pasterImage.setContentSize(bitmap.getWidth(), bitmap.getHeight());
                pasterImage.setCanClose(false);
                pasterImage.setCanTurnOver(false);
                pasterImage.setPosition((ScreenUtils.screenWidth - bitmap.getWidth()) / 2, gifHeight - bitmap.getHeight() - pasterBottomMargin);
                // Limits the sticker to the GIF's on-screen rectangle.
                pasterImage.setLimitRect(new Rect(gifMarginLeft, 0, gifWidth + gifMarginLeft, gifHeight));
                addPasterView();
            } else {
                DebugLog.logDebug(TAG, DebugLog.isDebugEnabled() ? "gifWidth=" + gifWidth + ",bitmap.width=" + bitmap.getWidth() : "");
                // Later bitmaps keep the sticker's position. Any bitmap at least as wide as the
                // GIF is scaled to gifWidth with its aspect ratio kept: 1200x150 with gifWidth
                // 1020 gives 1020x127.
                if (bitmap.getWidth() >= gifWidth) {
                    pasterImage.setContentSizeAndRemainPosition(gifWidth, gifWidth * bitmap.getHeight() / bitmap.getWidth());
                } else {
                    pasterImage.setContentSizeAndRemainPosition(bitmap.getWidth(), bitmap.getHeight());
                }
                pasterImage.setImageDrawable(new BitmapDrawable(bitmap), false);
            }
        }
    }

    @Override
    public void showInputView(String text) {
        DebugLog.logDebug(TAG, DebugLog.isDebugEnabled() ? "showInputView:text=" + text : "");
        // Opens the text input dialog filled with the current text. On confirm, both the given
        // text and the processed contents of the dialog's edit field go to the presenter.
        inputDialog = AddTextDialogFragment.newInstance(new AddTextDialogFragment.AddTextCallBack() {
            @Override
            public void onCancel() {
                hideInputView();
            }

            @Override
            public void onConfirm(String text, int from) {
                if (presenter != null && template != null && inputDialog != null) {
                    presenter.generateTextImg(text, ChangeWordPresenter.processInputText(inputDialog.getETInput()), template.getId(), false);
                }
            }
        }, text, 3);
        // The input dialog is added only while the activity is alive, and the commit allows state
        // loss.
        if (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) {
            FragmentTransaction ft = activityRef.get().getSupportFragmentManager().beginTransaction();
            ft.add(inputDialog, "dialog");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void showMakeFailToast() {
        AppUtils.showToast(R.string.server_is_down);
    }

    @Override
    public void showPressDialog() {
        if (activityRef == null || activityRef.get() == null || loadingLayout == null) {
            return;
        }
        // Brought to the front so the spinner covers the sticker, which is added to the root after
        // it.
        loadingLayout.bringToFront();
        // 设置菊花为可见
        ViewUtils.setVisibilityIfChanged(loadingLayout, View.VISIBLE);
        // 开始动画
        if (rotateAnimation == null) {
            rotateAnimation = AnimationUtils.loadAnimation(activityRef.get(), R.anim.progress_rotate_anim);
            LinearInterpolator lir = new LinearInterpolator();
            rotateAnimation.setInterpolator(lir);
        }
        // The progress panel fades in over 300 ms while the spinner rotates.
        progressView.startAnimation(Animations.createFadeInAnimation(300L));
        loadingView.startAnimation(rotateAnimation);
    }

    @Override
    public void showUploadFailToast() {
        AppUtils.showToast(R.string.server_is_down);
    }
}
