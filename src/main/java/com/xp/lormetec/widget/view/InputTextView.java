/*
 * A text-entry panel that shows a character counter under the edit box and four tappable tiles,
 * and reports text edits and tile taps to one optional ActionListener. create() lays it out for
 * message type 32769 and then starts observeLayout(). observeLayout() tracks the smallest visible
 * window height seen so far and passes it to updateHeight(), which only ever shrinks the panel and
 * its edit box. Once the visible height rises above that minimum, the listener removes itself.
 */
package com.xp.lormetec.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.ViewUtils;

@SuppressLint("ClickableViewAccessibility")
public class InputTextView extends FrameLayout {
    /**
     * Set only through setActionListener. It may stay null, so every callback below checks it
     * before calling.
     */
    private ActionListener actionListener;

    public interface ActionListener {
        void onActionSelected(int actionType);

        void onTextChanged(String content);
    }

    private Context context;
    protected EditText editText;
    protected TextView wordNumText;
    /**
     * Used only to format the counter text. Up to the limit the counter reads like "12/200"; past
     * it the text comes from ViewUtils.buildPageCountText.
     */
    private int textLimit = 200;

    protected RelativeLayout choosePhotoLayout;
    protected RelativeLayout chooseCameraLayout;
    protected RelativeLayout chooseSaveLayout;
    protected RelativeLayout chooseWorkLayout;

    public InputTextView(Context context) {
        super(context);
        initView(context);
    }

    public InputTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public InputTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The LayoutParams object is attached before the switch changes its height. Later writes to
     * lp.height still take effect because the view holds this same object.
     */
    public static InputTextView create(Context context, int messageType) {
        InputTextView view = new InputTextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        switch (messageType) {
        case 32769:
            lp.height = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_height);
            int padding = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_padding);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_grid_margin);
            // Fits four square tiles in one row between two side paddings and three gaps, using
            // integer division. For example, a 1080 px screen with 30 px padding and 20 px margin
            // gives (1080 - 60 - 60) / 4 = 240 px.
            int size = (ScreenUtils.screenWidth - 2 * padding - 3 * margin)/4;
            view.choosePhotoLayout.getLayoutParams().height = size;
            view.choosePhotoLayout.getLayoutParams().width = size;
            view.chooseCameraLayout.getLayoutParams().height = size;
            view.chooseCameraLayout.getLayoutParams().width = size;
            view.chooseSaveLayout.getLayoutParams().height = size;
            view.chooseSaveLayout.getLayoutParams().width = size;
            view.chooseWorkLayout.getLayoutParams().height = size;
            view.chooseWorkLayout.getLayoutParams().width = size;
            int tipsH = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_num_height);
            // The edit box gets what is left after one tile row and room for three counter-height
            // rows. With a height of 800, size 240 and tipsH 40, that is 800 - 240 - 120 = 440.
            view.editText.getLayoutParams().height = lp.height - size - 3*tipsH;
            view.editText.setHint(context.getString(R.string.square_publish_hint_text));
            break;
        default:
            break;
        }
        // This runs for every type. For types other than 32769 the height stays WRAP_CONTENT,
        // which is negative, so updateHeight's h < height test fails for any non-negative h and
        // nothing shrinks.
        view.observeLayout();
        return view;
    }

    /**
     * Starts at the full screen height, so the first visible frame no taller than the screen is
     * taken as the new minimum.
     */
    int minVisibleHeight = ScreenUtils.screenHeight;

    private void initView(Context context) {
        this.context = context;
        View v = View.inflate(context, R.layout.view_input_text, null);
        addView(v);
        editText = (EditText) findViewById(R.id.et_opinion);
        wordNumText = (TextView) findViewById(R.id.tv_word_num);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the trimmed text, so whitespace-only input clears the counter and reports
                // "". Any other input reports the untrimmed string.
                int num = s.toString().trim().length();
                if (num == 0) {
                    wordNumText.setText("");
                    if (actionListener != null) {
                        actionListener.onTextChanged("");
                    }
                } else {
                    if (num > textLimit) {
                        wordNumText.setText(ViewUtils.buildPageCountText(num, textLimit, InputTextView.this.context));
                    } else {
                        wordNumText.setText(String.valueOf(num) + "/" + textLimit);
                    }
                    if (actionListener != null) {
                        actionListener.onTextChanged(s.toString());
                    }
                }
            }
        });
        editText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DebugLog.debug("InputTextView", DebugLog.isDebug()? "mETOption.getScrollY() = " + editText.getScrollY() : "");
                // Past six lines the edit box has its own content to scroll, so the parent is told
                // not to steal the gesture. Returning false still lets the EditText handle the
                // touch itself.
                if (editText.getLineCount() > 6) {
                    // 通知父控件不要干扰
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }

        });
        // Each tile reports a fixed action code to the listener and does nothing if no listener is
        // set.
        choosePhotoLayout = (RelativeLayout) v.findViewById(R.id.rl_choose_photo);
        choosePhotoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // choose photo
                    actionListener.onActionSelected(36866);
                }
            }
        });
        chooseCameraLayout = (RelativeLayout) v.findViewById(R.id.rl_choose_camear);
        chooseCameraLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // choose camera
                    actionListener.onActionSelected(36865);
                }
            }
        });
        chooseSaveLayout = (RelativeLayout) v.findViewById(R.id.rl_choose_save);
        chooseSaveLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // choose saved
                    actionListener.onActionSelected(36867);
                }
            }
        });
        chooseWorkLayout = (RelativeLayout) v.findViewById(R.id.rl_choose_work);
        chooseWorkLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // choose work
                    actionListener.onActionSelected(36871);
                }
            }
        });
    }

    /**
     * Each call adds another global layout listener, so this should be called once per view.
     * create() already calls it.
     */
    public void observeLayout() {
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 获取根布局在窗体的可视区域
                final Rect r = new Rect();
                getWindowVisibleDisplayFrame(r);
                DebugLog.info("InputTextView", DebugLog.isDebug()? "r.height()=" + r.height() : "");
                DebugLog.info("InputTextView", DebugLog.isDebug()? "minVisibleHeight=" + minVisibleHeight : "");
                // A taller visible frame than the recorded minimum ends the tracking, so the panel
                // never grows back. For example, if the keyboard drops the visible height from
                // 1920 to 1100, updateHeight gets 1100 minus the top bar height, and a later
                // return to 1920 removes the listener.
                if (minVisibleHeight < r.height()) {
                    ViewUtils.removeLayoutListener(InputTextView.this, this);
                } else {
                    minVisibleHeight = r.height();
                    // 更新布局中控件的高度
                    updateHeight(minVisibleHeight - context.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height));
                }
            }
        });
    }

    /**
     * Applies h only when it is smaller than the current height. It recomputes the tile size the
     * same way create() does, but resizes only the edit box; the tiles keep their size.
     */
    public void updateHeight(int h) {
        if (h < getLayoutParams().height) {
            DebugLog.info("InputTextView", "updateHeight:height=" + h);
            getLayoutParams().height = h;
            int padding = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_padding);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_grid_margin);
            int size = (ScreenUtils.screenWidth - 2 * padding - 3 * margin)/4;
            int tipsH = context.getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_num_height);
            editText.getLayoutParams().height = h - size - 3*tipsH;
            // Needed so the changed layout params are measured and drawn again.
            requestLayout();
        }
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        // Trimmed, the same way the counter measures text.
        return editText.getText().toString().trim();
    }

    public void setActionListener(ActionListener listener) {
        actionListener = listener;
    }
}
