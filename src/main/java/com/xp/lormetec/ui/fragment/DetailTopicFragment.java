/*
 * Shows one topic followed by a list of square posts in a pull-to-refresh RecyclerView, with the
 * topic object also kept in the adapter's data list. Taps on list items go through one click
 * listener to the detail, profile, attention, praise, share and picture-viewer handlers, most of
 * which call a DetailTopicPresenter built in onActivityCreated. The presenter answers through the
 * IDetailTopicView callbacks. These update the model objects in place, clear the isRefresh and
 * isLoadMore guards, and rebuild the tracked footer through addFooterView. After a pull-down load
 * with more than one entry, the list scrolls to position 1 and eases that item to the top.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IDetailTopicView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.DetialCommentPresenter;
import com.xp.lormetec.ui.presenter.topic.DetailTopicPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.NoCommentHolderView;

import java.util.List;

/**
 * 专题fragment
 * 
 */
public class DetailTopicFragment extends BaseRefreshRecyclerFragment implements IDetailTopicView
{

    private final String TAG = "DetailTopicFragment";
    
    /**
     * Created by initPresenter from onActivityCreated; the handlers that call it check it for null
     * first, so taps before then do nothing.
     */
    private DetailTopicPresenter mDetailTopicPresenter;

    /**
     * Set through setTopicInfo, and also stored in the adapter's data list either there or in
     * initAadapter, so the topic counts toward the list-size checks that compare against 1.
     */
    private TopicInfo mTopicInfo;

    /**
     * Guard set by refresh before it posts the reload and cleared by each pull-down callback;
     * while it is true, further refresh calls are dropped.
     */
    private boolean isRefresh = false;

    /**
     * Set when the load-more handler sends a request and cleared by the pull-up callbacks, so only
     * one load-more request is outstanding at a time.
     */
    private boolean isLoadMore = false;

    /**
     * The NoCommentHolderView footer this fragment keeps a reference to; addFooterView replaces
     * it, clearData drops it, and the footer retry handler reads it.
     */
    private NoCommentHolderView mFooterView = null;

    /**
     * Cap on pictures handed to the viewer from one post: a post with 12 pictures opens with its
     * first 9, and a tap on index 8 opens the comment page instead.
     */
    public static final int MAX_DETIAL_PIC_SIZE = 9;
    
    /** 滚动距离 */
    private int mScrollValue;

    /**
     * Builds the presenter before installing the scroll listener and load-more handler that use
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initPresenter();
        // Marks the adapter pending while the user drags and clears the flag when the list is
        // idle; the settling state leaves the flag as it was.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((SquareMultiTypeAdapter) mAdapter).setPendingFlag(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((SquareMultiTypeAdapter) mAdapter).setPendingFlag(false);
                }
            }
    
        };
        // All load-more wiring is skipped when the refresh layout is absent.
        if (ptrClassicFrameLayout != null)
        {
            ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

                @Override
                public void a() {
                    // Without a topic there is no id to page by, and while isLoadMore is true
                    // repeated triggers are ignored until a pull-up callback resets it.
                    if (mDetailTopicPresenter != null && mTopicInfo != null && isLoadMore == false)
                    {
                        isLoadMore = true;
                        mDetailTopicPresenter.loadMore((BaseActivity) mContext, mTopicInfo.getId());
                    }
                }
            });
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            ptrClassicFrameLayout.l();
        }
    }

    /**
     * Empties the adapter and hands the tracked footer to the frame adapter's e; an adapter that
     * is still null is skipped. Called from onDestroy.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }        
        if (mFooterView != null && mFrameAdapter != null) {
            mFrameAdapter.e(mFooterView);
            // Nulling the field keeps later addFooterView calls from handing the same old view to
            // e a second time.
            mFooterView = null;
        }
    }
    
    /**
     * Lays the list out vertically with no item animator, so the notifyDataSetChanged calls made
     * after praise or attention changes redraw rows without change animations.
     */
    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(layoutManager);
        mRVType.setItemAnimator(null);
        ptrClassicFrameLayout.c();
    }

    /**
     * Jumps to position, then 20 ms later animates the remaining distance. The item's hit-rect
     * top, read after the jump, is animated from 0 over 200 ms and fed to scrollBy as deltas, so
     * the item ends at the top edge.
     */
    private void scrollToPosition(final int position)
    {
        if (mContext != null)
        {
            // Paired with startOrstopPlay(false) in onAnimationEnd or in the catch block below.
            startOrstopPlay(true);
            mRVType.scrollToPosition(position);
            final LinearLayoutManager layoutManager = (LinearLayoutManager) mRVType.getLayoutManager();
            // With no activity handler, only the plain jump happens.
            if (((BaseActivity) mContext).getHandler() != null)
            {
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
    
                    @Override
                    public void run() {
                        View view = null;
                        try
                        {
                            // The lookup runs after the 20 ms post so the layout pass started by
                            // scrollToPosition has had a chance to place the view; a view that is
                            // not laid out comes back null and nothing is animated.
                            view = layoutManager.findViewByPosition(position);
                        } catch (Exception e)
                        {
                            //异常处理
                            startOrstopPlay(false);
                            return;
                        }
                        if (view != null)
                        {
                            Rect outRect = new Rect();
                            view.getHitRect(outRect);
                            DebugLog.log(TAG, DebugLog.isDebug() ? ("outRect.top = " + outRect.top) : "");
                            // Only a non-negative offset is animated; a view whose top is already
                            // above the list edge stays where the jump left it.
                            if (outRect.top >= 0)
                            {

                                // With outRect.top = 120 the animator runs from 0 to 120;
                                // mScrollValue is reset to 0 just before the updates start, so the
                                // first step is measured from zero.
                                ValueAnimator bottomBackgroundColorAnimator = ValueAnimator.ofInt(0, 0 + outRect.top); // outRect.top:view滚动的偏移量
                                bottomBackgroundColorAnimator.setDuration(200);
                                bottomBackgroundColorAnimator.setInterpolator(new LinearInterpolator());
                                mScrollValue = 0;
                                bottomBackgroundColorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int scrollValue = (Integer) animation.getAnimatedValue();
                                            DebugLog.log(TAG, DebugLog.isDebug() ? ("animatedValue = " + scrollValue) : "");
                                            // scrollBy takes a delta, so each frame scrolls by the
                                            // change since the last one: values 0, 40, 90, 120
                                            // give steps of 0, 40, 50, 30, which sum to 120.
                                            mRVType.scrollBy(0, scrollValue - mScrollValue);
                                            mScrollValue = scrollValue;
                                        }
                                    });
                                bottomBackgroundColorAnimator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        startOrstopPlay(false);
                                    }
                                });
                                bottomBackgroundColorAnimator.start();
                            }
                        }
                        DebugLog.log(TAG, "set end");
                    }
                }, 20);
            }
        }
    }
    
    
    /**
     * 返回当前页面id
     */
    @Override
    public int getPageId() {
        // Also passed to the adapter's setSelectedIndex and to the share dialog; openShareDialog
        // reports the same literal directly.
        return 41;
    }

    /**
     * 获取专题的推荐项
     */
    public void getTopicStatuses()
    {
        // Defers a call to ptrClassicFrameLayout.l() by 100 ms on the activity handler and does
        // nothing without a context or handler; the footer retry handler runs this after
        // re-enabling load-more.
        if (mContext != null)
        {
            if (((BaseActivity) mContext).getHandler() != null)
            {
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (ptrClassicFrameLayout != null)
                        {
                            ptrClassicFrameLayout.l();
                        }
                    }
                }, 100);
            }
        }
    }

    /**
     * Wraps the SquareMultiTypeAdapter in a RecyclerAdapterWithHF, and puts the topic in the data
     * list if it is already set, so it is present before any posts are loaded.
     */
    @Override
    protected void initAadapter(Context context) {
        mAdapter = new SquareMultiTypeAdapter(context);
        ((SquareMultiTypeAdapter) mAdapter).setSelectedIndex(getPageId());
        ((SquareMultiTypeAdapter) mAdapter).setGifImageViews(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        if (mTopicInfo != null && mAdapter != null && ((SquareMultiTypeAdapter) mAdapter).getDataList() != null)
        {
            ((SquareMultiTypeAdapter) mAdapter).getDataList().add(mTopicInfo);
        }
        // 设置数据点击监听
        ((SquareMultiTypeAdapter)mAdapter).setItemClickListener(new OnComplexItemClickListener() {
            
            @Override
            public void onItemClick(int position, int styleType, int extraParam) {
                DebugLog.log(TAG, DebugLog.isDebug() ? "mFrameAdapter.header = " + mFrameAdapter.a() : "");
                DebugLog.log(TAG, DebugLog.isDebug() ? "type = " + styleType + ", position = " + position : "");
                // Positions from the item listener are reduced by the count from mFrameAdapter.a()
                // when that count is positive: with a count of 1, a tap reported at 3 is handled
                // as item 2.
                if (mFrameAdapter.a() > 0)
                {
                    position -= mFrameAdapter.a();
                }
                
             // 专题图点击
                if (mTopicInfo != null && position == 0 && styleType == 4105)
                {
                    // A picture tap on item 0 while a topic is set opens the topic's pictures. It
                    // must be tested before the switch, where the same style code would go to
                    // openDetialPicView instead.
                    openTopicPicView(extraParam);
                    return;
                }
                
                // Each style code selects one handler called with the adjusted position; unlisted
                // codes are ignored.
                switch (styleType) {
                
                // 评论点击
                case 4097:
                    openDetialCommentActivity(position, false);
                    break;
                // 头像点击
                case 4098:
                    openSquarePersonInfoActivity(position);
                    break;
                // 关注点击
                case 4099:
                    clickAttention(position);
                    break;
                // 点赞点击
                case 4100:
                    clickPriase(position);
                    break;
                // 分享点击
                case 4101:
                    openShareDialog(position);
                    break;
                // 小图展示点击
                case 4105:
                    // extraParam is passed on as showPosition, the index checked against the
                    // picture cap.
                    openDetialPicView(position, extraParam);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * 查看详情图片
     * 
     * @param showPosition
     * @param position
     */
    private void openDetialPicView(int position, int showPosition) {
        // Only SquareInfo items open the viewer; any other item type at that position is ignored.
        if (mAdapter.getItemPosition(position) instanceof SquareInfo)
        {
            SquareInfo squareInfo = (SquareInfo) mAdapter.getItemPosition(position);
            if (squareInfo != null && squareInfo.getPicList() != null)
            {
                int count = squareInfo.getPicList().size();
                List<PicInfo> picList = squareInfo.getPicList();
                if (count > MAX_DETIAL_PIC_SIZE) {
                    // 超过 MAX_DETIAL_PIC_SIZE 张图片只显示刚好 MAX_DETIAL_PIC_SIZE 张
                    if (showPosition == MAX_DETIAL_PIC_SIZE - 1) {
                        openDetialCommentActivity(position, false);
                        return; // 如果点击图片为 MAX_DETIAL_PIC_SIZE - 1 索引，跳转评论
                    } else {
                        // subList gives a view of the first 9 entries, indices 0 to 8, without
                        // copying the post's list.
                        picList = squareInfo.getPicList().subList(0, MAX_DETIAL_PIC_SIZE); // 0 - MAX_DETIAL_PIC_SIZE - 1 共刚好 MAX_DETIAL_PIC_SIZE 张
                    }
                }
                // The post and its id are sent with the pictures; the topic variant in
                // openTopicPicView passes null and 0 instead.
                SquareRecommandFragment.showDetialPicWin(getFragment(), squareInfo, squareInfo.getId(),
                    picList, showPosition, false, null);
            }
        }
    }

    /**
     * 弹出分享对话框
     * 
     * @param position
     */
    private void openShareDialog(int position) {
        // Sends a StatusPingback report with the post id before opening the share dialog, with
        // this fragment passed as the view.
        if (mAdapter != null && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo info = (SquareInfo) mAdapter.getItemPosition(position);
            if (info != null) {
                StatusPingback.reportStatusCode(41, (int) info.getId());
                DetialCommentPresenter.showShareDialog((BaseActivity) mContext, getPageId(), this,
                        777, 2, info, info.getUserNickname(),
                        String.valueOf(info.getId()), info.getContent());
            }
        }
    }

    /**
     * 打开详情页评论界面
     * 
     * @param position 哪项条目
     * @param showComment 键盘是否弹出
     */
    private void openDetialCommentActivity(int position, boolean showComment) {
        // Both callers pass false for showComment: the comment tap and the tap on the last allowed
        // picture of an over-limit post.
        if (mDetailTopicPresenter != null && mAdapter != null && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo info = (SquareInfo) mAdapter.getItemPosition(position);
            if (info != null) {
                mDetailTopicPresenter.openDetialCommentActivity((BaseActivity) mContext, info, showComment, false);
            }
        }
    }
    

    /**
     * 打开朋友圈人主页
     */
    protected void openSquarePersonInfoActivity(int position) {
        // Opens the profile of the post's author using the user info held on the SquareInfo.
        if (mDetailTopicPresenter != null && mAdapter != null
                && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo info = (SquareInfo) mAdapter.getItemPosition(position);
            if (info != null) {
                mDetailTopicPresenter.openSquarePersonInfoActivity((BaseActivity) mContext, info.getUserInfo());
            }
        }
    }

    /**
     * 点击关注
     * 
     * @param position
     */
    protected void clickAttention(int position) {
        if (mDetailTopicPresenter != null && mAdapter != null
                && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo info = (SquareInfo) mAdapter.getItemPosition(position);
            if (info != null) {
                // The request is chosen by info.isUserVerified(): true sends cancelAttention and
                // false sends payAttention. The success callbacks then set the user's attention
                // flag.
                if (info.isUserVerified()) {
                    mDetailTopicPresenter.cancelAttention((BaseActivity) mContext, info.getUserInfo());
                } else {
                    mDetailTopicPresenter.payAttention((BaseActivity) mContext, info.getUserInfo());
                }
            }
        }
    }

    /**
     * 点击赞
     * 
     * @param position
     */
    private void clickPriase(int position) {
        if (mDetailTopicPresenter != null && mAdapter != null
                && mAdapter.getItemPosition(position) instanceof SquareInfo) {
            SquareInfo info = (SquareInfo) mAdapter.getItemPosition(position);
            if (info != null) {
                // The toggle follows the post's current isPriased state; the praise count only
                // changes later, in onPraiseSucc or onCancelPraiseSucc.
                if (info.isPriased()) {
                    mDetailTopicPresenter.cancelPriase((BaseActivity) mContext, info);
                } else {
                    mDetailTopicPresenter.payPriase((BaseActivity) mContext, info);
                }
            }
        }
    }

    /**
     * 查看专题图片
     * 
     * @param showPosition
     */
    private void openTopicPicView(int showPosition) {
        // No MAX_DETIAL_PIC_SIZE cap applies here; the topic's full picture list goes to the
        // viewer.
        if (mTopicInfo != null && mTopicInfo.getPicList() != null) {
            List<PicInfo> picInfoList = mTopicInfo.getPicList();
            SquareRecommandFragment.showDetialPicWin(getFragment(), null, 0, picInfoList,
                    showPosition, false, null);
        }
    }

    @Override
    public void onCancelAttentionFail() {
    }

    @Override
    public void onCancelAttentionSucc(Object... params) {
        // params[0] is cast to the SquareUserInfo sent with the request; its flag is changed in
        // place and refreshShowData redraws without reloading the list.
        if (params != null && params.length > 0) {
            SquareUserInfo userInfo = (SquareUserInfo) params[0];
            userInfo.setAttentioned(false);
            refreshShowData();
        }
    }

    @Override
    public void onCancelPraiseFail() {
    }

    @Override
    public void onCancelPraiseSucc(Object... params) {
        if (params != null && params.length > 0) {
            if (params[0] instanceof SquareInfo) {
                SquareInfo info = (SquareInfo) params[0];
                info.setPriased(false);
                // The count does not go below zero: 5 becomes 4, and 0 stays 0.
                if (info.getPriaseCount() > 0) {
                    info.setPriaseCount(info.getPriaseCount() - 1);
                }
                refreshShowData();
            }
        }
    }

    @Override
    public void onPayAttentionFail() {
    }

    @Override
    public void onPayAttentionSucc(Object... params) {
        if (params != null && params.length > 0) {
            SquareUserInfo userInfo = (SquareUserInfo) params[0];
            userInfo.setAttentioned(true);
            refreshShowData();
        }
    }

    @Override
    public void onPraiseFail() {
    }

    /**
     * Marks the post praised, raises its count by one, and passes its id to the adapter's
     * setTimeStamp before the redraw.
     */
    @Override
    public void onPraiseSucc(Object... params) {
        if (params != null && params.length > 0) {
            if (params[0] instanceof SquareInfo) {
                SquareInfo info = (SquareInfo) params[0];
                info.setPriased(true);
                info.setPriaseCount(info.getPriaseCount() + 1);
                ((SquareMultiTypeAdapter) mAdapter).setTimeStamp(info.getId());
                refreshShowData();
            }
        }
    }

    /**
     * f is passed to setBottomFooter as the no-more-data flag, which may disable the load-more
     * that was just enabled. addEmptyFooterView then shows a footer only when the list holds at
     * most one entry.
     */
    @Override
    public void onPulldownDataReceived(boolean f) {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(f);
        addEmptyFooterView();
        isRefresh = false;
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
            // size() > 1 means there is an entry after position 0; scrolling to 1 brings the first
            // of them to the top.
            if (mRVType != null && mAdapter.getDataList().size() > 1)
            {
                scrollToPosition(1);
            }
        }
    }

    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        isRefresh = false;
    }

    @Override
    public void onPulldownDataCancel() {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        isRefresh = false;
    }

    /**
     * Same footer handling as the pull-down path, but without the scroll. It also resets
     * isLoadMore so the next load-more trigger is accepted.
     */
    @Override
    public void onPullupDataReceived(boolean f) {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.b(true);
        setBottomFooter(f);
        addEmptyFooterView();
        isLoadMore = false;
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }        
    }
    
    /**
     * Ends with load-more disabled and a type 2 footer offered. That footer's retry handler
     * re-enables load-more and calls getTopicStatuses. None of this runs when mContext is null.
     */
    @Override
    public void onPullupDataFail() {
        if (mContext != null)
        {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            showToast(mContext.getString(R.string.server_is_down));
            ptrClassicFrameLayout.b(true);
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            // addFooterView attaches this only when the list holds at most one entry.
            addFooterView(NoCommentHolderView.create(mContext, 2, false));
            isLoadMore = false;
        }
    }
    
    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        ptrClassicFrameLayout.b(true);
        isLoadMore = false;
    }

    /**
     * A null topic is ignored and keeps any previous one. Otherwise the topic is appended to the
     * adapter's list if the adapter exists; initAadapter adds it if the adapter is created later.
     */
    public void setTopicInfo(TopicInfo topicInfo) {
        if (topicInfo != null) {
            mTopicInfo = topicInfo;
            if (mAdapter != null && ((SquareMultiTypeAdapter) mAdapter).getDataList() != null)
            {
                ((SquareMultiTypeAdapter) mAdapter).getDataList().add(topicInfo);
            }
        }
    }

    /**
     * Protected so a subclass can supply a different presenter.
     */
    protected void initPresenter() {
        mDetailTopicPresenter = new DetailTopicPresenter(this);
    }

    /**
     * 添加footer时其他footer type为NO_MORE时需要隐藏
     * 
     * @param footerView
     */
    public void addFooterView(NoCommentHolderView footerView) {
        // The list counts as having data only above one entry, so a list holding a single entry
        // still gets the footer.
        boolean hasData = false;
        if (((SquareMultiTypeAdapter) mAdapter).getDataList() != null
                && ((SquareMultiTypeAdapter) mAdapter).getDataList().size() > 1)
        {
            hasData = true;
        }

        // An existing footer is passed to e only when a new one is offered; a null argument leaves
        // the current footer as it is.
        if (footerView != null && mFooterView != null)
        {
            mFrameAdapter.e(mFooterView);
        }
        // With no data, the new footer is recorded and given to d. With data, it is not attached,
        // and the view at index 0 of c() is made visible again instead.
        if (hasData == false && footerView != null)
        {
            mFooterView = footerView;
            // Types 2 and 3 get a retry handler. On retry the footer goes to e, load-more is
            // re-enabled, and getTopicStatuses schedules the layout's l() call.
            if (mFooterView.getType() == 2
                    || mFooterView.getType() == 3)
            {
                mFooterView.setIErrorCommentHandler(new NoCommentHolderView.ErrorCommentHandler() {

                    @Override
                    public void onRetry() {
                        if (mFooterView != null)
                        {
                            mFrameAdapter.e(mFooterView);
                        }
                        if (ptrClassicFrameLayout != null)
                        {
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                        }
                        getTopicStatuses();
                    }
                });
            }
            mFrameAdapter.d(footerView);
            // When d() reports more than one after the add, the view at index 0 of c() is set
            // GONE; the else branch restores it once data exists.
            if (mFrameAdapter.d() > 1)
            {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else if (mFrameAdapter.d() > 0)
        {
            mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 正常的底部数据完结时，需要隐藏其他type
     */
    private void addEmptyFooterView()
    {
        // Builds a new type 4 footer on each call; addFooterView does not attach it when the list
        // has more than one entry.
        if (mContext != null)
        {
            addFooterView(NoCommentHolderView.create(mContext, 4, false));
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }
    
    /**
     * 设置底部刷新状态
     * 
     * @param f 是否没有更多数据
     */
    public void setBottomFooter(boolean f) {
        // f true disables load-more and gives the view from mFrameAdapter.a(0) the no-more-data
        // text with false. f false enables load-more and gives it the click-to-load-more text with
        // true. Without a context nothing changes.
        if (mContext != null)
        {
            if (f)
            {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                    mContext.getString(R.string.square_recommand_no_more_data));
            } else
            {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                    mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    /**
     * tab状态刷新
     */
    public void refresh()
    {
        // Further calls are dropped while isRefresh is true; the presenter request goes out 100 ms
        // later with the topic's id.
        if (isRefresh == false && mContext != null)
        {
            if (((BaseActivity) mContext).getHandler() != null)
            {
                isRefresh = true;
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        DebugLog.log(TAG, "autoRefresh");
                        if (mDetailTopicPresenter != null && mTopicInfo != null)
                        {
                            mDetailTopicPresenter.refreshData((BaseActivity)mContext, mTopicInfo.getId());
                        }
                    }
                }, 100);
            }
        }
    }
    
    @Override
    public void onResume() {
        // Redraws every row each time the fragment resumes.
        super.onResume();
        if (mAdapter != null)
        {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void shareStatusSuccess(Object... params) {
        // Only redraws; no model field is changed here.
        refreshShowData();
    }

    @Override
    public void shareStatusFail() {
    }
    
    @Override
    public void showToast(String message)
    {
        AppUtils.showToast(message);
    }

    /**
     * Shows the toast at once but posts the type 3 footer to the handler, so the footer change
     * runs in a later message.
     */
    @Override
    public void showNonetworkDialog() {
        if (mContext != null)
        {
            if (((BaseActivity) mContext).getHandler() != null)
            {
                showToast(mContext.getString(R.string.no_network_connected_toast));
                ((BaseActivity) mContext).getHandler().post(new Runnable() {
        
                    @Override
                    public void run() {
                        addFooterView(NoCommentHolderView.create(mContext, 3, false));
                    }
                });
            }
        }
    }
    
    /**
     * Same posted type 3 footer as showNonetworkDialog, without the toast.
     */
    @Override
    public void showNonetworkPage() {
        if (mContext != null)
        {
            if (((BaseActivity) mContext).getHandler() != null)
            {
                ((BaseActivity) mContext).getHandler().post(new Runnable() {
        
                    @Override
                    public void run() {
                        addFooterView(NoCommentHolderView.create(mContext, 3, false));
                    }
                });
            }
        }
    }
    
}
