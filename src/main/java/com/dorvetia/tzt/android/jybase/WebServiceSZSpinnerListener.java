/*
 * Spinner listener with empty callbacks: selecting or clearing an item has no effect on the
 * activity it holds.
 */
package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class WebServiceSZSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivityWebServiceSZ activity;

	WebServiceSZSpinnerListener(tztActivityWebServiceSZ context) {
		activity = context;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
