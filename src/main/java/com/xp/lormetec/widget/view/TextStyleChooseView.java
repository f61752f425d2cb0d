/*
 * Picker that puts a fixed-height horizontal RecyclerView of text styles along its bottom edge and
 * fills it from LocalDataManager's stored styles. Item clicks and clicks on the view itself go to
 * listener objects that hold this view. loadFontAndSend asks FontFileCache to prepare a style's
 * font and, when a cache file is returned, downloads the font URL with a listener that carries
 * that file and both styles. Both callback listeners are kept only as weak references, so the
 * caller must keep its own strong reference.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.widget.view.popup.WordPopListener;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.ApiRequest;
import com.xp.lormetec.local.data.LocalDataManager;
import com.xp.lormetec.local.data.object.TextStyle;
import com.xp.lormetec.utils.FontFileCache;
import com.xp.lormetec.view.adapter.WordStyleAdapter;

import java.io.File;
import java.lang.ref.WeakReference;

public class TextStyleChooseView extends RelativeLayout {
    Context context;
    /**
     * Weak, so a listener the caller no longer holds can be collected and then goes quiet.
     */
    public WeakReference<WordPopListener> searchFinishListener;
    private RecyclerView recyclerView;
    /**
     * Read through get, so setTextChoosedListener must be called before any style is delivered.
     */
    WeakReference<TextStyleListener> textChoosedListener;
    WordStyleAdapter adapter;

    public TextStyleChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextStyleChooseView(Context context) {
        super(context);
        init(context);
    }

    public TextStyleChooseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Makes the list rebind after style data has changed; does nothing before init creates the
     * adapter.
     */
    final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void init(Context context) {
        this.context = context;
        // The RecyclerView is built in code: full width, a height from a dimension resource, and
        // aligned to the bottom of this layout.
        recyclerView = new RecyclerView(this.context);
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.make_pic_add_text_word_height);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        recyclerView.setLayoutParams(params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        addView(recyclerView);
        adapter = new WordStyleAdapter(this.context);
        recyclerView.setAdapter(adapter);
        // Loads the styles once at init; later changes reach the list only through refreshAdapter.
        adapter.setData(LocalDataManager.getInstance().getTextStyles());
        adapter.setOnItemClickListener(new TextStyleItemListener(this));
        setOnClickListener(new TextStyleChooseClickListener(this));
    }

    private void notifyStyleChosen(TextStyle textStyle) {
        TextStyleListener listener = this.textChoosedListener.get();
        if (listener != null) {
            listener.onStyleChosen(textStyle);
        }
    }

    /**
     * Prepares the font in FontFileCache, then gets its cache file; the download starts only when
     * that file is non-null, and the listener holds the file, false, the style and the chosen
     * style.
     */
    final void loadFontAndSend(TextStyle word, TextStyle chosen) {
        FontFileCache.getInstance(context).prepare(word.mStanderWordObj.font, "");
        if (word != null) {
            if (word.mStanderWordObj != null) {
                File file = FontFileCache.getInstance(context).getCacheFile(word.mStanderWordObj.font);
                if (file != null) {
                    // The cache path is built only in debug mode; otherwise an empty string is
                    // logged.
                    boolean blDebug = DebugLog.isDebug();
                    DebugLog.debug("TextStyleChooseView", blDebug ? "cache file = " + file.getAbsolutePath() : "");
                    TextStyleFontDownloadListener pullUrlListener = new TextStyleFontDownloadListener(this, file, false, word, chosen);
                    ApiRequest.download(word.mStanderWordObj.font, null, pullUrlListener);
                }
            }
        }
    }

    /**
     * Clears the old weak reference before replacing it, so a previous listener is no longer
     * reachable through this view.
     */
    public void setOnSearchViewFinishListener(WordPopListener listener) {
        if (searchFinishListener != null) {
            searchFinishListener.clear();
            searchFinishListener = null;
        }
        searchFinishListener = new WeakReference<>(listener);
    }

    /**
     * Replaces any earlier listener the same way; passing null leaves a reference that yields
     * null.
     */
    public void setTextChoosedListener(TextStyleListener listener) {
        if (textChoosedListener != null) {
            textChoosedListener.clear();
            textChoosedListener = null;
        }
        textChoosedListener = new WeakReference<>(listener);
    }

    public interface TextStyleListener {
        void onStyleChosen(TextStyle word);
    }
}
