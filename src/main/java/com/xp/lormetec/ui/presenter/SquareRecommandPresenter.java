/*
 * Drives a square feed list view. Pull-down refreshes fetch new items through a network client,
 * and pull-up loads pages that were saved earlier to local cache; both hand results back to the
 * view on the activity's handler thread. Background work runs through ExecuteFactory and then
 * posts to the UI, and because the view is held weakly, each UI step fetches it again. The min and
 * max cursors, the page index and a refresh count are shared state: refreshData reads and advances
 * the cursors and count, saveRecommandData writes pages and cursors to disk, and addCacheData
 * restores them along with the first cached page, so loadMore continues from where addCacheData
 * left mPageIndex. The presenter also copies or downloads a work's video for sharing and keeps the
 * refresh count in a cache.
 */
package com.xp.lormetec.ui.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.storage.StorageService;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SquareInfoJsonClient;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IBiaoqingSquareView;
import com.xp.lormetec.ui.fragment.MakeVideoFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.CacheManager;
import com.xp.tugele.utils.stat.RefreshPingback;
import com.xp.tugele.utils.stat.TopicPingback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class SquareRecommandPresenter extends IPresenter {
    /**
     * Held weakly so the presenter does not keep the view reachable; every access after a
     * background step calls get() again and may see null.
     */
    protected WeakReference<IBiaoqingSquareView> mBiaoqingSquareViewRef;
    /**
     * Lowest cursor reported by the server; replaced on every successful refresh, loaded by
     * addCacheData and persisted by saveRecommandData when positive.
     */
    protected long mMin = 0;
    /**
     * Highest cursor seen; sent as the max cursor on refresh, raised only through updateMax apart
     * from addCacheData's restore, and persisted when positive.
     */
    protected long mMax = 0;
    /**
     * Index of the next cached page that loadMore reads; set by addCacheData and advanced after
     * each non-empty page.
     */
    private int mPageIndex = 0;
    /**
     * A refresh returning more than this many items has its full list saved to the page cache and
     * is then cut to its first ten; changeable through setLimitNumToCache.
     */
    private int limitNumToCache = 11;
    /**
     * True until the first successful refresh that finds an adapter; selects page size 1 and
     * suppresses the refresh pingback for that refresh.
     */
    protected boolean isFirstRefresh = true;
    public static final int TEN_MINUTES = 10 * 60 * 1000;

    private static final String TAG = "SquareRecommandPresenter";
    /**
     * Offset subtracted from the reference time when stamping items loaded by loadMore.
     */
    private static final int ONE_HOUR = 60 * 60 * 1000;

    public SquareRecommandPresenter(IBiaoqingSquareView biaoqingSquareView) {
        // Injection runs first, so mVideoCacheService is set before the view is stored; the
        // injector throws if the service is missing.
        ServiceManager.inject(this, SquareRecommandPresenter.class);
        mBiaoqingSquareViewRef = new WeakReference<IBiaoqingSquareView>(
                biaoqingSquareView);
    }

    public void refreshData(final BaseActivity activity,
                            final boolean isManual,
                            final int source) {
        // Without network the view is told the pull-down was cancelled and no request is made.
        if (!checkNetwork(mBiaoqingSquareViewRef.get())) {
            final IBiaoqingSquareView currentView = mBiaoqingSquareViewRef
                    .get();
            if (currentView != null) {
                currentView.onPulldownDataCancel();
            }
            return;
        }
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // Client 36 comes from DataClientManager; it is configured and requested on the
                // worker thread, then read on the handler thread.
                final SquareInfoJsonClient client = (SquareInfoJsonClient) DataClientManager
                        .getInstance()
                        .getClient(36);
                client.setDirection(1);
                client.setMaxCursor(mMax);
                client.setMinCursor(mMin);
                // Page size is 1 only while no refresh has yet succeeded with an adapter, and 0
                // afterwards.
                if (isFirstRefresh) {
                    client.setPageSize(1);
                } else {
                    client.setPageSize(0);
                }
                // Channel and anchor time are set only while the view exists; the anchor time is
                // the refresh count from getCount, which loads it from cache on first use.
                if (null != mBiaoqingSquareViewRef.get()) {
                    client.setChannel(mBiaoqingSquareViewRef.get().getTagId());
                    client.setAnchorTime(getCount(mBiaoqingSquareViewRef.get().getTagId()));
                }
                // The request runs on this worker thread, and its results are read afterwards from
                // the client.
                client.request(true);
                AppUtils.sleep(200);
                // When the activity or its handler is null, nothing is posted and the view gets no
                // callback for this refresh.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            List<BaseSquareInfo> list = client
                                    .getList(1);
                            IBiaoqingSquareView currentView = mBiaoqingSquareViewRef
                                    .get();
                            if (client.isSuccess()
                                    && list != null) {
                                // Each successful refresh raises the count that is sent as the
                                // next anchor time.
                                setCountAdd();
                                DebugLog.info(TAG, DebugLog.isDebug() ? ("limitNumToCache=" + limitNumToCache) : "");
                                // Example: with the default limit of 11, a 30-item response is
                                // saved as three cached pages of ten and only the first ten are
                                // shown; an 11-item response is shown whole and nothing is saved.
                                if (list.size() > limitNumToCache) {
                                    saveRecommandData(list);
                                    list = list.subList(
                                            0,
                                            list.size() > 10 ? 10
                                                    : list.size());
                                }
                                // The cast expects the view's adapter to be a
                                // SquareMultiTypeAdapter.
                                SquareMultiTypeAdapter adapter = currentView == null ? null
                                        : (SquareMultiTypeAdapter) currentView.getAdapter();
                                if (currentView != null)
                                    currentView.setNewCount(
                                        list.size());
                                if (adapter != null) {
                                    // The current first item's local time bounds the random spread
                                    // of the new items' times; an empty adapter gives 0, so the
                                    // spread uses the full ten minutes.
                                    BaseSquareInfo firstSquareInfo = adapter
                                            .getItemPosition(0);
                                    long oriTime = 0;
                                    if (firstSquareInfo != null)
                                        oriTime = firstSquareInfo.getLocalTime();
                                    initDownLocalTime(list, oriTime);
                                    // The first refresh only clears the flag; later ones report
                                    // refresh type 3 when manual and 1 when automatic, plus topic
                                    // refresh type 14 when source is 4.
                                    if (isFirstRefresh) {
                                        isFirstRefresh = false;
                                    } else {
                                        if (isManual) {
                                            RefreshPingback
                                                    .reportRefreshType(
                                                            3,
                                                            mBiaoqingSquareViewRef
                                                                    .get()
                                                                    .getTagId());
                                        } else {
                                            RefreshPingback
                                                    .reportRefreshType(
                                                            1,
                                                            mBiaoqingSquareViewRef
                                                                    .get()
                                                                    .getTagId());
                                        }
                                        if (4 == source) {
                                            TopicPingback
                                                    .reportTopicRefreshType(14);
                                        }
                                    }
                                    // When insertion succeeds, the old first item's id becomes the
                                    // latest id and the touch position is set to the number of new
                                    // items; otherwise the adapter is disabled.
                                    if (adapter.insertListAtFirst(list)) {
                                        if (firstSquareInfo != null)
                                            adapter.setLatestId(firstSquareInfo
                                                    .getId());
                                        adapter.setTouchPosition(list.size());
                                        adapter.setEnabled(true);
                                    } else {
                                        adapter.setEnabled(false);
                                    }
                                }
                                // Min is overwritten with the server's value while max only grows;
                                // both run even when the view or adapter is gone.
                                updateMin(client.getMinCursor(), 1);
                                updateMax(client.getMaxCursor(), 1);
                                if (null != mBiaoqingSquareViewRef.get()) {
                                    SortInfo info = mBiaoqingSquareViewRef.get().getSortInfo();
                                    if (null != info) {
                                        // The recommend sort also clears the general status count;
                                        // every sort clears its own sort-specific count before the
                                        // main square key is refreshed.
                                        if (info.isRecommend()) {
                                            UnreadCountManager
                                                    .getInstance()
                                                    .resetCount(
                                                            "statusCount");
                                        }
                                        UnreadCountManager
                                                .getInstance()
                                                .resetCount(
                                                        "statusCount_"
                                                                + info.getSortId());
                                        UnreadCountManager.getInstance()
                                                .refreshByKey(
                                                        "mainActivitySquare");
                                    }

                                }
                                NewSquareDataRequest.get().setMax(
                                        mMax);
                                // The view receives true when the client reports no more data.
                                if (currentView != null)
                                    currentView.onPulldownDataReceived(client
                                            .getHasMore() ? false : true);
                            } else {
                                // A failed request or a null list reports failure, and the cursors
                                // and count stay unchanged.
                                if (currentView != null)
                                    currentView.onPulldownDataFail();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Serves pull-up paging from the locally cached pages, one page per call, with no network
     * request.
     */
    public void loadMore(final BaseActivity activity, final long hotId) {
        DebugLog.debug(TAG, "loadMore");
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // Returns without any callback if the view is gone when the worker runs.
                final IBiaoqingSquareView view = mBiaoqingSquareViewRef.get();
                if (view == null)
                    return;
                SortInfo info = view.getSortInfo();
                String sortId = "";
                if (null != info) {
                    sortId = info.getSortId();
                }
                // Reads at mPageIndex before advancing, so pages are taken in order; the index
                // moves only after a non-empty page, so an empty read is repeated next time.
                final List<BaseSquareInfo> list = readPageList(sortId, mPageIndex);
                DebugLog.debug(TAG, DebugLog.isDebug() ? (list != null ? "list.size = "
                        + list.size() + ", mPageIndex = " + mPageIndex
                        : "list is null") : "");
                if (list != null && list.size() > 0) {
                    mPageIndex++;
                    // Refresh type 2 marks a load-more.
                    RefreshPingback.reportRefreshType(
                            2, view
                                    .getTagId());
                    AppUtils.sleep(200);
                    if (activity != null && activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                IBiaoqingSquareView currentView = mBiaoqingSquareViewRef
                                        .get();
                                if (currentView != null) {
                                    BaseRecyclerViewAdapter adapter = currentView
                                            .getAdapter();
                                    // Loaded items are stamped relative to the adapter's last
                                    // item; if getItemPosition returns null, the reference time is
                                    // 0.
                                    int count = adapter.getItemCount();
                                    BaseSquareInfo info = (BaseSquareInfo) adapter
                                            .getItemPosition(count - 1);
                                    long postTime = info != null ? info
                                            .getLocalTime() : 0;
                                    initUpLocalTime(list, postTime);
                                    ((SquareMultiTypeAdapter) adapter)
                                            .appendList(list);
                                    // false tells the view more pages may follow; the empty branch
                                    // below passes true.
                                    currentView.onPullupDataReceived(false);
                                }
                            }
                        });
                    }
                } else {
                    AppUtils.sleep(200);
                    if (activity != null && activity.getHandler() != null) {
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                IBiaoqingSquareView currentView = mBiaoqingSquareViewRef
                                        .get();
                                if (currentView != null) {
                                    currentView.onPullupDataReceived(true);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Returns the items of one cached page, or null when neither store holds it or reading fails.
     */
    private List<BaseSquareInfo> readPageList(String tagId, int pageIndex) {
        List<BaseSquareInfo> mList = null;
        // The serialized-object file takes priority; if it exists but cannot be cast or filtered,
        // the exception is swallowed and null is returned without trying the string cache.
        Object obj = AppFileDirs.loadObject(getCacheInfoPath(tagId, pageIndex));
        if (obj != null) {
            try {
                ArrayList<BaseSquareInfo> cacheList = (ArrayList<BaseSquareInfo>) obj;
                mList = checkCacheList(cacheList);
            } catch (Exception e) {
            }
        } else {
            // The fallback is the CacheManager string stored under the channel URL with tagId and
            // pageIndex appended.
            String result = CacheManager.get(MakePicConfig.getConfig().getApp())
                    .getAsString(HttpUrls.getSquareListFromChannel + tagId + pageIndex);
            if (StringUtils.isEmpty(result) == false) {
                JSONArray jArray = null;
                try {
                    // A parse failure is only logged, and the null array is still passed to
                    // parseSquareInfoList.
                    jArray = JSON.parseArray(result);
                } catch (JSONException e) {
                    DebugLog.debug(TAG, DebugLog.isDebug() ? "e = " + e.toString() : "");
                }
                DebugLog.debug(TAG, DebugLog.isDebug() ? (jArray != null ? "jArray.size = "
                        + jArray.size() : "jArray is null") : "");
                mList = SquareInfoJsonClient.parseSquareInfoList(jArray, true);
            }
        }
        return mList;
    }

    /**
     * Gives every item the same local time, one hour before the reference, which is first clamped
     * to now. Example: a reference of 12:00 gives all items 11:00, and a reference in the future
     * gives now minus one hour.
     */
    private void initUpLocalTime(List<BaseSquareInfo> intSquareInfoList,
                                 long standarTime) {
        if (intSquareInfoList != null) {
            int size = intSquareInfoList.size();
            if (size != 0) {
                DebugLog.debug(TAG, DebugLog.isDebug() ? ("standarTime = " + standarTime) : "");
                if (standarTime > System.currentTimeMillis())
                    standarTime = System.currentTimeMillis();
                for (int i = 0; i < size; ++i) {
                    intSquareInfoList.get(i).setLocalTime(
                            standarTime - ONE_HOUR);
                }
                if (DebugLog.isDebug()) {
                    for (int i = 0; i < size; i++) {
                        DebugLog.debug(TAG, DebugLog.isDebug() ? ("up intSquareInfoList[" + i
                                + "] = "
                                + intSquareInfoList.get(i).getLocalTime()) : "");
                    }
                }
            }
        }
    }

    // Spreads the new items' local times randomly over at most the last ten minutes, newest first.
    private void initDownLocalTime(List<BaseSquareInfo> intSquareInfoList,
                                   long standarTime) {
        if (intSquareInfoList != null) {
            int size = intSquareInfoList.size();
            if (size != 0) {
                long current = System.currentTimeMillis();
                // Spread window is the gap between now and the reference, capped at ten minutes.
                // Example: a reference four minutes ago gives offsets in [0, 240000) ms, and a
                // reference of 0 gives the full 600000 ms window.
                long time = current - standarTime <= TEN_MINUTES ? current
                        - standarTime : TEN_MINUTES;
                List<Integer> randomList = new ArrayList<Integer>(size);
                for (int i = 0; i < size; ++i) {
                    randomList.add((int) (time * Math.random()));
                }
                // Sorting ascending gives the first item the smallest offset, so times fall as the
                // index rises and the list stays newest first.
                Collections.sort(randomList);
                for (int i = 0; i < size; ++i) {
                    intSquareInfoList.get(i).setLocalTime(
                            current - randomList.get(i));
                }
            }
        }
    }

    /**
     * Delegates to the inherited overload, passing the current view for both view parameters; it
     * may be null if the view has been collected.
     */
    public void payPriase(BaseActivity activity, BaseSquareInfo info) {
        DebugLog.debug(TAG, "payPriase");
        payPriase(activity, info, mBiaoqingSquareViewRef.get(),
                mBiaoqingSquareViewRef.get());
    }

    public void cancelPriase(BaseActivity activity, BaseSquareInfo info) {
        DebugLog.debug(TAG, "payPriase");
        cancelPriase(activity, info, mBiaoqingSquareViewRef.get(),
                mBiaoqingSquareViewRef.get());
    }

    public void payAttention(BaseActivity activity, SquareUserInfo info) {
        DebugLog.debug(TAG, "payAttention");
        payAttention(activity, info, mBiaoqingSquareViewRef.get(),
                mBiaoqingSquareViewRef.get());
    }

    public void cancelAttention(BaseActivity activity, SquareUserInfo info) {
        DebugLog.debug(TAG, "cancelAttention");
        DebugLog.debug(TAG,
                DebugLog.isDebug() ? ("info = " + info + ", mBiaoqingSquareViewRef = " + mBiaoqingSquareViewRef)
                        : "");
        // Same delegation pattern as payPriase, with the current view passed twice.
        cancelAttention(activity, info, mBiaoqingSquareViewRef.get(),
                mBiaoqingSquareViewRef.get());
    }

    /**
     * Always replaces the stored min with the server's cursor.
     */
    protected void updateMin(long min, int direction) {
        mMin = min;
    }

    protected void updateMax(long max, int direction) {
        DebugLog.debug(TAG, DebugLog.isDebug() ? ("updateMax value = " + max) : "");
        // Max never decreases: with mMax at 500, a reported 300 leaves 500, while a reported 800
        // stores 800.
        if (max > mMax)
            mMax = max;
    }

    /**
     * Filters a cached page against the in-memory SquareInfoCache; returns null for a null or
     * empty input and otherwise a new list.
     */
    private List<BaseSquareInfo> checkCacheList(List<BaseSquareInfo> cacheList) {
        List<BaseSquareInfo> targetList = null;
        if (cacheList != null) {
            int size = cacheList.size();
            if (size != 0) {
                targetList = new ArrayList<BaseSquareInfo>();
                for (int i = 0; i < size; i++) {
                    BaseSquareInfo info = cacheList.get(i);
                    // Cached videos restart from position 0.
                    if (info instanceof  VideoInfo) {
                        ((VideoInfo)info).setCurrentPosition(0);
                    }
                    // A null result from cacheInfo keeps the item as loaded and registers its user
                    // when that user id is not yet in the cache.
                    BaseSquareInfo cacheInfo = SquareInfoCache.getInstance()
                            .cacheInfo(info);
                    if (cacheInfo == null) {
                        targetList.add(info);
                        SquareUserInfo infoUser = info.getUserInfo();
                        SquareUserInfo cacheUser = SquareInfoCache.getInstance()
                                .getSquareUserInfo(infoUser.getUserId());
                        if (cacheUser == null) {
                            SquareInfoCache.getInstance().putSquareUserInfo(
                                    infoUser);
                        }
                    } else {
                        // Otherwise the instance from the cache is used, unless the adapter
                        // already holds that object; this dereferences the view, so the view must
                        // still exist.
                        if (!((SquareMultiTypeAdapter) (mBiaoqingSquareViewRef
                                .get().getAdapter())).containObject(cacheInfo))
                            targetList.add(cacheInfo);
                    }
                }
            }
        }
        return targetList;
    }

    /**
     * Item cap for saved pages, 50 by default and set to 80 for the recommend sort by addCacheData
     * or saveRecommandData; the page count is that cap divided by ten.
     */
    private int SAVE_RECOMMAND_INFO_COUNT = 50;
    public int SAVE_RECOMMAND_MAX_PAGE = SAVE_RECOMMAND_INFO_COUNT / 10;
    private static final String MAX_TAG = "_mMax";
    private static final String MIN_TAG = "_mMin";
    public static final String RECOMMAND_MAX_TAG = "recommand_mMax";

    /**
     * File path for the recommend channel's max cursor: the md5 of the channel URL plus a fixed
     * tag, under the cache directory.
     */
    public static String getCacheRecommandMax() {
        return AppFileDirs.getFilesCachePath() + File.separator
                + StringUtils.md5Hex(HttpUrls.getSquareListFromChannel + RECOMMAND_MAX_TAG);
    }

    /**
     * Each page file is named by the md5 of the channel URL with tag and page index, so each tag
     * and page pair maps to its own file.
     */
    private String getCacheInfoPath(String tagId, int pageIndex) {
        return AppFileDirs.getFilesCachePath() + File.separator
                + StringUtils.md5Hex(HttpUrls.getSquareListFromChannel + "tag=" + tagId + "&pageIndex=" + pageIndex);
    }

    private String getCacheMaxPath(String tagId) {
        return AppFileDirs.getFilesCachePath() + File.separator
                + StringUtils.md5Hex(HttpUrls.getSquareListFromChannel + MAX_TAG + tagId);
    }

    private String getCacheMinPath(String tagId) {
        return AppFileDirs.getFilesCachePath() + File.separator
                + StringUtils.md5Hex(HttpUrls.getSquareListFromChannel + MIN_TAG + tagId);
    }

    /**
     * Restores the cursors and the first non-empty cached page for the current sort, and sets
     * mPageIndex for loadMore; the view must still exist.
     */
    public List<BaseSquareInfo> addCacheData() {
        List<BaseSquareInfo> extraList = new ArrayList<BaseSquareInfo>();
        SortInfo info = mBiaoqingSquareViewRef.get().getSortInfo();
        String tagId = "";
        if (null != info) {
            tagId = info.getSortId();
            if (info.isRecommend()) {
                SAVE_RECOMMAND_INFO_COUNT = 80;
                SAVE_RECOMMAND_MAX_PAGE = SAVE_RECOMMAND_INFO_COUNT / 10;
            }
        }

        // Each cursor is looked up first through the file path and then through the CacheManager
        // key; a value that cannot be parsed leaves the current cursor.
        String max = AppFileDirs.resolveLocalPath(getCacheMaxPath(tagId));
        if (StringUtils.isEmpty(max)) {
            max = CacheManager
                    .get(MakePicConfig.getConfig().getApp())
                    .getAsString(HttpUrls.getSquareListFromChannel + tagId + MAX_TAG);
        }
        if (StringUtils.isEmpty(max) == false) {
            try {
                mMax = Long.valueOf(max);
            } catch (Exception e) {
            }
        }
        DebugLog.debug(TAG, DebugLog.isDebug() ? ("max = " + max + ", mMax = " + mMax)
                : "");
        String min = AppFileDirs.resolveLocalPath(getCacheMinPath(tagId));
        if (StringUtils.isEmpty(min)) {
            min = CacheManager
                    .get(MakePicConfig.getConfig().getApp())
                    .getAsString(HttpUrls.getSquareListFromChannel + tagId + MIN_TAG);
        }
        if (StringUtils.isEmpty(min) == false) {
            try {
                mMin = Long.valueOf(min);
            } catch (Exception e) {
            }
        }
        DebugLog.debug(TAG, DebugLog.isDebug() ? ("min = " + min + ", mMin = " + mMin)
                : "");
        List<BaseSquareInfo> list = null;
        // Scans from mPageIndex up to page 2 for the first non-empty page. Example: starting at 0
        // with page 0 present, it adds page 0 and leaves mPageIndex at 1, because the increment
        // before break stands in for the loop's own.
        for (; mPageIndex < 3; mPageIndex++) {
            list = readPageList(tagId, mPageIndex);
            if (list != null && list.size() > 0) {
                extraList.addAll(list);
                ++mPageIndex;
                break;
            }
        }
        // When nothing is found, because the scan ended at 3 or never ran, mPageIndex is reset to
        // 1 so that loadMore next reads page 1.
        if (extraList.size() == 0) {
            mPageIndex = 1;
        }
        DebugLog.debug(TAG, DebugLog.isDebug() ? ("mPageIndex = " + mPageIndex) : "");
        return extraList;
    }

    /**
     * Splits up to SAVE_RECOMMAND_INFO_COUNT items into pages of ten and writes each page as its
     * own object file starting at page 0, then stores the cursors when they are positive.
     */
    public void saveRecommandData(List<BaseSquareInfo> infoList) {
        int squareIndex = 0;
        SortInfo squareInfo = mBiaoqingSquareViewRef.get().getSortInfo();
        String tagId = "";
        if (null != squareInfo) {
            tagId = squareInfo.getSortId();
            if (squareInfo.isRecommend()) {
                SAVE_RECOMMAND_INFO_COUNT = 80;
                SAVE_RECOMMAND_MAX_PAGE = SAVE_RECOMMAND_INFO_COUNT / 10;
                // For the recommend sort, the current max is also passed with the recommend max
                // path to moveFile before any pages are saved.
                AppFileDirs.moveFile(getCacheRecommandMax(), String.valueOf(mMax));
            }
        }
        if (infoList != null) {
            int count = infoList.size();
            if (count > 0) {
                // Example: 95 items under the 80 cap write pages 0 to 7; 23 items write pages 0, 1
                // and 2 holding 10, 10 and 3 items.
                if (count >= SAVE_RECOMMAND_INFO_COUNT) {
                    count = SAVE_RECOMMAND_INFO_COUNT;
                }
                ArrayList<BaseSquareInfo> saveList = new ArrayList<BaseSquareInfo>();
                int lastIndex = 0;
                for (int index = 0; index < count; index += 10, lastIndex += 10) {
                    // saveList is one list cleared and refilled for each page.
                    saveList.clear();
                    saveList.addAll(infoList.subList(
                            index,
                            lastIndex + 10 > count ? count
                                    : (lastIndex + 10)));
                    if (saveList.size() > 0) {
                        AppFileDirs.saveObject(
                                getCacheInfoPath(tagId, squareIndex), saveList);
                        ++squareIndex;
                    }
                }
            }
        }
        DebugLog.debug(TAG, DebugLog.isDebug() ? ("saveRecommandData mMax = " + mMax
                + ", mMin = " + mMin) : "");
        // Zero cursors, the starting state, are not written, so a value stored earlier stays in
        // place.
        if (mMax > 0)
            AppFileDirs.moveFile(getCacheMaxPath(tagId), String.valueOf(mMax));
        if (mMin > 0)
            AppFileDirs.moveFile(getCacheMinPath(tagId), String.valueOf(mMin));
    }

    /**
     * Refresh count sent as the anchor time; loaded lazily once and raised by setCountAdd.
     */
    private long count;
    private final String COUNT_CACHE_KEY = HttpUrls.getSquareListFromChannel + "_count_sort_id";
    /**
     * 24*60*60 = 86400, passed as the save time when the count is cached.
     */
    private final int savaTime = 24 * 60 * 60;
    /**
     * Set after the first load attempt, even a failed one, so the cache is read at most once per
     * presenter.
     */
    private boolean hasGetCount = false;

    /**
     * The first call loads with its tagId; later calls return the in-memory count whatever tagId
     * they pass.
     */
    public long getCount(String tagId) {
        if (!hasGetCount)
            getCountFromCache(tagId);
        DebugLog.info(TAG, "getCount:count=" + count);
        return count;
    }

    public void setCountAdd() {
        DebugLog.info(TAG, DebugLog.isDebug() ? "setCountAdd" : "");
        count += 1;
    }

    public void setLimitNumToCache(int _limitNumToCache) {
        limitNumToCache = _limitNumToCache;
    }

    /**
     * Filled by the generated injector during construction; downLoadVideo looks up local copies of
     * videos through it.
     */
    @FindService("video_cache_service")
    protected StorageService mVideoCacheService;

    /**
     * Nothing happens when activity is null; the network check and the null-work check show a
     * toast instead.
     */
    public void downLoadVideo(final SoundsWorks soundsWorks, final BaseActivity activity) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(R.string.no_net_try_later);
        } else if (soundsWorks == null) {
            AppUtils.showToast(R.string.server_is_down);
        } else if (activity != null) {
            mBiaoqingSquareViewRef.get().showLoadingDialog();
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    // The current time in the name gives each download its own temp file.
                    final String filePath = AppFileDirs.getTempDir() + File.separator + "lormetec_" + System.currentTimeMillis() + ".mp4";
                    boolean success = false;
                    // A cached copy is used when present; the network download runs only if there
                    // is no cached file or the copy fails.
                    File file = mVideoCacheService.getFile(soundsWorks.getVideo());
                    if (file != null && file.exists() == true) {
                        success = AppFileDirs.copyFile(file.getAbsolutePath(), filePath);
                        DebugLog.info(TAG, DebugLog.isDebug() ? "downLoadVideo:fromlocal:" + success : "");
                    }
                    if (!success) {
                        byte[] bytes = HttpClient.downloadBytes(soundsWorks.getVideo(), null, addHeader());
                        // Any non-null byte array counts as success before it is written to the
                        // temp path.
                        if (bytes != null) {
                            success = true;
                            AppFileDirs.saveBytes(filePath, bytes);
                        }
                    }

                    if (activity != null && activity.getHandler() != null) {
                        final boolean sucessFinal = success;
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                IBiaoqingSquareView currentView = mBiaoqingSquareViewRef.get();
                                if (currentView != null)
                                    currentView.hideLoadingDialog();
                                // On success the temp file is shared; otherwise a server error
                                // toast is shown, after the dialog is hidden in both cases.
                                if (sucessFinal) {
                                    MakeVideoFragment.shareVideo(filePath, activity);
                                } else {
                                    AppUtils.showToast(R.string.server_is_down);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Restores the count only when the cache file was last modified on the same Date.getDay value,
     * the day of the week, as now; otherwise count keeps its value.
     */
    private void getCountFromCache(String tagId) {
        DebugLog.info(TAG, DebugLog.isDebug() ? "getCountFromCache" : "");
        try {
            File file = CacheManager.get(MakePicConfig
                    .getConfig().getApp()).getFile(COUNT_CACHE_KEY + tagId);
            if (file != null && file.exists()) {
                Date date = new Date(file.lastModified());
                Date today = new Date(System.currentTimeMillis());
                DebugLog.info(TAG, "date.getDay()=" + date.getDay());
                DebugLog.info(TAG, "today.getDay()=" + today.getDay());
                if (date.getDay() == today.getDay()) {
                    DebugLog.info(TAG, DebugLog.isDebug() ? ("COUNT_CACHE_KEY + tagId =" + COUNT_CACHE_KEY + tagId) : "");
                    String str = CacheManager.get(
                            MakePicConfig.getConfig().getApp()).getAsString(
                            COUNT_CACHE_KEY + tagId);
                    DebugLog.info(TAG, DebugLog.isDebug() ? ("str=" + str) : "");
                    if (!StringUtils.isEmpty(str)) {
                        // A non-numeric value throws NumberFormatException, which is printed, and
                        // finally still marks the count as loaded.
                        count = Long.valueOf(str);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } finally {
            hasGetCount = true;
        }
    }

    /**
     * Writes the count asynchronously under the per-tag key, using the value count holds when the
     * worker runs.
     */
    public void saveCountIntoCache(final String tagId) {
        DebugLog.info(TAG, DebugLog.isDebug() ? ("saveCountIntoCache:" + count) : "");
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                CacheManager.get(
                        MakePicConfig.getConfig().getApp()).put(COUNT_CACHE_KEY + tagId,
                        String.valueOf(count), savaTime);
            }
        });
    }

    /**
     * Always true for this presenter.
     */
    public boolean isFromHot() {
        return true;
    }
}
