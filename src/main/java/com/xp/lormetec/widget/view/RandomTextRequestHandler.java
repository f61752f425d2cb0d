/*
 * Handles the reply to a random-text request for a ShenPeituView: a non-null first parameter is
 * cast to String, written into that view's input box with the cursor moved to the end, while an
 * empty reply or a failed request shows a toast.
 */
package com.xp.lormetec.widget.view;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.request.RequestHandler;
import com.xp.lormetec.utils.Utils;

/**
 * 随机生成文本后的回调
 */
class RandomTextRequestHandler implements RequestHandler {
    /**
     * 持有点击侦听的引用
     */
    final RandomClickListener randomClickListener;

    RandomTextRequestHandler(RandomClickListener randomClickListener) {
        this.randomClickListener = randomClickListener;
    }

    @Override
    public void onHandlerFail(Object... params) {
        Utils.showToast(R.string.server_not_ready_toast);
    }

    @Override
    public void onHandlerSucc(Object... params) {
        if (params != null && params.length > 0 && params[0] != null) {
            // params[0] must be a String, or this cast throws.
            String name = (String) params[0];
            randomClickListener.shenPeituView.inputEditText.setText(name);
            randomClickListener.shenPeituView.inputEditText.setSelection(
                    randomClickListener.shenPeituView.inputEditText.getText().toString().length());
        } else {
            Utils.showToast(R.string.shenpeitu_random_text_fail);
        }
    }
}
