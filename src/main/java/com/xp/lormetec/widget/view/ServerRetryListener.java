package com.xp.lormetec.widget.view;

/**
 * Retry action of the collected packages' server-error placeholder: the placeholder goes, the
 * spinner shows, and the owner is asked to load again.
 */
public class ServerRetryListener implements NoContentHolderView.OnHolderActionListener {

    private final PersonalInfoCollectBiaoqingBaoView view;

    public ServerRetryListener(PersonalInfoCollectBiaoqingBaoView view) {
        this.view = view;
    }

    @Override
    public void onAction() {
        retry(view);
    }

    static void retry(PersonalInfoCollectBiaoqingBaoView view) {
        view.removeNoContentView();
        view.showLoading();
        if (view.collectClickListener != null) {
            view.collectClickListener.onEmptyRetryClicked();
        }
    }
}
