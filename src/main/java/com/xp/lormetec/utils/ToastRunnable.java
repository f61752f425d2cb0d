package com.xp.lormetec.utils;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.util.ToastUtils;

/**
 * Shows one toast with the given text; Utils.showToast posts it to the main thread.
 */
public class ToastRunnable implements Runnable {

    private final String mText;

    public ToastRunnable(String text) {
        mText = text;
    }

    @Override
    public void run() {
        ToastUtils.show(MakePicConfig.getConfig().getApp(), mText);
    }
}
