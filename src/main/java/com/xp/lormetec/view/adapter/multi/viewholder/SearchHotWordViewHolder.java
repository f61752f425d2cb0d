/*
 * Shows one row of a ranked hot-search list from an inflated layout. bind sets the row height and
 * the rank badge, then shows the word, adding a tag drawable to its right for expression packages.
 * A click reports the row's adapter position as read at click time.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.util.ScreenUtils;

public class SearchHotWordViewHolder extends BaseNormalViewHolder {
	private TextView wordText;

	private TextView rankText;

	private FrameLayout rootLayout;

	private FrameLayout itemLayout;

	private int wordLeftMargin;

	private int wordRightMargin;

	private int itemHeight;

	private int tagLeftMargin;

	private int wordMaxWidth;

	private Drawable tagDrawable;

	public SearchHotWordViewHolder(NormalMultiTypeAdapter adapter, ViewGroup root, int viewType) {
		super(adapter, root, viewType);
	}

	/**
	 * Get icon resource according to word rank
	 * 
	 * @param rank Index of hot word with 0 based.
	 * @return The icon resource
	 */
	private int rankIconRes(int rank) {
		int res;
		switch (rank) {
		case 0:
			res = R.drawable.search_info_hot_word_1;
			break;
		case 1:
			res = R.drawable.search_info_hot_word_2;
			break;
		case 2:
			res = R.drawable.search_info_hot_word_3;
			break;
		// bind calls this only for positions below 3, so this fallback to the first icon is not
		// reached from bind.
		default:
			res = R.drawable.search_info_hot_word_1;
			break;
		}
		return res;
	}

	/**
	 * Each height is written only when it differs, so rebinding a row already at itemHeight
	 * changes nothing. The model and position arguments are not read.
	 */
	protected void adjustHeight(SearchWordInfo model, int position) {
		if (rootLayout.getLayoutParams().height != itemHeight) {
			rootLayout.getLayoutParams().height = itemHeight;
		}
		if (itemLayout.getLayoutParams().height != itemHeight) {
			itemLayout.getLayoutParams().height = itemHeight;
		}
	}

	public void bind(SearchWordInfo model, final int position) {
		if (model != null) {
			adjustHeight(model, position);
			// The first three rows show an icon with the text cleared. Later rows show a 1-based
			// number on a transparent background, so position 3 reads "4". Both branches reset
			// text and background because the holder may be recycled.
			if (position < 3) {
				rankText.setText("");
				rankText.setBackgroundResource(rankIconRes(position));
			} else {
				rankText.setText(String.valueOf(position + 1));
				rankText.setBackgroundResource(android.R.color.transparent);
			}
			wordText.setText(model.getmSearchWord());
			// The drawable is cleared for other words, so a recycled row does not keep the tag.
			if (model.isExpPackage()) {
				wordText.setCompoundDrawablesWithIntrinsicBounds(null, null, tagDrawable, null);
			} else {
				wordText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	@Override
	protected void initItemView(ViewGroup root, int viewType) {
		// Passes the layout resource in place of viewType. The views looked up below must exist
		// under root after this call.
		super.initItemView(root, R.layout.view_search_hot_word_item);
		rootLayout = (FrameLayout) root;
		rankText = (TextView) root.findViewById(R.id.tv_id);
		wordText = (TextView) root.findViewById(R.id.tv_word);
		itemLayout = (FrameLayout) root.findViewById(R.id.fl_search_hot_item);
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					if (mAdapter.getOnComplexItemClickListener() != null) {
						// Because getAdapterPosition is read when the click happens, the reported
						// position reflects later inserts or removals. The two other arguments are
						// both -1.
						mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), -1, -1);
					}
			}
		});

		itemHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.search_hot_item_height);
		wordLeftMargin = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_hot_item_word_left_margin);
		wordRightMargin = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_hot_item_word_right_margin);
		wordMaxWidth = ScreenUtils.screenWidth - wordLeftMargin - wordRightMargin;
		tagLeftMargin = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_hot_item_tag_left_margin);
		tagDrawable = mAdapter.getContext().getResources().getDrawable(R.drawable.search_biaoqing_hot_word_package);
	}

	@Override
	public void onBindView(Object data, int position) {
		bind((SearchWordInfo) data, position);
	}

}
