/*
 * A SquareTagFragment backed by LeastPublishPresenter, with the adapter's selected index fixed at
 * 15. Selecting it records a start time and loads when needed; deselecting it calls pingStayTime.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.LeastPublishPresenter;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class SquareLeastPublishFragment extends SquareTagFragment {
    private final String TAG = "SquareLeastPublishFragment";


    @Override
    protected void createAdapter(Context context) {
        super.createAdapter(context);
        ((SquareMultiTypeAdapter) mAdapter).setSelectedIndex(15);
    }

    @Override
    protected void initPresenter() {
        mPresenter = new LeastPublishPresenter(this);
    }

    @Override
    public void setIsSelected(boolean selected) {
        isSelected = selected;
        DebugLog.info(TAG, DebugLog.isDebug() ? "class = " + getClass().getSimpleName() + ", isSeleted = " + isSelected : "");
        if (isSelected) {
            refreshStartTime();
            // isFirstRefresh forces one load on the first selection even when items are present.
            // It is then cleared, so later selections load only an empty list.
            if (mAdapter != null && ((mAdapter.getItemCount() == 0) || isFirstRefresh)) {
                beginRefresh();
                isFirstRefresh = false;
            }
        } else {
            pingStayTime();
        }
    }
}
