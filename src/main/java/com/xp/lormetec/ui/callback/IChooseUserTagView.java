package com.xp.lormetec.ui.callback;

import android.app.Dialog;

import com.xp.lormetec.utils.DialogUtils;

/**
 * Single-method callback whose listener type is the nested DialogUtils.DialogListener.
 */
public interface IChooseUserTagView {
    public Dialog openDialog(DialogUtils.DialogListener listener);
}
