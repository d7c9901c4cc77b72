/*
 * Click handler that asks the activity to show its dialog with id 1. The start-date button uses id
 * 0.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;

class SelectDateEndClickListener implements View.OnClickListener {
	final tztActivityJySelectDateWhite activity;

	SelectDateEndClickListener(tztActivityJySelectDateWhite context) {
		activity = context;
	}

	public void onClick(View v) {
		activity.showDialog(1);
	}
}
