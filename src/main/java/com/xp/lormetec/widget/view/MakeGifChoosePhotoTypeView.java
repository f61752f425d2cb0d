/*
 * A choice sheet that lists the given strings as equal-height rows in a white vertical panel and
 * reports the chosen string to a ChooseTypeListener. A tap on the area around the panel reports
 * null, and the panel's own empty click listener keeps taps on it from reaching that outer
 * handler.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.DensityUtils;

public class MakeGifChoosePhotoTypeView extends FrameLayout {
	private Context context;
	private LinearLayout container;
	private int itemHeight;

	public interface ChooseTypeListener {
		void onTypeChosen(String type);
	}

	private ChooseTypeListener typeListener;

	public MakeGifChoosePhotoTypeView(Context context) {
		super(context);
		initView(context);
	}

	public MakeGifChoosePhotoTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MakeGifChoosePhotoTypeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		container.setLayoutParams(layoutParams);
		container.setBackgroundColor(Color.WHITE);
		// consume clicks so they do not reach the outer view
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		addView(container);
		// A tap outside the panel reaches this view and reports null, which means no type was
		// chosen.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeListener != null) {
					typeListener.onTypeChosen(null);
				}
			}
		});

		// Every row is 42 dp tall, converted to pixels once here.
		itemHeight = DensityUtils.dpToPx(context, 42.0F);
	}

	/**
	 * Each call replaces both the listener and all rows. A null array leaves the list empty, but
	 * the listener is still stored, so an outside tap still reports null.
	 */
	public void setTypes(String[] types, ChooseTypeListener typeListener) {
		this.typeListener = typeListener;
		container.removeAllViews();
		if (types != null) {
			for (int i = 0; i < types.length; i++) {
				final TextView typeView = new TextView(context);
				typeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
				typeView.setBackgroundResource(R.drawable.square_item_white_bg);
				typeView.setGravity(Gravity.CENTER);
				typeView.setTextColor(context.getResources().getColor(R.color.comment_content));
				typeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				typeView.setText(types[i]);
				typeView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (MakeGifChoosePhotoTypeView.this.typeListener != null) {
							// The text is read back from the row, so the listener gets the same
							// string that was passed in types.
							MakeGifChoosePhotoTypeView.this.typeListener.onTypeChosen(typeView.getText().toString());
						}
					}
				});

				container.addView(typeView);
			}
		}
	}

}
