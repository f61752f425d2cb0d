// Working replacement for the pull-to-refresh library's header/footer adapter
// (com.chanven.commonpulltorefresh.recyclerview), written from its callers, with the shrunk names
// they use. It wraps an adapter and shows header views before its items and footer views after.
// a(View)/c(View) add/remove a header, d(View)/e(View) add/remove a footer, b(View) tells whether a
// view is a header or footer here; a()/d() count headers/footers, b()/c() list them, a(i) is the
// i-th footer; c(pos) turns a position here into the wrapped adapter's, d(pos)/e(pos) tell whether
// it falls on a header/footer; a(pos, payload) redraws an item of the wrapped adapter; a(c) sets
// the item click listener. Some callers use other names for the same operations: getHeaderCount()
// is a(), addView/removeView are d(View)/e(View), getViewCount()/getViews() are d()/c(),
// getItemView(i) is a(i); g(visibility) shows or hides the first footer (the load-more footer);
// updateItemView(view) redraws a header or footer. Headers and footers span a staggered grid's row.
package com.chanven.commonpulltorefresh.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecyclerAdapterWithHF extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View types handed to header and footer views count down from here, one a view. */
    private static final int TYPE_BASE = -0x40000000;

    private final RecyclerView.Adapter adapter;
    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    private final Map<View, Integer> viewTypes = new HashMap<View, Integer>();
    private final Map<Integer, View> typeViews = new HashMap<Integer, View>();
    private int nextType = TYPE_BASE;
    private c listener;

    public interface c {
        void a(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position, View v);
    }

    private static class HolderHF extends RecyclerView.ViewHolder {
        HolderHF(View itemView) {
            super(itemView);
        }
    }

    public RecyclerAdapterWithHF(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                notifyItemRangeChanged(start + headers.size(), count);
            }

            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notifyItemRangeChanged(start + headers.size(), count, payload);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notifyItemRangeInserted(start + headers.size(), count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notifyItemRangeRemoved(start + headers.size(), count);
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                notifyDataSetChanged();
            }
        });
    }

    public void a(c listener) {
        this.listener = listener;
    }

    /** Adds a header view after the ones already there; a view already here is not added twice. */
    public void a(View view) {
        if (view == null || b(view)) {
            return;
        }
        headers.add(view);
        notifyItemInserted(headers.size() - 1);
    }

    public void c(View view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            headers.remove(index);
            forget(view);
            notifyItemRemoved(index);
        }
    }

    public void d(View view) {
        if (view == null || b(view)) {
            return;
        }
        footers.add(view);
        notifyItemInserted(headers.size() + adapter.getItemCount() + footers.size() - 1);
    }

    public void e(View view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            footers.remove(index);
            forget(view);
            notifyItemRemoved(headers.size() + adapter.getItemCount() + index);
        }
    }

    public boolean b(View view) {
        return headers.contains(view) || footers.contains(view);
    }

    public int a() {
        return headers.size();
    }

    public int d() {
        return footers.size();
    }

    public List<View> b() {
        return headers;
    }

    public List<View> c() {
        return footers;
    }

    /** The footer at index, or null when there is none there. */
    public View a(int index) {
        return index >= 0 && index < footers.size() ? footers.get(index) : null;
    }

    public int getHeaderCount() {
        return a();
    }

    public void addView(View view) {
        d(view);
    }

    public void removeView(View view) {
        e(view);
    }

    public int getViewCount() {
        return d();
    }

    public List<View> getViews() {
        return c();
    }

    public View getItemView(int index) {
        return a(index);
    }

    public void g(int visibility) {
        if (!footers.isEmpty()) {
            footers.get(0).setVisibility(visibility);
        }
    }

    public void updateItemView(View view) {
        int index = headers.indexOf(view);
        if (index >= 0) {
            notifyItemChanged(index);
            return;
        }
        index = footers.indexOf(view);
        if (index >= 0) {
            notifyItemChanged(headers.size() + adapter.getItemCount() + index);
        }
    }

    public int c(int position) {
        return position - headers.size();
    }

    public boolean d(int position) {
        return position >= 0 && position < headers.size();
    }

    public boolean e(int position) {
        return position >= headers.size() + adapter.getItemCount() && position < getItemCount();
    }

    public void a(int position, Object payload) {
        notifyItemChanged(position + headers.size(), payload);
    }

    @Override
    public int getItemCount() {
        return headers.size() + adapter.getItemCount() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (d(position)) {
            return typeOf(headers.get(position));
        }
        if (e(position)) {
            return typeOf(footers.get(position - headers.size() - adapter.getItemCount()));
        }
        return adapter.getItemViewType(position - headers.size());
    }

    @Override
    public long getItemId(int position) {
        if (d(position) || e(position)) {
            return RecyclerView.NO_ID;
        }
        return adapter.getItemId(position - headers.size());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = typeViews.get(viewType);
        if (view != null) {
            ViewParent old = view.getParent();
            if (old instanceof ViewGroup) {
                ((ViewGroup) old).removeView(view);
            }
            return new HolderHF(view);
        }
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<Object>());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (holder instanceof HolderHF) {
            if (holder.itemView instanceof a_2) {
                ((a_2) holder.itemView).a();
            }
            return;
        }
        // A full bind (no payloads) goes to the two-argument form: the app's adapters bind rows there
        // and keep the payload form for partial refreshes.
        if (payloads.isEmpty()) {
            adapter.onBindViewHolder(holder, position - headers.size());
        } else {
            adapter.onBindViewHolder(holder, position - headers.size(), payloads);
        }
        if (listener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getAdapterPosition();
                    if (listener != null && pos != RecyclerView.NO_POSITION) {
                        listener.a(RecyclerAdapterWithHF.this, holder, pos - headers.size(), v);
                    }
                }
            });
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HolderHF)) {
            adapter.onViewRecycled(holder);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HolderHF)) {
            adapter.onViewAttachedToWindow(holder);
            return;
        }
        // Headers and footers take the whole row of a staggered grid.
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
        if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof HolderHF)) {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    private int typeOf(View view) {
        Integer type = viewTypes.get(view);
        if (type == null) {
            type = nextType--;
            viewTypes.put(view, type);
            typeViews.put(type, view);
        }
        return type;
    }

    private void forget(View view) {
        Integer type = viewTypes.remove(view);
        if (type != null) {
            typeViews.remove(type);
        }
    }
}
