/*
 * Two-button content view for dialogs. Each constructor inflates view_dialog_normal into itself
 * and binds the buttons: OK goes through doAction to onOkCilcked, and cancel calls onCancelClicked
 * directly. Both do nothing while no listener is set. The buttons don't dismiss anything
 * themselves, so the listener must close the dialog; BaseActivity.createSetDialog wraps this view
 * in one.
 */
package com.xp.lormetec.ui.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;

public class DialogNormalView extends FrameLayout {
    private Button mBtnOk;
    private Button mBtnCancel;
    private TextView mTVName;
    private TextView mTVTitle;
    private View mViewFenge;
    /**
     * Kept only to resolve string resources in the int setters.
     */
    private Context mContext;
    private BaseActivity.DialogListener mDialogListener;

    public DialogNormalView(Context context) {
        super(context);
        initView(context);
    }

    public DialogNormalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DialogNormalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with a null parent drops the layout's root layout attributes, and addView then
        // gives the inflated view FrameLayout's default params.
        View view = View.inflate(context, R.layout.view_dialog_normal, null);
        addView(view);

        mTVName = (TextView) view.findViewById(R.id.tv_name);
        // The OK button is the one with id btn_update.
        mBtnOk = (Button) view.findViewById(R.id.btn_update);
        mBtnOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                doAction();

            }
        });
        mBtnCancel = (Button) view.findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDialogListener != null) {
                    mDialogListener.onCancelClicked();
                }

            }
        });
        mTVTitle = (TextView) view.findViewById(R.id.tv_title);
        mViewFenge = view.findViewById(R.id.view_fenge);

    }

    /**
     * The resource id is resolved through the stored context.
     */
    public void setTitle(int resId) {
        mTVTitle.setText(mContext.getString(resId));

    }

    public void setTitle(String title) {
        mTVTitle.setText(title);
    }

    public void setCancelDes(int resId) {
        mBtnCancel.setText(mContext.getString(resId));
    }

    public void setCancelDes(String text) {
        mBtnCancel.setText(text);
    }

    private void doAction() {
        if (mDialogListener != null) {
            mDialogListener.onOkCilcked();
        }

    }

    public void setOkDes(String okDes) {
        mBtnOk.setText(okDes);
    }

    /**
     * Replaces any earlier listener; null turns both buttons into no-ops.
     */
    public void setDialogListener(BaseActivity.DialogListener dialogListener) {
        mDialogListener = dialogListener;
    }
}
