/*
 * Shows a full-screen text entry dialog that caps input at 50 characters and hands the result to
 * an AddTextCallBack. newInstance stores the callback, starting text and an action code in fields.
 * onCreateView makes a tap on the root view close the dialog and the finish view confirm, and adds
 * a TextWatcher that trims overlong input and enables or disables the finish view. A global layout
 * listener watches the visible window frame and closes the dialog when the soft keyboard closes.
 * Every close goes through cancelShow, which resets the keyboard flag and then either notifies the
 * callback or dismisses.
 */
package com.xp.lormetec.widget.view.dialogfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;

public class AddTextDialogFragment extends DialogFragment {
    private final String TAG = "AddTextDialogFragment";
    private View mRLAll;
    private EditText mETInput;
    private AddTextCallBack mAddTextCallBack;
    private String initText;
    /**
     * Set once a layout pass sees the keyboard open. Only after that does a keyboard-closed pass
     * call cancelShow, so layout passes before the keyboard first appears do not close the dialog.
     */
    private boolean isKeyBoardShow;
    private TextView mTVFinish;
    /**
     * Action code from newInstance; the value 2 sets the description hint and allows confirming
     * empty text.
     */
    private int action;
    private final int MAX_COMMENT_SIZE = 50;

    /**
     * Assigns the fields before the fragment is shown, so onCreateView can read them.
     */
    public static AddTextDialogFragment newInstance(AddTextCallBack addTextCallBack, String initText, int action) {
        AddTextDialogFragment addTextDialogFragment = new AddTextDialogFragment();
        addTextDialogFragment.mAddTextCallBack = addTextCallBack;
        addTextDialogFragment.initText = initText;
        addTextDialogFragment.action = action;
        return addTextDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title theme, with the window later set to match its parent, gives a full-screen
        // dialog.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        // The message string is built only in debug mode; otherwise an empty string is logged.
        DebugLog.info(TAG, DebugLog.isDebug() ? "onCreate" : "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.info(TAG, DebugLog.isDebug() ? "onCreateView" : "");
        mRLAll = inflater.inflate(R.layout.view_edit_text_popwin, container, false);
        mETInput = (EditText) mRLAll.findViewById(R.id.et_settext);
        mTVFinish = (TextView) mRLAll.findViewById(R.id.tv_finish);
        mRLAll.findViewById(R.id.rl_edit).setBackgroundColor(Color.WHITE);
        addLayoutListener();
        // A tap on the root view hides the keyboard before closing.
        mRLAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mRLAll.getContext(), mETInput);
                cancelShow();
            }
        });
        mTVFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current text, which the watcher has already trimmed to at most 50
                // characters.
                addText(mETInput.getText().toString());
            }
        });
        mETInput.addTextChangedListener(new TextWatcher() {

            private int selectionStart;
            private int selectionEnd;
            // Holds the buffer passed to onTextChanged. The trimming loop ends only because this
            // length drops as s is deleted from.
            private CharSequence lastText;


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = mETInput.getSelectionStart();
                selectionEnd = mETInput.getSelectionEnd();
                if (lastText.length() > MAX_COMMENT_SIZE) {
                    // The listener is removed while the text is rewritten, so the deletes and
                    // setText do not re-enter this method; it is added back afterwards.
                    mETInput.removeTextChangedListener(this);
                    AppUtils.showToast(MakePicConfig.getConfig()
                            .getApp().getResources().getString(R.string.input_no_more_than_50));
                    // Deletes the character before the cursor until 50 remain. For example, 48
                    // characters plus 5 pasted at the end loses the last 3, leaving the cursor at
                    // 50.
                    // With too few characters before the cursor (e.g. after setText), trims from the end.
                    if (selectionStart < lastText.length() - MAX_COMMENT_SIZE) {
                        selectionStart = lastText.length();
                        selectionEnd = lastText.length();
                    }
                    while (lastText.length() > MAX_COMMENT_SIZE) {
                        // Each pass removes the range from one before the cursor up to the
                        // selection end, then moves both indexes back by one.
                        s.delete(selectionStart - 1, selectionEnd);
                        selectionStart--;
                        selectionEnd--;
                    }
                    mETInput.setText(s);
                    mETInput.setSelection(selectionStart);
                    mETInput.addTextChangedListener(this);
                }
                // Runs on every change, including the one made by setInitText, so the finish
                // view's enabled state is right from the start.
                updateFinishBtn(mETInput.getText().length());

            }
        });
        // Runs after the watcher is attached, so a starting text longer than 50 characters is
        // trimmed too.
        setInitText();
        setHint();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.comment_dialog_fragment_bg);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Resize mode shrinks the visible frame when the keyboard opens, and that frame is
            // what the layout listener measures.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return mRLAll;
    }

    private void addLayoutListener() {
        mRLAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                mRLAll.getWindowVisibleDisplayFrame(rect);
                DebugLog.debug(TAG, DebugLog.isDebug() ? "rect left = " + rect.left + ", top = " + rect.top + ", right = " + rect.right + ", bottom = " + rect.bottom
                        : "");
                DebugLog.debug(TAG, DebugLog.isDebug() ? "mFLAll.height = " + mRLAll.getHeight() : "");
                DebugLog.debug(TAG, DebugLog.isDebug() ? "ScrrenHeight = " + ScreenUtils.screenHeight : "");
                // The tolerance is three times the top inset, with the inset taken as at least 50
                // px. Since rect.height() + rect.top equals rect.bottom, the test compares the
                // frame's bottom with the screen height. With a top of 60 the tolerance is 180: a
                // bottom of 1920 on a 1920 px screen counts as closed, and a bottom of 1100 counts
                // as open.
                final int kKeyboardMinHeight = rect.top > 50 ? rect.top : 50;
                // The visible frame reaching (almost) the screen bottom means the keyboard has been closed
                if (Math.abs(rect.height() + rect.top - ScreenUtils.screenHeight) < kKeyboardMinHeight * 3) {
                    // Closes only once the keyboard has been seen open.
                    if (isKeyBoardShow) {
                        cancelShow();
                    }
                } else {
                    isKeyBoardShow = true;
                }
            }
        });
    }

    private void setHint() {
        if (action == 2) {
            mETInput.setHint(getString(R.string.add_description));
        }
    }

    private void setInitText() {
        // A null starting text is shown as empty; otherwise the cursor moves to the end of the
        // text.
        if (null == initText) {
            mETInput.setText("");
        } else {
            mETInput.setText(initText);
            mETInput.setSelection(mETInput.getText().length());
        }
    }

    private void updateFinishBtn(int length) {
        // Empty text disables finish, except for action 2, where an empty confirm is allowed.
        if (length <= 0 && action != 2) {
            mTVFinish.setEnabled(false);
        } else {
            mTVFinish.setEnabled(true);
        }
    }

    /**
     * The callback receives the text and action code, and cancelShow then calls onCancel too, so
     * one confirm reaches both onConfirm and onCancel.
     */
    @CheckSensitiveWordAnnotation
    private void addText(String text) {
        if (null != mAddTextCallBack) {
            mAddTextCallBack.onConfirm(text, action);
        }
        cancelShow();
    }

    /**
     * With a callback, this only calls onCancel and does not dismiss the fragment itself; without
     * one, it dismisses directly. Clearing isKeyBoardShow first stops later layout passes from
     * closing again.
     */
    public void cancelShow() {
        isKeyBoardShow = false;
        if (null != mAddTextCallBack) {
            mAddTextCallBack.onCancel();
        } else {
            dismiss();
        }
    }

    public interface AddTextCallBack {
        public void onConfirm(String text, int action);

        public void onCancel();
    }

    /**
     * Returns null until onCreateView has run.
     */
    public EditText getETInput() {
        return mETInput;
    }
}
