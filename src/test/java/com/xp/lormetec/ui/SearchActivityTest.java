package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.fragment.SearchResultFragment;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.view.adapter.SearchHotWordAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Search, opened as the home search bar opens it: the last tab's first hot word lists the
 * pictures the server stand-in finds for it, with the packages it relates above them; so does a typed
 * letter's suggestion.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the history tips take their words' width
public class SearchActivityTest {

    @Test
    public void hotWordOfTheLastTabListsThePicturesAndPackagesTheServerFinds() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 2)).setup().get();
        JobRun.awaitView(search, R.id.tv_class_3, view -> ((TextView) view).length() > 0).performClick();
        String word = JobRun.server(HttpUrls.biaoqingSearchUrl).getJSONObject("data").getJSONArray("classifies")
                .getJSONObject(3).getJSONArray("hotWords").getJSONObject(0).getString("word");
        RecyclerView hot = (RecyclerView) search.findViewById(R.id.rv_search_hot);
        JobRun.await("the tab's hot word " + word, () -> hot.findViewHolderForAdapterPosition(0) != null && word.equals(
                ((TextView) hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_word)).getText().toString()));
        JobRun.awaitView(search, R.id.tv_word, view -> view.getGlobalVisibleRect(new Rect())); // drawn inside its row
        hot.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fl_search_hot_item).performClick();

        JSONObject sent = JobRun.server(HttpUrls.getSearchUrl(word, 1, 0, -1, -1));
        List<Object> pictures = new ArrayList<>();
        JSONArray data = sent.getJSONArray("data");
        for (int i = 0; i < data.size(); i++) {
            pictures.add(data.getJSONObject(i).getLongValue("id"));
        }
        List<Object> packages = new ArrayList<>();
        JSONArray related = sent.getJSONArray("relatedClassifys");
        for (int i = 0; i < related.size(); i++) {
            packages.add(related.getJSONObject(i).getString("name"));
        }
        RecyclerView header = (RecyclerView) search.findViewById(R.id.rv_relate_biaoqingbao);
        JobRun.await("pictures " + pictures + " under packages " + packages, () -> !pictures.isEmpty() &&
                pictures.equals(shown(results(search))) && packages.equals(shown((NormalMultiTypeAdapter) header.getAdapter())));

        // a typed letter's first suggestion is a sticker tag that the search finds
        TextView box = (TextView) search.findViewById(R.id.et_search_content);
        box.requestFocus();
        box.setText("h");
        View suggestion = JobRun.awaitView(search, R.id.fl_search_retrive_item,
                view -> ((TextView) view.findViewById(R.id.tv_word)).getText().toString().startsWith("h"));
        String tag = ((TextView) suggestion.findViewById(R.id.tv_word)).getText().toString();
        suggestion.performClick();
        List<Object> found = JobRun.server(HttpUrls.getSearchUrl(tag, 1, 0, -1, -1)).getJSONArray("data").stream()
                .map(picture -> ((JSONObject) picture).getLongValue("id")).collect(Collectors.toList());
        JobRun.await("pictures " + found + " for the suggestion " + tag, () -> !found.isEmpty() && found.equals(shown(results(search))));

        // a word that finds nothing: the holder shows its whole message
        box.requestFocus(); // as a finger in the box: the suggestions take the results' place
        box.setText("qzxwvk");
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.tv_go_search).performClick();
        TextView message = (TextView) JobRun.awaitView(search, R.id.tv_des, view -> view.getHeight() > 0);
        Rect seen = new Rect();
        JobRun.await("the whole message " + message.getText(), () -> message.getGlobalVisibleRect(seen) && seen.height() == message.getHeight());
    }

    @Test
    public void aUserSearchAsksForTheUserType() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpRequester real = JobRun.noAnswer(url -> { // notes each user search, answered as usual
            if (url.contains("user/search?")) {
                asked.add(url);
            }
            return false;
        });
        try {
            SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 3)).setup().get();
            ((TextView) search.findViewById(R.id.et_search_content)).setText("a");
            shadowOf(Looper.getMainLooper()).idle();
            search.findViewById(R.id.tv_go_search).performClick();
            JobRun.await("a user search sent", () -> !asked.isEmpty());
            assertEquals(HttpUrls.getSearchUserUrl(3, "a"), asked.get(0));
        } finally {
            HttpClient.httpService = real;
        }
    }

    @Test
    public void aSearchedWordWiderThanARowIsListedInTheHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("search_type", 2)).setup().get();
        String word = "what to say when a friend keeps sending the very same sticker over and over again";
        TextView box = (TextView) search.findViewById(R.id.et_search_content);
        box.requestFocus();
        box.setText(word);
        shadowOf(Looper.getMainLooper()).idle();
        search.findViewById(R.id.tv_go_search).performClick();
        View history = search.findViewById(R.id.stg_history_word);
        JobRun.await("the searched word in the history tips", () -> JobRun.first(history,
                view -> view instanceof TextView && word.contentEquals(((TextView) view).getText())) != null);
    }

    @Test
    public void aWordTappedInTheHotWordGroupReachesTheListener() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        SearchHotWordAdapter adapter = new SearchHotWordAdapter(search);
        List<SearchWordInfo> words = new ArrayList<>();
        for (String word : new String[]{"cat", "dog"}) {
            SearchWordInfo info = new SearchWordInfo();
            info.setmSearchWord(word);
            info.setmSearchWordType(1);
            words.add(info);
        }
        adapter.addSearchWords(words);
        adapter.addAll(words.subList(0, 1)); // the one group row
        Object[] tapped = new Object[2];
        adapter.setItemClickListener((index, view) -> {
            tapped[0] = index;
            tapped[1] = view.getTag();
        });
        RecyclerView.ViewHolder group = adapter.onCreateViewHolder(new FrameLayout(search), 1);
        adapter.onBindViewHolder(group, 0);
        JobRun.first(group.itemView, view -> view instanceof TextView && "dog".contentEquals(((TextView) view).getText())).performClick();
        assertEquals(1, tapped[0]);
        assertSame(words.get(1), tapped[1]);
    }

    private static NormalMultiTypeAdapter results(SearchActivity search) {
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment) {
                return (NormalMultiTypeAdapter) ((SearchResultFragment) fragment).getAdapter();
            }
        }
        return null;
    }

    /** The pictures' ids and the packages' names the list holds (not the smart-caption row). */
    private static List<Object> shown(NormalMultiTypeAdapter adapter) {
        List<Object> shown = new ArrayList<>();
        for (Object item : adapter == null ? new ArrayList<>() : adapter.getDataList()) {
            if (item instanceof ExpPackageInfo) {
                shown.add(((ExpPackageInfo) item).getTitle());
            } else if (((PicInfo) item).getType() != 9) {
                shown.add(((PicInfo) item).getId());
            }
        }
        return shown;
    }
}
