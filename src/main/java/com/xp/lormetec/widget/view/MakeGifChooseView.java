/*
 * Shows three equal-width choices for making a gif and reports taps as action codes. Each choice
 * is one third of the screen wide, with two separators at the one-third and two-thirds marks. Taps
 * on the video, photo and picture texts send codes 0, 1 and 2, and a tap elsewhere on the view
 * sends -1. Each code is wrapped in a PopupActionView action item and passed to the listener set
 * through setViewAction.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.ScreenUtils;

public class MakeGifChooseView extends FrameLayout {

	private PopupActionView.OnActionClickListener actionListener;

	private TextView videoText;

	private TextView photoText;

	private TextView picText;

	public MakeGifChooseView(Context context) {
		// Delegates to the three-argument constructor, which builds the views.
		this(context, null, 0);
	}

	public MakeGifChooseView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		initViews(context);
	}

	public MakeGifChooseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	public void setViewAction(PopupActionView.OnActionClickListener actionListener) {
		this.actionListener = actionListener;
	}

	/**
	 * Taps made before a listener is set are dropped.
	 */
	private void sendAction(int eid) {
		if (actionListener != null) {
			PopupActionView.ActionItem ap = new PopupActionView.ActionItem();
			ap.code = eid;
			actionListener.onActionClick(ap);
		}
	}

	private void initViews(Context context) {
		// Inflated unattached, then added after its widths and separator margins are set.
		View view = LayoutInflater.from(context).inflate(R.layout.view_make_gif_choose, this, false);
		videoText = (TextView) view.findViewById(R.id.tv_make_gif_choose_video);
		photoText = (TextView) view.findViewById(R.id.tv_make_gif_choose_photo);
		picText = (TextView) view.findViewById(R.id.tv_make_gif_choose_pic);
		// Example: a 1080 px screen gives 360 px per choice, with separators at 360 and 720 px.
		int width = ScreenUtils.screenWidth / 3;
		videoText.getLayoutParams().width = width;
		videoText.setText(context.getString(R.string.make_gif_choose_video));
		photoText.getLayoutParams().width = width;
		picText.getLayoutParams().width = width;
		((LayoutParams) view.findViewById(R.id.view_fenge_1).getLayoutParams()).leftMargin = width;
		((LayoutParams) view.findViewById(R.id.view_fenge_2).getLayoutParams()).leftMargin = width + width;
		addView(view);
		videoText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(0);
			}
		});
		photoText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(1);
			}
		});
		picText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(2);
			}
		});
		// -1 means the tap landed on this view outside the three choices.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendAction(-1);
			}
		});
	}
}
