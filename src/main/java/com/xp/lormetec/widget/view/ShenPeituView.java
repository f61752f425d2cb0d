/*
 * Builds an input panel and gives each of its listeners (close, random text, make, text watcher
 * and clear) this view, so they reach its package-visible fields, such as inputEditText, directly.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.DialogUtils.EditListener;

/**
 * 弹出输出div
 *
 */
public class ShenPeituView extends FrameLayout {

    /**
     * 输入框
     */
    EditText inputEditText;

    /**
     *弹出框消失的view
     */
    private View closeView;

    /**
     * 随机生成的文本
     */
    private TextView randomText;
    /**
     * 制作 VIew
     */
    View makeView;

    /**
     * 文字大小提示
     */
    TextView textSizeNoteText;

    /**
     * 清空文字
     */
    View clearTextView;
    /**
     * 编辑dialog结果监听
     */
    EditListener editDialogListener;

    /**
     * 设置编辑dialog监听
     */
    public void setEditDialogListener(EditListener editDialogListener) {
        // Only stores the listener; it is read later by code that holds this view.
        this.editDialogListener = editDialogListener;
    }

    public ShenPeituView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ShenPeituView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ShenPeituView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化View
     */
    private void initView(Context context) {
        // Inflating with attachToRoot true makes the layout's views children of this view, so
        // findViewById is called on this view directly.
        LayoutInflater.from(context).inflate(R.layout.view_open_shenpeitu, this, true);
        inputEditText = (EditText) findViewById(R.id.et_enter_text);

        closeView = findViewById(R.id.view_close);
        closeView.setOnClickListener(new CloseClickListener(this));

        randomText = (TextView) findViewById(R.id.tv_random);
        randomText.setOnClickListener(new RandomClickListener(this));

        makeView = findViewById(R.id.view_make);
        textSizeNoteText = (TextView) findViewById(R.id.tv_text_size_note);
        // The make view starts disabled and the clear view starts hidden; nothing in this class
        // turns them on.
        makeView.setEnabled(false);
        makeView.setOnClickListener(new MakeClickListener(this));

        inputEditText.addTextChangedListener(new EditTextWatcher(this));

        clearTextView = findViewById(R.id.view_clear_text);
        clearTextView.setOnClickListener(new ClearClickListener(this));
        clearTextView.setVisibility(View.GONE);
    }

    /**
     * 设置编辑框内容
     */
    public void setEditInput(String info) {
        // info must not be null, because its length is read to place the cursor at the end of the
        // text.
        inputEditText.setText(info);
        inputEditText.setSelection(info.length());
    }

}
