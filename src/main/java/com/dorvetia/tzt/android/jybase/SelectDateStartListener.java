/*
 * Stores the picked date in selYear, selMonth and selDay, packs it into beginDate as a
 * year-month-day integer, then redraws beginDateView.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 监听开始日期值改变
 *
 */
class SelectDateStartListener implements DatePickerDialog.OnDateSetListener {
	final tztActivityJySelectDateWhite activity;

	SelectDateStartListener(tztActivityJySelectDateWhite context) {
		activity = context;
	}

	public void onDateSet(DatePicker dp, int year, int month, int day) {
		activity.selYear = year;
		activity.selMonth = month;
		activity.selDay = day;
		// DatePicker months are 0-based, hence the plus one. For example, month index 0 and day 9
		// give year times 10000 plus 109.
		activity.beginDate = activity.selYear * 10000 + (activity.selMonth + 1) * 100 + activity.selDay;
		activity.showDate(activity.beginDateView);
	}
}
