/*
 * Inflates a comment action panel with delete, cancel and copy buttons and forwards each tap to
 * the handler set through setOnDeleteCommentHandler. The delete button calls onDelete, while the
 * cancel button and the surrounding layout both call onCancel. Taps are dropped while no handler
 * is set. Copy taps reach onCopy only when the handler also implements OnCopyCommentHandler.
 * setCopyRecord and setDeleteRecord switch on extra parts of the layout for the copy and
 * delete-confirmation variants.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;

public class DeleteCommentView extends FrameLayout {
    /**
     * Kept so setDeleteRecord can look up the button label string.
     */
    private Context context;
    private OnDeleteCommentHandler deleteHandler;
    private RelativeLayout allLayout;
    private TextView titleView;
    private View copyLine,lineView;
    private Button deleteButton, cancelButton,copyButton;

    public DeleteCommentView(Context context) {
        super(context);
        init(context);
    }

    public DeleteCommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DeleteCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.view_delete_comment, null);
        addView(rootView);
        allLayout = (RelativeLayout) rootView.findViewById(R.id.rl_all);
        titleView = (TextView) rootView.findViewById(R.id.tv_title);
        lineView = rootView.findViewById(R.id.view_line);
        copyLine = rootView.findViewById(R.id.view_copy_line);
        // A tap on the outer layout is handled the same way as the cancel button.
        allLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteHandler != null) {
                    deleteHandler.onCancel();
                }
            }
        });
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete_comment);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteHandler != null) {
                    deleteHandler.onDelete();
                }
            }
        });
        cancelButton = (Button) rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteHandler != null) {
                    deleteHandler.onCancel();
                }
            }
        });
        copyButton = (Button) rootView.findViewById(R.id.btn_copy_comment);
        copyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A handler that implements only OnDeleteCommentHandler gets no callback for copy
                // taps.
                if (deleteHandler instanceof OnCopyCommentHandler) {
                    ((OnCopyCommentHandler) deleteHandler).onCopy();
                }
            }
        });
    }

    /**
     * Shows the copy button together with its divider line.
     */
    public void setCopyRecord() {
        copyButton.setVisibility(VISIBLE);
        copyLine.setVisibility(VISIBLE);
    }

    /**
     * Shows the title and its line, and relabels the delete button with the ok string for a
     * confirm-style prompt.
     */
    public void setDeleteRecord(){
        titleView.setVisibility(VISIBLE);
        lineView.setVisibility(VISIBLE);
        deleteButton.setText(context.getString(R.string.ok_str));
    }

    /***
     * 设置删除评论回调
     * @param deleteHandler
     */
    public void setOnDeleteCommentHandler(OnDeleteCommentHandler deleteHandler) {
        this.deleteHandler = deleteHandler;
    }

    /**
     * Callback for delete and cancel; both the cancel button and a tap on the background call
     * onCancel.
     */
    public interface OnDeleteCommentHandler {
        /**
         * 删除
         */
        void onDelete();

        /**
         * 取消
         */
        void onCancel();

    }

    /**
     * Adds copy support while using the same setter; the copy click finds it with an instanceof
     * check.
     */
    public interface OnCopyCommentHandler extends OnDeleteCommentHandler {
        /**
         * 拷贝
         */
        void onCopy();
    }
}
