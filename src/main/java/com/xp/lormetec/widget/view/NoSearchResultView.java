/*
 * Shows an empty-result panel made of an image frame and a grid of suggested words. Each
 * constructor ends in initView, which inflates the layout and wires the grid to a
 * WordCategoryDataAdapter filled from HotWordParser suggestions. Tapping a word passes it to the
 * OnSearchListener held weakly by setOnSearchListener. The four image setters only swap the
 * frame's background.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.HotWordParser;
import com.xp.lormetec.view.adapter.SearchContentAdapter;
import com.xp.lormetec.view.adapter.WordCategoryDataAdapter;

import java.lang.ref.WeakReference;

public class NoSearchResultView extends FrameLayout {

    private Context context;
    private RecyclerView suggestRecycler;
    /**
     * Null until setOnSearchListener is called; the weak reference lets the listener be collected
     * while this view still exists.
     */
    WeakReference<SearchContentAdapter.OnSearchListener> searchListener;

    private FrameLayout imageFrame;
    WordCategoryDataAdapter wordAdapter;

    public NoSearchResultView(Context context) {
        super(context);
        initView(context);
    }

    public NoSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoSearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View contentView = View.inflate(context, R.layout.view_no_search_result, null);
        addView(contentView);
        imageFrame = (FrameLayout) contentView.findViewById(R.id.fl_image);
        suggestRecycler = (RecyclerView) contentView.findViewById(R.id.rv_suggest_word);
        // The suggestion grid starts hidden when the view is built.
        suggestRecycler.setVisibility(View.GONE);
        // Left padding and item gaps are both twice this dimension; for example, 8px gives 16px
        // padding and 16px gaps, and the decoration's 4 matches the four grid columns set below.
        int space = context.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);
        suggestRecycler.setPadding(space * 2, 0, 0, 0);
        suggestRecycler.addItemDecoration(new GridSpaceItemDecoration(space * 2, space * 2, 4));
        suggestRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        suggestRecycler.setHasFixedSize(true);
        wordAdapter = new WordCategoryDataAdapter(context);
        // Stable ids are requested before setAdapter, because RecyclerView rejects this change
        // once the adapter has observers.
        wordAdapter.setHasStableIds(true);
        wordAdapter.setData(HotWordParser.getSuggestWords());
        suggestRecycler.setAdapter(wordAdapter);

        wordAdapter.setOnWordClickListener(new WordCategoryDataAdapter.WordClickListener() {
            @Override
            public void onWordClick(String word) {
                // A tap is dropped if no listener was set or if its referent has been collected.
                if (searchListener != null && searchListener.get() != null) {
                    searchListener.get().onSearch(word);
                }
            }
        });
    }

    /**
     * Each image setter overwrites the frame's background, so the last one called wins.
     */
    public void setNoBiaoqingImage() {
        imageFrame.setBackgroundResource(R.drawable.no_biaoqing);
    }

    public void setNoDataImage() {
        imageFrame.setBackgroundResource(R.drawable.no_data);
    }

    public void setNoNetworkImage() {
        imageFrame.setBackgroundResource(R.drawable.no_network_pic);
    }

    public void setNoPeituImage() {
        imageFrame.setBackgroundResource(R.drawable.no_peitu);
    }

    /**
     * Replaces any earlier listener; a null argument makes a reference with a null referent, which
     * the click handler ignores.
     */
    public void setOnSearchListener(SearchContentAdapter.OnSearchListener onSearchListener) {
        searchListener = new WeakReference<>(onSearchListener);

    }
}
