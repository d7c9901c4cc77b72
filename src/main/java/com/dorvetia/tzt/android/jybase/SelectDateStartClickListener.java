/*
 * Click handler that asks the activity to show its dialog with id 0. The end-date button uses id
 * 1.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

class SelectDateStartClickListener implements View.OnClickListener {
	final tztActivityJySelectDateWhite activity;

	SelectDateStartClickListener(tztActivityJySelectDateWhite context) {
		activity = context;
	}

	public void onClick(View v) {
		activity.showDialog(0);
	}
}
