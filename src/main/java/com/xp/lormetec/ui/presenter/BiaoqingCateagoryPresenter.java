/*
 * Category presenter configured by a pageType. getData fetches one list for a category through a
 * background client and replaces the adapter's contents with it on the activity's handler.
 * openDetialActivity routes a clicked item by its type to one of two detail screens or to a search
 * result screen. pageType both sets the client's URL type and selects the page id given to the
 * detail screens.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.UrlConfigClient;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IBiaoqingSecondCategoryRecommendView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.view.adapter.BiaoqingSecondCategoryRecommendAdapter;

import java.util.List;

public class BiaoqingCateagoryPresenter extends BaseBiaoqingSecondCategoryPresenter{
    /**
     * Fixed at construction; used as the client's URL type and to pick the detail page id.
     */
    private int pageType;

    public BiaoqingCateagoryPresenter(IBiaoqingSecondCategoryRecommendView biaoqingSecondCategoryRecommendView,int pageType) {
        super(biaoqingSecondCategoryRecommendView);
        this.pageType = pageType;
    }

    @Override
    public void openDetialActivity(BaseActivity activity, BiaoqingSecondCategory item) {
        if (item != null) {
            // map the page type to the page id of the opened detail page
            int pageId = -1;
            // Values other than 321 and 213 leave pageId at -1, which is still passed on to the
            // detail screens.
            if (pageType == 321) {
                pageId = 58;
            } else if (pageType == 213) {
                pageId = 67;
            }
            // Type 0 expects targetValue to hold a number, and a NumberFormatException from
            // parsing is caught, so nothing opens and nothing is reported; any type other than 0,
            // 1 or 4, or an empty targetValue, opens nothing.
            if (item.getType() == 0 && !StringUtils.isEmpty(item.getTargetValue())) {
                try {
                    long departmentId = Long.parseLong(item.getTargetValue());
                    // 表情包单独详情页
                    OfficialExpPackageDetailActivity.openDetailActivity(activity, pageId, departmentId,
                            item.getName(), item.getCoverUrl(), false);
                    // The id is narrowed with an int cast for the report, keeping only its low 32
                    // bits when it lies outside the int range.
                    StatusPingback.reportCategoryFromPage(58, item.getName(),
                            (int) departmentId);
                } catch (Exception e) {

                }
            } else if (item.getType() == 1 && !StringUtils.isEmpty(item.getTargetValue())) {
                // Type 1 passes targetValue as search text rather than parsing it as a number.
                IPresenter.openExpressSpecialSearchResultActivity(activity,
                        item.getTargetValue(), 58);
            }else if(item.getType() == 4 && !StringUtils.isEmpty(item.getTargetValue())){
                // Type 4 opens the other detail screen with the parsed id and no cover URL.
                ExpPackageDetailActivity.openDetailActivity(activity, pageId,Long.parseLong(item.getTargetValue()), item.getName(), false);

            }
        }
    }

    @Override
    protected void getData(final BaseActivity activity, final long categoryId, final boolean isRefresh) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                final UrlConfigClient client = (UrlConfigClient) DataClientManager.getInstance()
                        .getClient(66);
                // The category id is cast to int, so only its low 32 bits reach the client.
                client.setCategoryId((int)categoryId);
                client.setUrlType(pageType);
                // This is a blocking fetch on the worker task; its results are read afterwards
                // from the same client on the handler side.
                client.request(true);

                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            List reList = client.getList(1);
                            IBiaoqingSecondCategoryRecommendView iWorksWallView = mBiaoqingSecondCategoryRecommendViewRef
                                    .get();
                            // Success needs a live view, a successful client and a non-null list;
                            // anything else is reported as a failure for the gesture named by
                            // isRefresh.
                            if (iWorksWallView != null && client.isSuccess() && null != reList) {
                                BaseRecyclerViewAdapter adapter = iWorksWallView.getAdapter();
                                if (adapter != null) {
                                    // Refresh and load-more both clear first, so rows never
                                    // accumulate across calls and mCurrentPage is not used by this
                                    // class.
                                    adapter.clear();
                                    ((BiaoqingSecondCategoryRecommendAdapter) adapter).appendList(reList);
                                }

                                if (iWorksWallView != null) {
                                    if (isRefresh) {
                                        // The same true value is passed for both gestures, since
                                        // each fetch brings a whole list.
                                        iWorksWallView.onPulldownDataReceived(true);
                                    } else {
                                        iWorksWallView.onPullupDataReceived(true);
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
}
