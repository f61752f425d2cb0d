package com.xp.lormetec.ui.fragment.abs;

/**
 * Unregisters a destroyed fragment from the JSON clients, off the main thread.
 */
class RemoveListenerTask implements Runnable {
    private final BaseMakePicFragment fragment;

    RemoveListenerTask(BaseMakePicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.removeJsonListener();
    }
}
