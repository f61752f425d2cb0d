package com.xp.lormetec.widget.view;

import android.view.View;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.request.GetShenpeituRandomTextRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.Utils;

/**
 * "Random": asks the server for a random text, which RandomTextRequestHandler puts into the
 * input. With no connection nothing is sent.
 */
public class RandomClickListener implements View.OnClickListener {

    final ShenPeituView shenPeituView;

    public RandomClickListener(ShenPeituView shenPeituView) {
        this.shenPeituView = shenPeituView;
    }

    @Override
    public void onClick(View v) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            Utils.showToast(R.string.no_network_connected_toast);
            return;
        }
        GetShenpeituRandomTextRequest request = (GetShenpeituRandomTextRequest) RequestClientFactory
                .createRequestClient(RequestClientFactory.GET_SHENPEITU_RANDOM_TEXT);
        request.setRequestHandler(new RandomTextRequestHandler(this));
        request.getJsonData(false);
    }
}
