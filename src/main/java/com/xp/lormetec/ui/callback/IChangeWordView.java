/*
 * UI contract with no parent interface. The implementer supplies its BaseActivity, Handler and
 * PicChangeWordTemplate, and takes calls to show or hide views and dialogs, set a pasted Bitmap,
 * enable next, and show two failure toasts.
 */
package com.xp.lormetec.ui.callback;

import android.graphics.Bitmap;
import android.os.Handler;

import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.ui.activity.BaseActivity;

public interface IChangeWordView {

    public BaseActivity getBaseActivity();

    public void showInputView(String text);

    public void hideInputView();

    public void showPressDialog();

    public void closePressDialog();

    public void setPasterImage(Bitmap bitmap);

    public void setNextEnable(boolean enable);

    public void showUploadFailToast();

    public void showMakeFailToast();

    public PicChangeWordTemplate getTemplate();

    public Handler getHandler();

    public void hideChangeView();

}
