/*
 * Shared base for search-page presenters. It builds the search bar view and keeps the search
 * history in a SearchHistoryData bound to the file path given at construction. It also serves hot
 * words and their categories from a SearchHotWordData that subclasses assign. Results reach the
 * screen through callbacks on an ISearchView held by a weak reference. Each delivery first checks
 * isNotNull and does nothing once the view is gone. Hot words are loaded lazily: getHotSearchWord
 * answers at once from cached data, or refreshes on a worker and posts the answer back through the
 * app handler.
 */
package com.xp.lormetec.ui.presenter.search;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.local.data.SearchHistoryData;
import com.xp.lormetec.local.data.SearchHotWordData;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.ISearchView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ISearchPresenter {

    private static final String TAG = "ISearchPresenter";
    /**
     * Null until a subclass assigns it; getClassType, getHotSearchClass, getHotSearchWord,
     * getModelType and hasHotWord all test it for null first and fall back to null, false or no
     * callback.
     */
    protected SearchHotWordData mSearchHotWordData;
    private SearchHistoryData mSearchHistoryWordData;
    /**
     * Weak so the presenter does not keep the screen alive; once the reference is cleared,
     * isNotNull turns false and the view callbacks below are skipped.
     */
    protected WeakReference<ISearchView> mSearchViewRef;

    public ISearchPresenter(String localSearchHistoryWordFilePath, ISearchView searchView) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "historyPath = " + localSearchHistoryWordFilePath : "");
        mSearchViewRef = new WeakReference<ISearchView>(searchView);
        mSearchHistoryWordData = new SearchHistoryData(localSearchHistoryWordFilePath);
    }

    /**
     * Builds a fixed-height white bar holding a rounded backdrop view and a centered hint label
     * with a search icon. The type picks the hint text and backgrounds; a type outside the three
     * SearchConstants cases leaves the label empty and the backdrop without a background. The
     * click listener goes on the whole bar, not on the label.
     */
    public static View createSearchBar(Context context, int type, View.OnClickListener listener) {
        RelativeLayout container = new RelativeLayout(context);
        int height = context.getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.setLayoutParams(params);
        container.setBackgroundColor(Color.WHITE);

        // edit
        View searchContainer = new View(context);
        int searchHeight = context.getResources().getDimensionPixelSize(R.dimen.search_edit_height);
        RelativeLayout.LayoutParams searchContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, searchHeight);
        searchContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Side margins are a third of the backdrop height, e.g. a 36 px backdrop gets 12 px on
        // each side; the same value spaces the icon from the hint text.
        int searchPadding = searchHeight / 3;
        searchContainerParams.leftMargin = searchPadding;
        searchContainerParams.rightMargin = searchPadding;
        searchContainer.setLayoutParams(searchContainerParams);
        container.addView(searchContainer);

        // A null listener leaves the bar without a click handler.
        if (listener != null) {
            container.setOnClickListener(listener);
        }

        TextView searchEdit = new TextView(context);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        editParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchEdit.setLayoutParams(editParams);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.search_clear_btn_margin);
        searchEdit.setPadding(padding * 2, 0, (int) (padding * 1.5), 0);
        searchEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.5f);
        searchEdit.setTextColor(context.getResources().getColor(R.color.search_hint_text_color));
        searchEdit.setCompoundDrawablePadding(searchPadding);
        // -2 is WRAP_CONTENT, and editParams is the object already attached to the label, so the
        // label shrinks to its text and CENTER_IN_PARENT keeps icon and hint centered in the bar.
        editParams.width = -2;
        searchEdit.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.biaoqing_search_icon), null, null, null);
        container.addView(searchEdit);

        switch (type) {
            case SearchConstants.SEARCH_PEITU_TYPE:
                searchEdit.setText(context.getString(R.string.search_pengyouquan_hint_text));
                searchContainer.setBackgroundResource(R.drawable.clear_search_history_bg_normal);
                break;
            case SearchConstants.SEARCH_BIAOQING_TYPE:
                searchEdit.setText(context.getString(R.string.search_biaoqing_hint_text));
                // Only this type swaps the white bar background set above for the title-bar color.
                container.setBackgroundResource(R.color.global_title_bar_color);
                searchContainer.setBackgroundResource(R.drawable.search_edit_bg);
                break;
            case SearchConstants.SEARCH_USER_TYPE:
                searchEdit.setText(context.getString(R.string.search_user_hint_text));
                searchContainer.setBackgroundResource(R.drawable.clear_search_history_bg_normal);
                break;
        }
        return container;
    }

    /**
     * Variant without a type: a title-bar colored frame padded by the page side padding and 6 dp
     * top and bottom. It holds an inflated search layout on a white 4 dp rounded background. The
     * listener is set on the inner layout, and the frame height comes from search_bar_item_height.
     */
    public static View createSearchBar(Context context, View.OnClickListener listener) {
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(ContextCompat.getColor(context, R.color.global_title_bar_color));
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.page_left_right_padding);
        final int paddingVertical = DensityUtils.dp(6.0F);
        container.setPadding(padding, paddingVertical, padding, paddingVertical);

        View scan = View.inflate(context, R.layout.tgl_view_top_bar_search, null);
        ViewUtils.setBackgroundCompat(ViewUtils.createRoundDrawable(DensityUtils.dp(4.0F), Color.WHITE), scan);
        scan.setOnClickListener(listener);
        container.addView(scan, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.search_bar_item_height));
        container.setLayoutParams(params);
        return container;
    }

    /**
     * Packs a title string and a word-type code into a SearchWordInfo.
     */
    private SearchWordInfo createSearchTitle(String title, int type) {
        SearchWordInfo wordInfo = new SearchWordInfo();
        wordInfo.setmSearchWord(title);
        wordInfo.setmSearchWordType(type);
        return wordInfo;
    }

    /**
     * Adds the word to the history data, then hands the view the whole updated list, not only the
     * new word.
     */
    public void addHistorySearchWord(String word) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "addHistorySearchWord word = " + word + ", mSearchHistoryWordData.code = " + mSearchHistoryWordData.hashCode() + ", size = " + mSearchHistoryWordData.getWords().size() : "");
        mSearchHistoryWordData.addWord(word);

        if (isNotNull()) {
            mSearchViewRef.get().onHistorySearchWordAdded(mSearchHistoryWordData.getWords());
        }
    }

    /**
     * The view is sent null, not an empty list, to report that the history was cleared.
     */
    public void clearHistorySearchWord() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "clearHistorySearchWord , mSearchHistoryWordData.code = " + mSearchHistoryWordData.hashCode() + ", size = " + mSearchHistoryWordData.getWords().size() : "");
        if (mSearchHistoryWordData != null) {
            mSearchHistoryWordData.clear();
        }

        if (isNotNull()) {
            mSearchViewRef.get().onHistorySearchWordAdded(null);
        }
    }

    public List<ModelType> getClassType() {
        if (mSearchHotWordData != null) {
            return mSearchHotWordData.getModelTypes();
        }

        return null;
    }

    public String getHintSearch() {
        return null;
    }

    /**
     * Delivers through the view callback instead of returning a value; nothing is sent when the
     * history has no words or the view is gone.
     */
    public void getHistorySearchWord() {
        if (isNotNull()) {
            if (mSearchHistoryWordData.hasWords()) {
                mSearchViewRef.get().onHistorySearchWordAdded(mSearchHistoryWordData.getWords());
            }
        }
    }

    /**
     * The index goes straight to the list, so it must lie within getModelTypes; getModelType is
     * the range-checked form that returns null instead.
     */
    public ModelType getHotSearchClass(int index) {
        if (mSearchHotWordData != null && mSearchHotWordData.hasHotWord()) {
            return mSearchHotWordData.getModelTypes().get(index);
        }

        return null;
    }

    /**
     * position selects a category in getModelTypes, and the view receives that category's words.
     * With hot words already loaded, the answer is delivered synchronously on the calling thread.
     * Otherwise the data is refreshed via ExecuteFactory and, only if the refresh produced hot
     * words, the answer is posted to the app handler. A refresh that still yields none delivers
     * nothing.
     */
    public void getHotSearchWord(final int position) {
        if (mSearchHotWordData != null) {
            DebugLog.log(TAG, DebugLog.isEnabled() ? "mmSearchHotWordData.hashcode = " + mSearchHotWordData.hashCode() + ", mSearchHotWordData.hasHotWord() = " + mSearchHotWordData.hasHotWord() : "");

            if (mSearchHotWordData.hasHotWord()) {
                DebugLog.log(TAG, DebugLog.isEnabled() ? "isNotNull() = " + isNotNull() : "");
                if (isNotNull()) {
                    ModelType type = mSearchHotWordData.getModelTypes().get(position);
                    mSearchViewRef.get().onHotSearchWordReceived(mSearchHotWordData.getWordsByType(type.getId()));
                }
            } else {
                // refresh runs inside ExecuteFactory.execute, and the view is called only from the
                // runnable posted to MakePicConfig's handler.
                ExecuteFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        mSearchHotWordData.refresh();
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "2 mmSearchHotWordData.hashcode = " + mSearchHotWordData.hashCode() + ", mSearchHotWordData.hasHotWord() = " + mSearchHotWordData.hasHotWord() : "");

                        if (mSearchHotWordData.hasHotWord()) {
                            MakePicConfig.getConfig().getHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    // The view may have gone while refreshing, so it is checked
                                    // again here; position comes from the enclosing call, which is
                                    // why it is final.
                                    if (isNotNull()) {
                                        ModelType type = mSearchHotWordData.getModelTypes().get(position);
                                        if (type != null) {
                                            DebugLog.log(TAG, DebugLog.isEnabled() ? "type.getId = " + type.getId() : "");
                                            mSearchViewRef.get().onHotSearchWordReceived(mSearchHotWordData.getWordsByType(type.getId()));
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns null for a null hot-word set, a null list or an out-of-range index, e.g. index 3 or
     * -1 on a three-entry list.
     */
    public ModelType getModelType(int index) {
        if (mSearchHotWordData != null) {
            List<ModelType> list = mSearchHotWordData.getModelTypes();
            if (list != null && index >= 0 && index < list.size()) {
                return list.get(index);
            }
        }

        return null;
    }

    /**
     * Reports false when the history data object is null.
     */
    public boolean hasHistorySearchWord() {
        return mSearchHistoryWordData != null ? mSearchHistoryWordData.hasWords() : false;
    }

    /**
     * Reports false when no hot-word data has been assigned.
     */
    public boolean hasHotWord() {
        return mSearchHotWordData != null ? mSearchHotWordData.hasHotWord() : false;
    }

    /**
     * The base allows no hint search and getHintSearch returns null; both are public and
     * non-final, so subclasses can override them.
     */
    public boolean isHintCanSearch() {
        return false;
    }

    /**
     * True only while the view is still reachable; callers then call get() again to use it.
     */
    protected boolean isNotNull() {
        return mSearchViewRef != null && mSearchViewRef.get() != null;
    }

    /**
     * Writes the history through SearchHistoryData.save, whose data was created with the path
     * passed to the constructor.
     */
    public void saveHistorySearchWord() {
        mSearchHistoryWordData.save();
    }
}
