/*
 * Base for presenters that fill a category list page. refreshData and loadMore first check
 * connectivity and cancel the matching pull gesture on the view when offline. Otherwise they
 * delegate to getData with a flag saying which gesture it serves. The view is held weakly and read
 * again at each use. mCurrentPage is left for subclasses to keep as their paging cursor.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IBiaoqingSecondCategoryRecommendView;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.util.HttpUtils;

import java.lang.ref.WeakReference;

public abstract class BaseBiaoqingSecondCategoryPresenter {
    protected WeakReference<IBiaoqingSecondCategoryRecommendView> mBiaoqingSecondCategoryRecommendViewRef;
    /**
     * Starts at 0 and is not changed here; subclasses that page through results advance it.
     */
    protected int mCurrentPage = 0;

    public BaseBiaoqingSecondCategoryPresenter(IBiaoqingSecondCategoryRecommendView biaoqingSecondCategoryIView) {
        mBiaoqingSecondCategoryRecommendViewRef = new WeakReference<IBiaoqingSecondCategoryRecommendView>(
                biaoqingSecondCategoryIView);
    }

    /**
     * Returns whether the device is online. When offline, it shows a full no-network page for an
     * empty list and a dialog when rows are already shown, so existing content stays visible. A
     * null handler or adapter skips the notice.
     */
    protected boolean checkNetwork(INonetworkHandler nonetworkHandler) {
        boolean hasNet = HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp());
        if (!hasNet) {
            if (nonetworkHandler != null) {
                BaseRecyclerViewAdapter adapter = nonetworkHandler.getAdapter();
                if (null != adapter) {
                    if (adapter.getItemCount() == 0) {
                        nonetworkHandler.showNonetworkPage();
                    } else {
                        nonetworkHandler.showNonetworkDialog();
                    }
                }
            }
        }

        return hasNet;
    }

    public abstract void openDetialActivity(BaseActivity activity, BiaoqingSecondCategory item);

    public void refreshData(BaseActivity activity, long categoryId) {
        // The view is passed where an INonetworkHandler is expected, then fetched again because
        // the weak reference may clear in between.
        if (!checkNetwork(mBiaoqingSecondCategoryRecommendViewRef.get())) {
            IBiaoqingSecondCategoryRecommendView iBiaoqingSecondCategoryRecommendView = mBiaoqingSecondCategoryRecommendViewRef
                    .get();
            if (iBiaoqingSecondCategoryRecommendView != null) {
                iBiaoqingSecondCategoryRecommendView.onPulldownDataCancel();
            }
            return;
        }

        getData(activity, categoryId, true);
    }

    public void loadMore(BaseActivity activity, long categoryId) {
        if (!checkNetwork(mBiaoqingSecondCategoryRecommendViewRef.get())) {
            IBiaoqingSecondCategoryRecommendView iBiaoqingSecondCategoryRecommendView = mBiaoqingSecondCategoryRecommendViewRef
                    .get();
            if (iBiaoqingSecondCategoryRecommendView != null) {
                iBiaoqingSecondCategoryRecommendView.onPullupDataCancel();
            }
            return;
        }

        // false tells getData this is a load-more rather than a refresh.
        getData(activity, categoryId, false);
    }

    /**
     * Called only after the network check has passed, with isRefresh naming the gesture to report
     * back on.
     */
    protected abstract void getData(BaseActivity activity, long categoryId, boolean isRefresh);
}
