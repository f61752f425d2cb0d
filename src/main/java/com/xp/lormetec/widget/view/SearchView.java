/*
 * Builds a search page with a back button, a text input with a clear button, and a vertical list
 * of search words from HotWordParser. A search starts from the keyboard's Enter or search action,
 * or from a tapped list word. Either way it goes through performSearch, which records the trimmed
 * word in SearchHistoryData. If the word is accepted, performSearch reloads the list, opens
 * SearchResultActivity with the type from setType and the word, then clears the input. The back
 * button notifies the weakly held finish listener, and scheduleReset brings the keyboard back
 * shortly after being called.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.HotWordParser;
import com.xp.lormetec.local.data.SearchHistoryData;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.SearchResultActivity;
import com.xp.lormetec.view.adapter.SearchContentAdapter;

import java.lang.ref.WeakReference;

public class SearchView extends FrameLayout implements SearchContentAdapter.OnSearchListener {

    Context context;
    static final String TAG = SearchView.class.getSimpleName();
    private ImageView searchRightIcon;
    private ImageView searchLeftIcon;
    EditText searchInput;
    ImageView deleteButton;
    private TextView titleView;
    SearchContentAdapter searchAdapter;
    private RecyclerView wordRecycler;
    private ImageView backButton;

    /**
     * Callback for the back button in the header.
     */
    public static interface SearchViewFinishListener {
        void onSearchViewFinish();
    }
    /**
     * Null until setOnSearchViewFinishListener is called, so every use checks both the reference
     * and its referent.
     */
    public WeakReference<SearchViewFinishListener> finishListener;

    public SearchView(Context context) {
        super(context);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View contentView = View.inflate(context, R.layout.view_search_page, null);
        addView(contentView);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        // The header is set up for search: the title and right icon are hidden, and the back
        // button and left icon are shown.
        titleView.setVisibility(View.GONE);
        backButton = (ImageView) contentView.findViewById(R.id.iv_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finishListener != null && finishListener.get() != null) {
                    finishListener.get().onSearchViewFinish();
                }
            }
        });
        searchLeftIcon = (ImageView) contentView.findViewById(R.id.iv_search_left);
        searchLeftIcon.setVisibility(View.VISIBLE);
        searchRightIcon = (ImageView) contentView.findViewById(R.id.iv_search_right);
        searchRightIcon.setVisibility(View.GONE);
        searchInput = (EditText) contentView.findViewById(R.id.et_search_content);
        searchInput.setHint("搜索配图/表情");
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is visible only while the input has text; typing "a" shows it,
                // and deleting that character hides it again.
                if (s.length() == 0) {
                    deleteButton.setVisibility(View.GONE);
                } else {
                    // Skips the call when the button is already visible.
                    if (deleteButton.getVisibility() != View.VISIBLE) {
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts either a hardware Enter key-down or the IME search action, and input
                // that is empty or only spaces starts nothing. Returning false leaves the event
                // unconsumed, so default editor handling still runs.
                if ((event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())
                        || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
                    if (!TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        performSearch();
                    }
                }
                return false;
            }
        });
        // The text watcher above dereferences deleteButton, so it must be assigned before any text
        // change; nothing sets text between registering the watcher and this line.
        deleteButton = (ImageView) contentView.findViewById(R.id.iv_search_delete);
        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher, which hides this button.
                searchInput.setText("");
            }
        });

        wordRecycler = (RecyclerView) contentView.findViewById(R.id.rv_search_word);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordRecycler.setLayoutManager(layoutManager);
        wordRecycler.setHasFixedSize(true);
        searchAdapter = new SearchContentAdapter(context);
        searchAdapter.setData(HotWordParser.getSearchWords());
        wordRecycler.setAdapter(searchAdapter);
        searchAdapter.setListener(SearchView.this);
        // A tapped word is first put into the input, because performSearch reads the word from the
        // input, not from an argument.
        searchAdapter.setListener(new SearchContentAdapter.OnSearchListener() {
            @Override
            public void onSearch(String key) {
                searchInput.setText(key);
                performSearch();
            }
        });
        wordRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // The keyboard is hidden only when the user starts dragging the list, not during
                // fling or settling.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });
    }


    /**
     * Runs only if SearchHistoryData accepts the trimmed word. The context must be a
     * BaseActivity, or the cast below throws ClassCastException. The result screen gets the raw
     * input text, while history gets the trimmed text.
     */
    final void performSearch() {
        // For the input "  cat ", history receives "cat" while the result screen gets "  cat ".
        boolean flag = SearchHistoryData.getInstance().addWord(searchInput.getText().toString().trim());
        if (flag) {
            // Reloads the list from a fresh getSearchWords call.
            searchAdapter.clear();
            searchAdapter.setData(HotWordParser.getSearchWords());
            Bundle bundle = new Bundle();
            // Stays 0 if setType was never called, because that is the int field's default.
            bundle.putInt("search_result_type", type);
            bundle.putString("search_result_word", searchInput.getText().toString());
            Intent intent = new Intent(context, SearchResultActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            ((BaseActivity) context).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            // The input is cleared only after the bundle has read it; clearing also hides the
            // clear button through the watcher.
            searchInput.setText("");
            if (finishListener != null && finishListener.get() != null) {
            }
        }
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
     * one, normally the main thread.
     */
    public void scheduleReset() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchInput.setCursorVisible(true);
                searchInput.setCursorVisible(true);
                InputMethodManager inputManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs 100 ms after the call and asks the input method to show the keyboard for
                // the input with no flags.
                inputManager.showSoftInput(searchInput, 0);
            }
        }, 100L);
    }

    /**
     * Same path as a tapped list word: the key is copied into the input, then performSearch runs.
     */
    @Override
    public void onSearch(String key) {
        searchInput.setText(key);
        performSearch();
    }

    /**
     * Replaces any earlier finish listener.
     */
    public void setOnSearchViewFinishListener(SearchViewFinishListener onFinishListener) {
        finishListener = new WeakReference<SearchViewFinishListener>(onFinishListener);
    }

    /**
     * Read by performSearch and sent as "search_result_type".
     */
    private int type;

    public void setType(int type) {
        this.type = type;
        DebugLog.log(TAG, "mType = " + this.type);
    }
}
