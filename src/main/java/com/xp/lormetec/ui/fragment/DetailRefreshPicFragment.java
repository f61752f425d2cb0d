/*
 * Loads pages of picture data from the server and shows them in a grid with pull-to-refresh and
 * load-more. getPageInfo runs one request at a time on a worker thread, and onJsonDataReceived
 * posts the result to the activity handler, which appends it to the adapter. Paging state is
 * shared across these steps: mCurrentPage is sent in the URL and grows only when a response adds
 * items, and mAllCount is compared with the adapter size to stop loading. A pull-to-refresh that
 * arrives mid-request is deferred through mRefreshPending, and that request's result is then
 * discarded.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseDetailRefreshPicFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.BiaoqingHotDataAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class DetailRefreshPicFragment extends BaseDetailRefreshPicFragment {
    private static final String TAG = "DetailRefreshPicFragment";
    /**
     * Created in onActivityCreated, then used both on the worker thread in getPageInfo and in the
     * runnable posted by onJsonDataReceived.
     */
    protected PicInfoJsonClient mJsonDataClient;
    protected int mID;
    /**
     * Page index put into every URL; resetData sets it to 0, and it increments only when a
     * response adds items, so an empty page is requested again on the next load-more.
     */
    protected AtomicInteger mCurrentPage = new AtomicInteger(0);
    // true if the async task is running
    private AtomicBoolean mRunTag = new AtomicBoolean(false);
    // true if a pull-to-refresh arrived while a request was running
    private boolean mRefreshPending = false;

    /**
     * Clears the running flag so getPageInfo can start again. Because onJsonDataReceived calls
     * this before incrementing the page, page 0 here means the first page's response, and only
     * then is load-more re-enabled and the footer text reset to its clickable state.
     */
    private void endRefresh() {
        mRunTag.set(false);
        if (ptrClassicFrameLayout != null) {
            DebugLog.print(TAG, "mCurrentPage.get() = " + mCurrentPage.get() + ", mAllCount = "
                    + mAllCount + ", mAdapter.getItemCount() = " + mAdapter.getItemCount());
            if (mCurrentPage.get() == 0) {
                ptrClassicFrameLayout.g();
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                if (mFrameAdapter == null) {
                    return;
                }
                setFootView(mFrameAdapter.a(0), false);
            }
        }
    }

    private void removeHeader() {
        if (mNoContentHolderView != null) {
            mFrameAdapter.c(mNoContentHolderView);
        }
    }

    /**
     * Clears only for page 0, so a refresh replaces the list while load-more appends to it.
     */
    private void resetAdapter() {
        if (mCurrentPage.get() == 0) {
            mAdapter.clear();
        }
    }

    private void resetData() {
        mCurrentPage.set(0);
        mAllCount = 0;
    }

    /**
     * Walks the view tree depth-first and sets every TextView either to the load-complete text
     * (disabled) or to the load-more prompt (enabled); other leaf views and a null view are
     * ignored.
     */
    public static void setFootView(View view, boolean isEnd) {
        if (view == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                setFootView(((ViewGroup) view).getChildAt(i), isEnd);
            }
        } else if (view instanceof TextView) {
            if (isEnd) {
                ((TextView) view).setText(MakePicConfig.getConfig().getApp().getResources()
                        .getString(R.string.cube_ptr_load_complete));
                view.setEnabled(false);
            } else {
                ((TextView) view).setText("点击加载更多");
                view.setEnabled(true);
            }
        }
    }

    /**
     * Same walk as the other overload but with caller text; a null text returns before any view is
     * changed.
     */
    public static void setFootView(View view, boolean toCreate, String text) {
        if (view == null || text == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            int count = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < count; i++) {
                setFootView(((ViewGroup) view).getChildAt(i), toCreate, text);
            }
        } else if (view instanceof TextView) {
            if (toCreate) {
                view.setEnabled(true);
            } else {
                view.setEnabled(false);
            }
            ((TextView) view).setText(text);
        }
    }

    private NoContentHolderView mNoContentHolderView;

    /**
     * Removes any earlier placeholder first so repeated calls do not stack them. On an empty
     * adapter the message depends on network state, and the placeholder's action retries through
     * refreshPage.
     */
    private void setNoDataView() {
        if (mContext == null) {
            return;
        }
        removeHeader();
        if (mAdapter.getItemCount() == 0) {
            if (!HttpUtils.isNetworkConnected(mContext)) {
                mNoContentHolderView = NoContentHolderView.createByType(mContext,
                        R.string.no_network_connected);
            } else {
                mNoContentHolderView = NoContentHolderView.createByType(mContext,
                        R.string.server_not_ready);
            }
            mNoContentHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {

                @Override
                public void onAction() {
                    removeHeader();
                    refreshPage();
                }
            });
            mFrameAdapter.a(mNoContentHolderView);
            mFrameAdapter.g(View.GONE);
        } else {
            mFrameAdapter.g(View.VISIBLE);
            mFLSearchNoResult.setVisibility(View.GONE);
        }
    }

    /**
     * onPingback picks the report by pingbackId and then by getPageId; for ids 1 to 3 an unmatched
     * page id reports nothing, and id 5 stamps the page id on the picture. onRefresh ignores its
     * callback and just calls refreshData.
     */
    @Override
    public ActionListener createActionListener() {
     return new ActionListener() {
         @Override
         public void onClose() {
         }

         @Override
         public void onPingback(int pingbackId, PicInfo picInfo) {
             switch (pingbackId) {
                 case 1:
                     if (getPageId() == 26) {
                         PicturePingback.reportPicCategoryUrlTwo(mID, picInfo.getPath());
                     } else if (getPageId() == 27) {
                         PicturePingback.reportPicUrlTwo(picInfo.getPath());
                     } else if (getPageId() == 28) {
                         PicturePingback.reportPicUrlFive(picInfo.getPath());
                     }
                     break;
                 case 2:
                     if (getPageId() == 26) {
                         PicturePingback.reportPicCategoryUrlThree(mID, picInfo.getPath());
                     } else if (getPageId() == 27) {
                         PicturePingback.reportPicUrlThree(picInfo.getPath());
                     } else if (getPageId() == 28) {
                         PicturePingback.reportPicUrlSix(picInfo.getPath());
                     }
                     break;
                 case 3:
                     if (getPageId() == 26) {
                         PicturePingback.reportPicCategoryUrl(mID, picInfo.getPath());
                     } else if (getPageId() == 27) {
                         PicturePingback.reportPicUrl(picInfo.getPath());
                     } else if (getPageId() == 28) {
                         PicturePingback.reportPicUrlFour(picInfo.getPath());
                     }
                     break;
                 case 5:
                     picInfo.setPageId(getPageId());
                     ImagePingback.reportUserCode(getPageId());
                     break;
                 default:
                     break;
             }
         }

         @Override
         public void onRefresh(Callback callback) {
             refreshData();
         }
     };
    }
    /**
     * Maps mPicTag 0, 1, 2 to 26, 27, 28; any other tag falls back to 26.
     */
    @Override
    public int getPageId() {
        if (mPicTag == 0) {
            return 26;
        } else if (mPicTag == 1) {
            return 27;
        } else if (mPicTag == 2) {
            return 28;
        }else {
            return 26;
        }
    }

    /**
     * compareAndSet lets only one request run; a call while one is running is dropped. The flag is
     * cleared again by endRefresh or by the pending-refresh branch in onJsonDataReceived.
     */
    public void getPageInfo() {
        if (mRunTag.compareAndSet(false, true)) {
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    mJsonDataClient.setChannel(mType);
                    mJsonDataClient.setUrl(getUrl());
                    mJsonDataClient.request(true);
                    onJsonDataReceived();
                }
            });
        }
    }

    /**
     * mType 0 with mPicTag 1 or 2 uses the special URL, mType 0 otherwise the pic URL, and any
     * other mType the default URL. For example, mType 0, mPicTag 1 and page 3 give
     * getSpecialUrl(mID, 3).
     */
    public String getUrl() {
        String url;
        if (mType == 0) {
            if (mPicTag == 2 || mPicTag == 1) {
                url = HttpUrls.getSpecialUrl(mID, mCurrentPage.get());
            } else {
                url = HttpUrls.getPicUrl(mID, mCurrentPage.get());
            }

        } else {
            url = HttpUrls.getDefaultUrl(mID, mCurrentPage.get());
        }
        // Builds the log string only when logging is enabled, avoiding concatenation otherwise.
        DebugLog.print(TAG, DebugLog.isEnabled() ? ("url = " + url) : "");
        return url;
    }

    @Override
    protected void initAadapter(Context context) {
        // The cast requires the adapter made by the superclass to be a BiaoqingHotDataAdapter; it
        // shares mShowImageViewList, which onDestroy later empties.
        super.initAadapter(context);
        ((BiaoqingHotDataAdapter)mAdapter).setGifViewRefs(mShowImageViewList);
    }


    /**
     * Starts the first load through the delayed auto-refresh, then installs the pull and load-more
     * handlers.
     */
    @Override
    protected void initFirstPagerData() {
        refreshPage();
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                DebugLog.print(TAG, "onRefreshBegin");
                // A pull during a running request only sets the pending flag; the running
                // request's response is then dropped and a fresh page-0 fetch is started from
                // onJsonDataReceived.
                if (mRunTag.get()) {
                    mRefreshPending = true;
                    return;
                }
                // Resetting page and total first makes refreshData always fetch and makes
                // resetAdapter clear the old list.
                resetData();
                refreshData();
            }
        });
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
            @Override
            public void a() {
                DebugLog.print(TAG, "loadMore");
                // Load-more fetches with the current page index, which the last non-empty response
                // already advanced.
                refreshData();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The spacer added below is topHeight minus a margin chosen by mType; for instance a
        // height of 120 px and a margin of 20 px give a 100 px spacer.
        int topHeight = mContext.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
        int space = mContext.getResources().getDimensionPixelSize(R.dimen.biaoqing_grid_top_bottom_margin);
        if (mType == 0) {
            space = mContext.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);
        }
        ptrClassicFrameLayout.setTopHeadHeight(topHeight);
        View view = new View(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topHeight - space);
        view.setLayoutParams(params);
        mFrameAdapter.a(view);
        mJsonDataClient = new PicInfoJsonClient();
    }

    /**
     * Releases the client's data and the shared image views, and empties the type list's views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mJsonDataClient != null) {
            mJsonDataClient.clearData();
        }
        if (mShowImageViewList != null) {
            setImageNull();
            mShowImageViewList.clear();
        }
        if (mRVType != null) {
            mRVType.removeAllViews();
        }
    }

    /**
     * Called on the worker thread after the request; all UI and adapter work is posted to the
     * activity handler. With no context or handler the result is not applied.
     */
    public void onJsonDataReceived() {
        DebugLog.print(TAG, "mType = " + mType);
        if (mContext == null || ((BaseActivity) mContext).getHandler() == null) {
            return;
        }
        ((BaseActivity) mContext).getHandler().post(new Runnable() {
            @Override
            public void run() {
                // A deferred pull-to-refresh wins: this response is discarded, the running flag is
                // cleared so getPageInfo can start again, and loading restarts from page 0.
                if (mRefreshPending) {
                    mRefreshPending = false;
                    mRunTag.set(false);
                    resetData();
                    refreshData();
                    return;
                }
                // The total must be stored before endRefresh and before the end-of-data check
                // below.
                mAllCount = mJsonDataClient.getTotal();
                endRefresh();
                List<PicInfo> itemList = mJsonDataClient.getList(mType);
                resetAdapter();
                int preCount = mAdapter.getItemCount();
                ((BiaoqingHotDataAdapter) mAdapter).appendList(itemList);
                setNoDataView();
                int nowCount = mAdapter.getItemCount();
                // Example: page 0 with 20 items returned clears the adapter, appends 20, and
                // advances the page to 1, so the next load-more asks for page 1.
                if (nowCount > preCount) {
                    mCurrentPage.getAndIncrement();
                }
                if (ptrClassicFrameLayout != null) {
                    ptrClassicFrameLayout.b(true);
                    // Reaching the server total, such as 40 of 40 items, shows the load-complete
                    // footer and turns load-more off.
                    if (mAllCount == mAdapter.getItemCount()) {
                        setFootView(mFrameAdapter.a(0), true);
                        ptrClassicFrameLayout.setLoadMoreEnable(false);
                    } else {
                        ptrClassicFrameLayout.setLoadMoreEnable(true);
                    }
                }
            }
        });
    }

    /**
     * A total of 0 means none is known yet, so a fetch always happens; once the adapter holds the
     * whole total, the refresh just ends and a load-complete toast is shown instead.
     */
    public void refreshData() {
        DebugLog.print(TAG, DebugLog.isEnabled() ? ("refreshData mAllCount = " + mAllCount
                + ", mAdapter.getItemCount() = " + mAdapter.getItemCount()) : "");
        if (mAllCount !=0 && mAllCount == mAdapter.getItemCount()) {
            DebugLog.print(TAG, "endRefresh");
            endRefresh();
            AppUtils
                    .showToast(MakePicConfig.getConfig().getApp().getString(R.string.cube_ptr_load_complete));
        } else {
            DebugLog.print(TAG, "goRefresh");
            getPageInfo();
        }
    }

    public void refreshPage() {
        if (ptrClassicFrameLayout != null) {
            // Posts the auto-refresh 150 ms later on the layout; nothing happens when the layout
            // is null.
            ptrClassicFrameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DebugLog.print(TAG, "autoRefresh");
                    ptrClassicFrameLayout.a(true);
                }
            }, 150);
        }
    }

    /**
     * The id goes into every URL and into the category pingback reports.
     */
    public void setID(int ID) {
        mID = ID;
    }
}
