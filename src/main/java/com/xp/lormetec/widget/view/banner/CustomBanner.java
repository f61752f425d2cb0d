package com.xp.lormetec.widget.view.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A looping banner: a ViewPager of pages built by a BannerViewFactory, a row of indicator dots,
 * and optional turning to the next page at a fixed interval. With more than one page the pager
 * holds a copy of the last page before the first and of the first after the last
 * (BannerPagerAdapter), and jumps back into the real pages when it reaches a copy.
 */
public class CustomBanner<T> extends FrameLayout {

    /**
     * Builds and fills the banner's pages.
     */
    public interface BannerViewFactory<T> {
        View createView(Context context, int position);

        void updateView(Context context, View view, int position, T item);

        /** Refreshes an already built page, see {@link CustomBanner#refresh()}. */
        void handleView(View view, int position);
    }

    /**
     * A BannerViewFactory written with the names updateUI and refresh.
     */
    public abstract static class BannerItemAdapter<T> implements BannerViewFactory<T> {
        public abstract void updateUI(Context context, View view, int position, T item);

        public abstract void refresh(View view, int position);

        @Override
        public void updateView(Context context, View view, int position, T item) {
            updateUI(context, view, position, item);
        }

        @Override
        public void handleView(View view, int position) {
            refresh(view, position);
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T item);
    }

    public enum IndicatorStyle {
        NONE, ORDINARY
    }

    private final ViewPager viewPager;
    private final LinearLayout indicatorLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPagerAdapter<T> adapter;
    private List<T> items;
    private OnItemClickListener<T> itemClickListener;
    private IndicatorStyle indicatorStyle = IndicatorStyle.ORDINARY;
    private long interval;
    private boolean turning;

    private final Runnable turnRunnable = new Runnable() {
        @Override
        public void run() {
            if (turning && adapter != null && adapter.getCount() > 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams indicatorParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = dp(8);
        addView(indicatorLayout, indicatorParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    selectIndicator(adapter.getRealPosition(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // At rest on a copy page, jump to the real page it copies.
                if (state == ViewPager.SCROLL_STATE_IDLE && adapter != null && adapter.getCount() > 1) {
                    int current = viewPager.getCurrentItem();
                    if (current == 0) {
                        viewPager.setCurrentItem(adapter.getCount() - 2, false);
                    } else if (current == adapter.getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * Lets the neighbouring pages show at both sides: left is the padding on each side, pageMargin
     * the gap between pages.
     */
    public void setViewPager(int left, int pageMargin) {
        viewPager.setClipToPadding(false);
        viewPager.setPadding(left, 0, left, 0);
        viewPager.setPageMargin(pageMargin);
    }

    public CustomBanner<T> setPages(BannerViewFactory<T> factory, List<T> items) {
        this.items = items;
        adapter = new BannerPagerAdapter<>(getContext(), factory, items);
        adapter.setOnItemClickListener(new OnItemClickListener<T>() {
            @Override
            public void onItemClick(int position, T item) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position, item);
                }
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(adapter.getCount() > 1 ? 1 : 0, false);
        buildIndicators();
        return this;
    }

    public CustomBanner<T> startTurning(long interval) {
        stopTurning();
        this.interval = interval;
        turning = true;
        handler.postDelayed(turnRunnable, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnRunnable);
    }

    public boolean isTurning() {
        return turning;
    }

    public CustomBanner<T> setOnItemClickListener(OnItemClickListener<T> listener) {
        this.itemClickListener = listener;
        return this;
    }

    public CustomBanner<T> setIndicatorStyle(IndicatorStyle style) {
        this.indicatorStyle = style;
        indicatorLayout.setVisibility(style == IndicatorStyle.NONE ? GONE : VISIBLE);
        return this;
    }

    /**
     * Refreshes every page built so far through the factory's handleView.
     */
    public void refresh() {
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.refreshItem(i);
            }
        }
    }

    /**
     * The page now shown, or null before any page is built.
     */
    public View getCurrentItemView() {
        int current = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (Integer.valueOf(current).equals(child.getTag())) {
                return child;
            }
        }
        return null;
    }

    private void buildIndicators() {
        indicatorLayout.removeAllViews();
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            indicatorLayout.addView(dot, params);
        }
        selectIndicator(0);
        setIndicatorStyle(indicatorStyle);
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? 0xffffffff : 0x80ffffff);
            indicatorLayout.getChildAt(i).setBackgroundDrawable(drawable);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
