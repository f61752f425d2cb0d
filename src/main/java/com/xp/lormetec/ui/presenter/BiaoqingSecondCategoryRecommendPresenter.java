/*
 * Pages through recommended items for one category. getData asks for page 0 on refresh, or
 * mCurrentPage on load-more, on a background task. On the activity's handler it then either
 * restarts the list or appends to it, and advances the cursor. The view learns from the client's
 * hasMore flag whether more pages remain. A click opens the official detail screen for the item's
 * id.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SecondCategoryRecommendClient;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IBiaoqingSecondCategoryRecommendView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.BiaoqingSecondCategoryRecommendAdapter;

import java.util.List;

public class BiaoqingSecondCategoryRecommendPresenter extends BaseBiaoqingSecondCategoryPresenter {

    public BiaoqingSecondCategoryRecommendPresenter(IBiaoqingSecondCategoryRecommendView biaoqingSecondCategoryRecommendView) {
        super(biaoqingSecondCategoryRecommendView);
    }

    @Override
    protected void getData(BaseActivity activity, final long categoryId, final boolean isRefresh) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // The client is looked up by the number 51 and cast to
                // SecondCategoryRecommendClient.
                final SecondCategoryRecommendClient client = (SecondCategoryRecommendClient) DataClientManager.getInstance()
                        .getClient(51);
                // A refresh asks for page 0; the counter restarts only when that page arrives. A
                // load-more asks for mCurrentPage, so after pages 0 and 1 have loaded it asks for 2.
                int requestPage = mCurrentPage;
                if (isRefresh) {
                    requestPage = 0;
                }
                // The page number goes to the client through setCategoryType, followed by the
                // category id.
                client.setCategoryType(requestPage);
                client.setCategoryId(categoryId);
                // This is a blocking fetch on the worker task; the same client instance is read
                // later on the handler side.
                client.request(true);

                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            List reList = client.getList(1);
                            IBiaoqingSecondCategoryRecommendView iWorksWallView = mBiaoqingSecondCategoryRecommendViewRef
                                    .get();
                            // On failure mCurrentPage is left unchanged, so the next load-more
                            // asks for the same page again.
                            if (iWorksWallView != null && client.isSuccess() && null != reList) {
                                BaseRecyclerViewAdapter adapter = iWorksWallView.getAdapter();
                                // With no adapter, no rows are added and mCurrentPage does not
                                // advance, yet the view is still told the data was received.
                                if (adapter != null) {
                                    // The reset happens only after page 0 has arrived, so a failed
                                    // refresh keeps the old rows and the old cursor.
                                    if (isRefresh) {
                                        adapter.clear();
                                        mCurrentPage = 0;
                                    }
                                    ((BiaoqingSecondCategoryRecommendAdapter) adapter).appendList(reList);
                                    // 成功返回，当前页面才加1，即mCurrentPage为下次发起请求的页面序号
                                    mCurrentPage++;
                                }

                                if (iWorksWallView != null) {
                                    if (isRefresh) {
                                        // The flag is the inverse of getHasMore; for example, a
                                        // load of page 2 that returns hasMore false passes true,
                                        // and the cursor has already moved to 3.
                                        iWorksWallView.onPulldownDataReceived(!client.getHasMore());
                                    } else {
                                        iWorksWallView.onPullupDataReceived(!client.getHasMore());
                                    }
                                }
                            } else {
                                if (iWorksWallView != null) {
                                    if (isRefresh) {
                                        iWorksWallView.onPulldownDataFail();
                                    } else {
                                        iWorksWallView.onPullupDataFail();
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void openDetialActivity(BaseActivity activity, BiaoqingSecondCategory item) {
        if (item != null) {
            // Opens the official detail screen with page id 48 and the item's own id; a null item
            // opens nothing.
            OfficialExpPackageDetailActivity.openDetailActivity(activity,
                    48, item.getId(),
                    item.getName(), item.getCoverUrl(),false);
        }
    }

}
