package com.dorvetia.tzt.android.jybase;

import android.view.View;
import android.widget.AdapterView;

class SanbanhqSpinnerListener implements AdapterView.OnItemSelectedListener {
	final tztActivitySanbanhq activity;

	SanbanhqSpinnerListener(tztActivitySanbanhq context) {
		activity = context;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Each position sets a market code and the shared static index; positions 2 and 3
		// share type 2, and any other position changes nothing.
		if (position == 0) {
			activity.market = "OB";
			TztJyActivityBuySell.sharedIndex = 1;
		}
		if (position == 1) {
			activity.market = "OS";
			TztJyActivityBuySell.sharedIndex = 0;
		}
		if (position == 2) {
			activity.market = "HB";
			TztJyActivityBuySell.sharedIndex = 2;
		}
		if (position == 3) {
			activity.market = "HS";
			TztJyActivityBuySell.sharedIndex = 2;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
