/*
 * Shows a three-column picture grid for one word, which is set through setWord and sent with each
 * data request. loadData runs the base load first and then asks the ShenpeituFragmentPresenter for
 * data using that word. Tapping an item opens the picture viewer over the adapter's whole data
 * list. The viewer's pingbacks go back through the presenter, tagged with this page's id. When the
 * network is lost, a fragment that already shows items gets a dialog, while an empty one falls
 * back to the base no-network page.
 */
package com.xp.lormetec.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.fragment.abs.NormalRecyclerFragment;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.ui.presenter.ShenpeituFragmentPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.tugele.utils.stat.AppLaunchPingback;
import com.xp.lormetec.view.adapter.multi.factory.ShenpeituFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.ShenpeituPicViewHolder;

public class ShenpeituPicFragment extends NormalRecyclerFragment {
    private static final String TAG = "MakePicDataFragment";
    /**
     * Word sent with every requestData call; it stays null until setWord runs, so setWord must
     * come before loadData for the request to carry a word.
     */
    private String mWord;

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        // Fixed at three columns, which matches the three-grid spacing decoration added below.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The same dimension is passed as both spacing arguments, together with the full screen
        // width from ScreenUtils.
        int marginTop = mContext.getResources().getDimensionPixelSize(R.dimen.three_grid_margin);
        int gridWidth = ScreenUtils.screenWidth;
        recyclerView.addItemDecoration(
                new ShenpeituPicViewHolder.ThreeGridSpacesItemDecoration(marginTop, marginTop, gridWidth));
    }

    @Override
    public OnComplexItemClickListener createOnComplexItemClickListener() {
        return new OnComplexItemClickListener() {
            @Override
            public void onItemClick(final int position, int type, int dataType) {
                // The adapter position is used directly as the start index into the data list,
                // with no offset applied.
                ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), (java.util.List) mAdapter.getDataList(),
                        position, getPageId(), new ActionListener() {
                            @Override
                            public void onClose() {

                            }

                            @Override
                            public void onPingback(int event, PicInfo picInfo) {
                                // The presenter may not exist yet; the cast matches the presenter
                                // type built in getPresenter.
                                if (mPresenter != null) {
                                    ((ShenpeituFragmentPresenter) mPresenter).pingDetialPic(event, picInfo, getPageId());
                                }
                            }

                            @Override
                            public void onRefresh(Callback callback) {

                            }
                        });
                // Reported once for each tap that opens the viewer.
                AppLaunchPingback.reportLaunchFourth();
            }
        };
    }


    @Override
    public BaseAdapterTypeFactory getTypeFactory() {
        return new ShenpeituFactory();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The cast matches the type returned by getPresenter, and the request is skipped while no
        // presenter exists.
        if (mPresenter != null) {
            ((ShenpeituFragmentPresenter) mPresenter).requestData(mWord);
        }
    }

    @Override
    public BaseRefreshPresenter getPresenter() {
        return new ShenpeituFragmentPresenter(this);
    }

    @Override
    public int getEmptyViewId() {
        return 0;
    }

    @Override
    public int getPageId() {
        return 98;
    }

    /**
     * Only stores the word; nothing is reloaded until loadData runs again.
     */
    public void setWord(String word) {
        this.mWord = word;
    }

    @Override
    public void showNonetworkPage() {
        // The message text is only built when debug logging is on
        DebugLog.log(TAG, DebugLog.isEnabled() ? "mAdapter.getItemCount() = " + mAdapter.getItemCount() : "");
        // If content is already on screen, it stays visible behind a dialog; otherwise the whole
        // view is replaced by the no-network page.
        if (mAdapter.getItemCount() > 0) {
            showNonetworkDialog();
        } else {
            super.showNonetworkPage();
        }
    }
}
