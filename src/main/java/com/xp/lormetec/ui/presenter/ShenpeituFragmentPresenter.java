/*
 * Fetches pictures for a search word, replaces the adapter contents with them, and reports picture
 * events through PicPackagePingback. requestData shows a no-network page when offline and
 * otherwise sends the request. A null or empty result is routed to the same failure path as a
 * failed request.
 */
package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.request.GetShenpeituPicRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.tugele.utils.stat.PicPackagePingback;

import java.util.List;

public class ShenpeituFragmentPresenter extends BaseRefreshPresenter {
    
    public ShenpeituFragmentPresenter(IListPullView iListPullView) {
        super(iListPullView);
    }

    @Override
    protected void getDatas(BaseActivity activity, boolean refresh) {
        
    }

    
    /**
     * Each successful call clears the adapter before appending, so results never pile up across
     * words.
     */
    public void requestData(final String word) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            if (mIViewRef.get() != null) {
                mIViewRef.get().showNonetworkPage();
            }
            return;
        }
        final GetShenpeituPicRequest request = (GetShenpeituPicRequest)RequestClientFactory.createRequestClient(RequestClientFactory.GET_SHENPEITU);
        request.setWord(word);
        request.setRequestHandler(new RequestHandler() {

            @Override
            public void onHandlerSucc(Object... objects) {
                List<PicInfo> list = request.getDataList();
                if (list == null || list.size() == 0) {
                    // 当没有数据的时候委托给fail
                    onHandlerFail();
                } else {
                    if (mIViewRef.get() != null) {
                        BaseRecyclerViewAdapter adapter = mIViewRef.get().getAdapter();
                        if (adapter != null) {
                            adapter.clear();
                            adapter.appendList(list);
                            adapter.notifyDataSetChanged();
                            mIViewRef.get().onPulldownDataReceived(true);
                        }
                    }
                }
            }

            @Override
            public void onHandlerFail(Object... objects) {
                if (mIViewRef.get() != null) {
                    mIViewRef.get().onPulldownDataFail();
                }
            }
        });
        request.getJsonData(false);
    }
    /**
     * Maps the caller's type to the fromType sent with the event: 3→3, 2→5, 5→6, 1→4, 74→74,
     * 75→75, 10→98, and any other type to -1. Example: type 2 sends fromType 5 along with the
     * position and the picture path.
     */
    public void pingDetialPic(final int type, final PicInfo picInfo, final int position) {
        int fromType = -1;
        if (type == 3) {
            fromType = 3;
        } else if (type == 2) {
            fromType = 5;
        } else if (type == 5) {
            fromType = 6;
        } else if (type == 1) {
            fromType = 4;
        } else if (type == 74) {
            fromType = 74;
        } else if (type == 75) {
            fromType = 75;
        } else if (type == 10) {
            fromType = 98;
        }

        PicPackagePingback.reportPicPackageDefault(position,fromType, picInfo.getPath(), 97,2, -1, null, -1, null);
    }
}
