package com.xp.lormetec.widget.view.edit;

/**
 * The screen that holds text boxes (EditView): a box asks to be closed, or to edit its text.
 */
public interface EditViewListener {
    void onClose(int id);

    void showEdit(int id, String text);
}
