package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Retry from the placeholder: unless a load is pending, drops it and loads again.
 */
class FooterRetryAction2 implements NoContentHolderView.OnHolderActionListener {
    private final WorksWallFragment fragment;

    FooterRetryAction2(WorksWallFragment fragment) {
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
