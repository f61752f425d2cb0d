package com.xp.lormetec.ui.fragment;

class LoadingTask implements Runnable {
    private final ScanDetialPicFragment fragment;

    LoadingTask(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showDialog();
    }
}
