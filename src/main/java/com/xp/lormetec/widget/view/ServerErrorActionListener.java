package com.xp.lormetec.widget.view;

/**
 * Retry action of the collected pictures' server-error placeholder: the placeholder goes, the
 * spinner shows, and the owner is asked to load again.
 */
public class ServerErrorActionListener implements NoContentHolderView.OnHolderActionListener {

    private final PersonalInfoCollectBiaoqingView view;

    public ServerErrorActionListener(PersonalInfoCollectBiaoqingView view) {
        this.view = view;
    }

    @Override
    public void onAction() {
        retry(view);
    }

    static void retry(PersonalInfoCollectBiaoqingView view) {
        view.removeNoContentView();
        view.showLoading();
        if (view.listener != null) {
            view.listener.onRetry();
        }
    }
}
