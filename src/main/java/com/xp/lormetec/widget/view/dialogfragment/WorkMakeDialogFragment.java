/*
 * Full-screen dialog for typing a short text, with a limit that excludes newlines and a finish
 * button enabled only for non-blank input. Callers pass a callback and the initial, hint and tips
 * texts to newInstance, and onCreateView applies them once the views exist. A finish click sends
 * the text to addText, which hands it to the sensitive-word aspect inside a WorkMakeTextClosure.
 * When that closure runs, addTextBody reports onAdd or onUpdate and then closes the dialog. A
 * global layout listener watches the visible window frame and closes the dialog when the keyboard
 * goes away after having been shown.
 */
package com.xp.lormetec.widget.view.dialogfragment;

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

import com.aop.sensitiveword.CheckSensitiveWordAspectJ;
import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;

public class WorkMakeDialogFragment extends DialogFragment {
    private final String TAG = "WorkMakeDialogFragment";
    private View mLLAll;
    private AddTextCallBack mAddTextCallBack;
    private EditText mETInput;
    private TextView mTVFinish;

    private TextView mTVTips;

    /**
     * Set by the layout listener once the visible frame is clearly shorter than the screen, and
     * cleared by cancelShow; the layout listener closes the dialog only while this is true.
     */
    private boolean isKeyBoardShow;
    /**
     * Limit on characters, newlines not counted; starts at 50 and is replaced only by positive
     * values from newInstance or setTipsText.
     */
    private int MAX_COMMENT_SIZE = 50;
    /**
     * Non-null means existing text is being edited, which makes addTextBody call onUpdate instead
     * of onAdd.
     */
    private String initText;

    private String hintText;

    private String tipsText;


    // Woven advice: the sensitive-word aspect runs around addTextBody
    @CheckSensitiveWordAnnotation
    private void addText(String content) {
        try {
            // This fragment is both the this and target of the join point, and the typed content
            // is its single argument.
            org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(addTextJoinPoint, this, this, content);
            CheckSensitiveWordAspectJ aspect = CheckSensitiveWordAspectJ.aspectOf();
            // The order must match the index casts in WorkMakeTextClosure.run: [0] fragment, [1]
            // content, [2] join point.
            Object[] state = {this, content, joinPoint};
            // The aspect receives the closure; addTextBody is reached through that closure's run.
            aspect.checkSensitiveWord(new WorkMakeTextClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Runs once, from the static block, to fill addTextJoinPoint with a description of
     * addText(String) returning void.
     */
    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("WorkMakeDialogFragment.java", WorkMakeDialogFragment.class);

        addTextJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2",
                "addText", "com.xp.lormetec.widget.view.dialogfragment.WorkMakeDialogFragment", "java.lang.String", "text", "", "void"), 140);
    }

    /**
     * With a callback, a null initText gives onAdd, otherwise onUpdate. cancelShow then always
     * runs, so a callback gets onAdd or onUpdate followed by onCancel.
     */
    static final void addTextBody(WorkMakeDialogFragment selfDialogFrag, String content, org.aspectj.lang.JoinPoint joinPoing) {

        if (selfDialogFrag.mAddTextCallBack != null) {
            if (selfDialogFrag.initText == null) {
                selfDialogFrag.mAddTextCallBack.onAdd(content);
            } else {
                selfDialogFrag.mAddTextCallBack.onUpdate(content);
            }

        }
        selfDialogFrag.cancelShow();

    }

    /**
     * Static initializers run in textual order, so this null assignment happens before the static
     * block below sets the real value; moving the block above this line would leave the field
     * null.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart addTextJoinPoint = null;

    static {
        initJoinPoints();
    }


    private void addLayoutListener() {
        mLLAll.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        mLLAll.getWindowVisibleDisplayFrame(r);
                        DebugLog.print(TAG, DebugLog.isEnabled() ? "rect left = " + r.left + ", top = " + r.top + ", right = " + r.right + ", bottom = " + r.bottom : "");

                        DebugLog.print(TAG, DebugLog.isEnabled() ? "mFLAll.height = " + mLLAll.getHeight() : "");
                        DebugLog.print(TAG, DebugLog.isEnabled() ? "ScrrenHeight = " + ScreenUtils.screenHeight : "");
                        // The threshold is three times the larger of the frame's top inset and 50
                        // px.
                        int limit = r.top > 50 ? r.top : 50;
                        // r.top + r.height() is the frame's bottom edge. Example: top 60 on a 1920
                        // px screen gives threshold 180; a bottom of 1920 (keyboard hidden)
                        // differs by 0, so it counts as hidden, while a bottom of 1100 differs by
                        // 820, so it counts as shown.
                        if (Math.abs(r.top + r.height() - ScreenUtils.screenHeight) < limit * 3) {
                            // Closing only after the keyboard has been seen stops the first layout
                            // pass, before the keyboard opens, from closing the dialog.
                            if (isKeyBoardShow) {
                                cancelShow();
                            }
                        } else {
                            isKeyBoardShow = true;
                        }
                    }
                }
        );
    }

    /**
     * With a callback, closing is left to onCancel; without one, the fragment dismisses itself
     * only while it is added.
     */
    private void cancelShow() {
        isKeyBoardShow = false;
        if (mAddTextCallBack != null) {
            mAddTextCallBack.onCancel();
        } else {
            if (this.isAdded()) {
                dismiss();
            }
        }
    }

    /**
     * The values go into fields, and the views pick them up in onCreateView; a maxSize of zero or
     * less keeps the limit at 50.
     */
    public static WorkMakeDialogFragment newInstance(AddTextCallBack addTextCallBack, String initText, String hintText, String tipsText, int maxSize) {
        WorkMakeDialogFragment selfDialogFrag = new WorkMakeDialogFragment();
        selfDialogFrag.mAddTextCallBack = addTextCallBack;
        selfDialogFrag.initText = initText;
        selfDialogFrag.hintText = hintText;
        selfDialogFrag.tipsText = tipsText;
        if (maxSize > 0) {
            selfDialogFrag.MAX_COMMENT_SIZE = maxSize;
        }
        return selfDialogFrag;
    }

    private void updateFinishBtn(String input) {
        // Only spaces and newlines are stripped, so "  \n " disables the button, while a tab or
        // any other character enables it.
        if (input.replaceAll(" ", "").replaceAll("\n", "").length() > 0) {
            mTVFinish.setEnabled(true);
        } else {
            mTVFinish.setEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DebugLog.printMessage(TAG, DebugLog.isEnabled() ? "onCreateView" : "");


        // The root view also serves as the backdrop: clicks on it that no child consumes hide the
        // keyboard and close the dialog.
        mLLAll = inflater.inflate(R.layout.work_make_edit_text_popwin, container, false);
        mETInput = (EditText) mLLAll.findViewById(R.id.et_settext);
        mTVFinish = (TextView) mLLAll.findViewById(R.id.tv_finish);
        mTVTips = (TextView) mLLAll.findViewById(R.id.tv_tips);
        addLayoutListener();
        mLLAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(mLLAll.getContext(), mETInput);
                cancelShow();
            }
        });
        mTVFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addText(mETInput.getText().toString());
                }
        });
        // The views now exist, so these setters push the stored values into them; setInitText also
        // sets the finish button state.
        setHintText(hintText);
        setInitText(initText);

        setTipsText(tipsText, MAX_COMMENT_SIZE);

        mETInput.addTextChangedListener(new TextWatcher() {
            // Captured in onTextChanged and read in afterTextChanged, so it holds the text after
            // the current edit.
            private CharSequence lastText;

            private int selectionStart;

            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                lastText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取光标的位置
                selectionStart = mETInput.getSelectionStart();
                selectionEnd = mETInput.getSelectionEnd();
                String temp = lastText.toString();
                // Newlines are removed before the length check, so line breaks never count toward
                // the limit.
                String tempNew = temp.replaceAll("\n", "");


                if (tempNew.length() > MAX_COMMENT_SIZE) {
                    // Detached so that the deletions and the setText below don't call this watcher
                    // again.
                    mETInput.removeTextChangedListener(this);
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getResources().getString(R.string.input_not_out_limit, MAX_COMMENT_SIZE));
                    // Removes the character just before the cursor and moves the cursor back,
                    // repeating until the text fits. Example: limit 50, a paste reaches 52 with
                    // the cursor at 30, so the characters at 29 and then 28 are deleted and the
                    // cursor ends at 28.
                    while (tempNew.length() > MAX_COMMENT_SIZE) {
                        s.delete(selectionStart - 1, selectionEnd);
                        temp = s.toString();
                        tempNew = temp.replaceAll("\n", "");
                        selectionStart--;
                        selectionEnd--;
                    }
                    mETInput.setText(s);
                    mETInput.setSelection(selectionStart);
                    mETInput.addTextChangedListener(this);
                }
                // Runs after every edit, trimmed or not, so the finish button always reflects the
                // current text.
                updateFinishBtn(mETInput.getText().toString());
            }

        });

        Window window = getDialog().getWindow();
        if (window != null) {

            window.setBackgroundDrawableResource(R.color.comment_dialog_fragment_bg);
            // SOFT_INPUT_ADJUST_RESIZE shrinks the window for the keyboard; the layout listener
            // depends on that resize.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // SOFT_INPUT_ADJUST_RESIZE makes the keyboard shrink the window, and that shrinking is
            // what the layout listener measures.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return mLLAll;

    }

    /**
     * Neither super nor any of this fragment's own fields are saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Before onCreateView this only stores the value; a null hint is shown as empty.
     */
    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (mETInput != null) {
            if (hintText == null) {
                mETInput.setHint("");
            } else {
                mETInput.setHint(hintText);
            }
        }
    }

    /**
     * Given to newInstance; when it is set, onCancel replaces the fragment's own dismiss.
     */
    public interface AddTextCallBack {
        public void onAdd(String comment);

        public void onUpdate(String comment);

        public void onCancel();

    }


    /**
     * A non-null text puts the cursor at its end, and the finish button is updated in both cases.
     */
    public void setInitText(String initText) {
        this.initText = initText;
        if (mETInput != null) {
            if (initText == null) {
                mETInput.setText("");
            } else {
                mETInput.setText(initText);
                mETInput.setSelection(initText.length());
            }
            updateFinishBtn(mETInput.getText().toString());
        }
    }

    /**
     * A new limit is applied on the next edit; text already longer than it is not trimmed until it
     * changes.
     */
    public void setTipsText(String tipsText, int maxSize) {
        if (maxSize > 0) {
            MAX_COMMENT_SIZE = maxSize;
        }
        this.tipsText = tipsText;
        if (mTVTips != null) {
            if (tipsText == null) {
                mTVTips.setText("");
            } else {
                mTVTips.setText(tipsText);
            }
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so the cast never fails, and the original throwable propagates
        // unwrapped, checked exceptions included.
        throw (T) thrown;
    }

}
