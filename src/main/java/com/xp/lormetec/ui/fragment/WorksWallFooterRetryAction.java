package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.widget.view.NoContentHolderView;

/**
 * Retry from the placeholder: unless a load is pending, drops it and loads again.
 */
class WorksWallFooterRetryAction implements NoContentHolderView.OnHolderActionListener {
    private final WorksWallFragment fragment;

    WorksWallFooterRetryAction(WorksWallFragment fragment) {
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
