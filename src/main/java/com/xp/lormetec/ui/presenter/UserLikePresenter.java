/*
 * Fetches one page of pictures from the URL that HttpUrls.getUserLikeUrl builds and hands it to
 * the look-around view. getRecommendPic runs a RecommendPicLoader through ExecuteFactory, then
 * posts back to the activity's handler, which delivers the list or reports failure. The inherited
 * recommendPicPage counter picks the page and advances only after a delivered result.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.TopPicListClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ILookAroundView;
import com.xp.lormetec.util.ExecuteFactory;

import java.util.List;

public class UserLikePresenter extends LookAroundPresenter{
    private static final String TAG = "UserLikePresenter";

    public UserLikePresenter(Context context, ILookAroundView iLookAroundView) {
        super(context, iLookAroundView);
    }

    @Override
    public void getRecommendPic(final BaseActivity activity) {
        DebugLog.debug(TAG , DebugLog.isDebug() ? "UserLikePresenter getRecommendPic" : "");
        if(checkNetwork(mILookAroundViewRef.get())){
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    final RecommendPicLoader loader = new RecommendPicLoader();
                    // The loader reads page when it builds its URL, so the page must be set before
                    // request runs.
                    loader.setPage(recommendPicPage);
                    loader.request(true);
                    // With no activity or no handler the result is dropped, and the view gets
                    // neither onDataReceive nor onDataFail.
                    if (activity!= null && activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                ILookAroundView iLookAroundView = mILookAroundViewRef.get();
                                List<PicInfo> picInfos = loader.getList(1);
                                // A live view gets the list only when the load succeeded and
                                // returned one; anything else goes to onDataFail, and a collected
                                // view gets nothing.
                                if(iLookAroundView != null && loader.isSuccess() && picInfos != null){
                                    iLookAroundView.onDataReceive(picInfos);
                                    // Because the counter advances only here, a failed page is
                                    // requested again on the next call.
                                    recommendPicPage++;
                                }else if(iLookAroundView != null){
                                    iLookAroundView.onDataFail();
                                }
                            }
                        });

                    }
                }
            });
        }
    }

    @Override
    protected void initRecommendPicPage(Context context) {
    }

    private static class RecommendPicLoader extends TopPicListClient {
        @Override
        protected String getRequestUrl() {
            DebugLog.info(TAG,DebugLog.isDebug() ? "page=" + page : "");
            return HttpUrls.getUserLikeUrl(page);
        }
    }

}
