package com.xp.lormetec.widget.view.popup;

import com.xp.lormetec.widget.view.SearchView;

/**
 * The listener the add-text screen hands to its word-choosing popup: like the search view's, it
 * hears when the popup is done (TextStyleChooseView keeps it through setOnSearchViewFinishListener).
 */
public interface WordPopListener extends SearchView.SearchViewFinishListener {
}
