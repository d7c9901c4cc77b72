/*
 * Stores the picked date in selYear, selMonth and selDay, packs it into endDate as a
 * year-month-day integer, then redraws endDateView.
 */
package com.dorvetia.tzt.android.jybase;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

/**
 * 监听结束日期值的改变
 *
 */
class SelectDateEndListener implements DatePickerDialog.OnDateSetListener {
	final tztActivityJySelectDateWhite activity;

	SelectDateEndListener(tztActivityJySelectDateWhite context) {
		activity = context;
	}

	public void onDateSet(DatePicker dp, int year, int month, int day) {
		activity.selYear = year;
		activity.selMonth = month;
		activity.selDay = day;
		// DatePicker months are 0-based, hence the plus one. For example, month index 11 and day
		// 31 give year times 10000 plus 1231.
		activity.endDate = activity.selYear * 10000 + (activity.selMonth + 1) * 100 + activity.selDay;
		activity.showDate(activity.endDateView);
	}
}
