/*
 * Shows a ranking list loaded by a SimpleRefreshPresenter, with items built by RankFactory.
 * Tapping an item of view type 101 or 102 that holds a TopClassify copies its picture path, size
 * and, when present, its author details into a new PicInfo, then opens the picture viewer on that
 * single picture. Viewer events are translated by reportPingback and reported with 66 as the page
 * argument.
 */
package com.xp.lormetec.nui.fragment;

import android.text.TextUtils;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.SimpleRefreshPresenter;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.multi.factory.RankFactory;

import java.util.ArrayList;
import java.util.List;

public class WorkRankFragment extends NormalRefreshRecyclerFragment {

    public static WorkRankFragment newInstance() {
        return new WorkRankFragment();
    }

    /**
     * Translates a viewer event type into the code sent to PicPackagePingback: 3 stays 3, 2
     * becomes 5, 5 becomes 6, 1 becomes 4, 74 and 75 pass through and 10 becomes 98. Any other
     * type is still reported, with -1 as its code.
     */
    public void reportPingback(int eventType, PicInfo picInfo, int pageId) {
        int specEventType;
        if (eventType == 3) {
            specEventType = 3;
        } else if (eventType == 2) {
            specEventType = 5;
        } else if (eventType == 5) {
            specEventType = 6;
        } else if (eventType == 1) {
            specEventType = 4;
        } else if (eventType == 74) {
            specEventType = 74;
        } else if (eventType == 75) {
            specEventType = 75;
        } else if (eventType == 10) {
            specEventType = 98;
        } else {
            specEventType = -1;
        }
        PicPackagePingback.reportPicPackage(pageId, specEventType, picInfo.getPath(),
                66, -1, 2,
                -1L, null, -1L,
                null);
    }

    @Override
    protected BaseAdapterTypeFactory createBaseAdapterTypeFactory() {
        return new RankFactory();
    }

    @Override
    protected OnComplexItemClickListener createComplexItemClickListener() {
        return new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int viewType, int viewId) {
                // Other view types are ignored, so only taps on these two item layouts open the
                // viewer.
                if (viewType != 101
                        && viewType != 102) {
                    return;
                }
                // The converted index is checked against the adapter's item count before the item
                // is read, so taps outside the data do nothing.
                int dataIndex = getRealPosition(position);
                if (dataIndex >= 0 && dataIndex < mAdapter.getItemCount()) {
                    Object object = mAdapter.getItemPosition(dataIndex);
                    if (object instanceof TopClassify) {
                        List<PicInfo> list = new ArrayList<>();
                        final PicInfo picInfo = new PicInfo();
                        picInfo.setPath(((TopClassify) object).getPicPath());
                        picInfo.setRealWidth(((TopClassify) object).getWidth());
                        picInfo.setRealHeight(((TopClassify) object).getHeight());
                        // Avatar and nickname are copied only together, when both are non-empty;
                        // otherwise the PicInfo carries neither.
                        if (!TextUtils.isEmpty(((TopClassify) object).getNickname()) &&
                                !TextUtils.isEmpty(((TopClassify) object).getAvatarUrl())) {
                            picInfo.setUserAvatarUrl(((TopClassify) object).getAvatarUrl());
                            picInfo.setUserNickname(((TopClassify) object).getNickname());
                        }
                        list.add(picInfo);
                        // The list holds exactly one picture, so the viewer opens at index 0.
                        ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), list, 0,
                                getPageId(), new ActionListener() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onRefresh(Callback callback) {
                                    }

                                    @Override
                                    public void onPingback(int pingbackType, PicInfo ignore) {
                                        // The picture handed back by the viewer is ignored; the
                                        // PicInfo built for this tap is reported instead, which is
                                        // why it is declared final.
                                        reportPingback(pingbackType, picInfo, 66);
                                    }
                                }
                        );
                    }
                }
            }
        };
    }

    @Override
    protected void preRefresh() {
        // Runs before the first refresh and sets 12dp side margins on the list; the cast requires
        // its parent to be a PtrFrameLayout.
        PtrFrameLayout.LayoutParams layoutParams = (PtrFrameLayout.LayoutParams) mRVType.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(12.0F);
        layoutParams.rightMargin = layoutParams.leftMargin;
        ptrClassicFrameLayout.c();
    }

    @Override
    public void onPulldownDataReceived(boolean noMore) {
        super.onPulldownDataReceived(noMore);
        // The same 12dp is used as the top spacer's top margin and the bottom spacer's bottom
        // margin.
        int itemSpace = DensityUtils.dpToPx(12.0F);
        // Spacers are added only once the adapter has items, so an empty load adds none; a later
        // load with items adds them, and after that the null checks in the base class prevent
        // repeats.
        if (mAdapter.getItemCount() > 0) {
            addTopRoundView(-1, DensityUtils.dpToPx(8.0F), 0, itemSpace, 0, 0);
            addBottomRoundView(-1, DensityUtils.dpToPx(8.0F), 0, 0, 0, itemSpace);
        }
    }

    @Override
    public BaseListPresenter getPresenter() {
        return new SimpleRefreshPresenter(this);
    }

    @Override
    public int getEmptyViewId() {
        return R.string.empty_rank;
    }
}
