/*
 * Shows a square post with its pictures, praise users and a paged comment list in one three-column
 * grid, and acts as the view that DetialCommentPresenter reports back to. setSquareInfo must run
 * before onActivityCreated, which creates the presenter, installs the load-more and scroll
 * handlers, and calls initData when the post has a time. initData puts the post and its pictures
 * at the top of the adapter, then starts loading comments and praise users. Presenter callbacks
 * add comments, update the comment count kept in a header comment's time field, and swap the
 * shared footer held in mFooterView. Clicks from the adapter come through a single listener that
 * routes each action code to a private helper.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.PopupWindow;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ReplyCommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.DetialCommentActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IDetialCommentView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.DetialCommentPresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.view.adapter.DetialCommentAdapter;
import com.xp.lormetec.widget.view.DeleteCommentView;
import com.xp.lormetec.widget.view.NoCommentHolderView;
import com.xp.lormetec.widget.view.dialogfragment.AddCommentDialogFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * mAdapter is always a DetialCommentAdapter built in initAadapter, so every cast of mAdapter in
 * this class relies on that.
 */
public class DetialCommentFragment extends BaseRefreshRecyclerFragment implements IDetialCommentView{

    private static final String TAG = "DetialCommentFragment";
    /**
     * Null until onActivityCreated, which is why the load-more handler, getPriaseData,
     * payAttention and clickShare return early without it.
     */
    private DetialCommentPresenter mDetialCommentPresenter;
    /**
     * Set only through setSquareInfo; several helpers such as openDetialPicWin and
     * openPriasePersonalListPage dereference it without a null check.
     */
    private SquareInfo mSquareInfo;
    /**
     * Cleared only when PopupWindowUtils.dismissPopup reports success, so a failed dismissal keeps
     * the reference.
     */
    private PopupWindow mDeletePopWin;
    /**
     * One-shot flag set by setComment; the next onPullupDataReceived consumes it by scheduling
     * clickComment and resetting it to false.
     */
    private boolean isComment = false;
    /**
     * Passed to the picture viewer by openDetialPicWin only; comment pictures always open with
     * false.
     */
    private boolean isFromSquareHot = false;

    /**
     * Serializable payload handed to openFansActivity, carrying the post id as sid and the
     * adapter's praise count as totalCount.
     */
    public static class PriaseUserInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        public int sid;
        public int totalCount;
    }

    @Override
    public void showToast(String msg) {
        // Null messages are dropped, and nothing is shown once the fragment has no context.
        if (msg == null)
            return;
        if (mContext != null) {
            AppUtils.showToast(msg);
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        // Ignores the passed view and configures mRVType, the list the rest of the class works on.
        initRecyclerView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DebugLog.log(TAG, "onActivityCreated");
        // Created before the load-more handler and initData run, because both return early or fail
        // when the presenter is null.
        mDetialCommentPresenter = new DetialCommentPresenter(this);
        ptrClassicFrameLayout.c();
        // The handler's callback asks the presenter for the next comment page by post id; it does
        // nothing while the presenter or the post is missing.
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a() {
                if (mDetialCommentPresenter == null || mSquareInfo == null) {
                    return;
                }
                DebugLog.log(TAG, "getMoreData");
                mDetialCommentPresenter.getMoreData((BaseActivity) mContext, mSquareInfo.getId());
            }
        });
        // Dragging pauses image loading and playback, idle resumes both; the settling state leaves
        // them as they are.
        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((DetialCommentAdapter) mAdapter).setLoadPaused(true);
                    startOrstopPlay(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((DetialCommentAdapter) mAdapter).setLoadPaused(false);
                    startOrstopPlay(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // mScrollTotal sums vertical deltas and resets on a zero delta, so dy of 30 then
                // 20 gives 50, and a following callback with dy 0 gives 0.
                if (dy == 0) {
                    mScrollTotal = 0;
                } else {
                    mScrollTotal += dy;
                }
            }
        };
        // Data loads here only when a post is set and hasTime() is true; initData is public, so it
        // can also be started later.
        if (mSquareInfo != null && mSquareInfo.hasTime()) {
            initData();
        }
    }

    private void initRecyclerView() {
        // Stays -1 when there is no picture list, though SpacingDecoration does not use this
        // value.
        int picSize = -1;
        if (mSquareInfo != null && mSquareInfo.getPicList() != null) {
            picSize = mSquareInfo.getPicList().size();
        }
        // Three spans per row, so the one-column picture items fill rows of three while all other
        // items span the full width.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        mRVType.setLayoutManager(layoutManager);
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.detial_comment_pic_margin);
        int marginInterval = getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval);
        mRVType.addItemDecoration(new SpacingDecoration(leftMargin, marginInterval, picSize));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            
            @Override
            public int getSpanSize(int position) {
                // picture items take one column, everything else the whole row
                if (mAdapter.getItemViewType(position) == 4098) {
                    return 1;
                }
                return layoutManager.getSpanCount();
            }
        });
        // With no item animator, the notifyItemChanged calls in addComment and deleteCommentSucc
        // redraw rows without the default change animation.
        mRVType.setItemAnimator(null);
    }
    
    @Override
    protected void initAadapter(Context context) {
        mAdapter = new DetialCommentAdapter(context);
        ((DetialCommentAdapter) mAdapter).setImageRefs(mShowImageViewList);
        // mFrameAdapter wraps mAdapter and is where the footer views are added and removed.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        ((DetialCommentAdapter)mAdapter).setItemClickListener(new OnComplexItemClickListener() {
            
            @Override
            public void onItemClick(int type, int position, int heightPx) {
                // The listener's position argument carries the action code and type carries the
                // adapter position or index; each helper reads type in that sense.
                switch (position) {
                case 1:
                    payAttention();
                    break;
                case 2:
                    clickItemComment(type);
                    break;
                case 3:
                    openPersonalPage(type);
                    break;
                case 4:
                    openDetialPicWin(type);
                    break;
                case 5:
                    clickReportComment(type);
                    break;
                case 6:
                    openReplyPersonalPage(type);
                    break;
                case 7:
                    openPriasePersonalPage(type);
                    break;
                case 8:
                    openPriasePersonalListPage();
                    break;
                case 9:
                    openCommentDetialPicWin(type);
                    break;
                default:
                    break;
                }
            }
        });
    }
    
    /**
     * Head items must go in first so that the comment positions computed later come after the post
     * and its pictures.
     */
    public void initData() {
        addData();
        refreshData();
        getPriaseData();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Playback resumes on resume and pauses on pause, matching the dragging and idle handling
        // in the scroll listener.
        startOrstopPlay(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        startOrstopPlay(true);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        setImageNull();
    }

    private boolean isHot() {
        // Passed to NoCommentHolderView.create so every empty, error or offline footer knows
        // whether the post is recommended.
        return (mSquareInfo != null && mSquareInfo.isRecommand());
    }
    
    /**
     * Puts the post at position 0, which is why the attention callbacks refresh item 0, then
     * appends its pictures; the post is added even when mSquareInfo is null.
     */
    private void addData() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "mSquareInfo = " + mSquareInfo: "");
        ((DetialCommentAdapter) mAdapter).addObject(mSquareInfo);
        if (mSquareInfo != null && mSquareInfo.getPicList() != null) {
            Iterator<PicInfo> iterator = mSquareInfo.getPicList().iterator();
            if (iterator != null) {
                int picSize = mSquareInfo.getPicList().size();
                DebugLog.log(TAG, DebugLog.isDebug() ? "picSize = " + picSize: "");
                // Head count is the number of picture cells including padding: four pictures give
                // 5 because of the empty cell, three pictures give 3.
                if (picSize == 4) {
                    ((DetialCommentAdapter) mAdapter).setHeadCount(picSize + 1);
                } else {
                    ((DetialCommentAdapter) mAdapter).setHeadCount(picSize);
                }
                int position = 0;
                while (iterator.hasNext()) {
                    ((DetialCommentAdapter) mAdapter).addObject(iterator.next());
                    position++;
                    // four pictures are laid out as two rows of two, padded with an empty cell
                    if (picSize == 4 && position == 2) {
                        ((DetialCommentAdapter) mAdapter).addObject(new PicInfo());
                    }
                }
            }
        }
        // A full refresh, since positions from 0 onward all changed.
        mAdapter.notifyDataSetChanged();
    }

    
    /**
     * Drops all items and the footer and resets the presenter's paging; the presenter must already
     * exist.
     */
    public void clearData() {
        mAdapter.clear();
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
        mDetialCommentPresenter.initParams();
    }
    
    /**
     * Both praise callbacks change the adapter's praise-user list by the logged-in user's info
     * from MakePicConfig.
     */
    public void cancelPraiseSucc() {
        ((DetialCommentAdapter) mAdapter)
                .removePraiseUser(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
    }

    public void praiseSucc() {
        ((DetialCommentAdapter) mAdapter)
                .addPraiseUser(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
    }
    
    /**
     * Jumps to the first comment, then after 20 ms measures that row and animates the remaining
     * distance over 200 ms so the comment lands at the top with a margin.
     */
    private void scrollToComment() {
        if (mContext == null) {
            return;
        }
        ((DetialCommentAdapter) mAdapter).setLoadPaused(true);
        final int commentPosition = ((DetialCommentAdapter) mAdapter).getFirstCommentPosition();
        mRVType.scrollToPosition(commentPosition);
        // This cast works because GridLayoutManager extends LinearLayoutManager.
        final LinearLayoutManager linearLayoutManager =
                (LinearLayoutManager) mRVType.getLayoutManager();
        if (((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    View commentView = linearLayoutManager.findViewByPosition(commentPosition);
                    boolean animating = false;
                    if (commentView != null) {
                        Rect outRect = new Rect();
                        commentView.getHitRect(outRect);
                        DebugLog.log(TAG, DebugLog.isDebug() ? "outRect.top = " + outRect.top : "");
                        // Animates only when the row's top is at or below the list's top edge;
                        // otherwise loading is resumed without a scroll.
                        if (outRect.top >= 0) {
                            ValueAnimator valueAnimator =
                                    ValueAnimator.ofInt(0, outRect.top
                                            + mContext.getResources().getDimensionPixelSize(
                                                    R.dimen.square_personal_head_left_margin));
                            valueAnimator.setDuration(200);
                            valueAnimator.setInterpolator(new LinearInterpolator());
                            // The update listener scrolls by the difference from the previous
                            // value, so this must be reset first; for a target of 312, values 0,
                            // 100, 312 scroll by 100 then 212.
                            mScrollValue = 0;
                            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    int animatedValue = (Integer) animation.getAnimatedValue();
                                    DebugLog.log(TAG, DebugLog.isDebug() ? "animatedValue = "
                                            + animatedValue : "");
                                    mRVType.scrollBy(0, animatedValue - mScrollValue);
                                    mScrollValue = animatedValue;
                                }
                            });
                            valueAnimator.addListener(new AnimatorListenerAdapter() {

                                // Image loading was paused before the jump and resumes when the
                                // animation ends.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ((DetialCommentAdapter) mAdapter).setLoadPaused(false);
                                    startOrstopPlay(false);
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    // Playback pauses for the length of the animation and resumes
                                    // in onAnimationEnd.
                                    startOrstopPlay(true);
                                }

                            });
                            valueAnimator.start();
                            animating = true;
                        }
                    }
                    // When no animation started, onAnimationEnd never fires, so loading is resumed
                    // here.
                    if (!animating) {
                        ((DetialCommentAdapter) mAdapter).setLoadPaused(false);
                    }
                    DebugLog.log(TAG, "set end");
                }
            }, 20);
        } else {
            ((DetialCommentAdapter) mAdapter).setLoadPaused(false);
        }
    }

    /**
     * Gives picture cells horizontal offsets and bottom gaps; only the margin argument is kept.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int mMargin;

        public SpacingDecoration(int headLeftMargin, int margin, int picSize) {
            mMargin = margin;
        }
        
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                RecyclerView.State state) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int left = 0;
            int right = 0;
            int bottom = 0;
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager gridLayoutManager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.LayoutParams gridLp = ((GridLayoutManager.LayoutParams) lp);
                int spanCount = gridLayoutManager.getSpanCount();
                int spanSize = gridLp.getSpanSize();
                // Full-width rows such as the post and comments get no offsets.
                if (spanCount == spanSize) {
                    left = right = bottom = 0;
                } else {
                    DebugLog.log(TAG, DebugLog.isDebug() ? "gridLp.getViewPosition() = "
                            + gridLp.getViewPosition() : "");
                    // The cell whose position equals the head count gets a triple bottom gap; with
                    // three pictures at positions 1 to 3 that is position 3, the last picture.
                    bottom = gridLp.getViewPosition() == ((DetialCommentAdapter) mAdapter)
                            .getHeadCount() ? mMargin * 3 : mMargin;
                    int spanIndex = gridLp.getSpanIndex();
                    // Outer columns get 2m on the outside, the middle gets m on both sides, so
                    // every cell loses 2m in total and keeps the same width, with a gap of m
                    // between columns.
                    if (spanIndex == 0) {
                        right = 0;
                        left = mMargin * 2;
                    } else if (spanIndex == 1) {
                        left = mMargin;
                        right = mMargin;
                    } else if (spanIndex == 2) {
                        left = 0;
                        right = mMargin * 2;
                    }
                }
            }
            // The top offset is always zero.
            outRect.set(left, 0, right, bottom);
        }
    }

    /**
     * type is the picture's adapter position, one past its index because the post sits at 0; with
     * four pictures the padding cell at 3 shifts later ones, so position 4 becomes 3 and then
     * index 2.
     */
    private void openDetialPicWin(int type) {
        List<PicInfo> picList = mSquareInfo.getPicList();
        if (picList.size() == 4 && type >= 3) {
            type -= 1;
        }
        SquareRecommandFragment.showDetialPicWin(getFragment(),null, mSquareInfo.getId(), picList,
                type - 1, isFromSquareHot, null);
    }
    
    private void openCommentDetialPicWin(int type) {
        // Non-comment items are ignored, and the viewer always opens at the first picture of the
        // comment.
        Object object = mAdapter.getItemPosition(type);
        if (object == null || !(object instanceof CommentInfo)) {
            return;
        }
        ArrayList<PicInfo> picList = ((CommentInfo) object).getImageList();
        SquareRecommandFragment.showDetialPicWin(getFragment(),null, mSquareInfo.getId(), picList,
                0, false , null);
    }
    
    private void openPersonalPage(int type) {
        // Position 0 means the post's author; any other position is read as a CommentInfo and cast
        // without a type check.
        if (type == 0) {
            mDetialCommentPresenter.openSquarePersonInfoActivity((BaseActivity) mContext,
                    mSquareInfo.getUserInfo());
        } else {
            CommentInfo commentInfo = (CommentInfo) mAdapter.getItemPosition(type);
            if (commentInfo == null) {
                return;
            }
            DebugLog.log(TAG, DebugLog.isDebug() ? "id = " + commentInfo.getUserNickname() + ", name = "
                    + commentInfo.getUserAvatar() : "");
            mDetialCommentPresenter.openSquarePersonInfoActivity((BaseActivity) mContext,
                    commentInfo.getUserInfo());
        }
    }
    
    private void openPriasePersonalPage(int type) {
        // Here type indexes the adapter's praise-user list, not an adapter position.
        SquareUserInfo squareUserInfo = ((DetialCommentAdapter) mAdapter).getPraiseUser(type);
        if (squareUserInfo == null) {
            return;
        }
        mDetialCommentPresenter.openSquarePersonInfoActivity((BaseActivity)mContext, squareUserInfo);
    }
    
    private void openReplyPersonalPage(int type) {
        CommentInfo commentInfo = (CommentInfo) mAdapter.getItemPosition(type);
        // Only reply comments carry a reply user, so other comments are ignored.
        if (commentInfo == null || !(commentInfo instanceof ReplyCommentInfo)) {
            return;
        }
        mDetialCommentPresenter.openSquarePersonInfoActivity((BaseActivity)mContext,
                ((ReplyCommentInfo) commentInfo).getReplyUserInfo());
    }

    private void openPriasePersonalListPage() {
        PriaseUserInfo priaseUserInfo = new PriaseUserInfo();
        // The post id is narrowed to int for the payload.
        priaseUserInfo.sid = (int)mSquareInfo.getId();
        priaseUserInfo.totalCount = ((DetialCommentAdapter) mAdapter).getPraiseCount();
        mDetialCommentPresenter.openFansActivity((BaseActivity)mContext, priaseUserInfo, 3);
    }
    
    private void payAttention() {
        if (mSquareInfo == null || mDetialCommentPresenter == null) {
            return;
        }
        DebugLog.log(TAG, DebugLog.isDebug() ? "mSquareInfo.isAttentioned() = "
                + mSquareInfo.isUserVerified() : "");
        // The post's isUserVerified flag picks the action: true cancels the follow and false
        // follows; the success callbacks then flip it through setUserInfoFlag.
        if (mSquareInfo.isUserVerified()) {
            mDetialCommentPresenter.cancelAttention((BaseActivity) mContext,
                    mSquareInfo.getUserInfo());
        } else {
            mDetialCommentPresenter.payAttention((BaseActivity) mContext,
                    mSquareInfo.getUserInfo());
        }
    }
    
    private void clickItemComment(int type) {
        DebugLog.log(TAG, "clickItemComment");
        CommentInfo commentInfo = (CommentInfo) mAdapter.getItemPosition(type);
        // No reply popup opens for the user's own comment or a comment without user info.
        if (commentInfo == null || commentInfo.getUserInfo() == null
                || commentInfo.getUserInfo().isLoginUser()) {
            return;
        }
        ((DetialCommentActivity) mContext).getPublishCommentPresenter().showReplayPopwin(AddCommentDialogFragment.user_input_string, mSquareInfo, commentInfo, 1);
    }

    private void clickReportComment(final int type) {
        if (mContext == null) {
            return;
        }
        final CommentInfo comment = (CommentInfo) mAdapter.getItemPosition(type);
        if (comment == null) {
            return;
        }
        // Another user's comment opens the share dialog, with an id chosen by whether the comment
        // has text; the user's own comment opens the delete popup; a comment without user info
        // does nothing.
        if (comment.getUserInfo() != null && !comment.getUserInfo().isLoginUser()) {
            int shareId = StringUtils.isEmpty(comment.getContent()) ? 769 : 776;
            DetialCommentPresenter.showShareDialog((BaseActivity) mContext, getPageId(), null,
                    shareId, 3, mSquareInfo, mSquareInfo.getUserNickname(),
                    comment.getId(), comment.getContent());
        } else if (comment.getUserInfo() != null){
            // The copy action is offered only when there is text to copy.
            boolean hasCopy = !StringUtils.isEmpty(comment.getContent());
            mDeletePopWin = PopupWindowUtils.createDeleteCommentRecordPopup(mContext,
                    new DeleteCommentView.OnCopyCommentHandler() {

                        @Override
                        public void onDelete() {
                            if (mDetialCommentPresenter != null) {
                                // The adapter position goes to the presenter along with the
                                // comment; deleteCommentSucc reads a position back from
                                // objects[1].
                                mDetialCommentPresenter.deleteComment((BaseActivity) mContext,
                                        mSquareInfo, comment, type);
                            }
                        }

                        @Override
                        public void onCancel() {
                            cancelDeletePopwin();
                        }

                        @Override
                        public void onCopy() {
                            boolean success = StringUtils.copyToClipboard(comment.getContent(),
                                    mContext);
                            // On a failed copy the popup stays open so the user can try again or
                            // delete.
                            if (success) {
                                AppUtils.showToast(mContext.getString(R.string.copy_succ));
                                cancelDeletePopwin();
                            } else {
                                AppUtils.showToast(mContext.getString(R.string.copy_fail));
                            }
                        }

                    }, hasCopy);
            PopupWindowUtils.showPopupAtLocation((BaseActivity) mContext, mDeletePopWin,
                    ((com.xp.lormetec.ui.activity.BaseActivity) mContext).getRootView(), Gravity.TOP,
                    0, 0);
        }
    }
    
    /**
     * After 100 ms enables load-more and calls the frame's l(); without an activity handler no
     * comments are requested.
     */
    private void refreshData() {
        if (mContext != null && ((com.xp.lormetec.ui.activity.BaseActivity)mContext).getHandler() != null) {
            ((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.setLoadMoreEnable(true);
                    ptrClassicFrameLayout.l();
                }
            }, 100);
        }
    }

    private void cancelDeletePopwin() {
        if (mContext != null) {
            // Keeps the reference when dismissal reports false.
            if (PopupWindowUtils.dismissPopup((BaseActivity) mContext, mDeletePopWin)) {
                mDeletePopWin = null;
            }
        }
    }

    private void getPriaseData() {
        if (mDetialCommentPresenter == null || mSquareInfo == null) {
            return;
        }
        mDetialCommentPresenter.getPriaseUser((BaseActivity) mContext, mSquareInfo.getId());
    }

    @Override
    public void onPayAttentionSucc(Object... squreInfoId) {
        // Item 0 is the post row, so only it needs redrawing for the follow state.
        mSquareInfo.setUserInfoFlag(true);
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void onPayAttentionFail() {
        
    }

    /**
     * Removes the deleted comment, then either drops the comment header when none remain or lowers
     * the count kept in that header's time field, and finally tells the activity.
     */
    @Override
    public void deleteCommentSucc(Object... objects) {
        if (mContext != null) {
            cancelDeletePopwin();
            showToast(mContext.getString(R.string.delete_comment_succ));
            // objects[1] must be an Integer adapter position; a null value skips all updates,
            // including the activity call.
            Integer position = (Integer) objects[1];
            if (position != null) {
                mAdapter.removeAtPosition(position.intValue());
                // Redraws the row that moved into the removed slot, if one exists.
                if (mAdapter.getItemCount() > position.intValue()) {
                    mAdapter.notifyItemChanged(position.intValue());
                }
                if (!((DetialCommentAdapter) mAdapter).hasComments()) {
                    // With more pages available, another load is started instead of showing the
                    // empty footer at once.
                    if (ptrClassicFrameLayout.getLoadMoreEnable()) {
                        ptrClassicFrameLayout.l();
                    } else {
                        DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                                mContext.getString(R.string.no_comment));
                        addFootView(NoCommentHolderView.create(mContext, 1, isHot()));
                    }
                    int commentPosition = ((DetialCommentAdapter) mAdapter)
                            .getFirstCommentPosition();
                    // The comment header sits just before the first comment and is removed once no
                    // comments remain.
                    mAdapter.removeAtPosition(commentPosition - 1);
                    ((DetialCommentAdapter)mAdapter).setHasTotalComment(false);
                } else {
                    int commentPosition = ((DetialCommentAdapter) mAdapter)
                            .getFirstCommentPosition();
                    CommentInfo commentInfo = (CommentInfo) mAdapter
                            .getItemPosition(commentPosition - 1);
                    // The header's time field holds the comment count, so a count of 5 becomes 4
                    // here and the row is redrawn.
                    commentInfo.setTime(commentInfo.getTime() - 1);
                    mAdapter.notifyItemChanged(commentPosition - 1);
                }
                ((DetialCommentActivity) mContext).deleteCommentSucc();
            }
        }
    }

    @Override
    public void deleteCommentFail() {
        if (mContext != null) {
            showToast(mContext.getString(R.string.delete_comment_fail));
        }
    }

    @Override
    public void onCancelAttentionSucc(Object... objects) {
        mSquareInfo.setUserInfoFlag(false);
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void onCancelAttentionFail() {
        
    }

    @Override
    public void onPullupDataReceived(boolean hasLoadAll) {
        if (mContext == null) {
            return;
        }
        // Refreshes the list, sets the load-complete state of the bottom footer, then offers the
        // empty-state footer, which addFootView drops when comments exist.
        ptrClassicFrameLayout.b(true);
        mAdapter.notifyDataSetChanged();
        setBottomFooter(hasLoadAll);
        addFootView(NoCommentHolderView.create(mContext, 1, isHot()));
        // The 500 ms delay lets the new rows lay out before clickComment scrolls to them or opens
        // the editor.
        if (isComment) {
            if (((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        clickComment();
                    }
                }, 500);
            }
            isComment = false;
        }
    }
    
    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
        // Cancel and failure both turn load-more off, so no further pages are requested until
        // refreshData turns it back on.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
    }

    @Override
    public void onPullupDataFail() {
        if (mContext == null) {
            return;
        }
        showToast(mContext.getString(R.string.server_is_down));
        ptrClassicFrameLayout.b(true);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        // Kind 2 is the error footer; addFootView gives it a retry handler.
        addFootView(NoCommentHolderView.create(mContext, 2, isHot()));
    }

    @Override
    public void showNonetworkPage() {
        if (mContext == null) {
            return;
        }
        // Kind 3 is the no-network footer, which also gets a retry handler in addFootView.
        addFootView(NoCommentHolderView.create(mContext, 3, isHot()));
    }

    @Override
    public void showNonetworkDialog() {
        if (mContext == null) {
            return;
        }
        showToast(mContext.getString(R.string.no_network_connected_toast));
        addFootView(NoCommentHolderView.create(mContext, 3, isHot()));
    }

    public boolean getLoadMoreEnable() {
        return ptrClassicFrameLayout.getLoadMoreEnable();
    }

    /**
     * The footer currently added to mFrameAdapter; removeFooter takes it out of the adapter but
     * leaves this field set.
     */
    private NoCommentHolderView mFooterView = null;

    private void removeFooter() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    private int mScrollValue;

    /**
     * With comments present, any footer is removed and the first view from mFrameAdapter.c() is
     * shown; with no comments and a null argument, only that view is shown; otherwise the new
     * footer replaces the old one and that view is hidden.
     */
    public void addFootView(NoCommentHolderView footerView) {
        boolean hasComment = ((DetialCommentAdapter) mAdapter).hasComments();
        if (hasComment || footerView != null) {
            removeFooter();
        }
        if (hasComment || footerView == null) {
            mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
        } else {
            mFooterView = footerView;
            if (mFooterView.getType() == 2
                    || mFooterView.getType() == 3) {
                // Error and no-network footers retry by reloading comments and praise users, only
                // when the post has a time.
                mFooterView.setIErrorCommentHandler(new NoCommentHolderView.ErrorCommentHandler() {
                    @Override
                    public void onRetry() {
                        if (mSquareInfo != null && mSquareInfo.hasTime()) {
                            removeFooter();
                            refreshData();
                            getPriaseData();
                        }
                    }
                });
            }
            mFrameAdapter.d(mFooterView);
            mFrameAdapter.c().get(0).setVisibility(View.GONE);
        }
    }

    public void setComment(boolean b) {
        isComment = b;
    }

    public void clickComment() {
        DebugLog.log(TAG, "clickComment");
        // With comments present the list scrolls to them; otherwise the comment editor opens with
        // the stored input text.
        if (((DetialCommentAdapter) mAdapter).hasComments()) {
            scrollToComment();
        } else {
            ((DetialCommentActivity) mContext)
                    .showEditPopwin(AddCommentDialogFragment.user_input_string);
        }
    }

    public void clickShare() {
        if (mDetialCommentPresenter == null || mContext == null || mSquareInfo == null) {
            return;
        }
        // Reports status code 13 with the post id before opening the share dialog for the post.
        StatusPingback.reportStatusCode(13, (int) mSquareInfo.getId());
        DetialCommentPresenter.showShareDialog((BaseActivity) mContext, getPageId(), null,
                777, 2, mSquareInfo, mSquareInfo.getUserNickname(),
                String.valueOf(mSquareInfo.getId()), mSquareInfo.getContent());
    }

    public void scrollToTop() {
        mRVType.scrollToPosition(0);
    }
    
    public int getScrollTotal() {
        return mScrollTotal;
    }
    
    @Override
    public int getPageId() {
        // Also passed as the page id to both share dialogs.
        return 13;
    }

    public void setSquareInfo(SquareInfo squareInfo) {
        this.mSquareInfo = squareInfo;
    }

    /**
     * The first comment also creates the header row, type -3 with a count of 1 in its time field;
     * later comments add one to that count.
     */
    public void addComment(CommentInfo comment) {
        if (mContext == null) {
            return;
        }
        // Read before inserting, so the header sits at commentPosition - 1 and the new rows at
        // commentPosition and after.
        int commentPosition = ((DetialCommentAdapter) mAdapter).getFirstCommentPosition();
        if (!((DetialCommentAdapter) mAdapter).hasComments()) {
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                    mContext.getString(R.string.cube_ptr_load_complete));
            CommentInfo headComment = new CommentInfo();
            headComment.setCommentType(-3);
            headComment.setTime(1L);
            ((DetialCommentAdapter) mAdapter).addComment(headComment);
            ((DetialCommentAdapter) mAdapter).setHasTotalComment(true);
        } else {
            Object object = ((DetialCommentAdapter) mAdapter)
                    .getItemPosition(commentPosition - 1);
            if (object instanceof CommentInfo) {
                ((CommentInfo) object).setTime(((CommentInfo) object).getTime() + 1);
            }
        }
        ((DetialCommentAdapter) mAdapter).addComment(comment);
        // Taken after the insert so the two following notifications stay within the adapter's
        // range.
        int itemCount = mAdapter.getItemCount();
        mAdapter.notifyItemChanged(commentPosition - 1);

        if (commentPosition < itemCount) {
            mAdapter.notifyItemChanged(commentPosition);
        }
        if (commentPosition + 1 < itemCount) {
            mAdapter.notifyItemChanged(commentPosition + 1);
        }
        // A null argument removes any empty or error footer now that a comment exists.
        addFootView(null);
        // After 300 ms scrolls to the comments so the new one is visible.
        if (((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    scrollToComment();
                }
            }, 300);
        }
    }

    public NoCommentHolderView getFooterView() {
        return mFooterView;
    }

    /**
     * Vertical scroll total kept by the scroll listener and exposed through getScrollTotal.
     */
    private int mScrollTotal = 0;

    public boolean isFirstPositionComment() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRVType.getLayoutManager();
        // Compares the first visible position with the head count plus one; with a head count of 3
        // it checks position 4.
        return linearLayoutManager.findFirstVisibleItemPosition() == ((DetialCommentAdapter) mAdapter)
                .getHeadCount() + 1;
    }

    public int getCommentCount() {
        return ((DetialCommentAdapter) mAdapter).getCommentCount();
    }

    public DetialCommentPresenter getPresener() {
        return mDetialCommentPresenter;
    }

    public void setBottomFooter(boolean hasLoadAll) {
        if (mContext == null) {
            return;
        }
        // When everything is loaded, load-more is turned off and the footer shows the
        // load-complete text; otherwise load-more is turned on and the footer is set without that
        // text.
        if (hasLoadAll) {
            DebugLog.log(TAG, "has load all");
            ptrClassicFrameLayout.setLoadMoreEnable(false);
            DebugLog.log(TAG, DebugLog.isDebug() ? "mAdapter.getItemCount() = "
                    + mAdapter.getItemCount() : "");
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                    mContext.getString(R.string.cube_ptr_load_complete));
        } else {
            ptrClassicFrameLayout.setLoadMoreEnable(true);
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false);
        }
    }
    
    public void setIsFromSquareHot(boolean isFromSquareHot) {
        this.isFromSquareHot = isFromSquareHot;
    }
}
