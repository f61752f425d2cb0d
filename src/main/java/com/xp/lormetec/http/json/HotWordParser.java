package com.xp.lormetec.http.json;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.database.object.WordItem;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.CategoryItem;
import com.xp.lormetec.local.data.SearchHistoryData;
import com.xp.lormetec.local.data.SearchHotWordData;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The words of the search page: the sections it lists (hot words, then the history when there is
 * one) and the hot expression words saved from the server.
 */
public class HotWordParser {
    private static final int TYPE_HOT = 1;
    private static final int TYPE_HISTORY = 2;

    public static List<WordItem> getSearchWords() {
        List<WordItem> sections = new ArrayList<WordItem>();
        sections.add(new WordItem(MakePicConfig.getConfig().getApp().getString(R.string.search_hot_words_title), TYPE_HOT));
        if (SearchHistoryData.getInstance().hasWords()) {
            sections.add(new WordItem(MakePicConfig.getConfig().getApp().getString(R.string.search_history_words_title),
                    TYPE_HISTORY));
        }
        return sections;
    }

    public static List<CategoryItem> getHotWords() {
        List<CategoryItem> items = new ArrayList<CategoryItem>();
        SearchHotWordData data = new SearchHotWordData("search_hot_biaoqing_word", HttpUrls.SEARCH_HOT_BIAOQING_WORD_URL);
        for (ModelType type : data.getModelTypes()) {
            List<Object> words = data.getWordsByType(type.getId());
            for (int i = 0; words != null && i < words.size(); i++) {
                SearchWordInfo word = (SearchWordInfo) words.get(i);
                CategoryItem item = new CategoryItem();
                item.setName(word.getmSearchWord());
                item.setTitle(word.getmSearchWord());
                items.add(item);
            }
        }
        return items;
    }

    /** The words offered when a search found nothing: the hot words. */
    public static List<CategoryItem> getSuggestWords() {
        return getHotWords();
    }
}
