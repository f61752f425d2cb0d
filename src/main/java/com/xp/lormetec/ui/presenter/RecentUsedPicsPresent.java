/*
 * Shows the user's recently used pictures in a multi-type list laid out three pictures per row,
 * and opens a picture viewer when one is tapped. loadData fetches the list on a background task
 * and posts the result to the activity's handler, where dealData groups consecutive pictures into
 * RecentUsedPicThree rows and keeps other items as their own rows. On a click, getPicList flattens
 * all rows back into one picture list, so the viewer can page across every picture, starting at
 * the tapped one. The view is reached through the inherited weak reference; loading proceeds only
 * when it implements IRecentUsedPicsView, and a click casts it to that type to read the page id.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.UsedPicsClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecentUsedPicThree;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IRecentUsedPicsView;
import com.xp.lormetec.ui.callback.ISavedBiaoqingCategoryView;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.multi.factory.RecentUsedFactory;

import java.util.ArrayList;
import java.util.List;

public class RecentUsedPicsPresent extends SavedBiaoqingCategoryPresenter {
    private final String TAG = "RecentUsedPicsPresent";
    /**
     * Cache of the last flattened picture list, rebuilt by getPicList; null until it is first
     * built.
     */
    private List<PicInfo> picInfoList;

    public RecentUsedPicsPresent(ISavedBiaoqingCategoryView view) {
        super(view);
    }

    @Override
    public BaseRecyclerViewAdapter<?> createAdapter() {
        // RecentUsedFactory supplies the row types the adapter renders.
        return new NormalMultiTypeAdapter(mWeakRef.get().getBaseActivity(), new RecentUsedFactory());
    }

    @Override
    public OnComplexItemClickListener createComplexItemClickListener() {
        return new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int position, int subPosition, int itemPosition) {
                // Clicks that arrive after the view has been collected are ignored.
                if (mWeakRef != null && mWeakRef.get() != null) {
                    NormalMultiTypeAdapter mAdapter = (NormalMultiTypeAdapter) mWeakRef.get().getAdapter();

                    if (mAdapter != null) {
                        // position selects the row object; itemPosition is the index within a row
                        // of up to three pictures.
                        Object object = mAdapter.getItemPosition(position);

                        if (object instanceof RecentUsedPicThree) {
                            List<Object> mDataList = mAdapter.getDataList();
                            // Rebuilt on every click from the adapter's current data, so the list
                            // matches what is shown.
                            List<PicInfo> picInfoList = getPicList(mDataList);
                            RecentUsedPicThree recentUsedPicThree = (RecentUsedPicThree) object;

                            if (picInfoList != null && recentUsedPicThree.getPicInfos() != null) {

                                // Rejects an itemPosition past the end of a short row, such as a
                                // row holding only one or two pictures.
                                if (itemPosition < recentUsedPicThree.getPicInfos().size()) {
                                    PicInfo selectedPic = recentUsedPicThree.getPicInfos().get(itemPosition);

                                    ActionListener actionListener = new ActionListener() {
                                        @Override
                                        public void onRefresh(Callback callback) {

                                        }

                                        @Override
                                        public void onClose() {
                                        }

                                        // reports the action taken on the picture in the detail view
                                        @Override
                                        public void onPingback(int action, PicInfo picInfo) {
                                            // Maps viewer actions to report codes: 1 to 4, 2 to 5,
                                            // 3 to 3, 5 to 6, and 74 and 75 unchanged. Any other
                                            // action, or a null picture, is not reported.
                                            if (picInfo != null) {
                                                if (action == 1) {
                                                    PicPackagePingback.reportPicPackage(85, 4, picInfo.getPath(), 77,
                                                            85, -1, -1L, null, -1L, null);
                                                } else if (action == 2) {
                                                    PicPackagePingback.reportPicPackage(85, 5, picInfo.getPath(), 77,
                                                            85, -1, -1L, null, -1L, null);
                                                } else if (action == 3) {
                                                    PicPackagePingback.reportPicPackage(85, 3, picInfo.getPath(), 77,
                                                            85, -1, -1L, null, -1L, null);
                                                } else if (action == 5) {
                                                    PicPackagePingback.reportPicPackage(85, 6, picInfo.getPath(), 77,
                                                            85, -1, -1L, null, -1L, null);
                                                } else if (action == 74) {
                                                    PicPackagePingback.reportPicPackage(85, 74, picInfo.getPath(), 77,
                                                            85, -1, -1L, null, -1L, null);
                                                } else if (action == 75) {
                                                    PicPackagePingback.reportPicPackage(85, 75, picInfo.getPath(), 77,
                                                            85, -1, -1L, null, -1L, null);
                                                }
                                            }
                                        }
                                    };

                                    // The start index is found by equality in the flattened list
                                    // rather than as row times three plus itemPosition, because
                                    // non-picture items restart grouping and leave short rows.
                                    ScanDetialPicUtils.openScanDetialPicActivity(mWeakRef.get().getBaseActivity(),
                                            picInfoList, picInfoList.indexOf(selectedPic),
                                            ((IRecentUsedPicsView) mWeakRef.get()).getPageId(),
                                            actionListener);
                                }
                            }

                        }
                    }
                }
            }
        };
    }

    /**
     * Rebuilt from each non-null list passed in. A null argument returns the last list built, or
     * null if none was built.
     */
    public List<PicInfo> getPicList(List<Object> mDataList) {
        DebugLog.trace(TAG, DebugLog.isEnabled() ? "getPicList" : "");
        // Flattening keeps row order, so pictures come out in display order; non-picture items are
        // skipped.
        if (mDataList != null) {
            boolean DEBUG = DebugLog.isEnabled() ? true : false;
            DebugLog.trace(TAG, DEBUG ? "getPicList:init" : "");
            // A new list is made on each call, so a list handed out earlier is not changed by
            // later rebuilds.
            picInfoList = new ArrayList<PicInfo>();
            for (Object object : mDataList) {
                if (object instanceof RecentUsedPicThree) {
                    RecentUsedPicThree usedPicThree = (RecentUsedPicThree) object;
                    picInfoList.addAll(usedPicThree.getPicInfos());
                }
            }
        }

        DebugLog.trace(TAG, DebugLog.isEnabled() ? "getPicList:end" : "");
        return picInfoList;
    }

    @Override
    public void loadData() {
        // Null when the reference or its target is gone; the instanceof check below also rejects
        // null.
        final ISavedBiaoqingCategoryView currentView = mWeakRef == null
                ? null : mWeakRef.get();

        if (!(currentView instanceof IRecentUsedPicsView)) {
            return;
        }

        // Offline, the view is told the load was cancelled, and no loading dialog is shown.
        if (!HttpUtils.isNetworkConnected(currentView.getBaseActivity())) {
            currentView.onDataReceivedCancel();
        } else {
            ((IRecentUsedPicsView) currentView).showLoadingDialog();
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    // On the worker thread, the client is set to non-local and requested before
                    // its list is read.
                    final UsedPicsClient usedPicsClient = (UsedPicsClient) DataClientManager.getInstance()
                            .getClient(86);
                    usedPicsClient.setIsLocal(false);
                    usedPicsClient.request(true);

                    final List<Object> list = usedPicsClient.getList(1);
                    BaseActivity baseActivity = currentView.getBaseActivity();
                    // Results are applied on the activity's handler, which needs both the activity
                    // and its handler to be present.
                    if (baseActivity != null && baseActivity.getHandler() != null) {
                        baseActivity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // On success the view gets the regrouped rows; on failure it gets
                                // only the failure call. The loading dialog is hidden in both
                                // cases.
                                if (usedPicsClient.isSuccess()) {
                                    mWeakRef.get().onDataReceived(dealData(list), true);
                                } else {
                                    mWeakRef.get().onDataReceivedFail();
                                }

                                ((IRecentUsedPicsView) currentView).hideLoadingDialog();
                            }
                        });
                    }
                }
            });

        }
    }


    /**
     * Groups runs of pictures into rows of at most three and passes every other item through as
     * its own entry, which restarts the count. Example: P1 P2 P3 P4 H P5 gives [P1 P2 P3], [P4],
     * H, [P5]. list must not be null.
     */
    private List<Object> dealData(List<Object> list) {
        List<Object> destList = new ArrayList<Object>();
        int index = 0;
        // Only a placeholder: index starts at 0, so the first picture always creates and adds a
        // fresh row, and this instance is never added.
        RecentUsedPicThree picThree = new RecentUsedPicThree();
        for (Object object : list) {
            if (object instanceof PicInfo) {
                // index counts pictures since the last non-picture item, so new rows start at
                // counts 0, 3, 6 and so on.
                if (index % 3 == 0) {
                    picThree = new RecentUsedPicThree();
                    destList.add(picThree);
                }

                picThree.getPicInfos().add((PicInfo) object);
                index++;
            } else {
                destList.add(object);
                index = 0;
            }
        }
        return destList;
    }
}
