/*
 * Shows a vertical feed of square items (posts, expression packages, sound works and shared posts)
 * inside a pull-to-refresh frame, and serves as the view for SquareRecommandPresenter. Taps
 * reported by SquareMultiTypeAdapter arrive as a view type and a position; the position is shifted
 * by the wrapping adapter's offset and the tap is dispatched to a presenter action or a screen.
 * Presenter callbacks update the item objects in place, then redraw one row through a payload or
 * redraw the whole list. Pull-down and load-more handlers call the presenter, and the results come
 * back through the onPulldown and onPullup callbacks, which set the footer, the empty-state view
 * and a sliding "new items" notice. Flags set when leaving for another screen are read in onResume
 * to decide whether to redraw, and subclasses change behaviour through instanceof checks and hooks
 * such as createAdapter, initPresenter and clickSortTag.
 */
package com.xp.lormetec.ui.fragment;

import vendor.android.widget.notice.popup.DisplayConfig;
import vendor.android.widget.notice.popup.ImageCacheStore;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.nineoldandroids.animation.ValueAnimator;
import com.lormetec.apt.Navigator;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareSoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IBiaoqingSquareView;
import com.xp.lormetec.ui.callback.ISquareAttentionView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.DetialCommentPresenter;
import com.xp.lormetec.ui.presenter.ExpPackageDetailDataPresenter;
import com.xp.lormetec.ui.presenter.SquareRecommandPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.ListPingback;
import com.xp.tugele.utils.stat.QueryPingback;
import com.xp.tugele.utils.stat.ReportPingback;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

public class SquareRecommandFragment extends BaseRefreshRecyclerFragment
        implements IBiaoqingSquareView
{
    private static final String TAG = "SquareRecommandFragment";
    /**
     * Caps the pictures passed to the viewer for a SquareInfo; when a post has more than this, the
     * last visible slot opens the comment detail screen instead of the viewer.
     */
    public static final int MAX_DETIAL_PIC_SIZE = 9;
    /**
     * Set when a personal page is opened; onResume clears it and redraws the list.
     */
    protected boolean goToPersonalActivity = false;
    protected NoContentHolderView mHeaderView;
    /**
     * Set for any tapped item in openDetialCommentActivity, even one that opens nothing, so the
     * list is redrawn on return.
     */
    private boolean goToDetialCommentActivity = false;
    /**
     * Read only inside onResume's redraw branch, which openDetialCommentActivity always enables
     * alongside it, so a deleted package is dropped on return.
     */
    private boolean goToDetialExpPackage = false;
    protected boolean isSelected = false;
    /**
     * Makes the first selection start a refresh even when cached items already fill the list;
     * setIsSelected clears it after the first refresh it starts.
     */
    protected boolean isFirstRefresh = true;
    /**
     * Passed to the presenter by the pull-down handler and reset to 0 right after, so a value from
     * setRefreshType applies to exactly one refresh.
     */
    private int refreshType = 0;
    protected SquareRecommandPresenter mPresenter;
    /**
     * Wrapper created once by showTopNotify and inserted at the top of the first header or row as
     * a spacer; its tag holds the uptime stamp of the notice that placed it.
     */
    private FrameLayout tempView;
    private View mChangeView;
    /**
     * Count of new items from the presenter; showTopNotify reads it and then resets it to 0.
     */
    private int mNewCount;
    /**
     * Set by tapping the end-of-list footer; the pull-down handler hands it to refreshData and
     * clears it.
     */
    protected boolean isBottomRefresh = false;

    @Override
    public void showToast(String str)
    {
        AppUtils.showToast(str);
    }

    @Override
    public SortInfo getSortInfo()
    {
        // Returns null here; setBottomFooter includes the tag id in its debug log.
        return null;
    }

    @Override
    public String getTagId()
    {
        return null;
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(layoutManager);

        // With no item animator, payload updates such as the praise refresh redraw a row without a
        // change animation.
        mRVType.setItemAnimator(null);

        ptrClassicFrameLayout.setHeaderToChanged(0x02);
    }

    /**
     * Hook for subclasses to supply another SquareMultiTypeAdapter; initAadapter casts mAdapter to
     * that type, so a replacement must be one.
     */
    protected void createAdapter(Context context)
    {
        // Autoplay is off, and onPause also stops playback through startOrstopPlay(true).
        mAdapter = new SquareMultiTypeAdapter(context);
        ((SquareMultiTypeAdapter) mAdapter).setAutoPlay(false);
    }

    @Override
    protected void initAadapter(Context context)
    {
        // The adapter is built first, given its click dispatcher and the shared GIF view list, and
        // only then wrapped in RecyclerAdapterWithHF, which the header, footer and payload calls
        // below use through mFrameAdapter.
        createAdapter(context);
        ((SquareMultiTypeAdapter) mAdapter)
                .setItemClickListener(new OnComplexItemClickListener()
                {
                    @Override
                    public void onItemClick(int id, int viewType,
                            int subPositionOfParent)
                    {
                        DebugLog.debug(TAG, DebugLog.isDebug()
                                ? "mFrameAdapter.header = " + mFrameAdapter.a()
                                : "");
                        DebugLog.debug(TAG, DebugLog.isDebug()
                                ? "type = " + viewType + ", position = " + id
                                : "");
                        // Positions come from the wrapped adapter, so a positive a() is subtracted
                        // to index into mAdapter: with a() returning 1, a tap reported at 3 is
                        // looked up as item 2.
                        if (mFrameAdapter.a() > 0)
                        {
                            id -= mFrameAdapter.a();
                        }
                        // Each view type code selects one action; any code not listed is ignored.
                        switch (viewType)
                        {
                            case 4097:
                                openDetialCommentActivity(id, false);
                                break;

                            case 4098:
                                openSquarePersonInfoActivity(id,
                                        subPositionOfParent);
                                break;

                            case 4099:
                                clickAttention(id, subPositionOfParent);
                                break;

                            case 4100:
                                clickPriase(id);
                                break;

                            case 4101:
                                openShareDialog(id);
                                break;

                            case 4105:
                                openDetialPicView(id, subPositionOfParent);
                                break;

                            case 4112:
                                // Besides refreshing, this tap reports a list-start pingback.
                                scrollToTopAndRefresh();
                                ListPingback.reportListStart();
                                break;

                            case 4115:
                                clickSortTag(id);
                                break;
                            case 4116:
                                openHowBecomeVipActivity();
                                break;
                            default:
                                break;
                        }
                    }
                });
        ((SquareMultiTypeAdapter) mAdapter).setGifImageViews(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    /**
     * Does nothing while the adapter reports itself disabled; otherwise jumps to the top, hides
     * the go-top button and schedules a refresh.
     */
    private void scrollToTopAndRefresh()
    {
        final SquareMultiTypeAdapter adapter =
                (SquareMultiTypeAdapter) mAdapter;
        if (adapter.isEnabled())
        {
            mRVType.scrollToPosition(0);
            mIVGoTop.setVisibility(View.GONE);
            beginRefresh();
        }
    }

    protected void initPresenter()
    {
        mPresenter = new SquareRecommandPresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        DebugLog.debug(TAG, DebugLog.isDebug()
                ? "onActivityCreated class = " + this.getClass().getSimpleName()
                : "");
        // The presenter must exist before the handlers below and before addCacheAndSetSelect,
        // which calls mPresenter.addCacheData on a worker thread.
        initPresenter();
        mOnScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // The pending flag is true while the finger drags and false once scrolling stops;
                // the settling state leaves it as it was.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    ((SquareMultiTypeAdapter) mAdapter).setPendingFlag(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE)
                {
                    ((SquareMultiTypeAdapter) mAdapter).setPendingFlag(false);
                }
            }

        };
        // Pull-down handler: sends the current isBottomRefresh and refreshType to the presenter,
        // then resets both so they affect only this refresh.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2()
        {
            @Override
            public void a(PtrFrameLayout frame)
            {
                if (mPresenter != null)
                {
                    mPresenter.refreshData((BaseActivity) mContext,
                            isBottomRefresh, refreshType);
                    isBottomRefresh = false;
                    refreshType = 0;
                }
            }
        });

        ptrClassicFrameLayout
                .setLoadMoreHandler(new PtrFrameLayout.a_2()
                {

                    @Override
                    public void a()
                    {
                        if (mPresenter != null)
                        {
                            // Load-more sends the flag of the last item as its cursor; it stays 0
                            // when there is no adapter or the last item is null.
                            long curFlag = 0;
                            if (mAdapter != null)
                            {
                                BaseSquareInfo item =
                                        (BaseSquareInfo) mAdapter
                                                .getItemPosition(mAdapter
                                                        .getItemCount() - 1);
                                if (item != null)
                                {
                                    curFlag = item.getFlag();
                                }
                            }
                            mPresenter
                                    .loadMore((BaseActivity) mContext, curFlag);
                        }
                    }
                });

        // Runs last so that mPresenter and both handlers are ready before cached data arrives.
        addCacheAndSetSelect();
    }

    @Override
    public int getPageId()
    {
        // Page id passed to ExpPackageDetailActivity and to the picture viewer, which reports it
        // in pingbacks.
        return 21;
    }

    protected void addCacheAndSetSelect()
    {
        DebugLog.info(TAG, "addCacheAndSetSelect");
        // Reads cached items off the main thread, then posts to the activity handler so the
        // adapter is touched only on the main thread; with no context or handler the cached list
        // is dropped and selection is not replayed.
        ExecuteFactory.execute(new Runnable()
        {
            @Override
            public void run()
            {
                final List<BaseSquareInfo> squareInfos =
                        mPresenter.addCacheData();
                if (mContext != null
                        && ((BaseActivity) mContext).getHandler() != null)
                {
                    ((BaseActivity) mContext).getHandler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ((SquareMultiTypeAdapter) mAdapter)
                                    .appendList(squareInfos);
                            mAdapter.notifyDataInsert();
                            if (squareInfos != null && squareInfos.size() > 0)
                            {
                                // Load-more is enabled only when the cache yields at least one
                                // item; otherwise it stays as it was.
                                ptrClassicFrameLayout.setLoadMoreEnable(true);
                            }
                            // Replays a selection that may have arrived before the cache loaded,
                            // so a selected page starts its first refresh after the cached items
                            // are shown.
                            setIsSelected(isSelected);
                        }
                    });
                }
            };
        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
        startOrstopPlay(true);
        DebugLog.debug(TAG, DebugLog.isDebug() ? "onPause" : "");
        // Only a SquareTagFragment saves its current list when paused; other fragments keep it
        // only in memory.
        if (this instanceof SquareTagFragment)
        {
            if (mPresenter != null)
            {
                mPresenter.saveRecommandData((List<BaseSquareInfo>) mAdapter.getDataList());
            }
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        DebugLog.info(TAG, DebugLog.isDebug()
                ? "onResume:goToDetialCommentActivity=" + goToDetialCommentActivity + ",goToPersonalActivity=" + goToPersonalActivity
                : "");
        // Nothing is redrawn unless the user came back from a comment detail, package detail or
        // personal screen.
        if (goToDetialCommentActivity || goToPersonalActivity)
        {
            goToDetialCommentActivity = false;
            goToPersonalActivity = false;
            if (goToDetialExpPackage)
            {
                dealExpPackageDelete();
                goToDetialExpPackage = false;
            }
            // Redraws the whole list so changes made on the other screen, including a removed
            // package, appear.
            refreshShowData();
        }
    }

    /**
     * Removes only the first ExpPackageInfo marked deleted; the removal happens after the loop so
     * the list is not changed while it is iterated, and the adapter is not notified here because
     * onResume redraws right after.
     */
    private void dealExpPackageDelete()
    {
        if (mAdapter != null && mAdapter.getDataList() != null)
        {
            ExpPackageInfo delItem = null;
            for (Object obj : mAdapter.getDataList())
            {
                if (obj instanceof ExpPackageInfo
                        && ((ExpPackageInfo) obj).isDeleted())
                {
                    delItem = (ExpPackageInfo) obj;
                    break;
                }
            }
            if (delItem != null)
            {
                mAdapter.getDataList().remove(delItem);
            }
        }

    }

    @Override
    public void onPraiseSucc(Object... obj)
    {
        // The first argument is the praised item; its flag and count are updated locally, for
        // example 5 becomes 6, and only its row is redrawn.
        if (obj != null && obj.length > 0)
        {
            BaseSquareInfo info = (BaseSquareInfo) obj[0];
            info.setPriased(true);
            info.setPriaseCount(info.getPriaseCount() + 1);
            ((SquareMultiTypeAdapter) mAdapter)
                    .setTimeStamp(info.getId());
            refreshShowPraise(info);
        }
    }

    @Override
    public void onPraiseFail()
    {

    }

    @Override
    public void onCancelPraiseSucc(Object... obj)
    {
        if (obj != null && obj.length > 0)
        {
            BaseSquareInfo info = (BaseSquareInfo) obj[0];
            info.setPriased(false);
            // The count never drops below zero: a count of 0 stays 0 while the praised flag is
            // still cleared.
            if (info.getPriaseCount() > 0)
            {
                info.setPriaseCount(info.getPriaseCount() - 1);
            }
            refreshShowPraise(info);
        }
    }

    @Override
    public void onCancelPraiseFail()
    {

    }

    @Override
    public void onPayAttentionSucc(Object... obj)
    {
        if (obj != null && obj.length > 0)
        {
            // The first argument is the followed user's info; only its flag changes, and the whole
            // list is redrawn rather than one row.
            SquareUserInfo info = (SquareUserInfo) obj[0];
            info.setAttentioned(true);
            refreshShowData();
        }
    }

    @Override
    public void onPayAttentionFail()
    {

    }

    @Override
    public void onCancelAttentionSucc(Object... obj)
    {
        if (obj != null && obj.length > 0)
        {
            SquareUserInfo info = (SquareUserInfo) obj[0];
            info.setAttentioned(false);
            refreshShowData();
        }
    }

    @Override
    public void onCancelAttentionFail()
    {

    }

    protected void clickAttention(int id, int subPositionOfParent)
    {
        if (mPresenter != null && mAdapter != null)
        {
            BaseSquareInfo item = (BaseSquareInfo) mAdapter.getItemPosition(id);
            if (item != null)
            {
                // When isUserVerified is true the presenter is asked to cancel attention,
                // otherwise to pay it; the result returns through onPayAttentionSucc or
                // onCancelAttentionSucc.
                if (item.isUserVerified())
                {
                    mPresenter.cancelAttention((BaseActivity) mContext,
                            item.getUserInfo());
                } else
                {
                    mPresenter.payAttention((BaseActivity) mContext,
                            item.getUserInfo());
                }
            }
        }
    }

    /**
     * Empty hook for the sort tag tap, left to subclasses.
     */
    protected void clickSortTag(int id)
    {

    }

    private void clickPriase(int id)
    {
        if (mPresenter != null && mAdapter != null)
        {
            BaseSquareInfo item = (BaseSquareInfo) mAdapter.getItemPosition(id);
            if (item != null)
            {
                // Toggles praise from the item's current state; the count changes only when the
                // presenter reports success.
                if (item.isPriased())
                {
                    mPresenter.cancelPriase((BaseActivity) mContext, item);
                } else
                {
                    mPresenter.payPriase((BaseActivity) mContext, item);
                }
            }
        }
    }

    protected void openSquarePersonInfoActivity(int id,
            int subPositionOfParent)
    {
        if (mPresenter != null && mAdapter != null)
        {
            BaseSquareInfo item = (BaseSquareInfo) mAdapter.getItemPosition(id);
            if (item != null)
            {
                mPresenter.openSquarePersonInfoActivity((BaseActivity) mContext,
                        item.getUserInfo());
                // Marks the trip so onResume redraws the list on return.
                goToPersonalActivity = true;
            }
        }
    }

    private void openDetialCommentActivity(int id, boolean navigateToPost)
    {
        if (mPresenter != null && mAdapter != null)
        {
            BaseSquareInfo item = (BaseSquareInfo) mAdapter.getItemPosition(id);
            if (item != null)
            {
                // Posts open the comment screen through the presenter with a last argument of
                // false inside a SquareAttentionFragment and true elsewhere.
                if (item instanceof SquareInfo)
                {
                    if (this instanceof SquareAttentionFragment)
                    {
                        mPresenter.openDetialCommentActivity(
                                (BaseActivity) mContext, (SquareInfo) item,
                                navigateToPost, false);
                    }
                    else {
                        mPresenter.openDetialCommentActivity(
                                (BaseActivity) mContext, (SquareInfo) item,
                                navigateToPost, true);
                    }

                } else
                {
                    if (item instanceof ExpPackageInfo)
                    {
                        // Packages open their own detail screen and set goToDetialExpPackage so a
                        // package deleted there is dropped on return.
                        ExpPackageDetailActivity.openDetailActivity(mContext,
                                getPageId(), item.getId(),
                                ((ExpPackageInfo) item).getTitle(), false);
                        goToDetialExpPackage = true;
                    }
                }
                goToDetialCommentActivity = true;
                
            }
        }
    }

    /**
     * 
     * @param id
     *            整个item pos
     * @param subPositionOfParent
     *            item内的pos
     */
    private void openDetialPicView(final int id, int subPositionOfParent)
    {
        // Builds the picture list by item type; item types not listed leave it null, so nothing
        // opens.
        BaseSquareInfo item = (BaseSquareInfo) mAdapter.getItemPosition(id);
        if (item != null)
        {
            List<PicInfo> picList = null;
            if (item instanceof SquareInfo)
            {
                picList = ((SquareInfo) item).getPicList();
                if (picList == null) return;
                // Example: a post with 12 pictures shows 9 slots; tapping slot 8 opens the comment
                // screen, while tapping slot 3 opens the viewer on the first 9 pictures.
                if (picList.size() > MAX_DETIAL_PIC_SIZE)
                {
                    if (subPositionOfParent == MAX_DETIAL_PIC_SIZE - 1)
                    {
                        openDetialCommentActivity(id, false);
                        return;
                    }
                    // subList gives a view over the first nine entries of the item's own list.
                    picList = picList.subList(0, MAX_DETIAL_PIC_SIZE);
                }
            } else if (item instanceof ExpPackageInfo)
            {
                picList = ((ExpPackageInfo) item).getPicList();
            }
            else if(item instanceof SquareSoundsWorks){
                 // A sound work is shown as a one-entry list holding the work itself, after
                 // copying its thumbnail, video and user id and name onto it; with no work the
                 // list stays null and nothing opens.
                 SoundsWorks mSoundsWorks = ((SquareSoundsWorks) item).getSoundsWorks();
                 if(mSoundsWorks!=null){
                 picList = new ArrayList<PicInfo>(1);
                 mSoundsWorks.setSubject(mSoundsWorks.getSingleThumb());
                 mSoundsWorks.setVideoInfo(mSoundsWorks.getVideo());
                 mSoundsWorks.setUserId(mSoundsWorks.getUserInfo().getUserId());
                 mSoundsWorks.setUserName(mSoundsWorks.getUserInfo().getUserName());
                 picList.add(mSoundsWorks);
                 }
            }
            final BaseSquareInfo baseInfo = item;
            Integer mTagId = null;
            // A tag id is passed only from a SquareTagFragment; elsewhere it stays null in the
            // pingbacks.
            if (this instanceof SquareTagFragment)
            {
                mTagId = ((SquareTagFragment) this).getCurrentTagId();
            }
            if (picList != null && picList.size() > 0)
            {
                showDetialPicWin(getFragment(), baseInfo, baseInfo.getId(),
                        picList, subPositionOfParent, mPresenter.isFromHot(),
                        mTagId);
            }
        }
    }

    /**
     * Static so any BaseFragment can open the viewer; it wires close and pingback handling to the
     * given item and reports the id once the viewer is opened.
     */
    public static void showDetialPicWin(final BaseFragment fragment,
            final BaseSquareInfo baseSquareInfo, final long id,
            final List<PicInfo> picList, int subPositionOfParent,
            final boolean isFromHot, final Integer mTagId)
    {
        ScanDetialPicUtils.openScanDetialPicActivity(
                fragment.getBaseActivity(), picList, subPositionOfParent, fragment.getPageId(),
                new ActionListener()
                {
                    @Override
                    public void onRefresh(Callback callBack)
                    {
                    }

                    @Override
                    public void onClose()
                    {
                        // Only a single sound work triggers a praise row redraw on close, and only
                        // when the caller is a SquareRecommandFragment, located by item id.
                        if (picList != null && picList.size() == 1
                                && picList.get(0).isSoundsWorks()){
                            if(fragment instanceof SquareRecommandFragment)
                             ((SquareRecommandFragment)fragment).refreshShowPraiseById(id);
                        }
                    }

                    @Override
                    public void onPingback(int filterMode, PicInfo info)
                    {
                        if (info != null)
                        {
                            // Package pictures report through the package presenter with fixed
                            // codes; all other items report by filter mode, and modes other than
                            // 1, 2, 3 and 5 report nothing.
                            if (baseSquareInfo != null
                                    && baseSquareInfo instanceof ExpPackageInfo)
                            {
                                ExpPackageInfo expPackageInfo =
                                        (ExpPackageInfo) baseSquareInfo;
                                ExpPackageDetailDataPresenter
                                        .pingBackScanDetial(fragment
                                                        .getActivity(),
                                                14,
                                                14,
                                                filterMode, expPackageInfo,
                                                info);
                            } else
                            {
                                switch (filterMode)
                                {
                                    case 1:
                                        ReportPingback.reportNamedTertiaryFlag(
                                                info.getPath(), isFromHot,
                                                mTagId);
                                        break;

                                    case 2:
                                        ReportPingback.reportNamedSecondaryFlag(
                                                info.getPath(), isFromHot,
                                                mTagId);
                                        break;

                                    case 3:
                                        ReportPingback.reportNamedFlagWithId(
                                                info.getPath(), isFromHot,
                                                mTagId);
                                        break;

                                    case 5:
                                        // Mode 5 stamps the fragment's page id on the picture
                                        // before reporting the page.
                                        info.setPageId(fragment
                                                        .getPageId());
                                        ImagePingback.reportUserCode(fragment.getPageId());
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }
                    }

                });
        // An id of 0 is not reported.
        if (id != 0)
        {
            QueryPingback.reportIdShown(id);
        }
    }

    private void openShareDialog(int id)
    {
        if (mAdapter != null)
        {
            BaseSquareInfo item = (BaseSquareInfo) mAdapter.getItemPosition(id);
            // Sound works are not shared through the dialog: their video is downloaded and share
            // status is uploaded, and only when a presenter exists and the context is a
            // BaseActivity.
            if(item instanceof SquareSoundsWorks){
                if(mPresenter!=null && mContext instanceof BaseActivity){
                         mPresenter.downLoadVideo(((SquareSoundsWorks) item).getSoundsWorks(),(BaseActivity)mContext);
                         DetialCommentPresenter.uploadShareStatus(mContext, this, item, 0);
                 }
            }
            else{
            if (item instanceof ShareToFanseSquare)
            {
                // A shared post is unwrapped to its inner SquareInfo, which may be null, hence the
                // check below.
                item = ((ShareToFanseSquare) item).getSquareInfo();
            }
            if (item != null)
            {
                // Views implementing ISquareAttentionView use subtype 15, others 14; the same
                // subtype goes to the dialog and to the status pingback.
                int subType =
                        this instanceof ISquareAttentionView ? 15
                                : 14;
                DetialCommentPresenter.showShareDialog((BaseActivity) mContext,
                        subType, this, 777, 2, item,
                        item.getUserNickname(),
                        String.valueOf(item.getId()), item.getContent());
                StatusPingback.reportStatusCode(subType, (int) item.getId());
            }
           }

        }

    }

    private void openHowBecomeVipActivity()
    {
        Navigator.open((BaseActivity) mContext,
                "/home/square/attention/addattention/becomevip");
    }

    @Override
    public void shareStatusSuccess(Object... obj)
    {
        // After a share succeeds only the shared item's praise row is redrawn.
        if (obj != null && obj.length > 0)
        {
            refreshShowPraise((BaseSquareInfo) obj[0]);
        }
    }

    @Override
    public void shareStatusFail()
    {

    }

    /**
     * Public entry for a typed refresh: the type is stored now and consumed by the pull-down
     * handler when the delayed refresh fires.
     */
    public void scrollTopAndRefresh(int refreshType)
    {
        if (mRVType != null)
        {
            mRVType.scrollToPosition(0);
        }
        setRefreshType(refreshType);
        beginRefresh();
    }

    protected void refreshShowPraise(BaseSquareInfo info)
    {
        // Finds the row with indexOf, so it matches by equals; when the item is absent pos is -1
        // and nothing is redrawn.
        int pos = mAdapter.getDataList().indexOf(info);
        if (pos >= 0 && pos < mAdapter.getDataList().size())
        {
            if (mFrameAdapter != null)
            {
                // Sends the UPDATA_PRAISE payload at the list index so only that row's praise area
                // rebinds.
                mFrameAdapter.a(pos, "UPDATA_PRAISE");
            }

            else
            {
                ((SquareMultiTypeAdapter) mAdapter).notifyItemPayload(pos,
                        "UPDATA_PRAISE");
            }
        }
    }

    /**
     * Scans for the first item whose id matches and redraws only its praise area; any exception
     * during the scan, such as an element that is not a BaseSquareInfo, is printed and ignored.
     */
    public void refreshShowPraiseById(long id)
    {
        try
        {

            for (int pos = 0; pos < mAdapter.getItemCount(); pos++)
            {
                BaseSquareInfo  info = (BaseSquareInfo)mAdapter.getDataList().get(pos);
                if(info.getId()==id){
                    if(mFrameAdapter!=null)
                    {
                        mFrameAdapter.a(pos, "UPDATA_PRAISE");
                    }
                    else
                    {
                        ((SquareMultiTypeAdapter) mAdapter).notifyItemPayload(pos,
                                "UPDATA_PRAISE");
                    }
                    return;
                }
            }

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void setIsSelected(boolean isSeleted)
    {
        this.isSelected = isSeleted;
        DebugLog.debug(TAG, DebugLog.isDebug()
                ? "class = " + this.getClass().getSimpleName()
                        + ", isSeleted = " + this.isSelected
                : "");

        // Example: with 10 cached items the first selection refreshes because isFirstRefresh is
        // set, a later selection with 10 items does nothing, and a selection with an empty list
        // refreshes again.
        if (isSelected && mAdapter != null
                && (mAdapter.getItemCount() == 0 || isFirstRefresh))
        {
            beginRefresh();
            isFirstRefresh = false;
        }
    }

    public void beginRefresh()
    {
        // Schedules ptrClassicFrameLayout.a(true) 250 ms later on the activity handler; nothing
        // happens when the context is not a BaseActivity or has no handler.
        if (mContext != null && mContext instanceof BaseActivity)
        {
            if (((BaseActivity) mContext).getHandler() != null)
            {
                ((BaseActivity) mContext).getHandler().postDelayed(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                DebugLog.debug(TAG, "autoRefresh");
                                ptrClassicFrameLayout.a(true);
                            }
                        }, 250);
            }
        }
    }

    @Override
    public void onPulldownDataReceived(boolean isFinish)
    {
        mAdapter.notifyDataInsert();
        mRVType.scrollToPosition(0);
        ptrClassicFrameLayout.g();
        // Load-more follows the result: on with at least one item, off when the list is empty.
        if (mAdapter.getDataList().size() > 0)
        {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }
        else {
            ptrClassicFrameLayout.setLoadMoreEnable(false);
        }
        if (mContext != null)
        {
            // The empty-state text depends on the fragment type; addHeadView shows it only when
            // the list is empty, and the top notice follows.
            if(this instanceof SquareAttentionFragment){
                addHeadView(NoContentHolderView.createByType(mContext,
                       R.string.personal_no_info));
            }
            else {
                addHeadView(NoContentHolderView.createByType(mContext,
                        R.string.empty_hot_tag_info));
            }
            showTopNotify();
        }
    }

    @Override
    public void onPulldownDataFail()
    {
        ptrClassicFrameLayout.g();
        if (mContext != null)
        {
            // A failed pull-down shows a toast and a server-not-ready view, which addHeadView
            // wires to retry.
            showToast(mContext.getString(R.string.server_is_down));
            addHeadView(NoContentHolderView.createByType(mContext,
                    R.string.server_not_ready));
        }
    }

    @Override
    public void onPulldownDataCancel()
    {
        ptrClassicFrameLayout.g();
        // Load-more is re-enabled only when items exist; it is never disabled here.
        if (mAdapter.getItemCount() > 0)
        {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
        }
    }

    @Override
    public void onPullupDataReceived(boolean isFinish)
    {
        DebugLog.debug(TAG, DebugLog.isDebug()
                ? "onPullupDataReceived isFinish = " + isFinish
                : "");
        // When isFinish is true nothing new is inserted, and setBottomFooter switches the footer
        // to its end state.
        if (!isFinish)
        {
            mAdapter.notifyDataInsert();
        }
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isFinish);
    }

    @Override
    public void onPullupDataFail()
    {
        ptrClassicFrameLayout.b(true);
        if (mContext != null)
        {
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onPullupDataCancel()
    {
        // The footer update is posted to the activity handler rather than run directly; without a
        // context or handler it is skipped.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null)
        {
            ((BaseActivity) mContext).getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    ptrClassicFrameLayout.b(true);
                }
            });
        }
    }

    protected void setBottomFooter(boolean isFinish)
    {
        DebugLog.debug("SquareRecommandFragmentbottom", DebugLog.isDebug()
                ? "setBottomFooter isFinish = " + isFinish + ", tag = "
                        + getTagId()
                : "");
        if (mContext != null)
        {
            // On finish, load-more is turned off; attention and latest-publish fragments show a
            // no-more-data text, while others turn the footer into a tall clickable block with
            // empty text.
            if (isFinish)
            {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                if ((this instanceof SquareAttentionFragment )
                        ||  this instanceof SquareLeastPublishFragment)
                {

                    DetailRefreshPicFragment.setFootView(
                            mFrameAdapter.a(0),
                            false,
                            mContext.getString(R.string.square_recommand_no_more_data));
                }
                else
                {
                    View view = mFrameAdapter.a(0);
                    if (view != null)
                    {
                        view.setBackgroundResource(R.drawable.square_hot_bottom_bg);
                        view.getLayoutParams().height = mContext.getResources().getDimensionPixelSize(R.dimen.square_bottom_item_height);
                        view.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                DebugLog.debug("SquareRecommandFragmentbottom",
                                        DebugLog.isDebug() ? "click bottom view" : "");
                                // Tapping the end block marks the next refresh as a bottom
                                // refresh, jumps to the top and starts a refresh.
                                isBottomRefresh = true;
                                mRVType.scrollToPosition(0);
                                mIVGoTop.setVisibility(View.GONE);
                                beginRefresh();
                            }
                        });
                    }
                    DetailRefreshPicFragment.setFootView(
                            mFrameAdapter.a(0),
                            false,
                            "");
                    
                }
            } else
            {
                // Not finished: load-more stays on and the footer shows a click-to-load-more
                // prompt.
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(
                        mFrameAdapter.a(0),
                        true,
                        mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    public int getRefreshType()
    {
        return refreshType;
    }

    public void setRefreshType(int refreshType)
    {
        this.refreshType = refreshType;
    }

    @Override
    public void setNewCount(int newCount)
    {
        // Stored for the next showTopNotify, which resets it to 0 after use.
        this.mNewCount = newCount;
    }

    @Override
    public void showNonetworkDialog()
    {
        DebugLog.debug(TAG, "showNonetworkDialog");
        if (mContext != null)
        {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
    }

    protected void addHeadView(NoContentHolderView footView)
    {
        // The parameter is the empty-state view; any previous mHeaderView is handed to
        // mFrameAdapter.c when the list has items or a new view is given, but the field still
        // refers to it.
        if ((mAdapter.getItemCount() > 0 || footView != null)
                && mHeaderView != null)
        {
            mFrameAdapter.c(mHeaderView);
        }

        // A new view is installed only while the list is empty; example: with 5 items and a new
        // view, the old one is handed to c, the new one is not added, and the first view from c()
        // is made visible.
        if (mAdapter.getItemCount() == 0 && footView != null)
        {
            mHeaderView = footView;
            // Only the server-not-ready and no-network views get a retry action, which hands
            // mHeaderView to removeFooterView and then starts a refresh.
            if (mHeaderView.getType() == R.string.server_not_ready
                    || mHeaderView.getType() == R.string.no_network_connected)
            {
                mHeaderView
                        .setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener()
                        {
                            @Override
                            public void onAction()
                            {
                                DebugLog.info(TAG, DebugLog.isDebug() ? "mHeaderView doAction:isFirstRefresh="
                                        + isFirstRefresh
                                        : "");
                                removeFooterView();
                                beginRefresh();
                            }
                        });
            }

            mFrameAdapter.a(footView);
            if (mFrameAdapter.d() > 0)
            {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else
        {
            if (mFrameAdapter.d() > 0)
            {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showNonetworkPage()
    {
        // The view is posted to the activity handler; without a context or handler nothing is
        // shown.
        if (mContext != null
                && ((BaseActivity) mContext).getHandler() != null)
        {
            ((BaseActivity) mContext).getHandler().post(new Runnable()
            {
                @Override
                public void run()
                {
                    addHeadView(NoContentHolderView.createByType(mContext,
                            R.string.no_network_connected));
                }
            });
        }
    }

    private void removeFooterView()
    {
        if (mHeaderView != null)
        {
            // Hands the stored empty-state view to mFrameAdapter.e; with none stored nothing
            // happens.
            mFrameAdapter.e(mHeaderView);
        }
    }

    protected void showTopNotify()
    {
        final int tempHegith = mContext.getResources().getDimensionPixelSize(R.dimen.square_top_notify_view_height);
        // A negative count skips the notice; 0 shows the no-new-items text and any other count
        // shows the number found.
        if (mNewCount >= 0)
        {
            if (tempView == null)
            {
                mChangeView =
                        View.inflate(mContext, R.layout.view_sqare_top_notify,
                                null);
                // The empty listener makes the notice view clickable, so taps on it do nothing.
                mChangeView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                    }

                });
                tempView = new FrameLayout(mContext);
                FrameLayout.LayoutParams params =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                tempHegith);
                tempView.setLayoutParams(params);
                mChangeView.setLayoutParams(params);
            }
            if (mNewCount == 0)
            {
                ((TextView) mChangeView.findViewById(R.id.tv_note)).setText(mContext.getString(R.string.none_refresh_str));
            } else
            {
                ((TextView) mChangeView.findViewById(R.id.tv_note)).setText("为您发现了" + String.valueOf(mNewCount) + "条新状态");
            }

            // The uptime stamp tagged onto tempView lets a scroll scheduled for an older notice
            // see that it is stale and skip.
            final long mTimeStamp = SystemClock.uptimeMillis();
            removeTempView();
            tempView.getLayoutParams().height = tempHegith;
            tempView.setTag(mTimeStamp);
            // Pending notices are cancelled before this one is shown over mFLAll with an 800 ms
            // duration.
            ImageCacheStore.cancelAll();
            ImageCacheStore store = ImageCacheStore.make((BaseActivity) mContext, mChangeView, mFLAll);
            store.setConfig(new DisplayConfig.Builder()
                    .setDuration(800).build());
            store.show();
            if (((BaseActivity) mContext).getHandler() != null)
            {

                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable()
               {
                   @Override
                   public void run()
                   {
                       // The spacer is inserted right away, and its scroll-away starts 1200 ms
                       // later.
                       addFirstHeadView(mTimeStamp, tempHegith, 1200);
                   };
               }, 0);
            }

            // Reset so a later call without setNewCount shows the no-new-items text.
            mNewCount = 0;
        }

    }

    /**
     * Scrolls the list by the spacer's height and then removes the spacer, but only if tempView
     * still carries this runnable's timestamp.
     */
    private class TempViewScrollRunnable implements Runnable
    {
        private long noticeTimestamp;
        private int targetScrollOffset;
        private int lastScrollOffset = 0;

        public TempViewScrollRunnable(long timeStamp, int height)
        {
            this.noticeTimestamp = timeStamp;
            this.targetScrollOffset = height;
        }

        @Override
        public void run()
        {
            // A newer notice retags tempView, so an older scheduled scroll finds a different stamp
            // and does nothing.
            Long timestamp = (Long) tempView.getTag();
            if (timestamp != null
                    && timestamp.longValue() == this.noticeTimestamp)
            {
                ValueAnimator animator =
                        ValueAnimator.ofInt(0, this.targetScrollOffset);

                animator.setDuration(500);
                animator.setInterpolator(new LinearInterpolator());

                this.lastScrollOffset = 0;
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation)
                    {
                        int integer =
                                ((Integer) animation.getAnimatedValue())
                                .intValue();
                        // Scrolls by the change since the last update; for a target of 120 with
                        // updates 0, 30, 75 and 120, the steps are 30, 45 and 45, totalling 120.
                        mRVType.scrollBy(0, integer - lastScrollOffset);
                        lastScrollOffset = integer;
                        // The final update of the linear animation delivers exactly the target, so
                        // the spacer is removed and the list scrolled back by its height.
                        if (integer == targetScrollOffset)
                        {
                            removeTempView();
                            mRVType.scrollBy(0, -targetScrollOffset);
                        }
                    }
                });
                animator.start();
            }
        }
    }

    /**
     * Puts the spacer at index 0 of the first view from mFrameAdapter.b() when a() is positive and
     * that view is a LinearLayout; otherwise it uses the first attached row if it wraps a
     * LinearLayout, and returns false when neither fits.
     */
    private boolean addFirstHeadView(long timestamp, int height, int delayTime)
    {
        if (mFrameAdapter != null && mFrameAdapter.a() > 0)
        {
            View view = mFrameAdapter.b().get(0);
            if (view != null && view instanceof LinearLayout)
            {
                // Detaching first keeps tempView from being added while it still has a parent,
                // which addView rejects.
                removeTempView();
                ((LinearLayout) view).addView(tempView, 0);
                if (((BaseActivity) mContext).getHandler() != null)
                {
                    ((BaseActivity) mContext).getHandler().postDelayed(
                            new TempViewScrollRunnable(timestamp, height),
                            delayTime);
                }
                return true;
            }
        }
        boolean isAdd = false;
        View view = mRVType.getChildAt(0);
        if (view != null)
        {
            if (view instanceof FrameLayout
                    && ((FrameLayout) view).getChildCount() > 0
                    && ((FrameLayout) view).getChildAt(0) instanceof LinearLayout)
            {
                removeTempView();
                ((LinearLayout) ((FrameLayout) view).getChildAt(0))
                        .addView(tempView, 0);
                if (((BaseActivity) mContext).getHandler() != null)
                {
                    ((BaseActivity) mContext)
                            .getHandler()
                            .postDelayed(
                                    new TempViewScrollRunnable(timestamp,
                                            height), delayTime);
                }
                isAdd = true;
            }
        }
        return isAdd;
    }

    private void removeTempView()
    {
        // Detaches the spacer from whatever parent holds it; it does nothing when the spacer was
        // never created or is already detached.
        if (tempView != null)
        {
            if (tempView.getParent() != null)
            {
                ((ViewGroup) tempView.getParent()).removeView(tempView);
            }
        }
    }
}
