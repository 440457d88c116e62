/*
 * Stands in for the missing date wheel WheelMain (ui.widget.time, not in the first commit): wheels
 * for year, month and day (and hour and minute when the date has a time) in the layout
 * R.layout.timepicker, used by the date dialogs of MyCarEditActivity, DataSetActivity and the
 * service submit screens. getTime() gives the picked date as "yyyy-MM-dd" (or "yyyy-MM-dd HH:mm").
 */
package com.belleren.baoyanghui.ui.widget.time;

import android.view.View;
import android.widget.NumberPicker;

import com.belleren.baoyanghui.R;

import java.util.Calendar;

public class WheelMain {
	private static final int START_YEAR = 1990, END_YEAR = 2100;

	private NumberPicker wv_year, wv_month, wv_day, wv_hours, wv_mins;
	private boolean hasTime;
	/** The screen height in px, set by the callers from ScreenInfo. */
	public int screenheight;

	public WheelMain(View view, boolean hasTime) {
		this.hasTime = hasTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		wv_hours = (NumberPicker) view.findViewById(R.id.hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.mins);
	}

	/** DataSetActivity's form (it passes 1): a date without time. */
	public WheelMain(View view, int type) {
		this(view, false);
	}

	/** month is 0-based, as Calendar.MONTH gives it. */
	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month is 0-based, as Calendar.MONTH gives it. */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setValue(month + 1);
		wv_day.setMinValue(1);
		updateDays();
		wv_day.setValue(day);

		// a shorter month moves the day back into it
		NumberPicker.OnValueChangeListener dateListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(dateListener);
		wv_month.setOnValueChangedListener(dateListener);

		if (hasTime) {
			wv_hours.setMinValue(0);
			wv_hours.setMaxValue(23);
			wv_hours.setValue(h);
			wv_mins.setMinValue(0);
			wv_mins.setMaxValue(59);
			wv_mins.setValue(m);
			wv_hours.setVisibility(View.VISIBLE);
			wv_mins.setVisibility(View.VISIBLE);
		} else {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** The picked date, "yyyy-MM-dd", with " HH:mm" when it has a time. */
	public String getTime() {
		String date = String.format("%04d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		if (hasTime) {
			date += String.format(" %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
		}
		return date;
	}
}
