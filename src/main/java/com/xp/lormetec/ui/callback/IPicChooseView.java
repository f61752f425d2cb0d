/*
 * Picture choosing callback: IDataReceiveHandler is fixed to PicInfo and joined with the
 * no-network handler. The implementer also exposes its RecyclerAdapterWithHF, ChoosePicFragment
 * and AppBaseActivity, and shows or cancels loading.
 */
package com.xp.lormetec.ui.callback;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.callback.abs.IDataReceiveHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.fragment.ChoosePicFragment;

/**
 * 选择图片页面回调
 */
public interface IPicChooseView extends IDataReceiveHandler<PicInfo>, INonetworkHandler {

    RecyclerAdapterWithHF getFrameAdapter();

    ChoosePicFragment getChoosePicFragment();

    void showLoading();

    void cancelLoading();

    AppBaseActivity getBaseActivity();
}
