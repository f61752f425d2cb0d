/*
 * Feeds a looping banner ViewPager. With two or more items it exposes items.size()+2 pages: a copy
 * of the last item before the first, and a copy of the first after the last. getRealPosition maps
 * pages back to data indices. Views come from the CustomBanner.BannerViewFactory, are cached by
 * page position in viewCache and reused on later instantiateItem calls, and clicks report the data
 * index and item to the listener. setForceRefresh makes getItemPosition return POSITION_NONE so
 * the pager rebuilds its pages on notifyDataSetChanged.
 */
package com.xp.lormetec.widget.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.xp.lormetec.log.DebugLog;

import java.util.List;

public class BannerPagerAdapter<T> extends PagerAdapter {
    private final String TAG = "BannerPagerAdapter";

    private Context context;
    private CustomBanner.BannerViewFactory viewFactory;
    private CustomBanner.OnItemClickListener itemClickListener;
    private List<T> items;
    /**
     * Keyed by page position, not data position; nothing removes entries, and destroyItem only
     * detaches the view from the container.
     */
    private SparseArray<View> viewCache = new SparseArray<>();
    private boolean forceRefresh = false;

    public BannerPagerAdapter(Context context, CustomBanner.BannerViewFactory<T> viewFactory, List<T> items) {
        this.context = context;
        this.viewFactory = viewFactory;
        this.items = items;
    }

    // 将页面位置换算为数据位置
    public int getRealPosition(int position) {
        // With 3 items there are 5 pages: page 0 maps to 2, pages 1 to 3 map to 0 to 2, and page 4
        // maps to 0. With a single item the position passes through unchanged.
        int realPosition = position;

        if (getCount() > 1) {
            if (position == 0) {// 末尾
                realPosition = items.size() - 1;
            } else if (position == getCount() - 1) {// 开头
                realPosition = 0;
            } else {
                realPosition = position - 1;
            }
        }

        return realPosition;
    }

    public void setOnItemClickListener(CustomBanner.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 刷新界面
     *
     * @param position 页面位置
     */
    public void refreshItem(int position) {
        // Does nothing unless a factory is set and the position is below the number of cached
        // views; the cached view is refreshed in place with its data index.
        if (viewFactory != null && viewCache != null && position >= 0 && position < viewCache.size()) {
            viewFactory.handleView(viewCache.get(position), getRealPosition(position));
        }
    }

    @Override
    public int getCount() {
        int size = 0;

        // A null or empty list gives 0 pages; a single item gets no padding pages, so it cannot
        // loop.
        if (items != null && !items.isEmpty()) {
            if (items.size() == 1) {
                size = 1;
            } else {
                // 左右各添加一张图
                size = items.size() + 2;
            }
        }

        return size;
    }

    @Override
    public int getItemPosition(Object object) {
        int ret = POSITION_UNCHANGED;
        // POSITION_NONE marks every existing page as stale; otherwise the default behaviour keeps
        // pages in place.
        if (forceRefresh) {
            ret = POSITION_NONE;
        } else {
            ret = super.getItemPosition(object);
        }

        return ret;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DebugLog.d(TAG, DebugLog.isEnabled()?"instantiateItem:pos="+position:"");

        // The factory only creates a view the first time a page position is seen; that view is
        // tagged with its page position and cached for reuse.
        View view = viewCache.get(position);
        if (view == null) {
            view = viewFactory.createView(context, position);
            view.setTag(position);
            viewCache.put(position, view);
        }

        // 防止之前已经被添加到parent中而产生异常
        ViewParent parent = view.getParent();
        // addView throws IllegalStateException for a view that already has a parent, so a cached
        // view that is still attached is detached first.
        if (parent != null) {
            ((ViewGroup) parent).removeView(view);
        }

        // The data is rebound on every instantiate, so a cached view shows the item's current
        // content.
        final int realPosition = getRealPosition(position);
        final T item = items.get(realPosition);
        viewFactory.updateView(context, view, realPosition, item);
        // realPosition and item are captured per call, so the listener receives the data index
        // rather than the padded page index.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(realPosition, item);
                }
            }
        });
        container.addView(view);

        return view;
    }
}
