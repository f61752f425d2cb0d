/*
 * Lists recently used pictures by reusing the saved-category fragment with a different presenter
 * and with load-more turned off. When the data is empty, or a load fails or is cancelled, a
 * placeholder view is added to mFrameAdapter and the frame's first view is hidden. The server and
 * network placeholders retry on tap: they remove themselves, show the first view again, and ask
 * the presenter to load again.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IRecentUsedPicsView;
import com.xp.lormetec.ui.presenter.RecentUsedPicsPresent;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class RecentUsedPicsFragment extends SavedBiaoqingCategoryFragment implements IRecentUsedPicsView {


    private final String TAG = "RecentUsedPicsFragment";

    public RecentUsedPicsFragment() {
        // The presenter is assigned in the constructor so it already exists when initAadapter asks
        // it for the item click listener.
        mSavedBiaoqingCategoryPresenter = new RecentUsedPicsPresent(this);
    }

    private NoContentHolderView mFooterView = null;
    /**
     * Example: an empty result makes the item count 0 with no existing footer. Nothing is removed,
     * the placeholder is added, and if the frame now has 2 views, view 0 is hidden. If the item
     * count is above 0, any old footer is removed and nothing is added.
     */
    private void addFooterView(NoContentHolderView noContentHolderView) {
        boolean hasData = (mAdapter.getItemCount() > 0);
        if (hasData || mFooterView != null) {
            removeFooterView();
        }
        if (!hasData && noContentHolderView != null) {
            DebugLog.print(TAG,DebugLog.isEnabled()?"add Footer view = "+hasData:"");

            mFooterView = noContentHolderView;
            // Only these two placeholder types get a retry action. The empty-list placeholder has
            // none.
            if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        if (mSavedBiaoqingCategoryPresenter != null) {
                            removeFooterView();
                            mSavedBiaoqingCategoryPresenter.loadData();
                        }
                    }
                });
            }
            mFrameAdapter.addView(noContentHolderView);
            // With a placeholder added, the first view is hidden; it is shown again when the
            // placeholder is removed.
            if (mFrameAdapter.getViewCount() > 1) {
                 mFrameAdapter.getViews().get(0).setVisibility(View.GONE);
            }
        } else if (mFrameAdapter.getViewCount() > 1) {
            mFrameAdapter.getViews().get(0).setVisibility(View.VISIBLE);
        }
    }
    /**
     * mFooterView keeps its reference after removal, so a later addFooterView still goes through
     * removeFooterView first.
     */
    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.removeView(mFooterView);
            if (mFrameAdapter.getViewCount() > 0) {
                mFrameAdapter.getViews().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initAadapter(Context applicationContext) {
        super.initAadapter(applicationContext);
        ((NormalMultiTypeAdapter)mAdapter).setOnComplexItemClickListener(mSavedBiaoqingCategoryPresenter.createComplexItemClickListener());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
    }

    @Override
    public int getPageId() {
        return 85;
    }
    @Override
    public void onDataReceived(List<Object> cateObjects, boolean isAll) {
        if (cateObjects == null || cateObjects.size() == 0) {
            // An empty or null list never reaches the parent's handling and only shows the
            // no-recent placeholder.
            addFooterView(NoContentHolderView.createByType(mContext, R.string.no_recent_pic));
        } else {
            super.onDataReceived(cateObjects, isAll);
        }
    }

    @Override
    public void onDataReceivedFail() {
        addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
    }

    @Override
    public void onDataReceivedCancel() {
        addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
    }

}
