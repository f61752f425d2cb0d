package com.xp.lormetec.ui.fragment;

class UploadFailTask implements Runnable {
    private final ScanDetialPicFragment fragment;

    UploadFailTask(ScanDetialPicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.hideDialog();
    }
}
