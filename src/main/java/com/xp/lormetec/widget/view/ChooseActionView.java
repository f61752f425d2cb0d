/*
 * Shows a bottom panel with two action buttons and a cancel button, using the same layout as the
 * picture chooser but relabelling the first two buttons as share choices. Every button first
 * reports completion to searchViewFinishListener, and the two action buttons then call
 * onChooseFirst or onChooseSecond on exportListener. A one-time layout pass pins the button panel
 * to the bottom of the root layout.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.utils.PopupWindowUtils;

public class ChooseActionView extends FrameLayout{
	
	private FrameLayout rootLayout;
	private LinearLayout bottomLayout;
	private Button changeFaceButton;
	private Button defaultButton;
	private Button cancelButton;
	
	private PopupWindowUtils.PopupChoiceCallback exportListener;
	/**
	 * Notified on every button press, including cancel, so the owner can dismiss this view.
	 */
	private Callbacks.Callback searchViewFinishListener;
	
	public ChooseActionView(Context context) {
		super(context);
		initView(context);
	}
	
	public ChooseActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ChooseActionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void notifyFinish() {
		if (searchViewFinishListener != null)
			searchViewFinishListener.onDone();
	}
	
	private void initView(Context context) {
		View view = View.inflate(context, R.layout.view_choose_pic, null);
		addView(view);
		rootLayout = (FrameLayout) view.findViewById(R.id.fl_all);
		bottomLayout = (LinearLayout) view.findViewById(R.id.ll_bottom);
		changeFaceButton = (Button) view.findViewById(R.id.btn_change_face);
		changeFaceButton.setText(R.string.share);
		changeFaceButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				// The finish callback fires before the export choice, so the owner learns the view
				// is done before the chosen action runs.
				notifyFinish();
				if (exportListener != null) {
					exportListener.onChooseFirst();
				}
            }
        });
		defaultButton = (Button) view.findViewById(R.id.btn_default);
		defaultButton.setText(R.string.share_to_qq_input);
		defaultButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				notifyFinish();
				if (exportListener != null) {
					exportListener.onChooseSecond();
				}
            }
        });
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
	            notifyFinish();
            }
        });
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
				// Removing the listener first makes this run only once; size changes after the
				// first layout do not move the panel again.
				rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)bottomLayout.getLayoutParams();
				// Example: a root 800 px tall and a panel 200 px tall give a top margin of 600, so
				// the panel's bottom edge meets the root's bottom edge.
				params.topMargin = rootLayout.getHeight() - bottomLayout.getHeight();
				bottomLayout.setLayoutParams(params);
            }
		});
	}
	
	public void setExportListener(PopupWindowUtils.PopupChoiceCallback exportListener) {
		this.exportListener = exportListener;
	}
	
	public void setSearchViewFinishListener(Callbacks.Callback searchViewFinishListener) {
		this.searchViewFinishListener = searchViewFinishListener;
	}
}
