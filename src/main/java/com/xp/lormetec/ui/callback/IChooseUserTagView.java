package com.xp.lormetec.ui.callback;

import android.app.Dialog;

import com.xp.lormetec.utils.DialogUtils2;

/**
 * Single-method callback whose listener type is the nested DialogUtils2.DialogListener.
 */
public interface IChooseUserTagView {
    public Dialog openDialog(DialogUtils2.DialogListener listener);
}
