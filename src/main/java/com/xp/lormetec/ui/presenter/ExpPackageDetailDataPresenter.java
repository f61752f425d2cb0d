/*
 * Loads an expression package's detail for its screen and records what the user does with its
 * pictures. getDetialData runs the detail client on ExecuteFactory's executor and posts the result
 * to the activity's handler. There the weakly held view gets one of three callbacks: data, deleted
 * or failure. pingBackScanDetial is static: it sends a picture-package pingback per action code
 * and, for some codes, updates counts and the user's interest on the server.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ExpPackageDetailClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IExpPackageDetailView;
import com.xp.lormetec.ui.request.PayOperationRequest;
import com.xp.lormetec.ui.request.SetInterestRequest;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.tugele.utils.stat.PicPackagePingback;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpPackageDetailDataPresenter extends IPresenter {

    private WeakReference<IExpPackageDetailView> mIExpPackageDetailViewRef;

    public ExpPackageDetailDataPresenter(IExpPackageDetailView view) {
        mIExpPackageDetailViewRef = new WeakReference<IExpPackageDetailView>(view);
    }

    /**
     * Fetches the package for userid; isAcycle selects page index 1, otherwise 0. Offline it
     * returns without calling the view, and if the activity or its handler is null the result is
     * dropped.
     */
    public void getDetialData(final BaseActivity activity, final int userid, final boolean isAcycle) {
        boolean isNetwork = checkNetwork(mIExpPackageDetailViewRef.get());
        if (!isNetwork)
            return;
        ExecuteFactory.execute(new Runnable() {
            public void run() {
                final ExpPackageDetailClient client = (ExpPackageDetailClient) DataClientManager
                        .getInstance().getClient(85);
                client.setUserId(userid);
                if (isAcycle) {
                    client.setPageIndex(1);
                } else {
                    client.setPageIndex(0);
                }
                client.request(true);
                if(activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {
    
                        public void run() {
                            IExpPackageDetailView view = mIExpPackageDetailViewRef.get();
                            List<Object> items = (List) client.getList(1);
                            // Success needs a live view and a non-empty list whose first item is
                            // an ExpPackageInfo; only that first item is inspected.
                            if (view != null && client.isSuccess() && items != null && items.size() > 0
                                    && items.get(0) instanceof ExpPackageInfo) {
                                ExpPackageInfo expPackageInfo = (ExpPackageInfo) items.get(0);
                                //如果数据被删除并且是自己则显示被删除提示页
                                if (expPackageInfo.isDeleted() && expPackageInfo.getUserInfo() != null && expPackageInfo.getUserInfo().isLoginUser()) {
                                    view.onExpPackageIsDeleted();
                                } else {
                                    // A deleted package that belongs to someone else is still
                                    // delivered as normal data.
                                    view.onDataReceive(items);
                                }
                            } else if (view != null) {
                                // A failed load with a missing header is also treated as deleted;
                                // any other failure goes to onDataFail. With no view, nothing is
                                // called.
                                if(client.isHeaderMissing()) {
                                    view.onExpPackageIsDeleted();
                                } else {
                                    view.onDataFail();
                                }
                            }
                        }
                    });
                }
            }
        });
    
    }

    /**
     * Sends a pingback whose second code depends on action: 3→3, 2→5, 5→6, 1→4, 10→98; any other
     * action sends nothing. Action 3 records a use and action 2 a favourite on the server, bump
     * the local count and set interest "1" or "3". Action 1 sets interest "2", and action 5 stamps
     * fromtype onto picInfo as its page id.
     */
    public static void pingBackScanDetial(Context context, int fromtype, int position,
            int action, ExpPackageInfo expPackageInfo, PicInfo picInfo) {
        if (action == 3) {
            PicPackagePingback.reportPicPackageDefault(fromtype, 3, picInfo.getPath(), position,
                    2, -1, null, (int) expPackageInfo.getSId(), expPackageInfo.getTitle());
            // The server report, count increment and interest update run only with both a context
            // and a package.
            if (context != null && expPackageInfo != null) {
                PayOperationRequest.send(context, expPackageInfo.getSId(), PayOperationRequest.Action.use,
                        "5", false, -1);
                // The local count goes up right after sending, without waiting for a server reply.
                expPackageInfo.setUseCount(expPackageInfo.getUseCount() + 1);
                SetInterestRequest.setInterestExpPackage(expPackageInfo.getSId() + "",
                        "1",
                        "2");
            }
        } else if (action == 2) {
            PicPackagePingback.reportPicPackageDefault(fromtype, 5, picInfo.getPath(), position,
                    2, -1, null,
                    (int) expPackageInfo.getSId(), expPackageInfo.getTitle());
            if (context != null && expPackageInfo != null) {
                PayOperationRequest.send(context, expPackageInfo.getSId(), PayOperationRequest.Action.fav,
                        "5", false, -1);
                expPackageInfo.setFavCount(expPackageInfo.getFavCount() + 1);
                SetInterestRequest.setInterestExpPackage(expPackageInfo.getSId() + "",
                        "3",
                        "2");
            }
        } else if (action == 5) {
            picInfo.setPageId(fromtype);
            PicPackagePingback.reportPicPackageDefault(fromtype, 6, picInfo.getPath(), position,
                    2, -1, null,
                    (int) expPackageInfo.getSId(), expPackageInfo.getTitle());
        } else if (action == 1) {
            PicPackagePingback.reportPicPackageDefault(fromtype, 4, picInfo.getPath(), position,
                    2, -1, null,
                    (int) expPackageInfo.getSId(), expPackageInfo.getTitle());
            // Action 1 updates interest without the context check and without a
            // PayOperationRequest.
            SetInterestRequest.setInterestExpPackage(expPackageInfo.getSId() + "",
                    "2",
                    "2");
        } else if (action == 10) {
            PicPackagePingback.reportPicPackageDefault(fromtype, 98, picInfo.getPath(), position,
                    2, -1, null,
                    (int) expPackageInfo.getSId(), expPackageInfo.getTitle());
        }
    }
}
