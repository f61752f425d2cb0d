package com.xp.lormetec.widget.view;

import android.view.View;

import com.xp.lormetec.ui.request.NewSquareDataRequest;

/**
 * New statuses from followed users: a positive count shows the attention card's "new" marker, a
 * check hides it.
 */
public class AttentionMsgListener implements NewSquareDataRequest.IMsgListener {

    private final PersonalInfoAttentionView view;

    public AttentionMsgListener(PersonalInfoAttentionView view) {
        this.view = view;
    }

    @Override
    public void onMsgReceived(int count) {
        if (count > 0 && view.newAttentionText != null) {
            view.newAttentionText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMsgChecked() {
        if (view.newAttentionText != null) {
            view.newAttentionText.setVisibility(View.GONE);
        }
    }
}
