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
		activity.pickYear = year;
		activity.pickMonth = month;
		activity.pickDay = day;
		// DatePicker months are zero-based, hence the +1: year Y, month 2, day 9 gives Y*10000 +
		// 309 as a yyyymmdd integer.
		activity.beginDate = activity.pickYear * 10000 + (activity.pickMonth + 1) * 100 + activity.pickDay;
		activity.updateDateView(activity.beginDateView);
	}
}
