// Working replacement for the pull-to-refresh library's frame (com.chanven.commonpulltorefresh),
// written from its callers, with the shrunk names they use. It holds a header view and one content
// view; pulling the content down past the header's height times the set ratio starts a refresh on
// the a_2 handler, and g() ends it. When load-more is on and the content is a RecyclerView with a
// RecyclerAdapterWithHF, a footer is added to the adapter, and reaching the end of the list (or a
// tap on the footer) calls the a_2 load-more listener; b(hasMore) ends that.
// Shrunk members: b() init once the content is added, a() release, c()/d() turn pulling off/on,
// a(atOnce) refresh now, g() refresh complete, l() load more now, b(hasMore) load-more complete.
package com.chanven.commonpulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;

public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    /** Load-more listener: a() is called when more items should be loaded. */
    public interface a_2 {
        void a();
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    protected View mHeaderView;
    protected View mContent;
    private final com.chanven.commonpulltorefresh.a.a_2 indicator = new com.chanven.commonpulltorefresh.a.a_2();
    private final d uiHandlers = d.b();
    private com.chanven.commonpulltorefresh.a_2 ptrHandler;
    private a_2 loadMoreHandler;
    private e refreshCompleteHook;
    private RecyclerView.OnScrollListener userScrollListener;
    private ValueAnimator animator;

    private byte status = PTR_STATUS_INIT;
    private boolean pullEnabled = true;
    private boolean keepHeaderWhenRefresh = true;
    private boolean pullToRefresh;
    private float resistance = 1.7f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;

    private boolean loadMoreEnable;
    private boolean loadingMore;
    private View loadMoreFooter;
    private TextView loadMoreText;

    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    // ---- set-up ----

    public void setHeaderView(View header) {
        if (mHeaderView != null && header != mHeaderView) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header.getParent() == null) {
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** Init once the content view is added: the first child that is not the header is the content. */
    public void b() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView) {
                mContent = child;
                break;
            }
        }
        if (mHeaderView != null) {
            mHeaderView.bringToFront();
        }
        if (mContent instanceof RecyclerView) {
            ((RecyclerView) mContent).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (userScrollListener != null) {
                        userScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                        loadMoreOnce();
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (userScrollListener != null) {
                        userScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        loadMoreOnce();
                    }
                }
            });
        }
    }

    /** Release: stops a running animation and drops the handlers. */
    public void a() {
        if (animator != null) {
            animator.cancel();
        }
        ptrHandler = null;
        loadMoreHandler = null;
        userScrollListener = null;
    }

    public void addPtrUIHandler(c_2 handler) {
        d.a(uiHandlers, handler);
    }

    public void setPtrHandler(com.chanven.commonpulltorefresh.a_2 handler) {
        ptrHandler = handler;
    }

    public void setLoadMoreHandler(a_2 handler) {
        loadMoreHandler = handler;
    }

    public void setRefreshCompleteHook(e hook) {
        refreshCompleteHook = hook;
        hook.b(new Runnable() {
            @Override
            public void run() {
                notifyRefreshComplete();
            }
        });
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        userScrollListener = listener;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        indicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    public void setDurationToClose(int duration) {
        durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        durationToCloseHeader = duration;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        keepHeaderWhenRefresh = keep;
    }

    /** True: the refresh starts as soon as the pull passes the offset, not on release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void c() {
        pullEnabled = false;
    }

    public void d() {
        pullEnabled = true;
    }

    // ---- refresh ----

    /** Refreshes now: shows the header and calls the refresh handler. */
    public void a(boolean atOnce) {
        if (status != PTR_STATUS_INIT) {
            return;
        }
        status = PTR_STATUS_PREPARE;
        uiHandlers.b(this);
        startRefresh();
        animateTo(keepHeaderWhenRefresh ? headerHeight() : 0, atOnce ? 0 : durationToClose);
    }

    /** Refresh complete: hides the header and returns to the start. */
    public void g() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        if (refreshCompleteHook != null) {
            refreshCompleteHook.a();
        } else {
            notifyRefreshComplete();
        }
    }

    private void notifyRefreshComplete() {
        status = PTR_STATUS_COMPLETE;
        uiHandlers.d(this);
        animateTo(0, durationToCloseHeader);
    }

    private void startRefresh() {
        status = PTR_STATUS_LOADING;
        uiHandlers.c(this);
        if (ptrHandler != null) {
            ptrHandler.a(this);
        }
    }

    private void onBackAtStart() {
        if (status == PTR_STATUS_COMPLETE || (status == PTR_STATUS_PREPARE && !dragging)) {
            status = PTR_STATUS_INIT;
            uiHandlers.a(this);
        }
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    private void animateTo(int target, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        if (duration <= 0 || indicator.getCurrentPosY() == target) {
            moveTo(target);
            if (target == 0) {
                onBackAtStart();
            }
            return;
        }
        animator = ValueAnimator.ofInt(indicator.getCurrentPosY(), target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Integer) animation.getAnimatedValue());
                if (indicator.getCurrentPosY() == 0) {
                    onBackAtStart();
                }
            }
        });
        animator.start();
    }

    private void moveTo(int pos) {
        pos = Math.max(0, pos);
        int delta = pos - indicator.getCurrentPosY();
        indicator.setCurrentPos(pos);
        if (delta != 0) {
            if (mHeaderView != null) {
                mHeaderView.offsetTopAndBottom(delta);
            }
            if (mContent != null) {
                mContent.offsetTopAndBottom(delta);
            }
            invalidate();
        }
        uiHandlers.a(this, dragging, status, indicator);
    }

    // ---- touch ----

    private boolean contentCanScrollUp() {
        return mContent != null && mContent.canScrollVertically(-1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!pullEnabled || !isEnabled() || mContent == null || mHeaderView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getY();
                dragging = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = y - lastY;
                lastY = y;
                if (!dragging) {
                    boolean down = y - downY > touchSlop;
                    if (down && !contentCanScrollUp() && status != PTR_STATUS_LOADING) {
                        dragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    } else if (indicator.isInStartPosition()) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
                if (dragging) {
                    if (status == PTR_STATUS_INIT) {
                        status = PTR_STATUS_PREPARE;
                        uiHandlers.b(this);
                    }
                    moveTo(indicator.getCurrentPosY() + (int) (dy / resistance));
                    if (pullToRefresh && status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
                        startRefresh();
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (status == PTR_STATUS_PREPARE && indicator.isOverOffsetToRefresh()) {
                        startRefresh();
                    }
                    if (status == PTR_STATUS_LOADING && keepHeaderWhenRefresh) {
                        animateTo(headerHeight(), durationToClose);
                    } else {
                        animateTo(0, durationToClose);
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    // ---- load more ----

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
        if (enable) {
            ensureLoadMoreFooter();
        }
    }

    public boolean getLoadMoreEnable() {
        return loadMoreEnable;
    }

    /**
     * Loads more now, unless load-more is off. The app calls this when it knows more can be loaded
     * (a retry, its data just set), so it asks the handler even while an earlier call is unanswered:
     * the handler itself drops what it cannot start yet.
     */
    public void l() {
        if (!loadMoreEnable || loadMoreHandler == null) {
            return;
        }
        ensureLoadMoreFooter();
        loadingMore = true;
        if (loadMoreText != null) {
            loadMoreText.setText("Loading...");
            loadMoreText.setEnabled(false);
        }
        loadMoreHandler.a();
    }

    /** The end of the list reached or the footer tapped: loads more unless a load is running. */
    private void loadMoreOnce() {
        if (!loadingMore) {
            l();
        }
    }

    /** Load-more complete; with no more items, load-more is turned off. */
    public void b(boolean hasMore) {
        loadingMore = false;
        if (!hasMore) {
            loadMoreEnable = false;
        }
        if (loadMoreText != null) {
            loadMoreText.setText(hasMore ? "Load more" : "No more");
            loadMoreText.setEnabled(hasMore);
        }
    }

    private void ensureLoadMoreFooter() {
        if (!(mContent instanceof RecyclerView)) {
            return;
        }
        RecyclerView.Adapter adapter = ((RecyclerView) mContent).getAdapter();
        if (!(adapter instanceof RecyclerAdapterWithHF)) {
            return;
        }
        RecyclerAdapterWithHF hf = (RecyclerAdapterWithHF) adapter;
        if (loadMoreFooter == null) {
            LinearLayout footer = new LinearLayout(getContext());
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            loadMoreText = new TextView(getContext());
            loadMoreText.setText("Load more");
            footer.addView(loadMoreText);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreOnce();
                }
            });
            loadMoreText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMoreOnce();
                }
            });
            loadMoreFooter = footer;
        }
        if (!hf.b(loadMoreFooter)) {
            if (hf.d() > 0) {
                // The load-more footer stays the first footer: callers reach it as footer 0.
                java.util.List<View> others = new java.util.ArrayList<View>(hf.c());
                for (View v : others) {
                    hf.e(v);
                }
                hf.d(loadMoreFooter);
                for (View v : others) {
                    hf.d(v);
                }
            } else {
                hf.d(loadMoreFooter);
            }
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        indicator.setHeaderHeight(headerHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = indicator.getCurrentPosY();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct;
            if (child == mHeaderView) {
                ct = top + lp.topMargin + offset - child.getMeasuredHeight();
            } else {
                ct = top + lp.topMargin + (child == mContent ? offset : 0);
            }
            child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }
}
