package com.xp.lormetec.widget.view;

/**
 * Item clicks of the collected-status list. Every click on a card (head, name, picture or the card
 * itself) opens that status, through the view's CollectStatusListener.
 */
public class AdapterCallback implements com.xp.lormetec.view.adapter.abs.AdapterCallback {

    private final PersonalInfoCollectStatusView view;

    public AdapterCallback(PersonalInfoCollectStatusView view) {
        this.view = view;
    }

    @Override
    public void onItemClick(int position, int type, int index) {
        if (view.listener != null) {
            view.listener.onItemClick(position);
        }
    }
}
