package com.xp.lormetec.widget.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Follows the text input: with no text (whitespace only counts as none) "make" is off and the
 * clear button and count are hidden; otherwise they show, the count reads "n/30", and a longer
 * text is cut to its first 30 characters.
 */
public class EditTextWatcher implements TextWatcher {

    static final int MAX_INPUT_LENGTH = 30;

    private final ShenPeituView view;

    public EditTextWatcher(ShenPeituView view) {
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        boolean empty = text.length() == 0;
        view.makeView.setEnabled(!empty);
        if (view.clearTextView != null) {
            view.clearTextView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }
        view.textSizeNoteText.setVisibility(empty ? View.GONE : View.VISIBLE);
        if (s.length() > MAX_INPUT_LENGTH) {
            String cut = s.toString().substring(0, MAX_INPUT_LENGTH);
            view.inputEditText.setText(cut);
            view.inputEditText.setSelection(cut.length());
            return;
        }
        view.textSizeNoteText.setText(view.inputEditText.getText().length() + "/" + MAX_INPUT_LENGTH);
    }
}
