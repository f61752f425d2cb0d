package com.xp.lormetec.widget.view;

import com.xp.lormetec.ui.request.NewSquareDataRequest;

/**
 * New followers: a positive count shows the new-fans marker, a check hides it.
 */
public class PersonalNewFollowListener implements NewSquareDataRequest.IMsgListener {

    private final PersonalSettingView view;

    public PersonalNewFollowListener(PersonalSettingView view) {
        this.view = view;
    }

    @Override
    public void onMsgReceived(int count) {
        if (count > 0) {
            view.postFansUpdate(true, count);
        }
    }

    @Override
    public void onMsgChecked() {
        view.postFansUpdate(false, 0);
    }
}
