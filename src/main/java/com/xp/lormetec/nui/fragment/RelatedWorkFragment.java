/*
 * Shows a three-column grid of works related to a tag and keyword, loaded by a PagedListPresenter
 * built from the fragment's values. newInstance writes the tag id, keyword and filter flag both
 * into static fields and into the arguments bundle, and getPresenter prefers the bundle. A tap
 * collects every PicInfo held by the adapter, maps the tapped grid position onto that picture-only
 * list and opens the picture viewer there. The viewer's events come back through onPingback and
 * are reported under the page id from getPageId.
 */
package com.xp.lormetec.nui.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.PagedListPresenter;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.multi.factory.RelatedWorkFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.RelatedWorkOnePicViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 相关作品界面
 */
public class RelatedWorkFragment extends NormalRefreshRecyclerFragment {
    /**
     * Static, so all instances share one copy and each newInstance call overwrites it;
     * getPresenter uses these three only as defaults when the arguments bundle or one of its keys
     * is missing.
     */
    private static int relatedType;
    private static String keyword;
    private static boolean withFilter = false;

    /**
     * These values are kept in the fragment arguments, so each instance, including one recreated
     * by the system, uses its own values. getPresenter reads them when the activity is created.
     */
    public static RelatedWorkFragment newInstance(int tagId, String content, boolean needFilter) {
        relatedType = tagId;
        keyword = content;
        withFilter = needFilter;
        RelatedWorkFragment fragment = new RelatedWorkFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read in getPresenter; a mismatched key would silently
        // fall back to the static values.
        args.putInt("related_type", tagId);
        args.putString("keyword", content);
        args.putBoolean("with_filter", needFilter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void configRecyclerView(RecyclerView mRVType) {
        // The cast requires the list's parent to be a PtrFrameLayout, otherwise it throws
        // ClassCastException; the 12dp set on each side here is what the decoration width below
        // subtracts.
        PtrFrameLayout.LayoutParams layoutParams = (PtrFrameLayout.LayoutParams) this.mRVType.getLayoutParams();
        layoutParams.height = PtrFrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.leftMargin = DensityUtils.dpToPx(12.0F);
        layoutParams.rightMargin = layoutParams.leftMargin;
        mRVType.setHasFixedSize(true);
        // Three spans per row, and ordinary items take one span each, so three pictures fill a
        // row.
        final GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mRVType.setLayoutManager(manager);
        // The full-row lookup is installed only if the frame adapter already exists at this point;
        // otherwise every position takes a single span.
        if (mFrameAdapter != null) {
            manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Positions for which either mFrameAdapter.d or mFrameAdapter.e returns true
                    // take all 3 spans and sit on a row of their own.
                    return mFrameAdapter.d(position) || mFrameAdapter.e(position) ?
                            manager.getSpanCount() : 1;
                }
            });
        }
        // The decoration gets 6dp spacing and the width left after both 12dp margins: on a
        // 1080px-wide screen at density 3, 24dp is 72px, giving 1008px.
        mRVType.addItemDecoration(new RelatedWorkOnePicViewHolder.ThreeGridSpacesItemDecoration(
                DensityUtils.dipToPx(getContext(), 6.0f),
                ScreenUtils.screenWidth - DensityUtils.dipToPx(getContext(), 24.0f)
        ));
    }

    @Override
    protected BaseAdapterTypeFactory createBaseAdapterTypeFactory() {
        return new RelatedWorkFactory();
    }

    @Override
    protected OnComplexItemClickListener createComplexItemClickListener() {
        return new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int viewType, int viewId) {
                // Only PicInfo items go into the list handed to the viewer, so the tapped grid
                // position has to be translated into an index within that list.
                List<PicInfo> picInfoList = new ArrayList<>();
                if (mAdapter.getDataList() != null) {
                    List dataList = mAdapter.getDataList();
                    // dataIndex subtracts the value of mFrameAdapter.a() from the adapter
                    // position; index then drops by one for each non-PicInfo item before it.
                    // Example: data [X, pic, pic, X, pic] with dataIndex 4 has two such items
                    // before it, so index is 2, the third picture.
                    int dataIndex = position - mFrameAdapter.a();
                    int index = dataIndex;
                    for (int i = 0; i < dataList.size(); i++) {
                        Object object = dataList.get(i);
                        if (object instanceof PicInfo) {
                            picInfoList.add((PicInfo) object);
                        } else {
                            // 非图片项不计入图片列表下标
                            if (i < dataIndex) {
                                index--;
                            }
                        }
                    }
                    // Checked after the list is built: without a host activity the viewer cannot
                    // be opened, so the tap is dropped.
                    if (getBaseActivity() == null) {
                        return;
                    }
                    // Taps whose index falls before the first picture or past the last are
                    // ignored, such as a position ahead of the data, which gives a negative
                    // dataIndex and index.
                    if (picInfoList != null && index >= 0 && index < picInfoList.size()) {
                        ScanDetialPicUtils.openScanDetialPicActivity(
                                getBaseActivity(), picInfoList, index,
                                -1, new ActionListener() {
                                    @Override
                                    public void onClose() {
                                    }

                                    @Override
                                    public void onRefresh(Callback callback) {
                                    }

                                    @Override
                                    public void onPingback(int pingbackType, PicInfo picInfo) {
                                        // Each viewer event type maps to one report: types 3, 2
                                        // and 1 send 64, 63 and 65 for works, or pic-package
                                        // events 3, 5 and 4 otherwise; type 6 reports works only;
                                        // type 7 reports SoundsWorks only; type 10 always sends
                                        // 98. Any other type sends nothing.
                                        if (pingbackType == 3) {
                                            if (picInfo.isWorks()) {
                                                // The subject is passed only when the item is a
                                                // SoundsWorks; other works send null.
                                                EditorPingback.reportThemeSelected(getPageId(),
                                                        64,
                                                        picInfo.getWorksId(),
                                                        picInfo instanceof SoundsWorks ? ((SoundsWorks)
                                                                picInfo).getSubject() : null);
                                            } else {
                                                PicPackagePingback.reportPicPackageDefault(
                                                        getPageId(),
                                                        3,
                                                        picInfo.getPath(), 109,
                                                        -1, -1, null, -1, null);
                                            }
                                        } else if (pingbackType == 2) {
                                            if (picInfo.isWorks()) {
                                                EditorPingback.reportThemeSelected(getPageId(),
                                                        63,
                                                        picInfo.getWorksId(),
                                                        picInfo instanceof SoundsWorks ? ((SoundsWorks)
                                                                picInfo).getSubject() : null);
                                            } else {
                                                PicPackagePingback
                                                        .reportPicPackageDefault(
                                                                getPageId(),
                                                                5,
                                                                picInfo.getPath(),
                                                                109,
                                                                -1, -1, null, -1, null);
                                            }
                                        } else if (pingbackType == 1) {
                                            if (picInfo.isWorks()) {
                                                EditorPingback.reportThemeSelected(getPageId(),
                                                        65,
                                                        picInfo.getWorksId(),
                                                        picInfo instanceof SoundsWorks ? ((SoundsWorks)
                                                                picInfo).getSubject() : null);
                                            } else {
                                                PicPackagePingback.reportPicPackageDefault(
                                                        getPageId(),
                                                        4,
                                                        picInfo.getPath(), 109,
                                                        -1, -1, null, -1, null);
                                            }
                                        } else if (pingbackType == 6) {
                                            if (picInfo.isWorks()) {
                                                EditorPingback.reportThemeSelected(getPageId(),
                                                        66, picInfo.getWorksId(),
                                                        picInfo instanceof SoundsWorks ? ((SoundsWorks)
                                                                picInfo).getSubject() : null);
                                            }
                                        } else if (pingbackType == 7) {
                                            if (picInfo instanceof SoundsWorks) {
                                                // A SoundsWorks without a subject reports -1 as
                                                // subject id and null as title.
                                                SoundsWorks.Subject subjectInfo = ((SoundsWorks)
                                                        picInfo).getSubject();
                                                EditorPingback.reportPicUsed(getPageId(),
                                                        picInfo.getWorksId(),
                                                        picInfo.getHeight(),
                                                        subjectInfo == null ? -1L : subjectInfo.getId(),
                                                        subjectInfo == null ? null : subjectInfo.getTitle(),
                                                        ((SoundsWorks) picInfo).getTemplateId());
                                            }
                                        } else if (pingbackType == 10) {
                                            PicPackagePingback.reportPicPackageDefault(
                                                    getPageId(),
                                                    98,
                                                    picInfo.getPath(), 109,
                                                    -1, -1, null, -1, null);
                                        }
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
        // Called by the base class from onActivityCreated, after the refresh handlers are set and
        // just before beginRefresh.
        ptrClassicFrameLayout.c();
    }

    @Override
    public void onPulldownDataReceived(boolean noMore) {
        // The base handling runs first; the spacers are then added, but only on the first call,
        // because addTopRoundView and addBottomRoundView create their view once and ignore later
        // calls.
        super.onPulldownDataReceived(noMore);
        // An 8dp spacer goes above the grid and a 15dp spacer below it, the lower one with a 12dp
        // bottom margin.
        addTopRoundView(-1, DensityUtils.dpToPx(8.0F), 0, 0, 0, 0);
        addBottomRoundView(-1, DensityUtils.dpToPx(15.0F), 0, 0, 0, DensityUtils.dpToPx(12.0F));
    }

    @Override
    public BaseListPresenter getPresenter() {
        // Bundle.getInt, getString and getBoolean return the given default only when the key is
        // absent (getString also when the stored value is null), so the static fields serve just
        // as a fallback.
        Bundle args = getArguments();
        if (args == null) {
            return new PagedListPresenter(this, relatedType, keyword, withFilter);
        }
        return new PagedListPresenter(this, args.getInt("related_type", relatedType),
                args.getString("keyword", keyword), args.getBoolean("with_filter", withFilter));
    }

    @Override
    public int getEmptyViewId() {
        // Text id of the footer added by addEmptyFooterView when a refresh returns no records.
        return R.string.server_not_ready;
    }

    @Override
    public int getPageId() {
        // Sent as the page id with every report made from the viewer listener above.
        return 104;
    }
}
