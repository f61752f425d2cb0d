package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Retry from the placeholder: drops it and loads again.
 */
class NoContentActionListener implements NoContentHolderView.OnHolderActionListener {
    private final NewRankFragment fragment;

    NoContentActionListener(NewRankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        fragment.removeHolderView();
        fragment.beginRefresh();
    }
}
