/*
 * A RelativeLayout that inflates a text-entry layout and attaches two click listeners holding this
 * view: one on the root layout and one on the done button. getEdit exposes the EditText so callers
 * can read or fill the text; EditPopwinListener declares the callbacks a host supplies.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;

public class EditPopwin extends RelativeLayout {
    private Button doneButton;
    private RelativeLayout rootLayout;
    EditText editText;
    Context context;

    public EditPopwin(Context context) {
        super(context);
        init(context);
    }

    public EditPopwin(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditPopwin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.view_edit_text_popwin, null);
        addView(rootView);
        // rl_all, et_settext and btn_done must all exist in view_edit_text_popwin, or the casts
        // and setOnClickListener calls fail.
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_all);
        editText = (EditText) rootView.findViewById(R.id.et_settext);
        doneButton = (Button) rootView.findViewById(R.id.btn_done);
        rootLayout.setOnClickListener(new EditPopwinOutsideClickListener(this));
        doneButton.setOnClickListener(new EditPopwinDoneClickListener(this));
    }

    /**
     * Returns the same EditText instance each time, found once in init.
     */
    public EditText getEdit() {
        return editText;
    }

    public interface EditPopwinListener {
        boolean cancelPop();
        void setTextAndCancelPop(String text);
        void onKeyboardCanceled(EditText editText);
    }
}
