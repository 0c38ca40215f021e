/*
 * Lets the user step a year and month up or down, and hands a copy of the chosen date to a
 * DateWatcher on confirm. Every plus or minus button gets a listener from step, which changes
 * mCalendar and redraws the two labels; button1 confirms and button2 only closes.
 */
package com.ralsarex.mobile72.sx.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsarex.mobile72.sx.R;

import java.util.Calendar;

/**
 * 选择年月的对话框：年、月各有加减按钮，确定后通知 DateWatcher。
 */
public class MonthPickerDialog extends Dialog {

	public interface DateWatcher {
		void onDateChanged(Calendar calendar);
	}

	/** 为 true 时不能选择当前月以后的月份 */
	private final boolean mNoFuture;
	private final Calendar mCalendar = Calendar.getInstance();
	private TextView mYearView;
	private TextView mMonthView;
	private DateWatcher mWatcher;

	public MonthPickerDialog(Context context, boolean noFuture) {
		super(context, R.style.CustomDialog);
		mNoFuture = noFuture;
		setContentView(R.layout.dialog_monthpicker);
		mYearView = (TextView) findViewById(R.id.year_display);
		mMonthView = (TextView) findViewById(R.id.month_display);
		findViewById(R.id.year_plus).setOnClickListener(step(Calendar.YEAR, 1));
		findViewById(R.id.year_minus).setOnClickListener(step(Calendar.YEAR, -1));
		findViewById(R.id.month_plus).setOnClickListener(step(Calendar.MONTH, 1));
		findViewById(R.id.month_minus).setOnClickListener(step(Calendar.MONTH, -1));
		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				if (mWatcher != null) {
					// A clone is passed so the watcher's copy is separate from the mCalendar the
					// dialog keeps using.
					mWatcher.onDateChanged((Calendar) mCalendar.clone());
				}
			}
		});
		findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		updateDisplay();
	}

	public void setDateWatcher(DateWatcher watcher) {
		mWatcher = watcher;
	}

	private View.OnClickListener step(final int field, final int amount) {
		return new View.OnClickListener() {
			public void onClick(View v) {
				// Calendar.add carries over, so one month past December gives January of the next
				// year.
				mCalendar.add(field, amount);
				Calendar now = Calendar.getInstance();
				// With noFuture, any step past the present moment snaps back to now; for example,
				// year plus in the current year lands on today.
				if (mNoFuture && mCalendar.after(now)) {
					mCalendar.setTime(now.getTime());
				}
				updateDisplay();
			}
		};
	}

	private void updateDisplay() {
		mYearView.setText(mCalendar.get(Calendar.YEAR) + "年");
		mMonthView.setText((mCalendar.get(Calendar.MONTH) + 1) + "月");
	}
}
