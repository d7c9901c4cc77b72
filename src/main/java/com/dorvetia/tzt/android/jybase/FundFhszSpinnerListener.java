package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class FundFhszSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivityJyFundFhsz activity;

	FundFhszSpinnerListener(tztActivityJyFundFhsz context) {
		activity = context;
	}

	/**
	 * Selecting an item has no effect here; only the activity reference is kept.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
