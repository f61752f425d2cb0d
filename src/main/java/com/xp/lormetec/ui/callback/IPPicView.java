/*
 * Picture editing contract with no parent, also inherited by IMakeVideoView. It holds two sets of
 * int constants and two overloads of updateBottomData. The implementer exposes its Context and two
 * adapters, shows or closes input, text, paster and dialog views, and reports success with a file
 * path or failure.
 */
package com.xp.lormetec.ui.callback;

import android.content.Context;

import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.util.List;

public interface IPPicView {
    /**
     * Type codes 1 to 3, defined beside the List overload of updateBottomData, whose int parameter
     * is named type.
     */
    public static final int TYPE_COLOR = 1;
    public static final int TYPE_BG = 2;
    public static final int TYPE_FONT = 3;

    public void updateBottomData(List<Object> data, int type);

    public void addView(TouchEditView view);

    public void showInputPopu(String text, int from);

    public void closeInputPopu();

    /**
     * Same name as the List overload, but here the int is a position and the first argument a
     * single Object. A List argument is applicable to both overloads, and the List version is
     * chosen at compile time as the more specific one.
     */
    public void updateBottomData(Object obj, int position);

    public boolean isBackTipShow();

    public Context getContext();

    public NormalMultiTypeAdapter getAdapter();

    public boolean isGif();

    public void setGifSpeed(float speed);

    public void finish();

    public void setChooseTitle(int titleId);

    public void showPPicDialog();

    public void closePPicDialog();

    public void hideLoadingDialog();

    public void showLoadingDialog();

    public void clickBack();

    public void makeSuccess(String filePath);

    public void makeFail();

    public void showTextOpView();

    public void closeTextOpView();

    public NormalMultiTypeAdapter getTextEditAdapter();

    public int getPicSource();

    public boolean isWorkIng();

    public int getTextEditType();

    // 显示贴纸；
    public void showPasterInfo(List<ModelType> modelList);

    /**
     * getPasterError takes an int errorCode; NET_ERROR and SERVER_ERROR below are the codes this
     * interface defines.
     */
    public void getPasterError(int errorCode);

    public void showSaveTipView();

    /**
     * NET_ERROR is 0 and SERVER_ERROR is 1. SERVER_ERROR has the same value as TYPE_COLOR, so a
     * bare int does not show which set it came from.
     */
    public static final int NET_ERROR = 0;
    public static final int SERVER_ERROR = 1;

    public void showPasterOpView();
}
