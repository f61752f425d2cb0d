/*
 * Bottom tab bar of five buttons mapped to indexes 0 to 4: index, classify, search, expression and
 * setting. Clicks and setCurrentTab both go through switchState, which keeps the chosen index in
 * mState, marks only that button selected, gives it the _red icon and the select text color, and
 * resets the other four to _white icons and the unselect color. After a change it passes the
 * chosen button's tag, as a string, to the registered OnTabChangeListener, or null when that
 * button has no tag. Choosing the tab that is already current does nothing, including no callback.
 */
package com.xp.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;

/**
 * @ClassName TabView
 * @Descrption tab
 * 
 */
public class TabView extends LinearLayout implements View.OnClickListener {
	/**
	 * Containers for the five tabs and their click targets; their view tags are what the listener
	 * receives.
	 */
	private final RelativeLayout mIndexButton;
	private final RelativeLayout mClassifyButton;
	private final RelativeLayout mSearchButton;
	private final RelativeLayout mExpressionButton;
	private final RelativeLayout mSettingButton;
	/**
	 * Icon and label pairs for each tab, restyled on every switch.
	 */
	private TextView mIndexText;
	private ImageView mIndexImage;
	private TextView mClassifyText;
	private ImageView mClassifyImage;
	private TextView mSearchText;
	private ImageView mSearchImage;
	private TextView mExpressionText;
	private ImageView mExpressionImage;
	private TextView mSettingText;
	private ImageView mSettingImage;

	/**
	 * Index of the current tab. Because it starts at 0, a first setCurrentTab(0) or a click on the
	 * index tab is ignored: nothing is restyled and no callback fires, so the layout's own initial
	 * look stays.
	 */
	private int mState = 0;

	/**
	 * Single listener; setting another replaces it, and null means switches restyle the bar
	 * without notifying anyone.
	 */
	private OnTabChangeListener mOnTabChangedListener;

	@SuppressLint("NewApi")
	public TabView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflating with this view as root adds the layout's views as children, so the
		// findViewById calls below can find them.
		inflate(context, R.layout.view_tab, this);
		mIndexButton = (RelativeLayout) findViewById(R.id.button_inex);
		mSettingButton = (RelativeLayout) findViewById(R.id.button_setting);
		mClassifyButton = (RelativeLayout) findViewById(R.id.button_classify);
		mSearchButton = (RelativeLayout) findViewById(R.id.button_search);
		mExpressionButton = (RelativeLayout) findViewById(R.id.button_expression);

		mIndexImage = (ImageView) findViewById(R.id.image_index);
		mIndexText = (TextView) findViewById(R.id.text_index);

		mClassifyImage = (ImageView) findViewById(R.id.image_classify);
		mClassifyText = (TextView) findViewById(R.id.text_classify);

		mSearchImage = (ImageView) findViewById(R.id.image_search);
		mSearchText = (TextView) findViewById(R.id.text_search);

		mExpressionImage = (ImageView) findViewById(R.id.image_expression);
		mExpressionText = (TextView) findViewById(R.id.text_expression);
		
		mSettingImage = (ImageView) findViewById(R.id.image_setting);
		mSettingText = (TextView) findViewById(R.id.text_setting);

		mIndexButton.setOnClickListener(this);
		mSettingButton.setOnClickListener(this);
		mClassifyButton.setOnClickListener(this);
		mSearchButton.setOnClickListener(this);
		mExpressionButton.setOnClickListener(this);
	}

	public TabView(Context context) {
		// All three constructors end in the three-argument one, with null attributes and a default
		// style of 0.
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setOnTabChangeListener(OnTabChangeListener l) {
		mOnTabChangedListener = l;
	}

	/**
	 * Selects a tab by index under the same rules as a click, so it also notifies the listener
	 * when the index changes.
	 */
	public void setCurrentTab(int index) {
		switchState(index);
	}

	/**
	 * Applies a tab index. For example, going from 0 to 2 gives search its _red icon and the
	 * select color, puts index back to table_hot_white and the unselect color, and sends the
	 * search button's tag.
	 */
	private void switchState(int state) {
		if (mState != state) {
			mState = state;
			// All five are deselected first, so for indexes 0 to 4 exactly one button ends up
			// selected.
			mIndexButton.setSelected(false);
			mClassifyButton.setSelected(false);
			mSearchButton.setSelected(false);
			mExpressionButton.setSelected(false);
			mSettingButton.setSelected(false);
			Object tag = null;
			// An index outside 0 to 4 matches no case: every button stays deselected, icons and
			// colors keep their previous look, mState still takes the new value, and the listener
			// receives null.
			switch (mState) {
			case 0:
				mIndexButton.setSelected(true);
				mIndexImage.setImageResource(R.drawable.table_hot_red);
				mIndexText.setTextColor(getResources().getColor(R.color.tab_text_select));
				
				mSettingText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mSettingImage.setImageResource(R.drawable.table_setting_white);
				mClassifyImage.setImageResource(R.drawable.table_classify_white);
				mClassifyText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mSearchImage.setImageResource(R.drawable.table_search_white);
				mSearchText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mExpressionImage.setImageResource(R.drawable.table_expression_white);
				mExpressionText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				
				// May be null when the button has no tag, which leads to a null callback.
				tag = mIndexButton.getTag();
				break;
			case 1:
				mClassifyButton.setSelected(true);
				mClassifyImage.setImageResource(R.drawable.table_classify_red);
				mClassifyText.setTextColor(getResources().getColor(R.color.tab_text_select));
				
				mSettingImage.setImageResource(R.drawable.table_setting_white);
				mSettingText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mSearchImage.setImageResource(R.drawable.table_search_white);
				mSearchText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mExpressionImage.setImageResource(R.drawable.table_expression_white);
				mExpressionText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mIndexImage.setImageResource(R.drawable.table_hot_white);
				mIndexText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				tag = mClassifyButton.getTag();
				break;
			case 2:
				mSearchButton.setSelected(true);
				mSearchImage.setImageResource(R.drawable.table_search_red);
				mSearchText.setTextColor(getResources().getColor(R.color.tab_text_select));
				
				mSettingImage.setImageResource(R.drawable.table_setting_white);
				mSettingText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mExpressionImage.setImageResource(R.drawable.table_expression_white);
				mExpressionText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mIndexImage.setImageResource(R.drawable.table_hot_white);
				mIndexText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mClassifyImage.setImageResource(R.drawable.table_classify_white);
				mClassifyText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				tag = mSearchButton.getTag();
				break;
			case 3:
				mExpressionButton.setSelected(true);
				mExpressionImage.setImageResource(R.drawable.table_expression_red);
				mExpressionText.setTextColor(getResources().getColor(R.color.tab_text_select));
				
				mSettingImage.setImageResource(R.drawable.table_setting_white);
				mSettingText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mIndexImage.setImageResource(R.drawable.table_hot_white);
				mIndexText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mClassifyImage.setImageResource(R.drawable.table_classify_white);
				mClassifyText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mSearchImage.setImageResource(R.drawable.table_search_white);
				mSearchText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				tag = mExpressionButton.getTag();
				break;
			case 4:
				mSettingButton.setSelected(true);
				mSettingImage.setImageResource(R.drawable.table_setting_red);
				mSettingText.setTextColor(getResources().getColor(R.color.tab_text_select));
				
				mIndexImage.setImageResource(R.drawable.table_hot_white);
				mIndexText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mClassifyImage.setImageResource(R.drawable.table_classify_white);
				mClassifyText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mSearchImage.setImageResource(R.drawable.table_search_white);
				mSearchText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				mExpressionImage.setImageResource(R.drawable.table_expression_white);
				mExpressionText.setTextColor(getResources().getColor(R.color.tab_text_unselect));
				tag = mSettingButton.getTag();
				break;
			}
			// Without a listener the switch only restyles the bar.
			if (mOnTabChangedListener != null) {
				if (tag != null && mOnTabChangedListener != null) {
					// The tag is passed through toString, so a tag that is not a String arrives in
					// its string form.
					mOnTabChangedListener.onTabChange(tag.toString());
				} else {
					mOnTabChangedListener.onTabChange(null);
				}
			}
		}
	}

	/**
	 * Callback that receives the selected tab's tag string, or null when that tab has no tag or
	 * the index matched no tab.
	 */
	public interface OnTabChangeListener {
		public void onTabChange(String tag);
	}

	/**
	 * Maps each button id to its fixed index; ids not listed are ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_inex:
			switchState(0);
			break;
		case R.id.button_classify:
			switchState(1);
			break;
		case R.id.button_search:
			switchState(2);
			break;
		case R.id.button_expression:
			switchState(3);
			break;
		case R.id.button_setting:
			switchState(4);
			break;
		}
	}

}
