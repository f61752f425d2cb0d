/*
 * Shows a three-column grid of selected pictures mixed with full-width tool entries, loaded
 * through ExpressionSelectedPresenter and appended by addRecommendPicInfo. Clicking a picture item
 * (view type 1) gathers every PicInfo in the adapter and opens a detail viewer at the clicked one,
 * reporting viewer actions. Clicking one of the tool types from 201 to 208 opens a route through
 * Navigator and logs a click. The scroll callbacks record the last vertical delta and when a fling
 * began. When scrolling stops at the top after a scroll toward it, the ICallback set through
 * setCallback gets goTop, as it also does when the go-top button is pressed.
 */
package com.xp.lormetec.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormetec.apt.Navigator;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.fragment.abs.NormalRefreshRecyclerFragment;
import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IExpressionSelectedView;
import com.xp.lormetec.ui.presenter.ExpressionSelectedPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.stat.AppLaunchPingback;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.multi.factory.PicToolsTypeFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.OnePicViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExpressionSelectedFragment extends NormalRefreshRecyclerFragment implements IExpressionSelectedView
{
    private final String TAG = "ExpressionSelectedFragment";
    /**
     * Last vertical delta from onFragmentScrolled; read when scrolling goes idle to tell whether
     * the final movement was toward the top (negative).
     */
    private int mDy;
    /**
     * Receiver of goTop notifications; null until setCallback is called, and both uses check for
     * null first.
     */
    private ICallback mCallback;
    /**
     * Uptime in ms when settling began. A drag resets it to 0x7FFFFFFF, which makes uptime minus
     * it negative, so the 100 ms test fails as long as uptime is below that many milliseconds.
     */
    private long startSelfScroll = 0x7FFFFFFF;

    /**
     * Implemented by the host to react when this list reaches its top, either through the go-top
     * button or through a scroll that ends at the top.
     */
    public static interface ICallback {
        void goTop();
    }

    public static ExpressionSelectedFragment newInstance() {
        ExpressionSelectedFragment f = new ExpressionSelectedFragment();
        return f;
    }

    @Override
    protected OnComplexItemClickListener createComplexItemClickListener() {
        return new OnComplexItemClickListener()
        {
            @Override
            public void onItemClick(int position, int itemViewType, int clickListenerKey)
            {
                // The message is built only when logging is enabled, so disabled logging skips the
                // string concatenation.
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "onItemClick:pos=" + position : "");
                // Set before any branch, so it is assigned for every item type, including types
                // that no branch handles.
                ExpPackagePingback.firstPage = 2;
                if(1 == itemViewType)
                {
                    // Only PicInfo entries are copied, so the viewer pages through pictures
                    // without the tool rows and placeholder objects.
                    List<PicInfo> tempList = new ArrayList<>();
                    if(mAdapter.getDataList() != null)
                    {
                        for(Object o : mAdapter.getDataList())
                        {
                            if(o instanceof PicInfo)
                            {
                                tempList.add((PicInfo)o);
                            }
                        }
                    }

                    // The start index is where the object from mAdapter.getItemPosition(position)
                    // sits in the filtered list; indexOf yields -1 when that object is not in it.
                    ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), tempList,
                            tempList.indexOf(mAdapter.getItemPosition(position)), getPageId(), new ActionListener() {
                        @Override
                        public void onPingback(int value, PicInfo picInfo) {
                            // Maps the viewer's action code to a report value; for example, 2
                            // gives 5, 10 gives 98 and 74 stays 74, while any unlisted code
                            // reports 0.
                            int right = 0;
                            switch (value) {
                                case 1:
                                    right = 4;
                                    break;
                                case 2:
                                    right = 5;
                                    break;
                                case 3:
                                    right = 3;
                                    break;
                                case 5:
                                    right = 6;
                                    break;
                                case 6:
                                    right = 21;
                                    break;
                                case 10:
                                    right = 98;
                                    break;
                                case 74:
                                    right = 74;
                                    break;
                                case 75:
                                    right = 75;
                                    break;
                                default:
                                    break;
                            }
                            PicPackagePingback.reportPicPackageDefault(2,
                                    right, picInfo.getPath(),
                                    2, -1, -1,
                                    null, -1, null);
                        }

                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onRefresh(Callback callback) {

                        }
                    });
                    // Logged once per picture click, after the viewer has been asked to open.
                    GeneralPingback.clickSelectedPic();
                }
                else if(201 == itemViewType)
                {
                    // Each tool type from 201 to 208 opens its own route and logs its own click;
                    // other non-picture types only get the log line and the firstPage assignment.
                    Navigator.open(getBaseActivity(), "/home/shenpeitu");
                    AppLaunchPingback.clickShenpeitu();
                }
                else if(202 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/soundexplist");
                    GeneralPingback.clickSoundExpList();
                }
                else if(203 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/doutu");
                    GeneralPingback.clickDoutu();
                }
                else if(204 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/changepic");
                    GeneralPingback.clickChangePic();
                }
                else if(205 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/biaoqingword");
                    GeneralPingback.clickBiaoqingWord();
                }
                else if(206 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/makegif");
                    GeneralPingback.clickMakeGif();
                }
                else if(207 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/rank");
                    GeneralPingback.clickRank();
                }
                else if(208 == itemViewType)
                {
                    Navigator.open(getBaseActivity(), "/home/boardexp");
                    GeneralPingback.clickBoardExp();
                }
            }
        };
    }
    @Override
    protected BaseAdapterTypeFactory createBaseAdapterTypeFactory() {
        return new PicToolsTypeFactory();
    }

    @Override
    public int getEmptyViewId()
    {
        return R.string.server_not_ready;
    }

    @Override
    protected void configRecyclerView(RecyclerView rv) {
        mRVType.setBackgroundColor(Color.WHITE);
        // Declares that adapter changes do not change the RecyclerView's own size, so it need not
        // re-measure itself on each data change.
        rv.setHasFixedSize(true);
        // Three columns: picture items (type 1) take one span and every other type spans all
        // three, so the tool rows are full width.
        final GridLayoutManager lm = new GridLayoutManager(getBaseActivity(), 3);
        rv.setLayoutManager(lm);
        // The lookup is installed only if mFrameAdapter exists at this point; otherwise every item
        // falls back to the default span of one column.
        if (mFrameAdapter != null) {
            lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mFrameAdapter.getItemViewType(position) == 1 ?
                            1 : lm.getSpanCount();
                }

            });
        }
        // Adds spacing between grid cells, using the three_grid_margin dimension and the screen
        // width.
        rv.addItemDecoration(new OnePicViewHolder.ThreeGridSpacesItemDecoration(
                rv.getContext().getResources().getDimensionPixelSize(R.dimen.three_grid_margin),
                ScreenUtils.screenWidth
        ));
    }

    @Override
    public void onPulldownDataReceived(boolean hasData) {
        super.onPulldownDataReceived(hasData);
        // Only when the pull-down returned data is a white bottom view added, with h = 8 dp and
        // padding = 12 dp converted to pixels; with no data nothing is added.
        if (hasData) {
            int padding = DensityUtils.dpToPx(12);
            int h = DensityUtils.dpToPx(8);
            addBottomRoundView(Color.WHITE, h, 0, 0, 0, padding);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mAdapter != null) {
            // One placeholder NormalBaseObj is added to the adapter once the activity exists; this
            // is skipped when mAdapter is null.
            mAdapter.addObject(new NormalBaseObj());
        }
    }

    @Override
    public BaseListPresenter getPresenter() {
        // Builds a new presenter on each call, so repeated calls return separate instances.
        return new ExpressionSelectedPresenter(this);
    }

    @Override
    protected void preRefresh() {
        super.preRefresh();
        // After the base pre-refresh step, pull-down is turned off for this list.
        disablePullDown();

    }

    @Override
    public void addRecommendPicInfo(List<Object> bases) {
        // A null list or a null adapter is ignored; otherwise the entries, which can mix pictures
        // and other objects, go after the existing ones.
        if (bases != null && mAdapter != null) {
            mAdapter.appendList(bases);
        }
    }

    @Override
    protected void clickGoTop() {
        // The base go-top behaviour runs first, then the host is told through the callback.
        super.clickGoTop();
        if (mCallback != null) {
            mCallback.goTop();
        }
    }

    @Override
    protected void onFragmentScrolled(int dx, int dy) {
        super.onFragmentScrolled(dx, dy);
        // Only the latest delta is kept; each call overwrites the previous one.
        mDy = dy;
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onFragmentScrolled:dy=" + dy : "");
    }

    @Override
    protected void onFragmentScrollStateChanged(int newState) {
        super.onFragmentScrollStateChanged(newState);
        DebugLog.debug(TAG, DebugLog.isEnabled() ? "onFragmentScrollStateChanged:newState=" + newState : "");
        switch(newState) {
            // Settling is a fling or other non-drag scroll, so its start time is recorded here.
            case RecyclerView.SCROLL_STATE_SETTLING:
                startSelfScroll = SystemClock.uptimeMillis();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                DebugLog.debug(TAG, DebugLog.isEnabled() ?
                        "onFragmentScrollStateChanged:SystemClock.uptimeMillis() - startSelfScroll=" +
                                (SystemClock.uptimeMillis() - startSelfScroll) +
                        ",mRVType.canScrollVertically(-1)=" +
                        mRVType.canScrollVertically(-1)
                        : ""
                );
                // Fires only when all four hold. Example: settling began at 5000 ms and idle comes
                // at 5150 ms with the last dy -20 at the top, so 150 > 100 and goTop runs; idle at
                // 5080 ms gives 80 and nothing happens.
                if (mDy < 0
                        && (SystemClock.uptimeMillis() - startSelfScroll
                        > 100)
                        && !mRVType.canScrollVertically(-1)
                        && mCallback != null) {
                    mCallback.goTop();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                // A drag resets the start time, so a drag released straight into idle with no
                // settling phase fails the time test and does not trigger goTop.
                startSelfScroll = 0x7FFFFFFF;
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any earlier callback; passing null stops both kinds of notification.
     */
    public void setCallback(ICallback callback) {
        mCallback = callback;
    }

    @Override
    public int getPageId() {
        // Fixed page id 2, also passed to the detail viewer on picture clicks.
        return 2;
    }

}
