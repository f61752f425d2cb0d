/*
 * Runs the voice-recording screen for one expression template: the user presses and holds a button
 * to record, and releasing it keeps the take. Sliding the finger up past a set distance discards
 * it instead. The fragment acts as the view for RecordPresenter, forwarding touch gestures to it
 * and exposing callbacks that the presenter uses to drive progress, time labels, tips, the wave
 * animation and the hand-off to video making. The template comes either in the arguments or, when
 * absent, from a fetch by id and URL that ends in updatePicInfo. Both paths finish in setData,
 * which loads the image and sizes the progress bar. Record permission is checked on every resume
 * and after a cancelled gesture, and a dialog offers the app settings when the permission is
 * missing.
 */
package com.xp.lormetec.ui.fragment;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IRecordView;
import com.xp.lormetec.ui.presenter.FindDubPresenter;
import com.xp.lormetec.ui.presenter.FindInspirationPresenter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.PPicPresenter;
import com.xp.lormetec.ui.presenter.RecordPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.SystemHelper;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.widget.view.CircleWaveView;

import java.io.Serializable;

public class RecordFragment extends BaseFragment implements View.OnClickListener,
        IRecordView {

    /**
     * Fixed tag passed to every DebugLog call in this class.
     */
    private static final String TAG = "RecordFragment";
    private CircleWaveView mCircleWaveView;
    private RecordPresenter mPresenter;
    private ValueAnimator mRecordTextAnimator;
    private ImageButton mImageButton;
    private GifImageView mGifImageView;
    private ProgressBar mProgressBar;
    /**
     * mTVCur and mTVAll show the current and total record time, while mTVLimitTime shows the
     * extra-time text; the show/hide methods keep the pair and mTVLimitTime mutually exclusive.
     */
    private TextView mTVCur, mTVAll, mTVLimitTime, mTVRecordText;
    private RelativeLayout mRLTitle;
    private SoundsExpTemplates mPicInfo;
    private Dialog mDialog;
    /**
     * Optional subject from the arguments, copied onto a fetched template in updatePicInfo when it
     * is a SoundsWorks.Subject with an id other than -1.
     */
    private Serializable subject;
    private View mViewTipCancel, mViewTipRecord;
    /**
     * Expanded height of the record-text view in pixels; its collapsed height is 0.
     */
    private int mRecordTextHeight;
    /**
     * Stored as a negative pixel value, so it can be compared directly with an upward finger
     * movement, which gives a negative Y delta.
     */
    private int scrollUpDistance;
    /**
     * Y position of the finger on ACTION_DOWN, moved far below the button once a swipe-up cancel
     * has fired.
     */
    private float mDownY;

    FindInspirationPresenter findInspirationPresenter;
    FindDubPresenter findDubPresenter;

    /**
     * Three segments for the limit-time label, built lazily by initRes; slot 1 is rewritten by
     * each updateTimeText call.
     */
    private String[] timeTexts;
    private int[] textColors;

    /**
     * Dismisses and releases the permission dialog, but only while the host activity is still
     * alive; the reference is cleared so a later showDialog builds a new one.
     */
    private void cancelDialog() {
        if (mDialog != null && mContext != null && !((BaseActivity) mContext).isFinishing()) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Binds every view this fragment touches and reads the dimension resources; it must run before
     * initViews, which installs listeners on these views.
     */
    private void findViews(final View view) {
        mRLTitle = (RelativeLayout) view.findViewById(R.id.rl_top);
        view.findViewById(com.xp.lormetec.R.id.iv_back).setOnClickListener(this);
        view.findViewById(com.xp.lormetec.R.id.tv_page_title).setVisibility(View.GONE);
        mGifImageView = (GifImageView) view.findViewById(R.id.image);
        mGifImageView.setWrapContent(true);
        ViewCompat.setElevation(mGifImageView, getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.image_elevation));
        mTVLimitTime = (TextView) view.findViewById(com.xp.lormetec.R.id.tv_limit_time);
        mImageButton = (ImageButton) view.findViewById(com.xp.lormetec.R.id.record_btn);
        mProgressBar = (ProgressBar) view.findViewById(com.xp.lormetec.R.id.record_progress);
        mTVCur = (TextView) view.findViewById(com.xp.lormetec.R.id.time_current);
        mTVAll = (TextView) view.findViewById(R.id.time);
        mCircleWaveView = (CircleWaveView) view.findViewById(com.xp.lormetec.R.id.wave_button);
        mViewTipCancel = view.findViewById(com.xp.lormetec.R.id.tip_cancel);
        mViewTipRecord = view.findViewById(com.xp.lormetec.R.id.tip_record);
        mTVRecordText = (TextView) view.findViewById(com.xp.lormetec.R.id.tv_record_text);
        view.findViewById(com.xp.lormetec.R.id.tv_inspiration).setOnClickListener(this);
        view.findViewById(com.xp.lormetec.R.id.tv_text_inspiration).setOnClickListener(this);
        mRecordTextHeight = getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.record_text_height);
        scrollUpDistance = -getResources().getDimensionPixelSize(com.xp.lormetec.R.dimen.scroll_up_cancel_distance);
    }

    /**
     * Shows the no-permission dialog when RECORD_AUDIO is not granted, and otherwise only logs.
     */
    private void hasAuthority() {
        DebugLog.d(TAG, DebugLog.isDebug() ? "hasAuthority" : "");
        if (!SystemHelper.checkPermission(Manifest.permission.RECORD_AUDIO, mContext)) {
            showDialog();
            DebugLog.d(TAG, DebugLog.isDebug() ? "hasAuthority:false" : "");
        }
        DebugLog.d(TAG, DebugLog.isDebug() ? "hasAuthority:true" : "");
    }

    /**
     * Fills the label texts and colours once, on first use. Segments 0 and 2 share the same dark
     * colour, and segment 1, the seconds count, gets the highlight colour.
     */
    private void initRes() {
        if (timeTexts == null) {
            timeTexts = new String[3];
            timeTexts[0] = getString(com.xp.lormetec.R.string.extra_record);
            timeTexts[2] = "...";
        }
        if (textColors == null) {
            textColors = new int[3];
            textColors[0] = Color.parseColor("#222222");
            textColors[1] = Color.parseColor("#fbab00");
            textColors[2] = textColors[0];
        }
    }

    /**
     * Creates the presenter, reads the template and subject from the arguments bundle, and wires
     * the press-and-hold gesture. It then either shows the template at once or asks the presenter
     * to fetch it, which ends in updatePicInfo.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViews(final Bundle bundle) {
        mPresenter = new RecordPresenter(this);
        mPicInfo = (SoundsExpTemplates) bundle
                .getSerializable("KEY_PIC_INFO");
        subject = bundle.getSerializable("KEY_SUBJECT");
        // Hands the image view to the presenter as its load callback before any image load starts
        // in setData.
        mPresenter.setLoadCallback(mGifImageView);
        mImageButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        DebugLog.d(TAG, DebugLog.isDebug() ? "ACTION_DOWN" : "");
                        mImageButton.setPressed(true);
                        if (mPresenter != null) {
                            mPresenter.startRecording();
                        }
                        if (mGifImageView != null) {
                            mGifImageView.restart();
                        }
                        mDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Example: with a cancel distance of 100 px, a press at y=500 that moves
                        // to y=390 gives -110, which is at or below -100, so the take is
                        // discarded.
                        float scrollDistance = event.getY() - mDownY;
                        DebugLog.d(TAG, DebugLog.isDebug() ? ("ACTION_MOVE:scrollDis=" + scrollDistance + ",scrollUpDistance=" + scrollUpDistance) : "");
                        if (scrollDistance <= scrollUpDistance) { //向上滑动超过取消距离时,取消录音。
                            if (mPresenter.isRecording()) {
                                mPresenter.stopRecord(false);
                                if (mGifImageView != null) {
                                    mGifImageView.restart();
                                }
                                // Pushes the reference point far below the finger, so every later
                                // move in this gesture gives a large positive delta and the cancel
                                // fires only once per press.
                                mDownY = -1000;
                                EditorPingback.reportSoundPageOpen();
                            }
                        }
                        break;
                    // Lifting the finger stops recording with true, the same call that reaches
                    // makeSuccess or recordNotEnough through the presenter; the swipe-up and
                    // cancel paths pass false.
                    case MotionEvent.ACTION_UP:
                        DebugLog.d(TAG, DebugLog.isDebug() ? "ACTION_UP" : "");
                        mImageButton.setPressed(false);
                        if (mPresenter != null) {
                            mPresenter.stopRecord(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        DebugLog.d(TAG, DebugLog.isDebug() ? "ACTION_CANCEL" : "");
                        mImageButton.setPressed(false);
                        if (mPresenter != null) {
                            mPresenter.stopRecord(false);
                        }
                        // A cancelled touch stream re-runs the permission check, so a missing
                        // RECORD_AUDIO grant surfaces the settings dialog here too.
                        hasAuthority();
                        break;
                }

                // Consuming every event keeps the MOVE and UP events of the gesture coming to this
                // listener.
                return true;
            }
        });
        // Without a template in the bundle, the id defaults to -1 and the URL to null; setData is
        // deferred until the presenter delivers a result.
        if (mPicInfo == null) {
            mPresenter.getTemplateById(bundle.getInt("KEY_PIC_ID", -1), bundle
                    .getString("KEY_PIC_URL", null));
        } else {
            setData();
        }
    }

    /**
     * Packs the template (possibly null), its id and URL, and an optional subject into the
     * arguments that initViews reads back.
     */
    public static RecordFragment newInstance(SoundsExpTemplates template,
                                             int id, String url, Serializable serializable) {
        RecordFragment fragment = new RecordFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_PIC_INFO", template);
        bundle.putInt("KEY_PIC_ID", id);
        bundle.putString("KEY_PIC_URL", url);
        bundle.putSerializable("KEY_SUBJECT", serializable);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Requires mPicInfo to be non-null; it is called from initViews when the bundle holds a
     * template, and from updatePicInfo after a fetch.
     */
    private void setData() {
        DebugLog.d(TAG, DebugLog.isDebug() ? "setData" : "");
        if (mPresenter != null && mPicInfo.isHasBGMList()) {
            mPresenter.downloadBGM(mPicInfo.getExpBackgroundMusic());
        }
        // The image size can only be set once the view has been laid out; the listener removes
        // itself on its first callback, so the params are applied once per setData call.
        mGifImageView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        ViewUtils.removeLayoutListener(
                                mGifImageView, this);
                        DebugLog.d(TAG, DebugLog.isDebug() ? ("mGifImageView.h=" + mGifImageView.getHeight()) : "");
                        PPicPresenter.setImageParams(mGifImageView, mPicInfo, getResources()
                                .getDimensionPixelSize(com.xp.lormetec.R.dimen.edit_image_min_size));
                    }
                });
        if (mPresenter != null) {
            mPresenter.startLoadImage(mImageLoader, mPicInfo, mGifImageView);
        }
        // Short templates cap the progress bar at 15000 and leave the total-time label and the
        // presenter's max record time unset. Other templates use getDurtion()*10 for all three,
        // e.g. 300 gives 3000.
        if (isExpVisualized()) {
            mProgressBar.setMax(15000);
        } else {
            mProgressBar.setMax(mPicInfo.getDurtion() * 10);
            mTVAll.setText(RecordPresenter.stringForTime(mPicInfo.getDurtion() * 10, true));
            mPresenter.setMaxRecordTime(mPicInfo.getDurtion() * 10);
        }
        if (mPresenter != null) {
            mPresenter.pingVisitVoiceRecordPage(mPicInfo);
        }
    }

    /**
     * Animates the record-text view's height from its current value to the target over 300 ms,
     * reusing one animator.
     */
    private void startAnimator(int height) {
        // A running animation is cancelled first, so the new one starts from whatever height the
        // view has reached.
        if (mRecordTextAnimator != null && mRecordTextAnimator.isRunning()) {
            mRecordTextAnimator.cancel();
        }
        if (mRecordTextAnimator == null) {
            mRecordTextAnimator = new ValueAnimator();
            mRecordTextAnimator.setDuration(300L);
            mRecordTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int h = (Integer) animation.getAnimatedValue();
                    mTVRecordText.getLayoutParams().height = h;
                    mTVRecordText.requestLayout();
                }
            });
        }
        // Because the start value is read from the live layout params, reversing mid-animation
        // continues smoothly instead of jumping.
        mRecordTextAnimator.setIntValues(mTVRecordText.getLayoutParams().height, height);
        mRecordTextAnimator.start();
    }

    @Override
    public int getGifDurtion() {
        return mPicInfo == null ? 10000 : mPicInfo.getDurtion() * 10;
    }

    @Override
    public Handler getHandler() {
        if (mContext instanceof BaseActivity) {
            return ((BaseActivity) mContext).getHandler();
        } else {
            return null;
        }
    }

    @Override
    public int getPageId() {
        return 83;
    }

    @Override
    public SoundsExpTemplates getPicInfo() {
        return mPicInfo;
    }

    @Override
    public String getPicLocalPath() {
        return mImageLoader == null || mPicInfo == null ? null : mImageLoader
                .getLocalPathFromDiskCache(mPicInfo.getUrl());
    }

    @Override
    public void hideAllTime() {
        ViewUtils.setVisibilityIfChanged(mTVAll, View.GONE);
        ViewUtils.setVisibilityIfChanged(mTVCur, View.GONE);
        ViewUtils.setVisibilityIfChanged(mTVLimitTime, View.GONE);
    }

    @Override
    public void hideRecordText() {
        if (mTVRecordText.getLayoutParams().height != 0) {
            startAnimator(0);
        }
    }

    @Override
    public void hideTipCancelView() {
        ViewUtils.setVisibilityIfChanged(mViewTipCancel, View.GONE);
        ViewUtils.setVisibilityIfChanged(mViewTipRecord, View.VISIBLE);
    }

    @Override
    public void hideTitleView() {
        ViewUtils.setVisibilityIfChanged(mRLTitle, View.GONE);
    }

    @Override
    public boolean isExpVisualized() {
        if (mPicInfo != null && mPicInfo.isShortTemplate()) {
            DebugLog.d(TAG, DebugLog.isDebug() ? "isExpVisualized:true" : "");
            return true;
        }
        DebugLog.d(TAG, DebugLog.isDebug() ? "isExpVisualized:false" : "");
        return false;
    }

    @Override
    public void loadImageFail() {
        AppUtils.showToast(com.xp.lormetec.R.string.load_template_fail);
        if (mContext != null) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void makeSuccess(final int recordTime) {
        IPresenter.openMakeVideoActivity((BaseActivity) mContext, mPicInfo, recordTime, isExpVisualized() ? recordTime : mPicInfo.getDurtion() * 10, 1);
    }

    /**
     * Ignored while the presenter reports that it is making, so the activity is not closed
     * mid-process. Otherwise it finishes with a slide-out-right transition.
     */
    public void onBackPressed() {
        if (mPresenter.isMaking()) {
            return;
        }
        if (mContext != null && !((BaseActivity) mContext).isFinishing()) {
            ((BaseActivity) mContext).finish();
            ((BaseActivity) mContext).overridePendingTransition(
                    com.xp.lormetec.R.anim.zt_anim_slide_in_left,
                    com.xp.lormetec.R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case com.xp.lormetec.R.id.iv_back:
                onBackPressed();
                break;
            case com.xp.lormetec.R.id.tv_inspiration:
                // 点击灵感
                if (mPicInfo == null) {
                    break;
                }
                if (findInspirationPresenter == null) {
                    findInspirationPresenter = new FindInspirationPresenter(this, mPicInfo.getId());
                }
                findInspirationPresenter.showFindInspirationDialog((BaseActivity) mContext);
                EditorPingback.reportRecordTipOpen();
                break;
            case com.xp.lormetec.R.id.tv_text_inspiration:
                // 热门文案
                if (mPicInfo == null) {
                    break;
                }
                if (findDubPresenter == null) {
                    // A chosen dub text is routed through setRecordText, which expands the text
                    // area if needed.
                    findDubPresenter = new FindDubPresenter(mPicInfo.getId(), new FindDubPresenter.OnDubSelectedListener() {
                        @Override
                        public void onDubSelected(String dub) {
                            setRecordText(dub);
                        }
                    });
                }
                findDubPresenter.showFindInspirationDialog((BaseActivity) mContext);
                EditorPingback.reportSoundShare();
                break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(com.xp.lormetec.R.layout.fragment_record, container,
                false);
        findViews(view);
        initViews(getArguments());
        return view;
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mGifImageView != null) {
            mGifImageView.setPaused(false);
        }
        hasAuthority();
    }

    @Override
    public void recordNotEnough() {
        AppUtils.showToast(com.xp.lormetec.R.string.record_time_short);
    }

    @Override
    public void setIsUpdateRandomly(boolean is) {
        DebugLog.d(TAG, DebugLog.isDebug() ? ("setIsUpdateRandomly:isUpdateRandomly=" + is) : "");
        if (is) {
            mCircleWaveView.startAnimator();
            ViewUtils.setVisibilityIfChanged(mCircleWaveView, View.VISIBLE);
            showTipCancelView();
        } else {
            ViewUtils.setVisibilityIfChanged(mCircleWaveView, View.GONE);
            mCircleWaveView.stopAnimator();
            hideTipCancelView();
        }
    }

    @Override
    public void setRecordText(String text) {
        if (TextUtils.isEmpty(text)) {
            hideRecordText();
        } else {
            if (mTVRecordText.getLayoutParams().height != mRecordTextHeight) {
                startAnimator(mRecordTextHeight);
            }
            mTVRecordText.setText(text);
        }
    }

    @Override
    public void setTimeTextEmpty() {
        if (mTVLimitTime != null) {
            mTVLimitTime.setText("");
        }
    }

    @Override
    public void showDialog() {
        mDialog = DialogUtils.createNormalDialogWithButtons(getActivity(),
                getString(com.xp.lormetec.R.string.no_power_to_record),
                new DialogUtils.DialogListener() {

                    @Override
                    public void onOk() {
                        cancelDialog();
                        SystemHelper.openAppSettings((Activity) mContext);
                    }

                    @Override
                    public void onCancel() {
                        cancelDialog();
                        onBackPressed();
                    }
                }, getString(com.xp.lormetec.R.string.got_it), getResources().getString(
                com.xp.lormetec.R.string.go_to_set));
        // The back key dismisses the dialog and finishes the activity; returning false leaves the
        // key event unconsumed.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mDialog.dismiss();
                    ((Activity) mContext).finish();
                }
                return false;
            }
        });
        // The dialog is shown only while the host activity is not finishing.
        if (!((Activity) mContext).isFinishing()) {
            mDialog.show();
        }
    }

    @Override
    public void showExtraTime() {
        ViewUtils.setVisibilityIfChanged(mTVAll, View.GONE);
        ViewUtils.setVisibilityIfChanged(mTVCur, View.GONE);
        ViewUtils.setVisibilityIfChanged(mTVLimitTime, View.VISIBLE);
    }

    @Override
    public void showNetErrorToast() {
        AppUtils.showToast(com.xp.lormetec.R.string.no_network_connected_toast);
    }

    @Override
    public void showStartEndTime() {
        ViewUtils.setVisibilityIfChanged(mTVAll, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mTVCur, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mTVLimitTime, View.GONE);
    }

    @Override
    public void showTipCancelView() {
        ViewUtils.setVisibilityIfChanged(mViewTipCancel, View.VISIBLE);
        ViewUtils.setVisibilityIfChanged(mViewTipRecord, View.GONE);
    }

    @Override
    public void showTitleView() {
        ViewUtils.setVisibilityIfChanged(mRLTitle, View.VISIBLE);
    }

    @Override
    public void startMakeVideo() {
        showLoadingDialog();
        setProgressBarCancelable(false);
        if (mGifImageView != null) {
            mGifImageView.setPaused(true);
        }
    }

    @Override
    public void updatePicInfo(final SoundsExpTemplates info) {
        DebugLog.d(TAG, DebugLog.isDebug() ? "updatePicInfo" : "");
        if (info == null) {
            ((Activity) mContext).finish();
        } else {
            mPicInfo = info;
            DebugLog.d(TAG, DebugLog.isDebug() ? ("updatePicInfo:serializable=" + subject) : "");
            if (subject instanceof SoundsWorks.Subject && ((SoundsWorks.Subject) subject).getId() != -1L) {
                DebugLog.d(TAG, DebugLog.isDebug() ? ("updatePicInfo:serializable.id=" + ((SoundsWorks.Subject) subject).getId()) : "");
                mPicInfo.setSubject((SoundsWorks.Subject) subject);
            }
            setData();
        }
    }

    @Override
    public void updateProgress(final int progress) {
        if (mProgressBar != null && mPresenter != null) {
            mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void updateRecordTime(final long time) {
        if (mTVCur != null && mPresenter != null) {
            mTVCur.setText(RecordPresenter.stringForTime(time, false));
        }
    }

    @Override
    public void updateTimeText(long currentPosition) {
        initRes();
        if (mTVLimitTime != null) {
            // Whole seconds rounded up by one: e.g. 2500 becomes 2500/1000+1 = 3, so the middle
            // segment reads "3s"; 0 reads "1s".
            timeTexts[1] = (currentPosition / 1000 + 1) + "s";
            TextSpanUtil.highlightSegments(mTVLimitTime, timeTexts, textColors, null);
        }
    }

}
