/*
 * Selection listener for the action spinner; both callbacks are empty, so the chosen item matters
 * only when submit reads it.
 */
package com.dorvetia.app;

import android.view.View;
import android.widget.AdapterView;

class SpinnerListener implements AdapterView.OnItemSelectedListener {
	final TztIfApp app;
	
	SpinnerListener(TztIfApp app) {
		this.app = app;
	}
	public void onItemSelected(AdapterView parent, View view, int position,
			long id) {
	}
	public void onNothingSelected(AdapterView parent) {
	}
};
