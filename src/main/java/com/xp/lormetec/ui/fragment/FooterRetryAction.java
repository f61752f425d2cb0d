package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Retry from the placeholder: unless a load is pending, drops it and loads again.
 */
class FooterRetryAction implements NoContentHolderView.OnHolderActionListener {
    private final DailyMustSeeListFragment fragment;

    FooterRetryAction(DailyMustSeeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAction() {
        if (!fragment.isRefresh) {
            fragment.removeFooterView();
            fragment.beginRefresh();
        }
    }
}
