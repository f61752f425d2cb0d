/*
 * Shows keyword chips that wrap into rows by measured text width, each with a delete button,
 * followed by an add button. populateViews builds everything from dataList; removeWord and addWord
 * change the list and rebuild from scratch. The listener receives the removed position, or -1 when
 * the add button is tapped while enabled. With ten or more words the add button is disabled and
 * tapping it shows a toast.
 */
package com.xp.lormetec.widget.view.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ChooseUserWordGroupView extends LinearLayout {
	private Context context;
	
	/** 文字底部边框的高度 */
	private int borderHeight;
	/** 文字的高度 */
	private int textHeight;
	/** 文字底部边框底部边距 */
	private int borderBottomMargin;
	/** 文字底部边框左边边距 */
	private int borderLeftMargin;
	/** 文字两边的间距 */
	private int textMargin;
	/** 删除按钮的宽度 */
	private int iconWidth;
	private int addWidth;
	
	private OnWordActionListener wordActionListener;
	
	private List<String> dataList = new ArrayList<String>();

	public ChooseUserWordGroupView(Context context) {
		super(context);
		init(context);
	}

	public ChooseUserWordGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ChooseUserWordGroupView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Both specs are UNSPECIFIED, so the result is the view's natural width including its padding,
	 * not limited by the screen.
	 */
	private int measureWidth(View v) {
		v.measure(View.MeasureSpec.makeMeasureSpec(0,  View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return v.getMeasuredWidth();
	}
	
	/**
	 * Out-of-range positions are ignored. The full rebuild matters because each delete button
	 * captured its index; rebuilding gives the remaining chips fresh indices.
	 */
	private void removeWord(int position) {
		if(position > -1 && position < dataList.size()) {
			dataList.remove(position);
			removeAllViews();
			populateViews();
		}
	}
	
	private void init(Context context) {
		this.context = context;
		setOrientation(VERTICAL);
		
		borderHeight = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_border_height);
		textHeight = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_text_height);
		borderBottomMargin = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_border_bottom_margin);
		borderLeftMargin = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_border_left_margin);
		textMargin = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_text_margin);
		iconWidth = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_icon_width);
		addWidth = context.getResources().getDimensionPixelSize(
				R.dimen.choose_user_word_add_width);
	}
	
	/**
	 * The context must be an Activity; any other context makes the cast throw ClassCastException.
	 */
	private int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
	
	public void populateViews() {
		// The row budget comes from the screen width minus this view's own padding, not from this
		// view's measured width.
		int screenWidth = getScreenWidth() - getPaddingLeft() - getPaddingRight();
		
		final int size = dataList.size();
		DebugLog.log("SearchTipsGroupView", DebugLog.isDebug() ? "size = " + size : "");
		boolean isNew = true;
		LinearLayout child = null;
		LayoutParams rowParams = null;
		int curWidth = 0;
		int i = 0;
		for(i = 0; i < size; i++) {
			// A fresh row container is created here, but it is only added to this view once it is
			// full or the loop ends.
			if(isNew) {
				child = new LinearLayout(context);
				child.setOrientation(HORIZONTAL);
				rowParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rowParams.bottomMargin = borderBottomMargin;
			}
			RelativeLayout rl = new RelativeLayout(context);
			TextView text = new TextView(context);
			RelativeLayout.LayoutParams childParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, textHeight);
			childParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			text.setLayoutParams(childParams);
			
			text.setPadding(textMargin, 0, textMargin, 0);
			text.setGravity(Gravity.CENTER);
			final int position = i;

			final String keyword = dataList.get(position);
			text.setText(keyword);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			text.setBackgroundResource(R.drawable.choose_user_word_text_bg);
			text.setTextColor(context.getResources().getColor(R.color.choose_user_word_text_color));
			
			rl.addView(text);
			
			View button = new View(context);
			childParams = new RelativeLayout.LayoutParams(
				iconWidth, iconWidth);
			childParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			button.setLayoutParams(childParams);
			button.setBackgroundResource(R.drawable.choose_user_word_delete_bg);
			
			rl.addView(button);
			
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					removeWord(position);
					if (wordActionListener != null) {
						wordActionListener.onWordAction(position);
					}
				}
			});

			// The chip slot is as wide as the text and borderHeight tall. The text sits at the
			// bottom and the delete icon at the top right, over the text's corner.
			int itemWidth = measureWidth(text);
			LayoutParams chipParams = new LayoutParams(itemWidth, borderHeight);
			chipParams.rightMargin = borderLeftMargin;
			
			curWidth += itemWidth + borderLeftMargin;
			// When the running width passes the budget and the row already holds a chip, the row
			// is committed, the width reset and i stepped back, so the same word is placed again
			// on a new row. The !isNew check lets a word wider than the budget sit alone on an
			// empty row, so the loop cannot repeat forever. For example, with budget 600 and chips
			// of 250 plus margin 20, the totals run 270, 540, then 810, so the third chip starts
			// row two at 270.
			if(curWidth > screenWidth && !isNew) {
				curWidth = 0;
				addView(child, rowParams);
				isNew = true;
				i -= 1;
			} else {
				child.addView(rl, chipParams);
				isNew = false;
			}
		}
		// Commits the last, still-open row. With an empty list, child stays null and nothing is
		// added.
		if(child != null && rowParams != null) {
			addView(child, rowParams);
		}
		final ImageView addButton = new ImageView(context);
		LayoutParams addButtonParams = new LayoutParams(addWidth, textHeight);
		addButtonParams.topMargin = borderHeight - textHeight;
		addButton.setLayoutParams(addButtonParams);
		addButton.setScaleType(ImageView.ScaleType.CENTER);
		addButton.setBackgroundResource(R.drawable.choose_user_word_add_bg);
		addButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (addButton.isSelected()) {
					if (wordActionListener != null) {
						wordActionListener.onWordAction(-1);
					}
				} else {
					AppUtils.showToast(R.string.choose_user_word_max_error);
				}
				
			}
		});
		
		// curWidth now holds only the last row's width. The add button gets its own row if it does
		// not fit after those chips; otherwise it joins that row, or a new row when there are no
		// words at all.
		if(borderLeftMargin + addWidth + curWidth > screenWidth) {
			LinearLayout newLayout = new LinearLayout(context);
			newLayout.setOrientation(HORIZONTAL);
			LayoutParams newRowParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			newRowParams.bottomMargin = borderBottomMargin;
			newLayout.addView(addButton);
			addView(newLayout, newRowParams);
		} else {
			if(child == null) {
				child = new LinearLayout(context);
				child.setOrientation(HORIZONTAL);
				LayoutParams newRowParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				newRowParams.bottomMargin = borderBottomMargin;
				addView(child, newRowParams);
			}
			child.addView(addButton);
		}
		
		// The loop leaves i equal to the word count. Ten or more words disable the button, and the
		// selected flag then decides in the click handler between sending -1 and showing the limit
		// toast.
		if (i >= 10) {
			addButton.setSelected(false);
			addButton.setImageResource(R.drawable.choose_user_word_add_unenable);
		} else {
			addButton.setSelected(true);
			addButton.setImageResource(R.drawable.choose_user_word_add_icon);
		}
	}
	
	public void addWord(String word) {
		dataList.add(word);
		removeAllViews();
		populateViews();
	}
	
	/**
	 * Appends without rebuilding; the new words appear only after populateViews runs.
	 */
	public void addWords(List<String> list) {
		dataList.addAll(list);
	}
	
	public List<String> getDataList() {
		return dataList;
	}
	
	public interface OnWordActionListener {
		/**
		 * 
		 * @param position	如果是-1,那么是添加的动作
		 */
		public void onWordAction(int position);
	}
	
	public void setOnItemClick(OnWordActionListener listener) {
		this.wordActionListener = listener;
	}

}
