/*
 * Shows a horizontal RecyclerView of hot items inside an inflated header layout, with a "more"
 * label beside it; item and label clicks go to listener objects that hold this view. The adapter
 * and this view share a list of weak references to GifImageViews, so callers can pause, blank or
 * forget every GIF the strip has bound. Registration with JSON client 3 follows the window: it is
 * added in init and on attach and removed on detach. onJsonDataReceived and setImageFetcher both
 * pull list 1 from client 3 into the adapter.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PicCategoryClient;
import com.xp.lormetec.http.json.JsonDataListener;
import com.xp.lormetec.view.adapter.BiaoqingHotHeaderAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

/**
 * Horizontal strip of hot items. It refills from list 1 of client 3 when JSON client 3 reports
 * new data while the view is on a window, when the view comes back on a window, and when an
 * ImageFetcher is set.
 */
public class BiaoqingHeaderView extends LinearLayout implements JsonDataListener, Refreshable {

    Context context;
    BiaoqingHotHeaderAdapter adapter;
    private RecyclerView recyclerView;
    private TextView moreView;
    private ImageFetcher imageFetcher;
    /**
     * The field initializer runs before the constructor body calls init, so this list already
     * exists when init hands it to the adapter.
     */
    protected List<WeakReference<GifImageView>> gifViews = new ArrayList();

    public BiaoqingHeaderView(Context context) {
        super(context);
        init(context);
    }

    public BiaoqingHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BiaoqingHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs once from every constructor; the adapter must be created before listeners or
     * setImageFetcher touch it, since those methods use it without a null check.
     */
    private void init(Context context) {
        this.context = context;
        View rootView = View.inflate(context, R.layout.view_biaoqing_header, null);
        addView(rootView);

        // After this call, onJsonDataReceived runs whenever client 3 delivers data, until the view
        // leaves its window.
        DataClientManager.getInstance().getClient(3).addListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_biaoqing_hot);
        LinearLayoutManager manager = new LinearLayoutManager(this.context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // Pixel gap from a dimension resource, applied between items by the horizontal decoration.
        int space = this.context.getResources().getDimensionPixelSize(R.dimen.biaoqing_hot_header_item_margin);
        recyclerView.addItemDecoration(new HorizontalSpaceItemDecoration(space));
        adapter = new BiaoqingHotHeaderAdapter(this.context);
        adapter.setImageViews(gifViews);
        recyclerView.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BiaoqingHotItemClickListener(this));
        moreView = (TextView) rootView.findViewById(R.id.tv_more);
        moreView.setOnClickListener(new BiaoqingMoreClickListener(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // addListener skips a listener already there, so the first attach does not add it twice.
        DataClientManager.getInstance().getClient(3).addListener(this);
        // Shows what client 3 delivered while the view was off the window.
        onJsonDataReceived();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering here stops client 3 from calling back into a view that is off its window;
        // it happens before the superclass tears down.
        DataClientManager.getInstance().getClient(3).removeListener(this);
        super.onDetachedFromWindow();
    }

    public void clearGifViews() {
        if(gifViews != null) {
            gifViews.clear();
        }
    }

    /**
     * Sets every live GIF to paused (true) or playing (false), and prunes entries whose view has
     * been collected or that are null.
     */
    public void setGifsPaused(boolean flag) {
        if(gifViews != null) {
            synchronized (this) {
                // Holds this view's lock for the whole walk, so two threads calling this method
                // cannot prune the list at the same time.
                Iterator<WeakReference<GifImageView>> iterator = gifViews.iterator();
                while(iterator.hasNext()) {
                    WeakReference<GifImageView> gifImageView = iterator.next();
                    if(gifImageView != null && gifImageView.get() != null) {
                        gifImageView.get().setPaused(flag);
                    } else {
                        // Removal goes through the iterator so the loop can keep walking without a
                        // ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onJsonDataReceived() {
        // The adapter is cleared first, so it ends up holding only client 3's current list 1
        // rather than old items plus new ones.
        adapter.clear();
        // Client 3 must be a PicCategoryClient or this cast throws ClassCastException.
        adapter.setData(((PicCategoryClient) DataClientManager.getInstance().getClient(3)).getList(1));
    }

    /**
     * Passes the fetcher to the adapter, reloads list 1 from client 3, then asks the adapter to
     * rebind and this view to redraw, so rows are drawn with the new fetcher.
     */
    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
        adapter.setImageFetcher(this.imageFetcher);
        adapter.setData(((PicCategoryClient) DataClientManager.getInstance().getClient(3)).getList(1));
        adapter.notifyDataSetChanged();
        invalidate();
    }

    /**
     * Blanks each live GIF's image but keeps every entry, collected ones included; setGifsPaused
     * is what prunes the list.
     */
    public void setImageNull() {
        if(gifViews != null) {
            for (WeakReference<GifImageView> gifView: gifViews) {
                if (gifView != null && gifView.get() != null) {
                    gifView.get().setImageDrawable(null);
                }
            }
        }
    }
}
