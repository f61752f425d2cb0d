/*
 * Adapts WordItem rows for the search screen, where type 1 rows show a four-column hot-word grid
 * and type 2 rows show a vertical search-history list. Each row holds both nested RecyclerViews
 * and shows only the one matching its type, with a new inner adapter built on every bind. A tap on
 * any word passes its name to OnSearchListener.onSearch. Nested list heights are computed from the
 * item count and set explicitly.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CategoryItem;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.database.object.WordItem;
import com.xp.lormetec.http.json.HotWordParser;
import com.xp.lormetec.local.data.SearchHistoryData;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.widget.view.GridSpaceItemDecoration;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchContentAdapter extends BaseRecyclerViewAdapter<WordItem> {
    private static final String TAG = SearchContentAdapter.class.getSimpleName();
    /**
     * This initializer runs after the superclass constructor, so it depends on context already
     * being set there.
     */
    private int itemSpace = context.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);

    /**
     * This may be null, in which case word taps are ignored.
     */
    OnSearchListener listener;

    public void setListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public interface OnSearchListener {
        public void onSearch(String keyword);
    }


    public SearchContentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = View.inflate(context, R.layout.item_search_view, null);
        return new SearchItemHolder(contentView);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        SearchItemHolder searchItemHolder = (SearchItemHolder) holder;
        DebugLog.log(TAG, "onViewAttachedToWindow position = " + searchItemHolder.getPosition());
        WordItem item = dataList.get(searchItemHolder.getPosition());
        if (item.getType() == 1) {
            bindWordCategory(searchItemHolder, item);
        } else if (item.getType() == 2) {
            bindSearchHistory(searchItemHolder, item);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WordItem wordItem = dataList.get(position);
        SearchItemHolder searchItemHolder = (SearchItemHolder) holder;
        if (wordItem.getType() == 1) {
            bindWordCategory(searchItemHolder, wordItem);
        } else if (wordItem.getType() == 2) {
            bindSearchHistory(searchItemHolder, wordItem);
        }
    }

    /**
     * Hides and empties the history list and the clear button, then fills the grid with a new
     * adapter holding the current hot words.
     */
    private void bindWordCategory(SearchItemHolder searchItemHolder, WordItem wordItem) {
        searchItemHolder.nameText.setText(wordItem.getName());
        searchItemHolder.historyWordList.removeAllViews();
        searchItemHolder.historyWordList.setVisibility(View.GONE);
        searchItemHolder.hotWordList.setVisibility(View.VISIBLE);
        searchItemHolder.clearButton.setVisibility(View.GONE);
        final WordCategoryDataAdapter dataAdapter = new WordCategoryDataAdapter(context);
        searchItemHolder.hotWordList.setAdapter(dataAdapter);
        dataAdapter.setOnDataClickListener(new WordCategoryDataAdapter.OnDataClickListener() {
            @Override
            public void onDataClick(int position) {
                if (listener != null) {
                    // Passes the tapped item's name, looked up by its position in the inner
                    // adapter.
                    listener.onSearch(dataAdapter.getItem(position).getName());
                }
            }
        });
        dataAdapter.setData(HotWordParser.getHotWords());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchItemHolder.hotWordList.getLayoutParams();
        int totalHeight = context.getResources().getDimensionPixelSize(R.dimen.word_category_item_height);
        // four words per row
        int line = (int) Math.ceil(dataAdapter.getItemCount() / 4.0f);
        // For example, 9 words give 3 rows, so the height is 3 item heights plus 2 gaps of
        // itemSpace plus the top and bottom padding.
        totalHeight = totalHeight * line + (line - 1) * itemSpace +
                searchItemHolder.hotWordList.getPaddingTop() + searchItemHolder.hotWordList.getPaddingBottom();
        params.height = totalHeight;
    }

    /**
     * Mirrors bindWordCategory for history rows, showing the clear button and giving the header a
     * white background.
     */
    private void bindSearchHistory(SearchItemHolder searchItemHolder, WordItem wordItem) {
        searchItemHolder.headLayout.setBackgroundResource(android.R.color.white);
        searchItemHolder.nameText.setText(wordItem.getName());
        searchItemHolder.hotWordList.removeAllViews();
        searchItemHolder.hotWordList.setVisibility(View.GONE);
        searchItemHolder.historyWordList.setVisibility(View.VISIBLE);
        searchItemHolder.clearButton.setVisibility(View.VISIBLE);
        final SearchHistoryWordDataAdapter searchHistoryWordDataAdapter = new SearchHistoryWordDataAdapter(context);
        // The subclass reuses the listener type of WordCategoryDataAdapter.
        searchHistoryWordDataAdapter.setOnDataClickListener(new WordCategoryDataAdapter.OnDataClickListener() {
            @Override
            public void onDataClick(int position) {
                if (listener != null) {
                    listener.onSearch(searchHistoryWordDataAdapter.getItem(position).getName());
                }
            }
        });
        searchItemHolder.historyWordList.setAdapter(searchHistoryWordDataAdapter);
        // The history keeps search words; the word list shows each one as a category item by name.
        List<CategoryItem> historyWords = new ArrayList<>();
        // Builds the history list in the order getWords returns it.
        for (SearchWordInfo word : SearchHistoryData.getInstance().getWords()) {
            CategoryItem item = new CategoryItem();
            item.setName(word.getmSearchWord());
            historyWords.add(item);
        }
        searchHistoryWordDataAdapter.setData(historyWords);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchItemHolder.historyWordList.getLayoutParams();
        int totalHeight = context.getResources().getDimensionPixelSize(R.dimen.word_category_item_height);
        // The history list uses one item per line, so 5 words give 5 item heights. The padding
        // added here is read from hotWordList.
        totalHeight = totalHeight * searchHistoryWordDataAdapter.getItemCount() +
                searchItemHolder.hotWordList.getPaddingTop() + searchItemHolder.hotWordList.getPaddingBottom();
        params.height = totalHeight;
    }

    /**
     * Sets up both nested lists once per holder: the hot-word list as a 4-column grid with spacing
     * of 2 × itemSpace, and the history list as a vertical list.
     */
    class SearchItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View rootView;
        public TextView nameText;
        public LinearLayout headLayout;
        public Button clearButton;
        public RecyclerView hotWordList;
        public RecyclerView historyWordList;

        public SearchItemHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            nameText = (TextView) itemView.findViewById(R.id.tv_item_name);
            headLayout = (LinearLayout) itemView.findViewById(R.id.ll_word_head);
            hotWordList = (RecyclerView) itemView.findViewById(R.id.rv_search_hot_word);
            clearButton = (Button) itemView.findViewById(R.id.bt_search_clear);
            // The clear button is the only view wired to this holder's click handler.
            clearButton.setOnClickListener(this);
            // This sets top and bottom padding to zero, so the padding terms in both height
            // calculations add nothing while this stays unchanged.
            hotWordList.setPadding(itemSpace * 2, 0, 0, 0);
            hotWordList.addItemDecoration(new GridSpaceItemDecoration(itemSpace * 2, itemSpace * 2, 4));
            hotWordList.setLayoutManager(new GridLayoutManager(context, 4));
            hotWordList.setHasFixedSize(true);
            historyWordList = (RecyclerView) itemView.findViewById(R.id.rv_search_history_word);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            historyWordList.setLayoutManager(layoutManager);
            historyWordList.setHasFixedSize(true);
        }

        @Override
        public void onClick(View view) {
            // Reports the holder position and the tapped view through the base class's
            // clickListener, and does nothing when that listener is unset.
            if (clickListener != null) {
                clickListener.onItemClick(getPosition(), view);
            }
        }
    }

}
