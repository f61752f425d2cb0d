/*
 * Runs a search screen with three fragments in one container, and only one is shown at a time: an
 * info fragment with history and hint words, a retrieve fragment fed live with typed text, and a
 * result fragment. Typing, the clear icon, the keyboard search action and the go button switch
 * between them through clearSearch and goSearch. goSearch is also the ISearchBase entry point
 * handed to each fragment through setISearchBase. The search type from the intent picks the result
 * fragment class, the hint string and which ping-back reports fire.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.ISearchBase;
import com.xp.lormetec.ui.callback.ISearchResult;
import com.xp.lormetec.ui.fragment.BaseFragment;
import com.xp.lormetec.ui.fragment.NewSearchResultFragment;
import com.xp.lormetec.ui.fragment.SearchInfoFragment;
import com.xp.lormetec.ui.fragment.SearchResultFragment;
import com.xp.lormetec.ui.fragment.SearchRetriveFragment;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.StatusBarUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.PicturePingback;

public class SearchActivity extends AppBaseActivity implements ISearchBase {

    private static final String TAG = "SearchActivity";

    /**
     * Read from the "search_type" extra, defaulting to 2. Type 2 selects NewSearchResultFragment
     * and live retrieval, while 1 and 3 pick their own hints and ping-backs.
     */
    private int mSearchType;
    /**
     * Optional preset word from the "search_word" extra. After it is handed to the info fragment
     * it is read only once, to decide whether to open the keyboard, and is then nulled.
     */
    private String mSearchWord;

    private EditText mETSearch;
    private ImageView mIVClearText;
    private TextView mTVGoSearch;
    private View mVBack;

    private SearchInfoFragment mSearchInfoFragment;

    private BaseFragment mSearchResultFragment;

    private SearchRetriveFragment mSearchRetriveFragment;

    private FrameLayout mFLAll;

    /**
     * Source code of the last search given to goSearch, which clickSearch always passes as 4.
     * getSearchWordType exposes it.
     */
    private int mSearchWordType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getWindow().setBackgroundDrawable(null);
        initStatus(getResources().getColor(R.color.mine_gray_bg_color));
        // dealIntent must run before initViews, because the fragments and the hint depend on
        // mSearchType. findViews must also run first, because initViews uses the views it finds.
        dealIntent(getIntent());
        findViews();
        initViews();
        initTitle();
    }

    private void initTitle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the root by the status bar height on API 19 and above so the content starts
            // below the status bar.
            mFLAll.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Left empty without calling super, so nothing is restored here and onCreate rebuilds
     * everything from the intent.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void dealIntent(Intent intent) {
        if(intent != null) {
            Bundle bundle = intent.getExtras();
            if(bundle != null) {
                // If the intent has no extras at all, this is skipped and mSearchType stays 0.
                // That gives an empty hint and the SearchResultFragment branch.
                mSearchType = bundle.getInt("search_type", 2);
                mSearchWord = bundle.getString("search_word", null);
            }
        }
    }

    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mETSearch = (EditText) findViewById(R.id.et_search_content);
        mIVClearText = (ImageView) findViewById(R.id.iv_clear_search_text);
        mTVGoSearch = (TextView)findViewById(R.id.tv_go_search);
        // Stays disabled until text is typed or setHint reports a searchable hint.
        mTVGoSearch.setEnabled(false);

        mVBack = findViewById(R.id.iv_back);
    }

    private void initViews() {
        // All three fragments are added to fl_search up front, and later switching only shows or
        // hides them.
        mSearchRetriveFragment = SearchRetriveFragment.createSearchRetriveFragment(mSearchType);
        mSearchRetriveFragment.setISearchBase(this);
        addFragment(mSearchRetriveFragment, R.id.fl_search);
        hideModelFragment(mSearchRetriveFragment);

        mSearchInfoFragment = SearchInfoFragment.createSearchInfoFragment(mSearchType);
        mSearchInfoFragment.setISearchBase(this);
        mSearchInfoFragment.setSearchWord(mSearchWord);
        addFragment(mSearchInfoFragment, R.id.fl_search);
        showFragment(mSearchInfoFragment);


        if(mSearchType == 2) {
            mSearchResultFragment = NewSearchResultFragment.createNewSearchResultFragment(mSearchType);
        } else {
            mSearchResultFragment = SearchResultFragment.createSearchResultFragment(mSearchType);
        }
        addFragment(mSearchResultFragment, R.id.fl_search);
        hideModelFragment(mSearchResultFragment);
        mETSearch.setHint(getHintText());

        mETSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty.
                String text = mETSearch.getText().toString().trim();
                DebugLog.print(TAG, DebugLog.isDebug() ? "mETSearch.isFocused() = " + mETSearch.isFocused() : "");
                if (text != null && text.length() > 0) {
                    mIVClearText.setVisibility(View.VISIBLE);
                    mTVGoSearch.setEnabled(true);
                    if(mSearchType == 2) {
                        // goSearch clears focus before it writes the key, so the text it sets
                        // programmatically does not bounce the screen back to the retrieve panel.
                        if(mETSearch.isFocused()) {
                            showFragment(mSearchRetriveFragment);
                            hideModelFragment(mSearchInfoFragment);
                            hideModelFragment(mSearchResultFragment);
                            mSearchRetriveFragment.onSearchRetrive(text);
                        }
                    }
                } else {
                    mIVClearText.setVisibility(View.GONE);
                    clearSearch();
                    // The go button stays enabled when the hint can be searched, matching
                    // clickSearch, which then searches the hint.
                    if (!mSearchInfoFragment.hintCanSearch()) {
                        mTVGoSearch.setEnabled(false);
                    }
                }
            }
        });
        mETSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    clickSearch();
                }
                // Returns true for every action, so the editor never applies its default handling,
                // even for non-search actions.
                return true;
            }
        });
        //强制获取焦点
        mETSearch.requestFocus();
        mIVClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickClearInfo();
            }
        });
        mIVClearText.setVisibility(View.GONE);
        mTVGoSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps while results are already showing.
                if(!mSearchResultFragment.isVisible()) {
                    clickSearch();
                }
            }
        });
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Without a preset word, the keyboard is opened after 500 ms.
        if(mSearchWord == null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.toggleKeyboard(getAppActivity());
                }
            }, 500);
        }else {
            mSearchWord = null;
            Bundle bundle = getIntent().getExtras();
            if(bundle != null) {
                // Removes the extra so a later read of the same intent does not apply the preset
                // again.
                getIntent().removeExtra("search_word");
            }
        }
    }

    /**
     * Types other than 1, 2 and 3 (for example 0) return an empty hint.
     */
    private String getHintText() {
        String result = "";
        switch (mSearchType) {
            case 3: {
                result = getString(R.string.search_user_hint_text);
                break;
            }
            case 2: {
                result = getString(R.string.search_biaoqing_hint_text);
                break;
            }
            case 1: {
                result = getString(R.string.search_pengyouquan_hint_text);
                break;
            }
        }
        return result;
    }

    private void clickClearInfo() {
        mETSearch.setText("");
        mETSearch.requestFocus();
        // Toggles only when the keyboard is hidden, since toggling an open keyboard would close
        // it.
        if(!AppUtils.isShowKeyboard(getActivity())) {
            DebugLog.print(TAG, DebugLog.isDebug() ? "clickClearInfo openKeyboard" : "");
            KeyboardUtils.toggleKeyboard(getAppActivity());
        }
    }

    /**
     * Falls back in order: typed text, then the searchable hint, then a toast. For example, "  "
     * trims to "" and goes to the hint check.
     */
    private void clickSearch() {
        String text = mETSearch.getText().toString().trim();
        DebugLog.print(TAG, DebugLog.isDebug() ? "text = " + text + ", length = " + text.length() : "");
        if (text.length() > 0) {
            goSearch(text, 4);
            addHistorySearchWord(text);
        } else {
            if(mSearchInfoFragment.hintCanSearch()) {
                goSearch(mSearchInfoFragment.getHintSearch(), 4);
                addHistorySearchWord(mSearchInfoFragment.getHintSearch());
            } else {
                // Resets whitespace-only input to empty.
                mETSearch.setText("");
                AppUtils.showToast(getResources().getString(R.string.input_search_key_word));
            }
        }
    }

    private void clearSearch() {
        showFragment(mSearchInfoFragment);
        hideModelFragment(mSearchResultFragment);
        hideModelFragment(mSearchRetriveFragment);
    }

    /**
     * Moving focus to the go button and clearing it from the field before setText keeps the
     * TextWatcher's focus check from triggering retrieval. The selection is then placed at the end
     * of the key.
     */
    @Override
    public void goSearch(String key, int from) {
        DebugLog.print(TAG, DebugLog.isDebug() ? "goSearch text = " + key : "");
        mSearchWordType = from;
        KeyboardUtils.hideKeyboard(getAppActivity(),mETSearch);
        mTVGoSearch.requestFocus();
        mETSearch.clearFocus();
        mETSearch.setText(key);
        mETSearch.setSelection(key.length());
        DebugLog.print(TAG, DebugLog.isDebug() ? "mSearchInfoFragment.isVisible() = " + mSearchInfoFragment.isVisible() : "");
        // A visible info panel means the search started from history or a hint rather than the
        // retrieve list, which picks the report variant. Type 2 reports nothing here.
        if(mSearchInfoFragment.isVisible()) {
            switch (mSearchType) {
                case 1: {
                    PicturePingback.reportPicWord(key);
                    break;
                }
                case 3: {
                    PicturePingback.reportPicWordThree(key);
                    break;
                }
            }
        } else {
            switch (mSearchType) {
                case 1: {
                    PicturePingback.reportPicWordTwo(key);
                    break;
                }
                case 3: {
                    PicturePingback.reportPicWordFour(key);
                    break;
                }
            }
        }
        showFragment(mSearchResultFragment);
        hideModelFragment(mSearchInfoFragment);
        hideModelFragment(mSearchRetriveFragment);
        // The key is forwarded only when the result fragment implements ISearchResult.
        if(mSearchResultFragment instanceof ISearchResult) {
            ((ISearchResult)mSearchResultFragment).goSearch(key);
        }
    }

    @Override
    public void addHistorySearchWord(String word) {
        mSearchInfoFragment.addSearchWord(word);
    }

    @Override
    public void onPause() {
        super.onPause();
        // History is written on every pause, not only when leaving.
        mSearchInfoFragment.saveHistoryWord();
    }

    private void closePage() {
        KeyboardUtils.hideKeyboard(getAppActivity(), mETSearch);
        // The guard avoids calling finish and the slide animation twice.
        if(!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onBackPressed() {
        // With results showing, back clears the text instead of closing. The TextWatcher then sees
        // empty text, calls clearSearch and returns to the info panel.
        if(mSearchResultFragment.isVisible()){
            clickClearInfo();
        } else {
            closePage();
        }
    }

    @Override
    public void setHint(String hintContent, boolean canSearch) {
        mETSearch.setHint(hintContent);
        // Only enables the button; a false value leaves its current state alone.
        if(canSearch) {
            mTVGoSearch.setEnabled(true);
        }
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public void onScroll() {
        // Called on fragment scrolling so the keyboard does not cover the list.
        KeyboardUtils.hideKeyboard(getAppActivity(), mETSearch);
    }

    public int getSearchWordType() {
        return mSearchWordType;
    }
    public ModelType getHotSearchCategory() {
        return mSearchInfoFragment.getHotSearchClass();
    }
}
