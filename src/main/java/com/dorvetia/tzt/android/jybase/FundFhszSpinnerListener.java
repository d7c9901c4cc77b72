/*
 * Spinner listener that copies the chosen position into the activity's selectedPos field. It keeps
 * no state of its own, and clearing the selection leaves selectedPos unchanged.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class FundFhszSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivityJyFundFhsz activity;

	FundFhszSpinnerListener(tztActivityJyFundFhsz context) {
		activity = context;
	}

	/**
	 * The chosen position becomes the dividend type that doConfirm sends.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedPos = position;
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
