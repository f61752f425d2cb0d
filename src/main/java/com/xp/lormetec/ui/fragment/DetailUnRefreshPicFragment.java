/*
 * Shows a fixed picture list taken from a HotPicCategory, with no refresh, as a picture detail
 * page. The action listener ignores close and refresh, and turns pingback codes into statistics
 * reports keyed by mID or by the page id. While the list moves, playback stops on drag and
 * restarts when idle. notifyListener gets true on any upward scroll, and false once downward
 * scrolling since then exceeds the top bar height.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.fragment.abs.BaseDetailPicFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.BiaoqingHotDataAdapter;

public class DetailUnRefreshPicFragment extends BaseDetailPicFragment {

    private HotPicCategory mHotPicCategory;

    /**
     * Sent with the three PicturePingback reports; it stays 0 until setID is called.
     */
    protected int mID;

    private static final String TAG = "DetailUnRefreshPicFragment";

    /** overScroll状态 */
    private int mOverScrollState;

    @Override
    public int getPageId() {
        return 34;
    }

    @Override
    protected ActionListener createActionListener() {
        return new ActionListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onRefresh(Callback callback) {

            }

            // Code 5 also stamps the picture with this page's id before reporting; code 4 and any
            // unlisted code send nothing.
            @Override
            public void onPingback(int report, PicInfo info) {
                switch (report) {
                    case 1:
                        PicturePingback.reportPicRecommendThree(mID);
                        break;
                    case 2:
                        PicturePingback.reportPicRecommendFour(mID);
                        break;
                    case 3:
                        PicturePingback.reportPicRecommendTwo(mID);
                        break;
                    case 5:
                        info.setPageId(getPageId());
                        ImagePingback.reportUserCode(getPageId());
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    protected void initAadapter(Context context) {
        super.initAadapter(context);
        ((BiaoqingHotDataAdapter) mAdapter).setGifViewRefs(mShowImageViewList);
    }

    public void setHotPicCategory(HotPicCategory category) {
        mHotPicCategory = category;
    }

    public void setID(int id) {
        mID = id;
    }

    /**
     * With no category nothing is appended and mAllCount is left unchanged. Otherwise mAllCount is
     * read after the append, so it counts every item in the adapter.
     */
    @Override
    protected void initFirstPagerData() {
        // 取第一页数据
        if (mHotPicCategory != null) {
            ((BiaoqingHotDataAdapter) mAdapter).appendList(mHotPicCategory.getPicList());
            mAllCount = mAdapter.getItemCount();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The list is pushed down by the top bar height, and the same height is the scroll
        // threshold used below.
        final int mShowHideHeight = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
        ((FrameLayout.LayoutParams) mRVType.getLayoutParams()).topMargin = mShowHideHeight;
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            private int totalDy = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    DebugLog.log(TAG, "scroll state is idle");
                    startOrstopPlay(false);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    startOrstopPlay(true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                DebugLog.log(TAG, "totalDy = " + totalDy + ", dy = " + dy + ", mShowHideHeight = " + mShowHideHeight);
                // An upward move resets the total and reports true. Downward steps add up, and
                // false is reported on each event once the total passes the bar height: with a 48
                // px bar, steps of 30 and 30 reach 60 and report false on the second.
                if (dy < 0) {
                    totalDy = 0;
                    notifyListener(true, totalDy);
                } else {
                    totalDy += dy;
                    if (totalDy > mShowHideHeight)
                        notifyListener(false, totalDy);
                }
            }
        };
    }

    /**
     * Clears the image view list after setImageNull and removes the list's child views; each step
     * is skipped when its field is null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mShowImageViewList != null) {
            setImageNull();
            mShowImageViewList.clear();
        }
        if (mRVType != null) {
            mRVType.removeAllViews();
        }
    }
}
