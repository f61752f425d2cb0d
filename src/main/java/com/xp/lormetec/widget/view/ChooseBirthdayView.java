/*
 * Lets the user pick a birthday with a DatePicker limited to today or earlier, starting at a given
 * "yyyy-MM-dd" string or at 2000-01-01. Tapping the finish text reports the picked date in that
 * same zero-padded format through BirthdayChooseListener, and a tap on the root layout reports
 * onCancel.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.ViewUtils;

public class ChooseBirthdayView extends FrameLayout{
	private RelativeLayout rootLayout;
	private DatePicker datePicker;
	private TextView finishView;
	BirthdayChooseListener listener;
	private final String TAG = "ChooseBirthdayView";
	/**
	 * Set only by the two-argument constructor; the other constructors leave it null, so the
	 * picker starts at the default date.
	 */
	private String birthday;
	
	public ChooseBirthdayView(Context context, String birthday) {
		super(context);
		// Has to be assigned before initView, because initView ends by calling initDatePicker,
		// which reads it.
		this.birthday = birthday;
		initView(context);
	}
	
	public ChooseBirthdayView(Context context) {
		super(context);
		initView(context);
	}
	
	public ChooseBirthdayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public ChooseBirthdayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	
	private void initDatePicker() {
		datePicker.setMaxDate(System.currentTimeMillis());
		ViewUtils.setDividerColor(datePicker, Color.parseColor("#fddd99"));
		DebugLog.debug(TAG, "birthday="+birthday);
		// An empty value or the all-zero placeholder date falls back to 2000-01-01 (month 0 is
		// January in DatePicker).
		if (!TextUtils.isEmpty(birthday) && !birthday.equals("0000-00-00")) {
			String[] date = birthday.split("-");
			try {
				// Example: "1990-05-07" splits into 1990, 05, 07; the month is lowered to 4
				// because DatePicker months count from 0. Input with fewer than three parts or
				// with non-numeric parts throws, and the catch falls back to the default date.
				datePicker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1])-1, Integer.parseInt(date[2]));
			} catch (Exception e) {
				datePicker.updateDate(2000, 0, 1);
				e.printStackTrace();
			}
		} else {
			datePicker.updateDate(2000, 0, 1);
		}
	}
	
	void initView(Context context) {
		View view = View.inflate(context, R.layout.view_choose_birthday, null);
		addView(view);
		
		rootLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		finishView = (TextView) view.findViewById(R.id.tv_finish);
		
		rootLayout.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					listener.onCancel();
				}
            }
		});
		
		finishView.setOnClickListener(new OnClickListener() {
			@Override
            public void onClick(View v) {
				if (listener != null) {
					// Reverses the parse: with month index 4 and day 7 the result is "1990-05-07",
					// each value below 10 getting a leading zero.
					int month = datePicker.getMonth() + 1;
					int day = datePicker.getDayOfMonth();
					String monthStr = month >= 10 ? month + "" : "0" + month;
					String dayStr = day >= 10 ? day + "" : "0" + day;
					listener.onBirthdaySelected(datePicker.getYear() + "-" + monthStr + "-" + dayStr);
				}
            }
		});
		// Runs last because it needs datePicker, which is found just above.
		initDatePicker();
	}
	
	public void setOnChooseTypeHandler(BirthdayChooseListener listener) {
    	this.listener = listener;
    }
	
	public interface BirthdayChooseListener {
		public void onBirthdaySelected(String birthday);
		public void onCancel();
	}
}
