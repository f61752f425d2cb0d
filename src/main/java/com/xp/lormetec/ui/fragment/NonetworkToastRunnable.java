package com.xp.lormetec.ui.fragment;

/**
 * After the no-network toast: the pending pull-down and pull-up end.
 */
class NonetworkToastRunnable implements Runnable {
    private final WorksWallFragment fragment;

    NonetworkToastRunnable(WorksWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onPulldownDataCancel();
        fragment.onPullupDataCancel();
    }
}
