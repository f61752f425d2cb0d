/*
 * Recording contract with no parent. The implementer shows or hides record text, cancel tips,
 * title and time views. It supplies a Handler, a SoundsExpTemplates value, a GIF duration and a
 * local path, and takes progress, success and failure reports.
 */
package com.xp.lormetec.ui.callback;

import android.os.Handler;

import com.xp.lormetec.http.json.object.SoundsExpTemplates;

public interface IRecordView {
    public void setRecordText(String text);

    public void hideRecordText();

    public void showTipCancelView();

    public void hideTipCancelView();

    public Handler getHandler();

    public void showExtraTime();

    public void hideTitleView();

    public void showTitleView();

    /**
     * Returns SoundsExpTemplates, not PicInfo; updatePicInfo takes the same type, so the two act
     * as a read and replace pair.
     */
    public SoundsExpTemplates getPicInfo();

    /**
     * The GIF duration is an int, while the time updates further down take longs.
     */
    public int getGifDurtion();

    public String getPicLocalPath();

    public boolean isExpVisualized();

    public void setIsUpdateRandomly(boolean isUpdate);

    public void showDialog();

    /**
     * Success reports the template id as an int.
     */
    public void makeSuccess(int templateId);

    public void updateProgress(int progress);

    public void startMakeVideo();

    public void showLoadingDialog();

    public void hideLoadingDialog();

    public void loadImageFail();

    public void showNetErrorToast();

    public void updatePicInfo(SoundsExpTemplates newInfo);

    /**
     * Both time updates take a long, even though updateRecordTime names its parameter text.
     */
    public void updateTimeText(long time);

    public void updateRecordTime(long text);

    public void showStartEndTime();

    public void recordNotEnough();
    
    public void hideAllTime();
    
    public void setTimeTextEmpty();
}
