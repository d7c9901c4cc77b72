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
		activity.pickYear = year;
		activity.pickMonth = month;
		activity.pickDay = day;
		// Same yyyymmdd packing as the start date: month 11 and day 31 give Y*10000 + 1231.
		activity.endDate = activity.pickYear * 10000 + (activity.pickMonth + 1) * 100 + activity.pickDay;
		activity.updateDateView(activity.endDateView);
	}
}
