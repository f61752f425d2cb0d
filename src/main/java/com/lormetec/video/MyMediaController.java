/*
 * Builds a floating playback bar that drives a MediaPlayerControl and reports clicks and
 * visibility through ControlCallBack. Built in code, it makes a standalone window through
 * platform-internal classes, and show and hide add and remove that window's decor at the bottom
 * edge of the anchor view. Inflated from XML, it binds its own children and adds no window. A
 * Handler carries the timing: message 1 hides the bar, and MSG_SHOW_PROGRESS repaints position,
 * buffer and times while the bar is visible and playback or buffering continues. setAnchorView
 * inflates the controls, and a player must be set before show, clicks or keys reach it.
 */
package com.lormetec.video;

import com.xp.lormetec.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ToastUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a media player: a play/pause button, an exit
 * button and a progress slider. It keeps the controls in sync with the state
 * of the player.
 * <p>
 * When instantiated programmatically, the controls are put in a window
 * floating above the view specified with setAnchorView(). The window
 * disappears after being left idle for three seconds.
 */
public class MyMediaController extends FrameLayout {


    /**
     * Remembered so that bindViews reapplies the full-screen or normal layout each time
     * setAnchorView rebuilds the controls.
     */
    private boolean fullScreen = false;


    /**
     * Pixel sizes for the normal and full-screen layouts, read once by loadDimens; controllHeight
     * being 0 is what marks them as not yet loaded.
     */
    private int controllHeight;
    private int fullControllHeight;

    private int pauseLeft;
    private int fullPauseLeft;

    private int timeLeft;
    private int fullTimeLeft;

    private int timeTextSize;
    private int fullTimeTextSize;

    private int pauseWidth;
    private int fullPauseWidth;

    private int pauseHeight;
    private int fullPauseHeight;

    /**
     * Bar background in full screen; the normal layout uses a transparent background instead.
     */
    private int fullBgColor;

    private Context context;
    private MediaPlayerControl mediaPlayer;
    private ControlCallBack controlCallBack;
    private View anchorView;
    private WindowManager windowManager;
    /**
     * Window created by initWindow with this view as its content; decorView is its top view, the
     * one added to and removed from windowManager.
     */
    private Window window;
    private View decorView;
    /**
     * Built once in initLayoutParams; updateAnchorPosition rewrites width, x and y before each add
     * and on anchor layout changes.
     */
    private WindowManager.LayoutParams layoutParams;
    private ProgressBar progressBar;
    private TextView timeView;
    private TextView currentTimeView;
    private ImageView pauseButton;
    private ImageView escButton;
    /**
     * formatter writes into timeBuilder, so stringForTime clears the buffer before each call and
     * returns only that call's text.
     */
    StringBuilder timeBuilder;
    Formatter formatter;

    /**
     * True from the addView in show until hide removes the window; progress ticks and anchor
     * layout updates run only while it is set.
     */
    private boolean showing;
    /**
     * Set while the user drags the seek bar, so updateProgress returns early and ticks do not move
     * the thumb under the finger.
     */
    private boolean dragging;
    /**
     * When false, show returns at once; a bar already on screen is not hidden by this flag.
     */
    private boolean showControl = true;
    private final String TAG = "MyMediaController";

    /**
     * This view itself when inflated from XML, otherwise the layout from makeControllerView; while
     * null, updatePlayPauseButton does nothing.
     */
    private View rootView;

    private CharSequence playDescription;
    private CharSequence pauseDescription;

    /**
     * Host hooks: visibility is reported after every show that passes the showControl check and
     * after each hide that is not skipped; onPlayPauseClick runs before the player is toggled.
     */
    public interface ControlCallBack {
        void onVisibilityChanged(boolean visibilityChanged);

        void onPlayPauseClick();
        void onEscClick();
    }

    public MyMediaController(Context context) {
        this(context, true);
    }

    /**
     * Inflation path: no window or layout params are made, so show never adds a window, and the
     * children inflated inside this view are bound in onFinishInflate.
     */
    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        rootView = this;
        this.context = context;
    }

    /**
     * Prepares layout params and the standalone window; the controls appear in it only after
     * setAnchorView inflates them.
     */
    public MyMediaController(Context context, boolean useFastForward) {
        super(context);
        this.context = context;
        initLayoutParams();
        initWindow();
    }

    /**
     * Every lookup tolerates a missing view, but the closing layout step expects the pause button
     * and time view to exist. A bar max of 1000 lets progress be set in thousandths of the
     * duration.
     */
    private void bindViews(View controllerView) {
        Resources resources = context.getResources();
        playDescription = resources.getText(R.string.lockscreen_transport_play_description);
        pauseDescription = resources.getText(R.string.lockscreen_transport_pause_description);

        pauseButton = (ImageView) controllerView.findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }
        escButton = (ImageView) controllerView.findViewById(R.id.esc);
        if (escButton != null) {
            escButton.setOnClickListener(escClickListener);
        }

        progressBar = (ProgressBar) controllerView.findViewById(R.id.mediacontroller_progress);
        if (progressBar != null) {
            // Only a SeekBar takes user drags; a plain ProgressBar only displays.
            if (progressBar instanceof SeekBar) {
                ((SeekBar) progressBar).setOnSeekBarChangeListener(seekBarListener);
            }
            progressBar.setMax(1000);
        }

        timeView = (TextView) controllerView.findViewById(R.id.time);
        currentTimeView = (TextView) controllerView.findViewById(R.id.time_current);
        timeBuilder = new StringBuilder();
        formatter = new Formatter(timeBuilder, Locale.getDefault());
        // Re-applies the current mode so a rebuilt layout matches what setfullScreen last chose.
        if (fullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Splits milliseconds into fields and drops the remainder: 3725000 gives 1:02:05, while 65000
     * has no hours and gives 01:05.
     */
    private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to this buffer, so without clearing it the text of earlier calls
        // would stay in front.
        timeBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * On any failure the exception is logged and windowManager is cleared, so show adds no
     * window. window and decorView then stay null, and updateAnchorPosition does nothing.
     */
    private void initWindow() {

        if (context != null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            try {
                // Create a standalone window through the platform's internal classes
                if (ToastUtils.isMarshmallowOrLater()) {
                    // From Marshmallow on, the window class is constructed directly with the
                    // application context; earlier releases go through a factory method with the
                    // view's context.
                    final Class<?> clazz = Class.forName("com.android.internal.policy.PhoneWindow");
                    final Constructor<?> constructor = clazz.getConstructor(Context.class);
                    window = (Window) constructor.newInstance(getContext().getApplicationContext());
                } else {
                    final Class<?> clazz = Class.forName("com.android.internal.policy.PolicyManager");
                    final Method method = clazz.getMethod("makeNewWindow", Context.class);
                    window = (Window) method.invoke(null, getContext());
                }
                // requestFeature must run before setContentView, an order the platform enforces by
                // throwing.
                window.setWindowManager(windowManager, null, null);
                window.requestFeature(Window.FEATURE_NO_TITLE);
                decorView = window.getDecorView();
                // A touch-down that reaches the decor's listener hides the bar.
                decorView.setOnTouchListener(touchListener);
                window.setContentView(this);
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // Volume keys pressed while this window has focus adjust the music stream.
                window.setVolumeControlStream(AudioManager.STREAM_MUSIC);

                // Taking focus lets dispatchKeyEvent see media, back and menu keys;
                // FOCUS_AFTER_DESCENDANTS gives children the first chance at focus.
                setFocusable(true);
                setFocusableInTouchMode(true);
                setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing windowManager here means no later show adds a window.
                windowManager = null;

                DebugLog.log(TAG, DebugLog.isEnabled() ? "e=" + e : "");
            }
        }


    }

    /**
     * Top-left gravity makes x and y absolute screen offsets for updateAnchorPosition.
     * FLAG_NOT_TOUCH_MODAL passes touches outside the bar to the windows behind it, and
     * FLAG_SPLIT_TOUCH lets a gesture span this window and others.
     */
    private void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.x = 0;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
        layoutParams.token = null;
        layoutParams.windowAnimations = 0;
    }

    private void updateAnchorPosition() {

        // Expects anchorView to be set whenever decorView exists; show and the anchor's layout
        // listener, the only callers, both run with an anchor.
        if (decorView != null) {

            int[] location = new int[2];

            anchorView.getLocationOnScreen(location);

            // Measuring first yields the bar height used for y, capped at the anchor's size.
            decorView.measure(MeasureSpec.makeMeasureSpec(anchorView.getWidth(),
                            MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(anchorView.getHeight(), MeasureSpec.AT_MOST));

            layoutParams.width = anchorView.getWidth();
            // Width equals the anchor width, so the centering term is 0 and x is the anchor's left
            // edge.
            layoutParams.x = location[0] + (anchorView.getWidth() - layoutParams.width) / 2;
            // Aligns the bar's bottom with the anchor's bottom: anchor top 200, height 600 and bar
            // height 120 give y = 680.
            layoutParams.y = location[1] + anchorView.getHeight() - decorView.getMeasuredHeight();

        }
    }

    /**
     * Only disables: a player that cannot pause greys the button, and an
     * IncompatibleClassChangeError from canPause is swallowed, leaving the button as is.
     */
    private void updatePauseEnabled() {
        try {
            if (pauseButton != null && !mediaPlayer.canPause()) {
                pauseButton.setEnabled(false);
            }
        } catch (IncompatibleClassChangeError ex) {
        }
    }

    /**
     * Keeps the window on the anchor when the anchor moves or resizes; the new params reach the
     * window only while it is added.
     */
    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
                                   int oldTop, int oldRight, int oldBottom) {
            updateAnchorPosition();
            if (showing) {
                windowManager.updateViewLayout(decorView, layoutParams);
            }
        }
    };
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the press starts a hide, and hideController is not forced, so a buffering
            // player keeps the bar up.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (showing) {
                    hideController();
                }
            }
            // Returning false leaves the event unconsumed by this listener, so the window's normal
            // touch handling still runs.
            return false;
        }
    };

    /**
     * Message 1 hides the controller and MSG_SHOW_PROGRESS refreshes progress. The Handler is bound to the
     * looper of the thread that constructs this view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int pos;
            switch (msg.what) {
                case 1:
                    hideController();
                    break;

                case MSG_SHOW_PROGRESS:
                    pos = updateProgress();
                    if (shouldUpdateProgress()) {
                        msg = obtainMessage(MSG_SHOW_PROGRESS);
                        // Aligns the next tick to the next whole second of playback: at position
                        // 12345 the delay is 1000 - 345 = 655 ms.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };


    /**
     * Ticks continue only while the bar is visible and not being dragged, and while the player is
     * playing or its buffer is still below 100 percent.
     */
    private boolean shouldUpdateProgress() {
        return !dragging && showing && (mediaPlayer.isPlaying() || (mediaPlayer.isBuffering()
                && mediaPlayer.getBufferPercentage() < 100));
    }

    /**
     * Reads position and duration once and pushes them into the bar and both time labels; returns
     * 0 without a player or while dragging, so the thumb stays under the finger.
     */
    private int updateProgress() {
        if (mediaPlayer == null || dragging) {
            return 0;
        }

        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        DebugLog.log(TAG,
                DebugLog.isEnabled() ? "setProgress:position=" + position : "");
        if (progressBar != null) {
            // A duration of 0 or less would divide by zero, so the primary progress is left as it
            // was.
            if (duration > 0) {
                // Widened to long because 1000 times an int position overflows past about 35
                // minutes; 30000 of 120000 ms gives 250.
                long pos = 1000L * position / duration;
                progressBar.setProgress((int) pos);
                DebugLog.log(TAG, DebugLog.isEnabled() ? "setProgress:" + pos : "");
            }
            int percent = mediaPlayer.getBufferPercentage();
            // Buffer percent 0 to 100 is scaled to the 0 to 1000 bar range, so 40 becomes 400.
            progressBar.setSecondaryProgress(percent * 10);
        }

        if (timeView != null) {
            timeView.setText(stringForTime(duration));
        }

        if (currentTimeView != null) {
            currentTimeView.setText(stringForTime(position));
        }

        // The returned position drives the tick alignment in the handler.
        return position;
    }

    private OnClickListener pauseClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (controlCallBack != null) {
                controlCallBack.onPlayPauseClick();
            }
            togglePlayPause();
            // Resets the auto-hide timer so the bar stays three seconds after the click.
            show(3000);
        }
    };
    private OnClickListener escClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {

            DebugLog.log(TAG,
                    DebugLog.isEnabled() ? "onClick mEsc:controlCallBack=" + controlCallBack : "");
            // Only the host acts on the exit button; the controller itself neither hides nor stops
            // playback.
            if (controlCallBack != null) {
                controlCallBack.onEscClick();
            }
        }
    };

    /**
     * The icon shows the action a click would take: pause while playing, play otherwise. A player
     * must be set once the pause button exists.
     */
    private void updatePlayPauseButton() {
        if (rootView == null || pauseButton == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            pauseButton.setImageResource(R.drawable.video_pause);
            pauseButton.setContentDescription(pauseDescription);
        } else {
            pauseButton.setImageResource(R.drawable.video_play);
            pauseButton.setContentDescription(playDescription);
        }
    }

    private void togglePlayPause() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        updatePlayPauseButton();
    }

    /**
     * Without a context it returns the current root unchanged; otherwise it inflates a fresh
     * layout with no parent, so setAnchorView supplies its layout params when adding it.
     */
    protected View makeControllerView() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "makeControllerView" : "");
        if (context == null) {
            return rootView;
        }
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.my_media_controll, null);
        bindViews(rootView);
        return rootView;
    }

    /**
     * Any hide already queued is removed, and a timeout of 0 schedules no new one. The
     * window is added only when an anchor and a WindowManager exist.
     */
    public void show(int timeout) {
        if (!showControl) {
            return;
        }
        // The window is added once per visible period; later calls only refresh the button,
        // restart ticks and reset the timer.
        if (!showing && anchorView != null && windowManager != null) {
            // Progress, focus and position are updated before addView, so the bar appears with
            // current values in the right place.
            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }

            updatePauseEnabled();
            updateAnchorPosition();
            windowManager.addView(decorView, layoutParams);
            showing = true;
        }
        updatePlayPauseButton();
        handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        // The new message is obtained before removeMessages, which touches only queued messages,
        // so earlier hide timers are cleared and this one is queued afterwards.
        Message msg = handler.obtainMessage(1);
        handler.removeMessages(1);
        // A timeout of 0, as sent on touch-down, keeps the bar up until something else hides it.
        if (timeout != 0) {
            handler.sendMessageDelayed(msg, timeout);
        }
        DebugLog.log(TAG, DebugLog.isEnabled() ? "controlCallBack=" + controlCallBack : "");

        // Reports the current flag even when no window could be added, in which case it is false.
        if (controlCallBack != null) {
            controlCallBack.onVisibilityChanged(showing);
        }
    }

    /**
     * A forced hide always goes ahead; a normal one is skipped while the player is buffering.
     * Nothing happens without an anchor.
     */
    public void hide(boolean force) {
        if (anchorView == null) {
            return;
        }
        // With no player set, isBuffering is not read and the hide proceeds.
        if (!(mediaPlayer != null && mediaPlayer.isBuffering()) || force) {
            if (showing) {
                try {
                    handler.removeMessages(MSG_SHOW_PROGRESS);
                    windowManager.removeView(decorView);
                } catch (IllegalArgumentException ex) {
                    // Removing a view that is not attached throws IllegalArgumentException; it is
                    // logged, and showing is still cleared so the flag matches the screen.
                    Log.w("MediaController", "already removed");
                }
                showing = false;
            }

            // Reported after every hide that is not skipped, even when the bar was already hidden.
            if (controlCallBack != null) {
                controlCallBack.onVisibilityChanged(showing);
            }
        }

    }

    public void showWithDefaultTimeout() {
        show(3000);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Not forced, so a buffering player keeps the bar visible; both the hide timer and the decor
     * touch listener come through here.
     */
    public void hideController() {
        hide(false);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // Acting only on the first down of a press stops key repeat from toggling playback many
        // times; up and repeat events are still consumed below.
        final boolean uniqueDown = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
        DebugLog.log(TAG,
                DebugLog.isEnabled() ? "dispatchKeyEvent:keyCode=" + keyCode + ",uniqueDown="
                        + uniqueDown : "");
        if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || keyCode == KeyEvent.KEYCODE_SPACE) {
            if (uniqueDown) {
                togglePlayPause();
                show(3000);
                if (pauseButton != null) {
                    pauseButton.requestFocus();
                }
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
            if (uniqueDown && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                updatePlayPauseButton();
                show(3000);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                || keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
            if (uniqueDown && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                updatePlayPauseButton();
                show(3000);
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_MUTE
                || keyCode == KeyEvent.KEYCODE_CAMERA) {
            // Volume, mute and camera keys go to normal dispatch without showing the bar.
            return super.dispatchKeyEvent(event);
        } else if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Back and menu force the bar away even while buffering, and the key is consumed.
            if (uniqueDown) {
                hide(true);
            }
            return true;
        }

        // Any other key shows the bar for three seconds before normal dispatch.
        show(3000);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // At this point rootView is set only by the XML constructor, so only inflated instances
        // bind their children here.
        if (rootView != null) {
            bindViews(rootView);
        }

    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class's name to accessibility services instead of FrameLayout's.
        event.setClassName(MyMediaController.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(MyMediaController.class.getName());
    }

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        public void onStartTrackingTouch(SeekBar bar) {
            // A one-hour timeout keeps the bar up for the whole drag; show also queues a progress
            // tick, which is removed just below once dragging is set.
            show(3600000);

            dragging = true;
            handler.removeMessages(MSG_SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            long newposition;
            // Progress set by updateProgress arrives here too and must not seek.
            if (!fromuser) {
                return;
            }

            // Maps the 0 to 1000 bar back to milliseconds in long arithmetic: duration 120000 at
            // progress 250 seeks to 30000.
            newposition = ((long) mediaPlayer.getDuration() * progress) / 1000L;
            // Seeks on every move, so playback follows the thumb during the drag.
            mediaPlayer.seekTo((int) newposition);
            if (currentTimeView != null)
                currentTimeView.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            // Clearing dragging first lets updateProgress read the player's position again.
            dragging = false;
            updateProgress();
            updatePlayPauseButton();
            show(3000);

            // Restarts the ticks that were removed when the drag started.
            handler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        }
    };

    /**
     * Kept distinct from the hide message 1, so each can be removed without touching the other.
     */
    private static final int MSG_SHOW_PROGRESS = 2;

    @Override

    public boolean onTouchEvent(MotionEvent event) {
        // A press keeps the bar up with no timeout, a release starts the three-second timer, and a
        // cancelled gesture hides the bar unless the player is buffering.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                show(0);
                break;
            case MotionEvent.ACTION_UP:
                show(3000);
                break;

            case MotionEvent.ACTION_CANCEL:
                hideController();
                break;
            default:
                break;
        }



        // Consumes every touch event, including actions not handled above.
        return true;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        show(3000);
        // Shows the bar but leaves the trackball event unhandled.
        return false;
    }

    /**
     * Sets the view to which the media controller floats on top.
     *
     * @param view the anchor view, typically the video surface
     */
    public void setAnchorView(View view) {
        // Moves the layout listener off the old anchor so it stops repositioning this bar.
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        anchorView = view;
        if (anchorView != null) {
            anchorView.addOnLayoutChangeListener(layoutChangeListener);
        }

        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);

        // Each call discards the current controls and inflates and binds a new set, so fields such
        // as pauseButton point at the new views afterwards.
        removeAllViews();
        View v = makeControllerView();
        addView(v, frameParams);
    }

    public void setControlCallBack(ControlCallBack controlCallBack) {
        this.controlCallBack = controlCallBack;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (progressBar != null) {
            progressBar.setEnabled(enabled);
        }
        if (escButton != null) {
            escButton.setEnabled(enabled);
        }
        // Runs after enabling the children, so a player that cannot pause keeps the pause button
        // disabled.
        updatePauseEnabled();
        super.setEnabled(enabled);
    }

    public void setIsShowControl(boolean isShowControl) {
        showControl = isShowControl;
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // Syncs the icon with the new player right away.
        updatePlayPauseButton();
    }

    /**
     * Stores the mode and applies it now; bindViews reapplies it whenever the controls are
     * rebuilt.
     */
    public void setfullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            enterFullScreen();
        } else {
            exitFullScreen();
        }
    }

    /**
     * Requires bound views: once rootView is set, pauseButton and timeView are dereferenced
     * without checks.
     */
    private void enterFullScreen() {
        DebugLog.log(TAG,
                DebugLog.isEnabled() ? "fullScreen:controllHeightFull=" + fullControllHeight : "");
        loadDimens();
        if (rootView != null) {
            rootView.setBackgroundColor(fullBgColor);
            if (getLayoutParams() != null) {
                // Only this view's own params get the full height here.
                getLayoutParams().height = fullControllHeight;
            }
            LinearLayout.LayoutParams pauseParams = (LinearLayout.LayoutParams) pauseButton.getLayoutParams();
            pauseParams.height = fullPauseHeight;
            pauseParams.width = fullPauseWidth;
            pauseParams.leftMargin = fullPauseLeft;
            // In full screen the pause button's right margin takes the full time offset, and the
            // time view's right margin takes the full pause offset.
            pauseParams.rightMargin = fullTimeLeft;

            LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
            timeParams.rightMargin = fullPauseLeft;
            // The exit button is set to GONE in full screen and back to VISIBLE when leaving it.
            ViewVisibilityUtils.setVisibility(escButton, View.GONE);
            DebugLog.log(TAG, DebugLog.isEnabled() ? "fullScreen:end" : "");
        }

    }

    /**
     * Restores the normal sizes and a transparent background; unlike the full-screen path, the
     * root's params also get the normal height.
     */
    private void exitFullScreen() {
        DebugLog.log(TAG,
                DebugLog.isEnabled() ? "quitFullScreen:controllHeight=" + controllHeight + ",mRoot="
                        + rootView : "");
        loadDimens();
        if (rootView != null) {
            rootView.setBackgroundColor(Color.TRANSPARENT);
            if (rootView.getLayoutParams() != null) {
                rootView.getLayoutParams().height = controllHeight;
            }
            if (getLayoutParams() != null) {
                getLayoutParams().height = controllHeight;
            }
            LinearLayout.LayoutParams pauseParams = (LinearLayout.LayoutParams) pauseButton.getLayoutParams();
            pauseParams.height = pauseHeight;
            pauseParams.width = pauseWidth;
            pauseParams.leftMargin = pauseLeft;
            pauseParams.rightMargin = timeLeft;

            LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) timeView.getLayoutParams();
            // Clears the right margin set in full screen.
            timeParams.rightMargin = 0;
            ViewVisibilityUtils.setVisibility(escButton, View.VISIBLE);
        }
    }

    /**
     * Reads all dimensions and the full-screen color on first use; if controll_height resolves to
     * 0, they are read again on each call.
     */
    private void loadDimens() {
        if (controllHeight == 0) {
            controllHeight = getResources().getDimensionPixelSize(R.dimen.controll_height);
            fullControllHeight = getResources().getDimensionPixelSize(R.dimen.full_controll_height);
            pauseLeft = getResources().getDimensionPixelSize(R.dimen.pase_left);
            fullPauseLeft = getResources().getDimensionPixelSize(R.dimen.full_pase_left);
            timeLeft = getResources().getDimensionPixelSize(R.dimen.time_left);
            fullTimeLeft = getResources().getDimensionPixelSize(R.dimen.full_time_left);
            timeTextSize = getResources().getDimensionPixelSize(R.dimen.time_text_size);
            fullTimeTextSize = getResources().getDimensionPixelSize(R.dimen.full_time_text_size);
            pauseWidth = getResources().getDimensionPixelSize(R.dimen.pause_width);
            fullPauseWidth = getResources().getDimensionPixelSize(R.dimen.full_pause_width);
            pauseHeight = getResources().getDimensionPixelSize(R.dimen.pause_height);
            fullPauseHeight = getResources().getDimensionPixelSize(R.dimen.full_pause_height);
            fullBgColor = getResources().getColor(R.color.full_control_bg);
        }
    }
}
