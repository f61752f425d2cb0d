/*
 * Shows a panel of four feedback-type buttons and a cancel button. A tap on a type button passes
 * that button's label to SuggestionTypeListener.onTypeChosen, while cancel or a tap on the root
 * layout calls onCancel. initView is package-private and called from every constructor, so
 * subclasses such as ChooseSexView can override it to supply a different layout and buttons.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;

public class ChooseSuggestionTypeView extends FrameLayout{
	private RelativeLayout rootLayout;
	private Button functionButton;
	private Button questionButton;
	private Button noGoodButton;
	private Button otherButton;
	private Button cancelButton;
	
	/**
	 * Package-private so subclasses' button handlers can read it; while it is null, all taps are
	 * ignored.
	 */
	SuggestionTypeListener listener;
	
	public ChooseSuggestionTypeView(Context context) {
		super(context);
		initView(context);
	}
	
	public ChooseSuggestionTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ChooseSuggestionTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	
	
	/**
	 * Runs from the superclass constructor, before any subclass field initializers have run, so an
	 * override must not rely on subclass state.
	 */
	void initView(Context context) {
		View view = View.inflate(context, R.layout.view_choose_suggestion_type, null);
		addView(view);
		
		rootLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
		
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
            }
		});
		
		functionButton = (Button) view.findViewById(R.id.btn_choose_function);
		functionButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					// The chosen type is the button's visible text rather than a fixed code, so it
					// changes whenever the label changes.
					listener.onTypeChosen(functionButton.getText().toString());
				}
            }
		});
		
		questionButton = (Button) view.findViewById(R.id.btn_choose_question);
		questionButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onTypeChosen(questionButton.getText().toString());
				}
            }
		});
		
		noGoodButton = (Button) view.findViewById(R.id.btn_choose_no_good);
		noGoodButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onTypeChosen(noGoodButton.getText().toString());
				}
            }
		});
		
		otherButton = (Button) view.findViewById(R.id.btn_choose_other);
		otherButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onTypeChosen(otherButton.getText().toString());
				}
            }
		});
		
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
	            
            }
		});
	}
	
	public void setOnChooseTypeHandler(SuggestionTypeListener listener) {
    	this.listener = listener;
    }
	
	public interface SuggestionTypeListener {
		public void onTypeChosen(String type);
		public void onCancel();
	} 
}
