/*
 * Shows one search suggestion row and highlights the typed text wherever it occurs in the
 * suggestion. adjustLayout sets the row height, hides the divider on the first row and moves the
 * tag just past the measured word. bind then colours the word piece by piece using splitByKeyword,
 * and shows the tag for expression packages. A click reports the current adapter position.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.presenter.search.SearchWordInfo;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchRetriveWordViewHolder extends BaseNormalViewHolder {

	private TextView wordText;
	
	private TextView tagText;

	private View topLine;

	private FrameLayout rootLayout;
	
	private FrameLayout itemLayout;

	private int leftMargin;

	private int rightMargin;

	private int itemHeight;

	private int tagLeftMargin;

	private int wordMaxWidth;

	public SearchRetriveWordViewHolder(NormalMultiTypeAdapter adapter, ViewGroup root, int viewType) {
		super(adapter, root, viewType);
	}
	
	// Splits str into pieces around case-insensitive matches of keyword, keeping the original text.
	public static Object[] splitByKeyword(String str, String keyword) {
        // Example: str "aXbxc" with keyword "x" yields "a", "x", "b", "x", "c". Each match is
        // added as the keyword argument itself, which lets bind pick out matched pieces with
        // equals. A null on either side gives an empty array.
        List<String> list = new ArrayList<String>();
        if(str == null || keyword == null) {
        	return list.toArray();
        }
        String lowerStr = str.toLowerCase();
        String lowerKeyword = keyword.toLowerCase();
        while (!StringUtils.isEmpty(str)) {
            int index = lowerStr.indexOf(lowerKeyword);
            System.out.println("index = " + index);
            if (index < 0) {
                list.add(str);
                break;
            }

            // A match at the start adds only the keyword; a later match first adds the text before
            // it. lowerStr is cut in step with str, so the next indexOf searches the same
            // remaining text.
            if (index == 0) {
                list.add(keyword);
                str = new String(str.substring(keyword.length()));
                lowerStr = new String(lowerStr.substring(lowerKeyword.length()));
                continue;
            }

            list.add(new String(str.substring(0, index)));
            list.add(keyword);
            str = new String(str.substring(keyword.length() + index));
            lowerStr = new String(lowerStr.substring(index + keyword.length()));
        }
        return list.toArray();
    }


	protected void adjustLayout(SearchWordInfo model, int position) {
		if (rootLayout.getLayoutParams().height != itemHeight) {
			rootLayout.getLayoutParams().height = itemHeight;
		}
		if (itemLayout.getLayoutParams().height != itemHeight) {
			itemLayout.getLayoutParams().height = itemHeight;
		}
		// Only the first row hides the divider above it; every other row shows it again, since the
		// holder may be recycled.
		if (position == 0) {
			topLine.setVisibility(View.GONE);
		} else {
			topLine.setVisibility(View.VISIBLE);
		}
		int wordLength = (int) wordText.getPaint().measureText(model.getmSearchWord());
		DebugLog.debug("SearchRetriveWordViewHolder", DebugLog.isEnabled() ? "word = " + model.getmSearchWord()
				+ ", wordLength = " + wordLength : "");
		
		// Clamps the measured width so the tag stays on screen. With a 720 px screen and 30 px
		// side margins, wordMaxWidth is 660. A word measuring 800 px then counts as 660, and with
		// tagLeftMargin 10 the tag's left margin becomes 30 + 660 + 10 = 700.
		wordLength = wordLength > wordMaxWidth ? wordMaxWidth : wordLength;
		int margin = leftMargin + wordLength + tagLeftMargin;
		FrameLayout.LayoutParams tagLayoutParams = (FrameLayout.LayoutParams) tagText.getLayoutParams();
		if (tagLayoutParams.leftMargin != margin) {
			tagLayoutParams.leftMargin  = margin;
		}
	}

	public void bind(SearchWordInfo model, final int position) {
		DebugLog.debug("SearchRetriveWordViewHolder",
				DebugLog.isEnabled() ? "onBindView position = " + position : "");
		adjustLayout(model, position);
		// An empty word or empty typed text is shown uncoloured. This check also keeps an empty
		// keyword away from splitByKeyword.
		if(StringUtils.isEmpty(model.getmSearchWord()) || StringUtils.isEmpty(model.getRetriveWord()))
		{
			wordText.setText(model.getmSearchWord());
		}
		else 
		{
			Object[] descs = splitByKeyword(model.getmSearchWord(), model.getRetriveWord());
			
			SpannableString sp = new SpannableString(model.getmSearchWord());
			
			int spanStart = 0;
			int spanEnd = 0;
			
			// Pieces lie end to end, so each span starts where the previous one ended. For "aXbxc"
			// and "x" the spans are 0-1, 1-2, 2-3, 3-4 and 4-5. Pieces equal to the typed text get
			// yellow_text_color; all others get comment_content.
			for(int i=0;i<descs.length;i++)
			{
				String desc = descs[i].toString();
				int color = mAdapter.getContext().getResources().getColor(R.color.comment_content);
	
				if(desc.equals(model.getRetriveWord()))
				{
					color = mAdapter.getContext().getResources().getColor(R.color.yellow_text_color);
				}
				
				sp.setSpan(new ForegroundColorSpan(color), spanStart, spanStart + desc.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				spanEnd = spanEnd + desc.length();
				
				spanStart = spanEnd;
			}
			wordText.setText(sp);
		}
		// Set both ways because a recycled row may still show the tag.
		if (model.isExpPackage()) {
			tagText.setVisibility(View.VISIBLE);
		} else {
			tagText.setVisibility(View.GONE);
		}
	}

	/**
	 * adjustLayout relies on itemHeight, leftMargin, wordMaxWidth and tagLeftMargin. It must run
	 * after these are loaded here, or the tag would be placed using zeros.
	 */
	@Override
	protected void initItemView(ViewGroup root, int viewType) {
		super.initItemView(root, R.layout.view_search_retrive_word_item);
		rootLayout = (FrameLayout) root;
		topLine = root.findViewById(R.id.v_top_line);
		wordText = (TextView) root.findViewById(R.id.tv_word);
		tagText = (TextView) root.findViewById(R.id.tv_biaoqing_tag);
		itemLayout = (FrameLayout) root.findViewById(R.id.fl_search_retrive_item);
		itemLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter.getOnComplexItemClickListener() != null) {
					mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), -1, -1);
				}
			}
		});
		DebugLog.debug("SearchRetriveWordViewHolder", DebugLog.isEnabled() ? "initItemView viewType = " + viewType
				: "");
		itemHeight = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_retrive_item_height);
		leftMargin = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_retrive_item_left_margin);
		rightMargin = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_hot_item_word_right_margin);
		wordMaxWidth = ScreenUtils.screenWidth - leftMargin - rightMargin;
		tagLeftMargin = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_hot_item_tag_left_margin);
	}

	@Override
	public void onBindView(Object data, int position) {
		bind((SearchWordInfo) data, position);
	}

}
