/*
 * Renders a theme row with a title, a read count and a horizontal RecyclerView of the theme's
 * items. It keeps that inner list's scroll position per theme across recycling. initItemView
 * inflates the row, builds an inner NormalMultiTypeAdapter that shares the outer adapter's pause
 * value and weak view list, and installs a scroll listener. bindInfo fills the texts, replaces or
 * refreshes the inner data and restores the saved scroll. The saved scroll is stored on the
 * SoundExpThemeInfo itself as a pair {first position, left offset}, written when scrolling stops.
 * lastInfo records which model the inner adapter currently holds.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.factory.SoundsViewHolderFactory;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SoundExpThemeListItemViewHolder extends BaseNormalViewHolder {
    private TextView titleView;
    private TextView countView;
    private RecyclerView recyclerView;
    private Drawable fansIcon = null;
    private Drawable themeIcon = null;
    /**
     * Weak references to GIF views, handed to the inner adapter through setList2. This holder
     * itself only pauses, resumes and prunes them.
     */
    private List<WeakReference<GifImageView>> gifRefs;
    private NormalMultiTypeAdapter innerAdapter;
    /**
     * The model whose items are in innerAdapter. bindInfo compares against it by identity, and the
     * scroll listener writes the scroll state onto it.
     */
    private SoundExpThemeInfo lastInfo = null;


    public SoundExpThemeListItemViewHolder(NormalMultiTypeAdapter baseAdapter, ViewGroup mBaseViewGroup,
                                           int baseViewHolderType) {
        super(baseAdapter, mBaseViewGroup, baseViewHolderType);
        DebugLog.info("SoundExpThemeListItemViewHolder", DebugLog.isDebug() ? "SoundExpThemeListItemViewHolder" : "");
    }

    /**
     * A saved offset is used only when it exists and its position is non-negative; otherwise the
     * list returns to the start. No scroll is issued when the current state already matches. For
     * example, a saved {3, -40} puts item 3 with its left edge 40 px before the list's left edge,
     * unless getScrollState already returns {3, -40}.
     */
    private void restoreScroll(SoundExpThemeInfo info) {
        int[] scrollState = getScrollState();
        if (recyclerView.getLayoutManager() != null && info != null && info.getOffsetInRecyclerView() != null &&
                info.getOffsetInRecyclerView()[0] >= 0) {
            if (scrollState[0] != info.getOffsetInRecyclerView()[0] || scrollState[1] != info.getOffsetInRecyclerView
                    ()[1]) {
                ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(info
                        .getOffsetInRecyclerView()[0], info.getOffsetInRecyclerView()[1]);
            }

        } else {
            if (scrollState[0] != 0 || scrollState[1] != 0) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * Entries whose view has been collected are removed during the loop, so the list shrinks as
     * views go away. The iteration runs under a lock on this holder.
     */
    private void setGifsPaused(boolean isPaused) {
        if (gifRefs != null) {
            synchronized (this) {
                Iterator<WeakReference<GifImageView>> iterator = gifRefs.iterator();
                while (iterator.hasNext()) {
                    WeakReference<GifImageView> gifImageViewWeakReference = iterator.next();
                    if (gifImageViewWeakReference == null || gifImageViewWeakReference.get() == null) {
                        iterator.remove();
                    } else
                        gifImageViewWeakReference.get().setPaused(isPaused);
                }
            }
        }
    }

    /**
     * Returns {adapter position of the first attached child, that child's left pixel}. With no
     * layout manager or no children, it stays {0, 0}.
     */
    private int[] getScrollState() {
        int[] scrollState = new int[]{0, 0};
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        View itemView = layoutManager == null ? null : layoutManager.getChildAt(0);
        if (itemView != null) {
            scrollState[0] = layoutManager.getPosition(itemView);
            scrollState[1] = itemView.getLeft();
        }
        return scrollState;
    }


    public void bindInfo(final SoundExpThemeInfo info, final int position) {
        titleView.setText(info.getTitle());
        countView.setText(AppUtils.convertReadCount(info.getAmount()));
        // Both drawables are loaded lazily, once per holder, and reused on later binds.
        if (themeIcon == null) {
            themeIcon = mAdapter.getContext().getResources().getDrawable(R.drawable.sound_theme_icon);
        }
        if (info.isNew()) {
            if (fansIcon == null)
                fansIcon = mAdapter.getContext().getResources().getDrawable(R.drawable.new_fans_icon);
            // New themes get the fans badge at the end of the title; other themes get only the
            // theme icon at the start.
            titleView.setCompoundDrawablesWithIntrinsicBounds(themeIcon, null,
                    fansIcon, null);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(themeIcon, null, null, null);
        }

        if (innerAdapter != null) {
            // Identity decides here, not equality. A different object replaces the inner data and
            // triggers a full change. The same object only refreshes its item range, or triggers a
            // full change when it has no items.
            if (info != lastInfo) {
                lastInfo = info;
                innerAdapter.getDataList().clear();
                if (info.getItems() != null && info.getItems().size() > 0) {
                    innerAdapter.getDataList().addAll(info.getItems());
                }
                innerAdapter.notifyDataSetChanged();
            } else {
                if (info.getItems() != null && info.getItems().size() > 0) {
                    innerAdapter.notifyItemRangeChanged(0, info.getItems().size());
                } else {
                    innerAdapter.notifyDataSetChanged();
                }
            }
            restoreScroll(info);
            // Inner clicks are turned into outer clicks carrying the row position,
            // CLICK_DETIAL_PIC and the inner item's position. The listener is replaced on each
            // bind so the row position stays current.
            innerAdapter.setOnComplexItemClickListener(new OnComplexItemClickListener() {
                @Override
                public void onItemClick(int itemPosition,
                                        int param, int subPosition) {
                    if (mAdapter != null) {
                        OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                        if (listener != null) {
                            listener.onItemClick(position, CLICK_DETIAL_PIC, itemPosition);
                        }
                    }
                }
            });
        }
        itemView.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // The adapter's context is cast to BaseActivity, so this row must be shown inside
                // such an activity.
                SoundThemeDetailActivity.openDatailActivity((BaseActivity) mAdapter.getContext(), info.getId(),
                        info.getTitle(), -1, false);
                // Clearing the flag and notifying the outer adapter rebinds this row, which drops
                // the fans badge.
                if (info.isNew()) {
                    info.setNew(false);
                    mAdapter.notifyItemChanged(position);
                }
            }
        });

    }


    @Override
    protected void initItemView(ViewGroup viewGroup, int viewType) {
        // The layout resource is passed in the base initItemView's viewType slot, and its views
        // are looked up right after.
        super.initItemView(viewGroup, R.layout.layout_sound_theme_item);
        int height = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen
                .exp_sound_works_item_height);
        // The row and the inner fl_item are forced to the same height, each written only when it
        // differs.
        if (mBaseViewGroup.getLayoutParams().height != height) {
            mBaseViewGroup.getLayoutParams().height = height;
        }
        FrameLayout flItem = (FrameLayout) mBaseViewGroup.findViewById(R.id.fl_item);
        if (flItem.getLayoutParams().height != height) {
            flItem.getLayoutParams().height = height;
        }
        gifRefs = new ArrayList<>();
        titleView = (TextView) viewGroup.findViewById(R.id.title);
        countView = (TextView) viewGroup.findViewById(R.id.count);
        recyclerView = (RecyclerView) viewGroup.findViewById(R.id.recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mAdapter.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // The inner adapter shares the outer pause value and weak view list, and additionally
        // receives gifRefs.
        innerAdapter = new NormalMultiTypeAdapter(mAdapter.getContext(), new SoundsViewHolderFactory());
        innerAdapter.setAtomicPause(mAdapter.getPause());
        innerAdapter.setList(mAdapter.getMLists());
        innerAdapter.setList2(gifRefs);
        recyclerView.setAdapter(innerAdapter);
        // Dragging pauses the inner adapter and the GIFs. Coming to rest resumes them and saves
        // the scroll onto lastInfo so restoreScroll can return there. Settling changes nothing.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    innerAdapter.setPause(true);
                    setGifsPaused(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    innerAdapter.setPause(false);
                    setGifsPaused(false);
                    if (lastInfo != null) {
                        lastInfo.setOffsetInRecyclerView(getScrollState());
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object model, int position) {
        bindInfo((SoundExpThemeInfo) model, position);
    }
}
