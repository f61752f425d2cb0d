package com.xp.lormetec.widget.view;

/**
 * Retry action of the collected statuses' server-error placeholder: the placeholder goes, the
 * spinner shows, and the owner is asked to load again.
 */
public class StatusServerErrorActionListener implements NoContentHolderView.OnHolderActionListener {

    private final PersonalInfoCollectStatusView view;

    public StatusServerErrorActionListener(PersonalInfoCollectStatusView view) {
        this.view = view;
    }

    @Override
    public void onAction() {
        retry(view);
    }

    static void retry(PersonalInfoCollectStatusView view) {
        view.removeNoContentView();
        view.showLoading();
        if (view.listener != null) {
            view.listener.onRetry();
        }
    }
}
