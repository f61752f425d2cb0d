/*
 * Joins the edit-info, attention/fans fetch and toast handlers, and adds setters for birthday, sex
 * and phone, change methods, and show and cancel calls for two choosers.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IEditInfoHandler;
import com.xp.lormetec.ui.callback.abs.IGetAttentionFansHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;

public interface IMyInfoView extends IEditInfoHandler, IGetAttentionFansHandler, IShowToastHandler {

    public void setBirthday(String date);
    
    /**
     * The sex value arrives here as an int, but changeSex below takes a String, so callers must
     * supply the matching form for each.
     */
    public void setSex(int sex);
    
    public void setPhone(String Phone);
    
	public void changeBirthday(String birthday);
	
	public void changeSex(String sex);
	
    public void showBirthdayChooseDialog();
    
    public void showSexChooseDialog();
    
    public void cancelBirthdayChoosePopwin();

    public void cancelSexChoosePopwin();
}
