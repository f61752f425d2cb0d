/*
 * Offers two sex choices and a cancel button by reusing ChooseSuggestionTypeView with its own
 * layout. The superclass constructor calls the initView overridden here, so the superclass layout
 * is never inflated. Choices reach the inherited listener as the text of the tapped button, and
 * cancel or a tap on the root reports onCancel.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;

public class ChooseSexView extends ChooseSuggestionTypeView{
	/**
	 * These are assigned inside the superclass constructor through initView, so they must keep
	 * having no initializers, or that would reset them to null once super() returns.
	 */
	private RelativeLayout rootLayout;
	private Button boyButton;
	private Button girlButton;
	private Button cancelButton;
	
	public ChooseSexView(Context context) {
		super(context);
	}
	
	/**
	 * Replaces the superclass layout completely, so none of the superclass's button fields are
	 * assigned in this subclass.
	 */
	@Override
	void initView(Context context) {
		View view = View.inflate(context, R.layout.view_choose_sex, null);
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
		
		boyButton = (Button) view.findViewById(R.id.btn_boy);
		boyButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					// Sends the button's displayed label, so the value received depends on the
					// string shown on the button.
					listener.onTypeChosen(boyButton.getText().toString());
				}
            }
		});
		
		girlButton = (Button) view.findViewById(R.id.btn_girl);
		girlButton.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onTypeChosen(girlButton.getText().toString());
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
}
