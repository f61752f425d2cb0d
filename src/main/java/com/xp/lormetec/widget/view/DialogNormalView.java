/*
 * Builds a reusable dialog body with a title, optional name label, optional text input, optional
 * checkbox and confirm/cancel buttons, set up through its setters. Three listener kinds can be
 * attached. Both buttons call the first non-null listener in the fixed order dialogListener,
 * editListener, editAndCheckListener, so when several are set only the first in that order is
 * called. A text watcher keeps confirm enabled only while the trimmed input is non-empty and cuts
 * input longer than maxInputLength. setHint and setDefText reveal the input field and start with
 * confirm disabled.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.DialogUtils;

public class DialogNormalView extends FrameLayout {
    private Context context;
    private DialogUtils.DialogListener dialogListener;
    private DialogUtils.EditListener editListener;
    private DialogUtils.EditAndCheckListener editAndCheckListener;
    private View dividerView;
    private CheckBox checkBox;
    private TextView nameView;
    private EditText inputView;
    private Button updateButton, cancelButton;
    private TextView titleView;

    /**
     * Limit on the trimmed input length: 10 unless setMaxInputLength changes it, checked on each
     * text change.
     */
    private int maxInputLength = 10;

    public DialogNormalView(Context context) {
        super(context);
        initView(context);
    }

    public DialogNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DialogNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.view_dialog_normal, null);
        addView(rootView);
        nameView = (TextView) rootView.findViewById(R.id.tv_name);
        updateButton = (Button) rootView.findViewById(R.id.btn_update);
        updateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same priority order as submit(), so cancel reaches the same listener that
                // confirm would.
                if (dialogListener != null) {
                    dialogListener.onCancel();
                } else if (editListener != null) {
                    editListener.onCancel();
                } else if (editAndCheckListener != null) {
                    editAndCheckListener.onCancel();
                }
            }
        });
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        inputView = (EditText) rootView.findViewById(R.id.et_input);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after trimming, so input made only of spaces counts as empty
                // and keeps confirm disabled.
                int length = s.toString().trim().length();
                if (length == 0) {
                    updateButton.setTextColor(DialogNormalView.this.context.getResources().getColor(R.color.cancel_exit_text_color));
                    updateButton.setEnabled(false);
                } else {
                    updateButton.setTextColor(DialogNormalView.this.context.getResources().getColor(R.color.search_hot_word_text_color));
                    updateButton.setEnabled(true);
                }
                // Over-long text is replaced by its first maxInputLength trimmed characters. With
                // the limit 10, typing "  abcdefghijkl" (12 characters after trimming) leaves
                // "abcdefghij" with the cursor at 10. setText fires this watcher again, but the
                // new length of 10 is not over the limit, so it stops there.
                if (length > maxInputLength) {
                    inputView.setText(s.toString().trim().substring(0, maxInputLength));
                    inputView.setSelection(maxInputLength);
                }
            }
        });
        checkBox = (CheckBox) rootView.findViewById(R.id.cb_check);
        dividerView = rootView.findViewById(R.id.view_fenge);
    }

    /**
     * 处理
     */
    private void submit() {
        if (dialogListener != null) {
            dialogListener.onOk();
        } else if (editListener != null) {
            // Edit listeners receive the input with leading and trailing spaces removed.
            editListener.onConfirm(inputView.getText().toString().trim());
        } else if (editAndCheckListener != null) {
            // The checkbox state is read when confirm is pressed, even if the checkbox was never
            // made visible.
            editAndCheckListener.onConfirm(checkBox.isChecked(), inputView.getText().toString().trim());
        }
    }

    /**
     * 显示单个按钮
     */
    public void showSingleButton() {
        // Hides cancel and its divider and gives confirm the single-button background.
        cancelButton.setVisibility(GONE);
        dividerView.setVisibility(GONE);
        updateButton.setBackgroundResource(R.drawable.update_dialog_one_btn);
    }

    public void setCancelDes(int res) {
        cancelButton.setText(context.getString(res));
    }

    public void setCancelDes(String des) {
        cancelButton.setText(des);
    }

    public void setCheckText(int checkCotent) {
        checkBox.setText(context.getString(checkCotent));
        checkBox.setVisibility(VISIBLE);
    }

    public void setCheckText(String checkCotent) {
        checkBox.setText(checkCotent);
        checkBox.setVisibility(VISIBLE);
    }

    /**
     * 设置默认文字
     *
     * @param defStr
     */
    public void setDefText(String defStr) {
        // A null or empty default leaves the dialog unchanged.
        if (!StringUtils.isEmpty(defStr)) {
            inputView.setText(defStr);
            inputView.setVisibility(VISIBLE);
            inputView.setSelection(defStr.length());
            // setText above fires the watcher, which enables confirm for the non-empty text. These
            // lines disable it again, so confirm stays off until the user edits.
            updateButton.setTextColor(context.getResources().getColor(R.color.cancel_exit_text_color));
            updateButton.setEnabled(false);
        }
    }

    public void setDialogListener(DialogUtils.DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    public void setEditAndCheckDialogListener(DialogUtils.EditAndCheckListener editAndCheckListener) {
        this.editAndCheckListener = editAndCheckListener;
    }

    public void setEditDialogListener(DialogUtils.EditListener editListener) {
        this.editListener = editListener;
    }

    public void setHint(int res) {
        // Confirm starts disabled because the input is empty, and the watcher enables it once text
        // is typed. The title is also centered and set to 20 dip.
        updateButton.setEnabled(false);
        updateButton.setTextColor(context.getResources().getColor(R.color.cancel_exit_text_color));
        inputView.setHint(context.getString(res));
        inputView.setVisibility(VISIBLE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public void setHint(String des) {
        // Same setup as setHint(int), but with a literal hint string.
        updateButton.setEnabled(false);
        updateButton.setTextColor(context.getResources().getColor(R.color.cancel_exit_text_color));
        inputView.setHint(des);
        inputView.setVisibility(VISIBLE);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
    }

    public void setMaxInputLength(int inputLength) {
        // Affects only later text changes; text already in the field is not cut until it changes
        // again.
        this.maxInputLength = inputLength;
    }

    public void setOkDes(int res) {
        updateButton.setText(context.getString(res));
    }

    public void setOkDes(String des) {
        updateButton.setText(des);
    }

    public void setTVName(int resName) {
        nameView.setText(context.getString(resName));
        nameView.setVisibility(VISIBLE);
    }

    public void setTVName(String name) {
        nameView.setText(name);
        nameView.setVisibility(VISIBLE);
    }

    public void setTitle(int res) {
        titleView.setText(context.getString(res));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
