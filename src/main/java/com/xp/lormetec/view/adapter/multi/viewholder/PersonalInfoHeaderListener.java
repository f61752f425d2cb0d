package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.PersonalInfoHeadView;

/**
 * Header clicks of the personal page. Each click is reported through the holder's
 * notifyPosition as the code below, i.e. callback.onItemClick(0, code, -1).
 */
public class PersonalInfoHeaderListener implements PersonalInfoHeadView.PersonalInfoHeaderHandler {

    public static final int CLICK_LOGIN = 0;
    public static final int CLICK_EDIT = 1;
    public static final int CLICK_MESSAGE = 2;
    public static final int CLICK_LATEST_USED = 3;
    public static final int CLICK_NAME = 4;
    /** Work count clicks report CLICK_WORK_COUNT + the count type. */
    public static final int CLICK_WORK_COUNT = 5;

    private final PersonalInfoViewHolder holder;

    public PersonalInfoHeaderListener(PersonalInfoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onLoginClick() {
        holder.notifyPosition(CLICK_LOGIN);
    }

    @Override
    public void onEditClick() {
        holder.notifyPosition(CLICK_EDIT);
    }

    @Override
    public void onMessageClick() {
        holder.notifyPosition(CLICK_MESSAGE);
    }

    @Override
    public void onWorkCountClick(int type) {
        holder.notifyPosition(CLICK_WORK_COUNT + type);
    }

    @Override
    public void onLatestUsedClick() {
        holder.notifyPosition(CLICK_LATEST_USED);
    }

    @Override
    public void onNameClick() {
        holder.notifyPosition(CLICK_NAME);
    }
}
