/*
 * Base for pull-to-refresh lists. refreshData and loadMore gate on the checkNetwork inherited from
 * IPresenter and cancel the matching pull on the weakly held view when offline. Otherwise they
 * call getDatas with true for a refresh and false for a load-more.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IListPullView;

import java.lang.ref.WeakReference;

public abstract class BaseRefreshPresenter extends IPresenter {
    protected WeakReference<IListPullView> mIViewRef;
    /**
     * Left at 0 here for subclasses to use as their paging cursor.
     */
    protected int mCurrentPage = 0;

    public BaseRefreshPresenter(IListPullView iView) {
        mIViewRef = new WeakReference<IListPullView>(iView);
    }


    public void refreshData(BaseActivity activity) {
        if (!checkNetwork(mIViewRef.get())) {
            IListPullView iPullView = mIViewRef.get();
            if (iPullView != null) {
                iPullView.onPulldownDataCancel();
            }
            return;
        }

        getDatas(activity, true);
    }

    public void loadMore(BaseActivity activity) {
        if (!checkNetwork(mIViewRef.get())) {
            IListPullView iPullView = mIViewRef.get();
            if (iPullView != null) {
                iPullView.onPullupDataCancel();
            }
            return;
        }

        getDatas(activity, false);
    }

    protected abstract void getDatas(BaseActivity activity, boolean isRefresh);
}
